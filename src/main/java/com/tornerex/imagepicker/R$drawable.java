/*
 * Holds one drawable resource identifier as an inlined compile-time int constant.
 */
package com.tornerex.imagepicker;

public final class R$drawable {
    public static final int picker_selector_list_item_bg = 2131231838;

    private R$drawable() {
    }
}
