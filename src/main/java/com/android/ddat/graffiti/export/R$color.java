/*
 * Holds constant integer IDs for three color resources in a class that cannot be instantiated.
 */
package com.android.ddat.graffiti.export;

public final class R$color {

    private R$color() {
    }

    public static final int graffiti_c_20000000 = 2131100023;
    public static final int text_gray_light = 2131100768;
    public static final int text_red = 2131100776;
}
