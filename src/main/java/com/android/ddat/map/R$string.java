/*
 * String resource identifiers for this module, resolved through the resource system, so the text
 * shown comes from the resources matching the device configuration. Each value is tied to the
 * packaged resource table and must stay in step with it.
 */
package com.android.ddat.map;

public final class R$string {
    /**
     * Private so the class is a pure constant namespace.
     */
    private R$string() {
    }

    public static final int alloww = 0x7f1100ce;
    public static final int deny = 0x7f1102e5;
    public static final int map_cancel = 0x7f1104b0;
    public static final int map_done_4_4 = 0x7f1104b2;
    public static final int map_dont_show_again = 0x7f1104b3;
    public static final int map_learn_how_to_use_navi_lamp = 0x7f1104b4;
    public static final int map_navi_lamp_learn_done = 0x7f1104b5;
    /**
     * The step strings are separate constants, so a step label is chosen by picking the constant
     * rather than built from a number at runtime.
     */
    public static final int map_next_1_4 = 0x7f1104b6;
    public static final int map_next_2_4 = 0x7f1104b7;
    public static final int map_next_3_4 = 0x7f1104b8;
    public static final int map_ok = 0x7f1104b9;
    public static final int map_open_location_permission = 0x7f1104ba;
    public static final int map_open_permission = 0x7f1104bb;
    public static final int map_range = 0x7f1104bc;
    public static final int map_read_and_agree = 0x7f1104bd;
    public static final int map_sure = 0x7f1104be;
    public static final int navi_agreement_title = 0x7f110555;
    public static final int need_permission = 0x7f110557;
}
