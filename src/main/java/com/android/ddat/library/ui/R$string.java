/*
 * Maps each text resource name to an int ID. All nine are consecutive, from 2131822606 to
 * 2131822614, and the text itself is fetched from the resources by that ID.
 */
package com.android.ddat.library.ui;

public final class R$string {
    public static final int ui_cancel = 2131822606;
    public static final int ui_confirm = 2131822607;
    public static final int ui_empty = 2131822608;
    public static final int ui_loading_data = 2131822609;
    public static final int ui_network_error = 2131822610;
    public static final int ui_please_input = 2131822611;
    public static final int ui_refresh = 2131822612;
    public static final int ui_setting_network = 2131822613;
    public static final int ui_sure = 2131822614;

    private R$string() {
    }
}
