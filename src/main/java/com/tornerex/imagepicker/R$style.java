/*
 * Holds two style resource identifiers as compile-time int constants.
 */
package com.tornerex.imagepicker;

public final class R$style {
    public static final int horizontal_gray_divider = 2131887253;

    public static final int popupwindow_anim_style = 2131887255;

    private R$style() {
    }
}
