/*
 * Assigns a fixed int to each layout name in a static table that callers read by field name only.
 * The entries are compile-time constants, so the numbers are copied into callers when those are
 * compiled and a change here reaches only callers rebuilt with it. Values ascend with the
 * character order of the names, and each one is distinct.
 */
package com.android.ddat.task;

/**
 * Final with a private constructor as its only constructor, so the class can be neither subclassed
 * nor instantiated and exists only to hold the constants.
 */
public final class R$layout {
    public static final int activity_ad_task_center = 2131492899;
    public static final int activity_ad_task_info_setting = 2131492900;
    public static final int activity_create_rent_order = 2131492938;
    public static final int activity_create_task = 2131492939;
    /**
     * activity_mine_info (2131493073) sits 134 above activity_create_task (2131492939) with no
     * field in between, so the numbers cannot be used to count or index layouts.
     */
    public static final int activity_mine_info = 2131493073;
    public static final int activity_task_detail = 2131493109;
    public static final int activity_task_detail_for_user = 2131493110;
    public static final int activity_task_order_user_list = 2131493111;
    public static final int dialog_area_choose = 2131493254;
    public static final int dialog_confirm_dialog = 2131493259;
    public static final int dialog_single_item_choose = 2131493287;
    public static final int fragment_my_task_info = 2131493342;
    public static final int item_my_publish_task = 2131493520;
    public static final int item_task_detail_content = 2131493549;
    public static final int item_task_order_user = 2131493550;
    public static final int item_task_order_user_avatar = 2131493551;
    /**
     * layout_setting_line_view (2131493561) comes after item_task_order_user_avatar (2131493551)
     * and before every task_-prefixed name because 'l' falls between 'i' and 't'.
     */
    public static final int layout_setting_line_view = 2131493561;
    public static final int task_activity_apply_refund = 2131493740;
    public static final int task_activity_choose_community = 2131493741;
    public static final int task_activity_device_during_statistic_list = 2131493742;
    public static final int task_activity_device_input = 2131493743;
    public static final int task_activity_partner = 2131493744;
    public static final int task_activity_partner_bill_detail = 2131493745;
    public static final int task_activity_partner_device_list = 2131493746;
    public static final int task_activity_partner_divide_rule = 2131493747;
    public static final int task_activity_partner_rent_qr_code = 2131493748;
    public static final int task_activity_permission_setting = 2131493749;
    public static final int task_activity_qr_code_scan = 2131493750;
    public static final int task_activity_rent_order_detail = 2131493751;
    public static final int task_activity_rent_order_list = 2131493752;
    public static final int task_activity_scan = 2131493753;
    public static final int task_dialog_choose_time_range = 2131493754;
    public static final int task_dialog_date_choose = 2131493755;
    /**
     * task_dialog_date_choose_v2 is 2131493756 and the next field, task_dialog_order_type, is
     * 2131493758; no field here holds 2131493757.
     */
    public static final int task_dialog_date_choose_v2 = 2131493756;
    public static final int task_dialog_order_type = 2131493758;
    public static final int task_dialog_rent_refund_history = 2131493759;
    public static final int task_dialog_user_income = 2131493760;
    public static final int task_fragment_date_choose = 2131493761;
    public static final int task_fragment_partner_bill = 2131493762;
    public static final int task_fragment_partner_device_list = 2131493763;
    public static final int task_item_ad_banner_ad = 2131493764;
    public static final int task_item_ad_banner_ad_parent = 2131493765;
    public static final int task_item_ad_list_top_layout = 2131493766;
    public static final int task_item_choose_community = 2131493767;
    public static final int task_item_choose_community_title = 2131493768;
    public static final int task_item_device_during_statistic = 2131493769;
    public static final int task_item_empty_task = 2131493770;
    public static final int task_item_partner_bill = 2131493771;
    public static final int task_item_partner_device = 2131493772;
    public static final int task_item_refund_history = 2131493773;
    public static final int task_item_rent_order = 2131493774;
    public static final int task_item_rent_order_info = 2131493775;
    public static final int task_item_task_center_title = 2131493776;
    public static final int task_tab_item = 2131493777;
    public static final int task_wheel_picker_custom_ui_address = 2131493778;
    
    /**
     * The private constructor is the only one, which stops any instance from being made.
     */
    private R$layout() {
    }
}
