/*
 * Holds a single layout ID constant in a class with no instances.
 */
package com.android.ddat.graffiti.export;

public final class R$layout {

    private R$layout() {
    }

    public static final int graffiti_view_graffiti_work = 2131493450;
}
