/*
 * Lists layout resource ids, the ints passed to setContentView or LayoutInflater.inflate to build
 * a screen, dialog or list item from its layout. Each value is 0x7F0C0000 plus an entry index;
 * activity_find_password, 2131492982, is 0x7F0C0076, entry 118. The values climb in the ASCII
 * order of the names, and the final class with its private constructor exists only to carry these
 * constants.
 */
package com.android.ddat.user;

public final class R$layout {
    public static final int activity_find_password = 2131492982;
    public static final int activity_find_password_social = 2131492983;
    /**
     * activity_login (0x7F0C00CC, entry 204) and activity_login_social (entry 205) are separate
     * layouts. Inflating one where the other is expected leaves findViewById returning null for
     * ids that only the other declares.
     */
    public static final int activity_login = 2131493068;
    public static final int activity_login_social = 2131493069;
    public static final int activity_register = 2131493090;
    public static final int activity_set_password = 2131493099;
    public static final int activity_set_password_success = 2131493100;
    public static final int activity_user_invite = 2131493116;
    public static final int aitu_activity_account_safety = 2131493128;
    public static final int dialog_rules_tips = 2131493285;
    /**
     * input_with_error is entry 605: 2131493469 − 2131492864 = 605 = 0x25D, giving 0x7F0C025D.
     */
    public static final int input_with_error = 2131493469;
    /**
     * login_activity_bind_phone is entry 707 (0x7F0C02C3) and follows the activity_ and dialog_
     * names only because 'l' sorts after them.
     */
    public static final int login_activity_bind_phone = 2131493571;
    public static final int login_dialog_fragment_login_privacy = 2131493572;
    public static final int login_view_password_input = 2131493573;
    public static final int login_view_sms_code = 2131493574;
    public static final int social_activity_account_safety = 2131493721;
    public static final int social_activity_pwd_change_pre_verify = 2131493723;
    public static final int social_activity_pwd_change_pre_verify_ways = 2131493724;
    public static final int social_activity_user_rank = 2131493725;
    public static final int social_fragment_user_rank = 2131493728;
    /**
     * user_activity_challenge opens the user_ run at entry 943 (0x7F0C03AF). user_item_my_medal
     * (974 − 3 = entry 971) sits directly before user_item_my_medal_middle because a prefix sorts
     * before its longer forms.
     */
    public static final int user_activity_challenge = 2131493807;
    public static final int user_activity_challenge_rules = 2131493808;
    public static final int user_activity_choose_label = 2131493809;
    public static final int user_activity_fill_user_info = 2131493810;
    public static final int user_activity_medal_detail = 2131493811;
    public static final int user_activity_my_medal_v2 = 2131493812;
    public static final int user_activity_other_medal_list = 2131493813;
    public static final int user_activity_share_medal = 2131493814;
    public static final int user_dialog_choose_month = 2131493815;
    public static final int user_dialog_invite_new_user = 2131493816;
    public static final int user_dialog_new_task_complete = 2131493817;
    public static final int user_dialog_reward_new_medal = 2131493818;
    public static final int user_dialog_sign_in_result = 2131493819;
    public static final int user_fragment_challenge = 2131493820;
    public static final int user_fragment_long_imageview = 2131493821;
    public static final int user_item_challenge_record_double = 2131493824;
    public static final int user_item_challenge_record_triple = 2131493825;
    public static final int user_item_invite_user_record = 2131493826;
    public static final int user_item_kpi_rule = 2131493827;
    public static final int user_item_label = 2131493828;
    public static final int user_item_level_icon = 2131493829;
    public static final int user_item_medal = 2131493830;
    public static final int user_item_medal_category = 2131493831;
    public static final int user_item_medal_category_title = 2131493832;
    public static final int user_item_medal_image = 2131493833;
    public static final int user_item_month_challenge_task = 2131493834;
    public static final int user_item_my_medal = 2131493835;
    public static final int user_item_my_medal_middle = 2131493836;
    public static final int user_item_rank_footer = 2131493837;
    public static final int user_item_rank_user = 2131493838;
    public static final int user_item_reward_medal = 2131493839;
    public static final int user_item_right = 2131493840;
    public static final int user_item_task = 2131493841;
    public static final int user_layout_medal_category = 2131493842;
    public static final int user_layout_medal_detail_top_info = 2131493843;
    public static final int user_layout_rank_top_info = 2131493844;
    public static final int user_level_upgrade = 2131493845;
    public static final int user_setting_input_invite_code = 2131493846;
    public static final int user_social_activity_task_center = 2131493847;
    public static final int user_social_password_setting = 2131493848;
    /**
     * This is the highest layout id: 2131493849 − 2131492864 = 985 = 0x3D9, giving 0x7F0C03D9.
     */
    public static final int user_task_unlock_tips = 2131493849;

    /**
     * The private constructor stops instantiation, so only the static constants are ever used.
     */
    private R$layout() {
    }
}
