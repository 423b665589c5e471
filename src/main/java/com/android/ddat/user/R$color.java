/*
 * Holds color resource ids for Android calls such as getColor; c_D8713B, 2131099760, is
 * 0x7F060070: package 0x7F, type 0x06, entry 0x70.
 */
package com.android.ddat.user;

public final class R$color {
    public static final int c_D8713B = 2131099760;
    public static final int graffiti_cb_checked = 2131100024;
    public static final int graffiti_text_gray_dark = 2131100039;
    public static final int text_black = 2131100758;
    public static final int text_black_transparent = 2131100762;

    private R$color() {
    }
}
