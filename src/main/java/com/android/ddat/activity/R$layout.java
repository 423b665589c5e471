/*
 * Assigns a fixed integer id to each layout resource, held as static final int constants in a
 * final holder class. The values ascend in name order but with many gaps, so neighbouring names do
 * not imply neighbouring numbers. As compile-time constants, these numbers are inlined into any
 * class that reads them, so a changed value reaches other classes only when they are recompiled.
 */
package com.android.ddat.activity;

/**
 * Works only as a namespace for constants; the private constructor at its end keeps other classes
 * from creating instances.
 */
public final class R$layout {
    /**
     * First in name order and lowest id. activity_activity_choose_city repeats its prefix but must
     * be referenced exactly as spelled.
     */
    public static final int activity_activity_choose_city = 2131492896;
    public static final int activity_activity_club_square = 2131492897;
    public static final int activity_activity_search_city = 2131492898;
    /**
     * The ids leap from 2131492898 to 2131492911 here, skipping twelve values between
     * activity_activity_search_city and activity_calendar.
     */
    public static final int activity_calendar = 2131492911;
    public static final int activity_choose_activity = 2131492921;
    public static final int activity_club_choose = 2131492922;
    public static final int activity_club_detail = 2131492923;
    public static final int activity_club_member_list = 2131492924;
    /**
     * 2131492925 through 2131492936 are unused in this class, so activity_club_member_list and
     * this entry are thirteen apart.
     */
    public static final int activity_create_club_warning_dialog = 2131492937;
    public static final int activity_detail = 2131492942;
    public static final int activity_detail_topic = 2131492943;
    public static final int activity_detail_topic_top_info = 2131492944;
    /**
     * The activity_dialog_ names form one unbroken run of twenty-one consecutive ids, from
     * 2131492952 to 2131492972.
     */
    public static final int activity_dialog_activity_category = 2131492952;
    public static final int activity_dialog_activity_number_setting = 2131492953;
    public static final int activity_dialog_cancel_activity = 2131492954;
    public static final int activity_dialog_choose_picture_type = 2131492955;
    public static final int activity_dialog_club_join_confirm = 2131492956;
    public static final int activity_dialog_comment_action = 2131492957;
    public static final int activity_dialog_comment_reply = 2131492958;
    public static final int activity_dialog_date_choose = 2131492959;
    public static final int activity_dialog_dynamic_action = 2131492960;
    public static final int activity_dialog_enroll_end_date_choose = 2131492961;
    public static final int activity_dialog_evaluate = 2131492962;
    public static final int activity_dialog_form_type_choose = 2131492963;
    public static final int activity_dialog_input_setting = 2131492964;
    public static final int activity_dialog_payway_choose = 2131492965;
    public static final int activity_dialog_price_setting = 2131492966;
    public static final int activity_dialog_share = 2131492967;
    public static final int activity_dialog_share_confirm_to_share = 2131492968;
    public static final int activity_dialog_share_success = 2131492969;
    public static final int activity_dialog_sign_in_success = 2131492970;
    public static final int activity_dialog_template_history = 2131492971;
    /**
     * activity_dialog_user_resisster_info_detail keeps that spelling, as do
     * activity_item_resister_detail_image and its siblings. They differ from
     * activity_item_register_template and must be referenced as written.
     */
    public static final int activity_dialog_user_resisster_info_detail = 2131492972;
    public static final int activity_fill_register_info = 2131492981;
    public static final int activity_form_setting = 2131492985;
    public static final int activity_fragment_activity_list = 2131492987;
    public static final int activity_fragment_club_activity = 2131492988;
    public static final int activity_fragment_club_list = 2131492989;
    public static final int activity_fragment_club_post = 2131492990;
    public static final int activity_fragment_comments = 2131492991;
    public static final int activity_fragment_homepage_post = 2131492992;
    public static final int activity_fragment_square_club = 2131492993;
    public static final int activity_gift_item_gift = 2131492994;
    /**
     * After a gap from 2131492994 to 2131492997, the activity_item_ block runs without a break up
     * to 2131493037 at activity_item_my_club.
     */
    public static final int activity_item_activity_category = 2131492997;
    public static final int activity_item_calendar_day = 2131492998;
    public static final int activity_item_calendar_empty = 2131492999;
    public static final int activity_item_calendar_month = 2131493000;
    public static final int activity_item_category_filter = 2131493001;
    public static final int activity_item_city = 2131493002;
    public static final int activity_item_city_pinyin_index = 2131493003;
    public static final int activity_item_city_pinyin_title = 2131493004;
    public static final int activity_item_city_recent_city = 2131493005;
    public static final int activity_item_city_recent_city_label = 2131493006;
    public static final int activity_item_city_recent_city_title = 2131493007;
    public static final int activity_item_city_search_result = 2131493008;
    public static final int activity_item_club = 2131493009;
    public static final int activity_item_club_activity = 2131493010;
    public static final int activity_item_club_add_manager = 2131493011;
    public static final int activity_item_club_member_title = 2131493012;
    public static final int activity_item_club_member_user = 2131493013;
    public static final int activity_item_club_post = 2131493014;
    public static final int activity_item_club_post_card = 2131493015;
    public static final int activity_item_club_post_header = 2131493016;
    public static final int activity_item_create_add_image = 2131493017;
    public static final int activity_item_create_select_image = 2131493018;
    public static final int activity_item_detail_image = 2131493019;
    public static final int activity_item_distance_filter = 2131493020;
    public static final int activity_item_dynamic_card = 2131493021;
    public static final int activity_item_fill_image_form = 2131493022;
    public static final int activity_item_fill_radio_form = 2131493023;
    public static final int activity_item_fill_radio_form_item = 2131493024;
    public static final int activity_item_fill_text_form = 2131493025;
    public static final int activity_item_first_comment = 2131493026;
    public static final int activity_item_form_add = 2131493027;
    public static final int activity_item_form_image = 2131493028;
    public static final int activity_item_form_radio = 2131493029;
    public static final int activity_item_form_text = 2131493030;
    public static final int activity_item_group = 2131493031;
    public static final int activity_item_group_choose = 2131493032;
    public static final int activity_item_group_title = 2131493033;
    public static final int activity_item_homepage_activity = 2131493034;
    public static final int activity_item_homepage_club = 2131493035;
    public static final int activity_item_mine_activity = 2131493036;
    public static final int activity_item_my_club = 2131493037;
    /**
     * A single value, 2131493038, is skipped before activity_item_no_location_permission. The
     * numbering then resumes consecutively up to activity_item_template_history.
     */
    public static final int activity_item_no_location_permission = 2131493039;
    public static final int activity_item_post_detail_image_square = 2131493040;
    /**
     * activity_item_post_image_freestyle and activity_item_post_image_square hold adjacent ids
     * (2131493041 and 2131493042) yet name separate layouts.
     * activity_item_post_detail_image_square is a third, distinct entry.
     */
    public static final int activity_item_post_image_freestyle = 2131493041;
    public static final int activity_item_post_image_square = 2131493042;
    public static final int activity_item_post_video = 2131493043;
    public static final int activity_item_recent_contact = 2131493044;
    public static final int activity_item_recent_contact_more = 2131493045;
    public static final int activity_item_recent_contacts_full = 2131493046;
    public static final int activity_item_register_template = 2131493047;
    public static final int activity_item_resister_detail_image = 2131493048;
    public static final int activity_item_resister_detail_image_item = 2131493049;
    public static final int activity_item_resister_detail_text = 2131493050;
    public static final int activity_item_review_image = 2131493051;
    public static final int activity_item_second_comment = 2131493052;
    public static final int activity_item_square_club = 2131493053;
    public static final int activity_item_template_history = 2131493054;
    /**
     * 2131493055 is skipped before the activity_layout_ group, which itself is consecutive from
     * 2131493056 to 2131493064.
     */
    public static final int activity_layout_banner_publish_activity = 2131493056;
    public static final int activity_layout_banner_published_activity = 2131493057;
    public static final int activity_layout_calendar_list = 2131493058;
    public static final int activity_layout_club_detail_toolbar = 2131493059;
    public static final int activity_layout_community_top_info = 2131493060;
    public static final int activity_layout_detail_top_info = 2131493061;
    public static final int activity_layout_post_detail_images_container = 2131493062;
    public static final int activity_layout_post_images_container = 2131493063;
    public static final int activity_layout_setting_line_view = 2131493064;
    /**
     * A gap of sixteen values follows activity_layout_setting_line_view, and
     * activity_order_user_list takes 2131493081.
     */
    public static final int activity_order_user_list = 2131493081;
    public static final int activity_recent_contacts = 2131493088;
    public static final int activity_record_share = 2131493089;
    public static final int activity_search_result = 2131493098;
    public static final int activity_sign_up = 2131493103;
    public static final int activity_social_scrawl_search_result = 2131493104;
    /**
     * 2131493105 to 2131493116 are skipped before activity_view_activity_card.
     */
    public static final int activity_view_activity_card = 2131493117;
    public static final int activity_view_radio_setting_item = 2131493118;
    /**
     * acvitity_layout_detail_button is numbered after every activity_ entry because its spelling
     * sorts later ('v' after 't' at the third character). It must be referenced exactly so.
     */
    public static final int acvitity_layout_detail_button = 2131493125;
    /**
     * Names without the activity_ prefix start here, after a step from 2131493125 to 2131493195.
     */
    public static final int club_dialog_member_menu = 2131493195;
    public static final int community_activity_create_activity = 2131493204;
    public static final int community_fragment_activity = 2131493205;
    /**
     * dynamic_dialog_flower_send_gift and dynamic_item_flower_gift_record are six ids apart and
     * name different layouts.
     */
    public static final int dynamic_dialog_flower_send_gift = 2131493312;
    public static final int dynamic_item_flower_gift_record = 2131493318;
    public static final int homepage_dialog_choose_city = 2131493464;
    /**
     * item_activity_order_user is distinct from activity_order_user_list above. The two names
     * share words but point to different ids.
     */
    public static final int item_activity_order_user = 2131493470;
    public static final int search_fragment_user_list = 2131493711;
    /**
     * search_item_search_result_user and social_search_item_search_result_user are separate
     * layouts with different ids (2131493712 versus 2131493731), not aliases.
     */
    public static final int search_item_search_result_user = 2131493712;
    public static final int social_search_item_search_result_user = 2131493731;
    /**
     * test is the final and highest layout id in this class, and is referenced by that bare name.
     */
    public static final int test = 2131493794;

    /**
     * Private constructor; nothing in the class needs an instance.
     */
    private R$layout() {
    }
}
