/*
 * Runs a one-off action whenever a view tree reports a global layout pass, casting the stored
 * owner to the type that the index expects.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.release;

import android.view.KeyEvent;
import android.view.ViewTreeObserver;

import com.netease.yunxin.kit.chatkit.ui.fun.view.MessageBottomLayout;

public final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int index;
    /**
     * Typed as KeyEvent.Callback so an activity and both MessageBottomLayout views fit one field;
     * the index must match the owner's real type, or the cast in onGlobalLayout throws
     * ClassCastException.
     */
    public final KeyEvent.Callback owner;

    public LayoutReadyListener(KeyEvent.Callback owner, int i) {
        this.index = i;
        this.owner = owner;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        switch (this.index) {
            case 0:
                TakePhotoActivity.startCameraWhenShown((TakePhotoActivity) this.owner);
                return;
            case 1:
                MessageBottomLayout.a((MessageBottomLayout) this.owner);
                return;
            default:
                com.netease.yunxin.kit.chatkit.ui.normal.view.MessageBottomLayout.k((com.netease.yunxin.kit.chatkit.ui.normal.view.MessageBottomLayout) this.owner);
                return;
        }
    }
}
