/*
 * Integer view ID constants ivLoading and tvLoading; the private constructor prevents instances.
 */
package com.android.ddat.taskexport;

public final class R$id {
    public static final int ivLoading = 2131297383;
    public static final int tvLoading = 2131299021;

    private R$id() {
    }
}
