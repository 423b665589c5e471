/*
 * Holds a single integer id for one color resource, c_5c5c5c.
 */
package com.android.ddat.activity;

public final class R$color {
    public static final int c_5c5c5c = 2131099754;

    private R$color() {
    }
}
