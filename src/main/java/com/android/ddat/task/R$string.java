/*
 * Gives each string entry a fixed int in a static table read by field name, with every value a
 * compile-time constant copied into callers at their compile time. Names follow character order
 * and the values ascend with them, from alloww at 2131820750 to task_wealth at 2131822499.
 */
package com.android.ddat.task;

/**
 * Final with only a private constructor, it cannot be extended or instantiated and serves just to
 * group the constants.
 */
public final class R$string {
    /**
     * The field is spelled alloww, and callers must use that exact spelling, since a Java field
     * can only be reached by its declared name.
     */
    public static final int alloww = 2131820750;
    public static final int deny = 2131821285;
    public static final int hot_enroll = 2131821635;
    public static final int need_permission = 2131821911;
    public static final int task_add_task_picture = 2131822443;
    /**
     * task_all (2131822445) follows task_add_task_picture (2131822443), and no field in this table
     * holds 2131822444.
     */
    public static final int task_all = 2131822445;
    public static final int task_award = 2131822446;
    public static final int task_cancel = 2131822447;
    public static final int task_choose_community = 2131822450;
    public static final int task_choose_order_type = 2131822451;
    public static final int task_city = 2131822452;
    public static final int task_confirm_to_delete = 2131822453;
    public static final int task_connect_device = 2131822454;
    public static final int task_create_task = 2131822455;
    public static final int task_delete = 2131822456;
    public static final int task_detail = 2131822457;
    public static final int task_device_auth = 2131822458;
    public static final int task_diamond = 2131822460;
    public static final int task_diamond_unit = 2131822461;
    public static final int task_district = 2131822462;
    public static final int task_end_today = 2131822463;
    public static final int task_enroll = 2131822464;
    public static final int task_enrolled = 2131822465;
    public static final int task_exit_confirm_message = 2131822466;
    public static final int task_in_review_tips = 2131822467;
    public static final int task_intro_title = 2131822468;
    public static final int task_led_playing = 2131822469;
    public static final int task_my_enroll = 2131822470;
    public static final int task_my_info = 2131822471;
    public static final int task_my_publish = 2131822472;
    public static final int task_near = 2131822473;
    public static final int task_order_user_list = 2131822474;
    public static final int task_personal = 2131822475;
    public static final int task_photo_permissions_nice = 2131822476;
    public static final int task_please_input = 2131822477;
    public static final int task_province = 2131822478;
    public static final int task_publish = 2131822479;
    public static final int task_publish_success_tips = 2131822480;
    public static final int task_range = 2131822481;
    public static final int task_refresh = 2131822482;
    public static final int task_return_back = 2131822483;
    public static final int task_review_fail_tips = 2131822484;
    public static final int task_reviewing = 2131822485;
    public static final int task_setting_info = 2131822486;
    public static final int task_state_ended = 2131822487;
    public static final int task_state_ing = 2131822488;
    public static final int task_state_un_start = 2131822489;
    public static final int task_status_finish = 2131822490;
    public static final int task_sure = 2131822491;
    public static final int task_task_center = 2131822492;
    /**
     * task_time_range is 2131822493 and task_to_join_community is 2131822495; 'i' sorts below 'o',
     * so the time_range name comes first.
     */
    public static final int task_time_range = 2131822493;
    public static final int task_to_join_community = 2131822495;
    public static final int task_un_connect_device = 2131822496;
    public static final int task_un_pass_review = 2131822497;
    public static final int task_unsupport = 2131822498;
    public static final int task_wealth = 2131822499;
    
    /**
     * As the sole constructor and private, it keeps the class from ever being instantiated.
     */
    private R$string() {
    }
}
