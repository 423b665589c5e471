/*
 * Runnable whose run only calls the static doNothing on MyMedalV2Activity$initObserver$1.
 */
package com.android.ddat.social.medal.mine;

public final class InitObserverRunnable implements Runnable {
    @Override
    public final void run() {
        MyMedalV2Activity$initObserver$1.doNothing();
    }
}
