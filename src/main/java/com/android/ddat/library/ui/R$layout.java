/*
 * Maps each layout resource name to an int ID that an inflater takes to build that layout's view
 * tree. These IDs lie above R$integer's and below R$string's. The twelve ui_ layouts, from
 * ui_action_bar to ui_tab_scale_item, take the consecutive IDs 2131493795 to 2131493806.
 */
package com.android.ddat.library.ui;

public final class R$layout {
    public static final int dt_ui_wheel_picker_time = 2131493309;
    public static final int layout_setting_line_view = 2131493561;
    public static final int ui_action_bar = 2131493795;
    public static final int ui_dialog_confirm_dialog = 2131493796;
    public static final int ui_dialog_toast = 2131493797;
    public static final int ui_empty_view_layout = 2131493798;
    public static final int ui_nest_empty_view_layout = 2131493799;
    public static final int ui_picker_weekday_and_time = 2131493800;
    public static final int ui_quote_tab_item = 2131493801;
    public static final int ui_social_dialog_confirm = 2131493802;
    public static final int ui_social_tab_item = 2131493803;
    public static final int ui_tab_item = 2131493804;
    public static final int ui_tab_normal_item = 2131493805;
    public static final int ui_tab_scale_item = 2131493806;

    private R$layout() {
    }
}
