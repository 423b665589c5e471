/*
 * Layout resource identifiers for this module's three dialog layouts, passed to an inflater to
 * build each dialog's view.
 */
package com.android.ddat.map;

public final class R$layout {
    private R$layout() {
    }

    public static final int map_dialog_choose_navigation = 0x7f0c02cd;
    public static final int navi_dialog_navi_agreement = 0x7f0c0307;
    public static final int navi_dialog_navi_guide = 0x7f0c0308;
}
