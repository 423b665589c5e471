/*
 * Holds five constant drawable IDs for the keyboard module: keyboard, backspace and emoji icons,
 * an emoji background image and a shape.
 */
package com.android.ddat.library.keyboard;

public final class R$drawable {

    private R$drawable() {
    }

    public static final int icon_keyboard = 2131231626;
    public static final int icon_keyboard_backspace = 2131231627;
    public static final int icon_keyboard_emoji = 2131231628;
    public static final int img_keyboard_emoji_bg = 2131231663;
    public static final int keyboard_shape_r18_f5f5f8 = 2131231668;
}
