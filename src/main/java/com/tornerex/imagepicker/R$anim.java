/*
 * Holds the int identifiers of the picker's animation resources as compile-time constants, which
 * calling classes inline.
 */
package com.tornerex.imagepicker;

public final class R$anim {
    /**
     * Values rise by one per field, from 2130772019 to 2130772026, in alphabetical name order.
     */
    public static final int picker_anim_in = 2130772019;

    public static final int picker_anim_up = 2130772020;

    public static final int picker_fade_in = 2130772021;

    public static final int picker_fade_out = 2130772022;

    public static final int picker_hide2bottom = 2130772023;

    public static final int picker_show2bottom = 2130772024;

    public static final int picker_top_in = 2130772025;

    public static final int picker_top_out = 2130772026;

    private R$anim() {
    }
}
