/*
 * Names five boolean resources with default_ prefixes. Each field is only an ID, so the true or
 * false value itself must be read from the resources.
 */
package com.android.ddat.library.ui;

public final class R$bool {
    public static final int default_circle_indicator_centered = 2131034114;
    public static final int default_circle_indicator_snap = 2131034115;
    public static final int default_line_indicator_centered = 2131034116;
    public static final int default_title_indicator_selected_bold = 2131034117;
    public static final int default_underline_indicator_fades = 2131034118;

    private R$bool() {
    }
}
