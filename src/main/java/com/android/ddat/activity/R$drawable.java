/*
 * Maps each drawable resource name to a fixed integer id, all kept in one final class that cannot
 * be instantiated. The values rise strictly in the same order as the names sort, but the run has
 * gaps, so an id cannot be worked out by counting from a neighbour. Every field is a static final
 * int set from a literal, which makes it a Java compile-time constant. Classes that read a field
 * copy the number into their own bytecode, so a changed value takes effect there only after those
 * classes are recompiled.
 */
package com.android.ddat.activity;

/**
 * Serves only as a namespace of constants. Code reads the fields statically, for example
 * R$drawable.activity_icon_share, and never needs an instance.
 */
public final class R$drawable {
    /**
     * Lowest value in this class. Every later field is larger, and all stay below
     * Integer.MAX_VALUE (2147483647), so they fit a signed int without turning negative.
     */
    public static final int activity_bg_banner_left = 2131230847;
    public static final int activity_bg_banner_right = 2131230848;
    public static final int activity_bg_club_small_card = 2131230849;
    public static final int activity_bg_community_top = 2131230850;
    public static final int activity_bg_community_top_half = 2131230851;
    public static final int activity_bg_detail_button = 2131230852;
    public static final int activity_bg_detail_top = 2131230853;
    public static final int activity_bg_homepage_activity_entrance = 2131230854;
    public static final int activity_bg_homepage_activity_entrance_bottom = 2131230855;
    public static final int activity_bg_homepage_activity_entrance_top = 2131230856;
    public static final int activity_bg_homepage_entrance = 2131230857;
    public static final int activity_bg_item_club = 2131230858;
    public static final int activity_bg_share_poster = 2131230859;
    public static final int activity_bg_to_publish_activity = 2131230860;
    /**
     * The sequence skips 2131230861 between activity_bg_to_publish_activity (2131230860) and this
     * entry (2131230862). It is one of several gaps showing that ids in this class are not
     * contiguous.
     */
    public static final int activity_dynamic_icon_tip_gift = 2131230862;
    public static final int activity_dynamic_img_tip_bg = 2131230863;
    public static final int activity_gradient_r8_ec6454_e93e2a = 2131230864;
    public static final int activity_ic_add_user = 2131230865;
    public static final int activity_ic_back_dark = 2131230866;
    public static final int activity_ic_comment = 2131230867;
    public static final int activity_ic_comment_red_point = 2131230868;
    public static final int activity_ic_delete_circle_gray = 2131230869;
    public static final int activity_ic_exp_logo = 2131230870;
    public static final int activity_ic_gift = 2131230871;
    public static final int activity_ic_video_play = 2131230872;
    public static final int activity_ic_visiable_error = 2131230873;
    public static final int activity_ic_visiable_private = 2131230874;
    public static final int activity_icon_activities_label = 2131230875;
    public static final int activity_icon_add_image = 2131230876;
    public static final int activity_icon_age = 2131230877;
    public static final int activity_icon_arrow_dot_down = 2131230878;
    public static final int activity_icon_arrow_right_blue = 2131230879;
    public static final int activity_icon_avatar = 2131230880;
    public static final int activity_icon_calander = 2131230881;
    public static final int activity_icon_calander_small = 2131230882;
    /**
     * activity_icon_calander and activity_icon_calendar are separate constants with different
     * values (2131230881 versus 2131230883). The spellings are not interchangeable, and using one
     * in place of the other selects a different drawable.
     */
    public static final int activity_icon_calendar = 2131230883;
    /**
     * Two values, 2131230884 and 2131230885, are absent between activity_icon_calendar and
     * activity_icon_clear.
     */
    public static final int activity_icon_clear = 2131230886;
    public static final int activity_icon_clock = 2131230887;
    /**
     * Distinct from activity_icon_clock despite the shared prefix. The same holds for
     * activity_icon_location and activity_icon_location_96 further down.
     */
    public static final int activity_icon_clock_96 = 2131230888;
    public static final int activity_icon_close = 2131230889;
    public static final int activity_icon_close_black = 2131230890;
    public static final int activity_icon_close_city_choose = 2131230891;
    public static final int activity_icon_club_number = 2131230892;
    public static final int activity_icon_clubs = 2131230893;
    public static final int activity_icon_create_club = 2131230894;
    public static final int activity_icon_delete = 2131230895;
    public static final int activity_icon_down_arrow_black_dot = 2131230896;
    /**
     * Value 2131230897 is skipped between activity_icon_down_arrow_black_dot and this field.
     */
    public static final int activity_icon_edit_tag = 2131230898;
    public static final int activity_icon_gender_female = 2131230899;
    public static final int activity_icon_gender_male = 2131230900;
    public static final int activity_icon_gray_star = 2131230901;
    public static final int activity_icon_history_template = 2131230902;
    /**
     * Value 2131230903 is skipped just before activity_icon_location.
     */
    public static final int activity_icon_location = 2131230904;
    public static final int activity_icon_location_96 = 2131230905;
    public static final int activity_icon_location_light = 2131230906;
    public static final int activity_icon_location_permission = 2131230907;
    public static final int activity_icon_lock_light = 2131230908;
    public static final int activity_icon_map = 2131230909;
    public static final int activity_icon_menu = 2131230910;
    public static final int activity_icon_new_task = 2131230911;
    public static final int activity_icon_owner = 2131230912;
    public static final int activity_icon_play_circle = 2131230913;
    public static final int activity_icon_price = 2131230914;
    public static final int activity_icon_price_unit = 2131230915;
    public static final int activity_icon_qa = 2131230916;
    public static final int activity_icon_qa_red = 2131230917;
    public static final int activity_icon_register_add = 2131230918;
    public static final int activity_icon_register_delete = 2131230919;
    public static final int activity_icon_register_image = 2131230920;
    public static final int activity_icon_register_radio = 2131230921;
    public static final int activity_icon_register_text = 2131230922;
    public static final int activity_icon_review = 2131230923;
    public static final int activity_icon_right_arrow_black_dot = 2131230924;
    public static final int activity_icon_right_arrow_red = 2131230925;
    /**
     * Value 2131230926 is skipped just before activity_icon_right_selected.
     */
    public static final int activity_icon_right_selected = 2131230927;
    public static final int activity_icon_rules_club = 2131230928;
    public static final int activity_icon_save_pic = 2131230929;
    public static final int activity_icon_search = 2131230930;
    public static final int activity_icon_search_small = 2131230931;
    public static final int activity_icon_search_social = 2131230932;
    public static final int activity_icon_selected = 2131230933;
    public static final int activity_icon_settings_black = 2131230934;
    public static final int activity_icon_share = 2131230935;
    public static final int activity_icon_share_logo = 2131230936;
    public static final int activity_icon_share_map = 2131230937;
    public static final int activity_icon_share_moments = 2131230938;
    public static final int activity_icon_share_more = 2131230939;
    public static final int activity_icon_share_not_login = 2131230940;
    public static final int activity_icon_share_others = 2131230941;
    /**
     * The share entries pair up by similar names (share_moments with share_to_moment, share_wechat
     * with share_to_wechat), yet each has its own id, so they must not be treated as aliases.
     */
    public static final int activity_icon_share_to_moment = 2131230942;
    public static final int activity_icon_share_to_wechat = 2131230943;
    public static final int activity_icon_share_wechat = 2131230944;
    public static final int activity_icon_state_live = 2131230945;
    public static final int activity_icon_thumb_right = 2131230946;
    public static final int activity_icon_time = 2131230947;
    public static final int activity_icon_top_arrow_black_dot = 2131230948;
    public static final int activity_icon_trash = 2131230949;
    public static final int activity_icon_warning = 2131230950;
    public static final int activity_icon_yellow_star = 2131230951;
    public static final int activity_img_verified_blue = 2131230952;
    public static final int activity_r4_f3fafd_f9fdff = 2131230953;
    public static final int activity_r4_fdf4f3_fefaf9 = 2131230954;
    public static final int activity_r8_fff8e8_ffecc2 = 2131230955;
    public static final int activity_rb_r8_eb4e45 = 2131230956;
    public static final int activity_rb_r8_eeeeee = 2131230957;
    public static final int activity_res_applying_club = 2131230958;
    public static final int activity_res_calander = 2131230959;
    public static final int activity_res_evaluate_banner = 2131230960;
    public static final int activity_res_join_club = 2131230961;
    public static final int activity_res_poster_divider = 2131230962;
    public static final int activity_res_publish_review_dynamic = 2131230963;
    public static final int activity_res_quote = 2131230964;
    public static final int activity_res_sign_in_success_banner = 2131230965;
    public static final int activity_res_to_publish = 2131230966;
    /**
     * From here through activity_shape_rb6_eeeeee, the activity_shape_ names take one unbroken run
     * of 49 ids, 2131230967 up to 2131231015.
     */
    public static final int activity_shape_33000000_000000 = 2131230967;
    public static final int activity_shape_bg_add_carcircle = 2131230968;
    public static final int activity_shape_date = 2131230969;
    public static final int activity_shape_delete_photo_bg = 2131230970;
    public static final int activity_shape_exp_level1 = 2131230971;
    public static final int activity_shape_exp_level2 = 2131230972;
    public static final int activity_shape_exp_level3 = 2131230973;
    public static final int activity_shape_exp_level4 = 2131230974;
    public static final int activity_shape_oval_16_ffd336 = 2131230975;
    public static final int activity_shape_pay_way = 2131230976;
    public static final int activity_shape_r12_fbfbfb = 2131230977;
    public static final int activity_shape_r12_ffffff = 2131230978;
    public static final int activity_shape_r12_lb_rt_rb_e4f8ff = 2131230979;
    public static final int activity_shape_r12_lb_rt_rb_fff2e5 = 2131230980;
    public static final int activity_shape_r12_select_date = 2131230981;
    public static final int activity_shape_r13_tl_tr_card = 2131230982;
    public static final int activity_shape_r14_ec6454_e93e2a = 2131230983;
    public static final int activity_shape_r14_ffffff = 2131230984;
    public static final int activity_shape_r16_eb4e45 = 2131230985;
    public static final int activity_shape_r16_eeeeee = 2131230986;
    public static final int activity_shape_r16_fdedec = 2131230987;
    public static final int activity_shape_r16_ffeb66_ffd336 = 2131230988;
    public static final int activity_shape_r17_d9d9d9_stroke_cccccc = 2131230989;
    public static final int activity_shape_r17_tlr = 2131230990;
    public static final int activity_shape_r18_ffffff_stroke_eeeeee = 2131230991;
    public static final int activity_shape_r20_eb4e45 = 2131230992;
    public static final int activity_shape_r20_f5f5f8 = 2131230993;
    public static final int activity_shape_r20_ffd336 = 2131230994;
    public static final int activity_shape_r24_f7f7f7 = 2131230995;
    public static final int activity_shape_r24_ffd336 = 2131230996;
    /**
     * Order is by character code, not by number. activity_shape_r2_f2f2f2 follows
     * activity_shape_r24_ffd336 because '_' sorts after '4', and the r32 entries come next because
     * '3' sorts after '2'.
     */
    public static final int activity_shape_r2_f2f2f2 = 2131230997;
    public static final int activity_shape_r2_r12_ec6454_e93e2a = 2131230998;
    public static final int activity_shape_r32_f2f2f2 = 2131230999;
    public static final int activity_shape_r32_f5f5f8 = 2131231000;
    public static final int activity_shape_r32_ffd336 = 2131231001;
    public static final int activity_shape_r32_ffffff = 2131231002;
    public static final int activity_shape_r4_f5f5f8 = 2131231003;
    public static final int activity_shape_r4_f7f7f7 = 2131231004;
    public static final int activity_shape_r4_ffd336 = 2131231005;
    public static final int activity_shape_r4_ffd336_f5f5f8 = 2131231006;
    public static final int activity_shape_r8_ea6147 = 2131231007;
    public static final int activity_shape_r8_ea6147_05ea6147 = 2131231008;
    public static final int activity_shape_r8_eb4e45_stroke_14eb4e45 = 2131231009;
    public static final int activity_shape_r8_f5f5f8_ffffff = 2131231010;
    public static final int activity_shape_r8_fafafa = 2131231011;
    public static final int activity_shape_r8_top_ecf4fe = 2131231012;
    public static final int activity_shape_r9_ffd336 = 2131231013;
    public static final int activity_shape_r9_stroke_ffd336 = 2131231014;
    public static final int activity_shape_rb6_eeeeee = 2131231015;
    /**
     * activity_shapr_r14_0d198fff is spelled with shapr, so it sorts, and is numbered, after every
     * activity_shape_ entry. References must use this exact spelling.
     */
    public static final int activity_shapr_r14_0d198fff = 2131231016;
    /**
     * actvity_ic_liked_red sorts after every activity_ name because 'v' follows 'i' at the fourth
     * character, which is why it closes that block.
     */
    public static final int actvity_ic_liked_red = 2131231017;
    /**
     * The ids step from 2131231017 to 2131231100 here, a jump of 83, where the names without the
     * activity_ prefix begin.
     */
    public static final int club_icon_empty_club = 2131231100;
    public static final int found_icon_grafifti_filter = 2131231228;
    public static final int ic_filter_black = 2131231452;
    public static final int ic_filter_blue = 2131231453;
    /**
     * ic_visiable_arrow_down and ic_visiable_public keep that spelling, while
     * ic_visibility_off_gray uses another. Each must be referenced exactly as written.
     */
    public static final int ic_visiable_arrow_down = 2131231592;
    /**
     * Ids 2131231593 to 2131231595 are skipped before this entry.
     */
    public static final int ic_visiable_public = 2131231596;
    public static final int ic_visibility_off_gray = 2131231597;
    public static final int icon_home_publish = 2131231621;
    public static final int icon_subject_red = 2131231655;
    public static final int icon_tip_flower = 2131231656;
    public static final int shape_r14_stroke_14000000 = 2131232070;
    /**
     * social_home_icon_home_publish and icon_home_publish are different constants (2131232146
     * versus 2131231621), despite the shared tail of their names.
     */
    public static final int social_home_icon_home_publish = 2131232146;
    public static final int user_icon_qr_code_loading = 2131232371;
    /**
     * Highest id in the class, and also the last name in sort order.
     */
    public static final int user_img_daren_label = 2131232390;

    /**
     * Private and empty, so no other class can create an instance; the class carries no instance
     * state at all.
     */
    private R$drawable() {
    }
}
