/*
 * Holds three layout ID constants: a dialog, an emoji item and an emoji keyboard layout.
 */
package com.android.ddat.library.keyboard;

public final class R$layout {

    private R$layout() {
    }

    public static final int keyboard_dialog_keyboard = 2131493557;
    public static final int keyboard_layout_emoji_item = 2131493558;
    public static final int keyboard_layout_emoji_keyboard = 2131493559;
}
