/*
 * Maps each layout name to a fixed int resource ID, so Java code can refer to a layout by a
 * checked name instead of a raw number. The class holds only public static final int constants and
 * a private constructor, so it has no state, no instance and no call order to respect. The values
 * rise with the alphabetical order of the names but have gaps, so each ID must be read from its
 * own constant and never worked out from a neighbour.
 */
package com.tornerex.brileren;

/**
 * Final, with a private constructor, so it serves only as a namespace for constants; nothing can
 * subclass it or create an instance of it.
 */
public final class R$layout {
  /**
   * Each constant is a compile-time constant because it is static, final, of primitive type and
   * set from a literal. javac therefore copies the number into every class that reads it, and
   * changing a value here without recompiling those classes leaves them holding the old number.
   */
  public static final int activity_about = 2131492892;

  /**
   * activity_account, activity_account_cancellation and activity_account_safety get the
   * consecutive values 2131492893, 2131492894 and 2131492895 only because their names sort
   * together. The code attaches no meaning to that adjacency.
   */
  public static final int activity_account = 2131492893;

  public static final int activity_account_cancellation = 2131492894;

  public static final int activity_account_safety = 2131492895;

  /**
   * Gap example: activity_account_safety is 2131492895 and activity_ad_webview is 2131492901, a
   * step of six rather than one. Adding one to a known ID does not give the next layout, and such
   * arithmetic lands on numbers that no constant in this class holds.
   */
  public static final int activity_ad_webview = 2131492901;

  public static final int activity_add_animations = 2131492902;

  public static final int activity_address_list = 2131492903;

  public static final int activity_advice = 2131492904;

  public static final int activity_animation = 2131492905;

  public static final int activity_bind_email = 2131492906;

  public static final int activity_bind_phone = 2131492907;

  public static final int activity_blacklist = 2131492908;

  public static final int activity_cancellation_verify = 2131492912;

  public static final int activity_carcircle_admin = 2131492913;

  public static final int activity_carcircle_edit = 2131492914;

  public static final int activity_carcircle_join_apply = 2131492915;

  public static final int activity_carcircle_rules = 2131492916;

  public static final int activity_carcircle_settings = 2131492917;

  public static final int activity_carcircle_users_manager = 2131492918;

  public static final int activity_carmodel_list = 2131492919;

  /**
   * activity_changepwd is 2131492920 and activity_colorpicker is 2131492925; no constant in this
   * class carries any of the four values in between.
   */
  public static final int activity_changepwd = 2131492920;

  public static final int activity_colorpicker = 2131492925;

  public static final int activity_comment = 2131492926;

  public static final int activity_complain = 2131492927;

  public static final int activity_connect = 2131492928;

  public static final int activity_connect_settings = 2131492929;

  public static final int activity_connect_tcp = 2131492930;

  public static final int activity_connect_test = 2131492931;

  public static final int activity_connect_tips = 2131492932;

  public static final int activity_create_carcircle = 2131492935;

  public static final int activity_create_carcircle_success = 2131492936;

  public static final int activity_custom_service = 2131492940;

  public static final int activity_debug = 2131492941;

  public static final int activity_device = 2131492945;

  public static final int activity_device_auth_list = 2131492947;

  public static final int activity_device_changepwd = 2131492948;

  public static final int activity_device_connect = 2131492949;

  public static final int activity_device_info = 2131492950;

  public static final int activity_device_list = 2131492951;

  /**
   * The largest jump in the activity_ run falls here, from activity_device_list at 2131492951 to
   * activity_dynamic_detail at 2131492973, a difference of 22.
   */
  public static final int activity_dynamic_detail = 2131492973;

  /**
   * activity_dynamic_detail_toolbar and activity_dynamic_detail_top_info are separate layouts, one
   * and two above activity_dynamic_detail. A shared name prefix does not nest one ID inside
   * another.
   */
  public static final int activity_dynamic_detail_toolbar = 2131492974;

  public static final int activity_dynamic_detail_top_info = 2131492975;

  public static final int activity_dynamic_take_photo = 2131492976;

  public static final int activity_edit_and_save = 2131492977;

  public static final int activity_exp_rules = 2131492979;

  public static final int activity_experience = 2131492980;

  public static final int activity_follow = 2131492984;

  public static final int activity_founds = 2131492986;

  public static final int activity_goods_detail = 2131492995;

  public static final int activity_homepage = 2131492996;

  /**
   * activity_item_my_club_title at 2131493038 is followed by activity_language at 2131493055, a
   * gap of 17. Names that start with activity_ number with the activity_ run even when they
   * contain item, not with the item_ run further down.
   */
  public static final int activity_item_my_club_title = 2131493038;

  public static final int activity_language = 2131493055;

  public static final int activity_likes = 2131493065;

  public static final int activity_local_playlist = 2131493066;

  public static final int activity_message = 2131493071;

  public static final int activity_message_detail = 2131493072;

  public static final int activity_my_carcircle = 2131493074;

  public static final int activity_new_address = 2131493075;

  public static final int activity_new_fans = 2131493076;

  public static final int activity_nickname = 2131493077;

  public static final int activity_notification = 2131493078;

  public static final int activity_order_detail = 2131493079;

  public static final int activity_order_list = 2131493080;

  public static final int activity_order_write = 2131493082;

  public static final int activity_personal_background_image = 2131493083;

  public static final int activity_play_list = 2131493084;

  public static final int activity_preview_photo = 2131493085;

  public static final int activity_preview_video = 2131493086;

  public static final int activity_profile = 2131493087;

  public static final int activity_release = 2131493091;

  public static final int activity_release_dynamic = 2131493092;

  public static final int activity_score = 2131493093;

  public static final int activity_score_detail = 2131493094;

  public static final int activity_scrawl_detail_v2 = 2131493095;

  public static final int activity_scrawl_others = 2131493096;

  public static final int activity_scrawl_search = 2131493097;

  public static final int activity_settings = 2131493101;

  public static final int activity_share = 2131493102;

  public static final int activity_speech_interactive = 2131493105;

  public static final int activity_splash = 2131493106;

  public static final int activity_take_photo = 2131493107;

  public static final int activity_task_center = 2131493108;

  public static final int activity_template = 2131493112;

  public static final int activity_test = 2131493113;

  public static final int activity_topic_user = 2131493114;

  public static final int activity_transparent = 2131493115;

  public static final int activity_visiable = 2131493119;

  public static final int activity_visualizer = 2131493120;

  public static final int activity_wx_bind_email = 2131493122;

  public static final int activity_wx_bind_phone = 2131493123;

  public static final int activity_wx_bind_phone_pwd = 2131493124;

  /**
   * Names with the aitu_ prefix sit beside similar names without it, such as aitu_activity_account
   * (2131493127) and activity_account (2131492893), or aitu_fragment_founds and fragment_founds.
   * Each pair holds two different values, so code choosing between them must pass the one it
   * means.
   */
  public static final int aitu_activity_account = 2131493127;

  public static final int aitu_activity_scrawl_others = 2131493129;

  public static final int aitu_fragment_founds = 2131493130;

  public static final int aitu_homepage_layout_bottom = 2131493131;

  public static final int aitu_layout_found_top_info = 2131493132;

  public static final int aitu_me_fragment_detail = 2131493133;

  public static final int aitu_me_fragment_top_info = 2131493134;

  public static final int aitu_other_fragment_top_info = 2131493135;

  /**
   * banner_view_pager sits between the aitu_ run and community_item_type only by alphabetical
   * order. Its value, 2131493139, comes four after aitu_other_fragment_top_info at 2131493135.
   */
  public static final int banner_view_pager = 2131493139;

  public static final int community_item_type = 2131493206;

  public static final int device_dialog_device_playlist = 2131493245;

  public static final int device_dialog_edit_device_name = 2131493246;

  public static final int device_item_device_group = 2131493250;

  /**
   * The dialog_ run spans 2131493255 to 2131493299 with skipped values inside it; for example,
   * dialog_choose_publish_category is 2131493257 and dialog_connect is 2131493260.
   */
  public static final int dialog_auth_device_remind = 2131493255;

  public static final int dialog_background_photo = 2131493256;

  public static final int dialog_choose_publish_category = 2131493257;

  public static final int dialog_connect = 2131493260;

  public static final int dialog_connect_only_pwd = 2131493261;

  /**
   * Constants ending in _v2 are ordinary names with their own values. For
   * dialog_download_scrawl_v2, dialog_reward_scrawl_v2 and dialog_unlock_scrawl_v2, this class
   * declares no counterpart without the suffix.
   */
  public static final int dialog_download_scrawl_v2 = 2131493263;

  public static final int dialog_figure_mode = 2131493264;

  public static final int dialog_layer_operation = 2131493272;

  public static final int dialog_layer_size = 2131493273;

  public static final int dialog_local = 2131493275;

  public static final int dialog_mirror_mode = 2131493276;

  public static final int dialog_paint_gradient = 2131493277;

  public static final int dialog_paint_mode = 2131493278;

  public static final int dialog_pan_size = 2131493279;

  public static final int dialog_purchased = 2131493280;

  public static final int dialog_release_operation = 2131493281;

  public static final int dialog_release_tips = 2131493282;

  public static final int dialog_reward_scrawl_v2 = 2131493283;

  public static final int dialog_root_top = 2131493284;

  public static final int dialog_scrawl_detail_more = 2131493286;

  public static final int dialog_speech_add_wake = 2131493288;

  public static final int dialog_speech_frame = 2131493289;

  public static final int dialog_speech_list = 2131493290;

  public static final int dialog_speech_text = 2131493291;

  public static final int dialog_text_color = 2131493292;

  public static final int dialog_text_direction = 2131493293;

  public static final int dialog_text_size = 2131493294;

  public static final int dialog_text_speed = 2131493295;

  public static final int dialog_text_type = 2131493296;

  public static final int dialog_unlock_scrawl_v2 = 2131493297;

  public static final int dialog_update = 2131493298;

  public static final int dialog_update_tips = 2131493299;

  /**
   * Sorting keeps the dynamic_ names apart from the activity_dynamic_ names.
   * dynamic_activity_preview_release (2131493310) is far from activity_dynamic_detail
   * (2131492973), even though both names contain dynamic.
   */
  public static final int dynamic_activity_preview_release = 2131493310;

  public static final int dynamic_dialog_choose_topic = 2131493311;

  public static final int dynamic_fragment_flower_list = 2131493313;

  public static final int dynamic_item_choose_topic = 2131493314;

  public static final int dynamic_item_create_add_image = 2131493315;

  public static final int dynamic_item_create_select_image = 2131493316;

  public static final int dynamic_item_detail_image = 2131493317;

  public static final int dynamic_item_topic = 2131493319;

  public static final int dynamic_release_choose_visiable = 2131493320;

  public static final int footer_carcircle = 2131493326;

  public static final int found_fragment_graffiti_list = 2131493327;

  public static final int founds_item_scrawl_filter_size = 2131493328;

  /**
   * fragment_add_animations and activity_add_animations are distinct entries, 2131493329 and
   * 2131492902. The same holds for fragment_founds and activity_founds, and for fragment_score and
   * activity_score, so the prefix decides which value is meant.
   */
  public static final int fragment_add_animations = 2131493329;

  public static final int fragment_carcircle_join_apply = 2131493330;

  public static final int fragment_carlife = 2131493331;

  public static final int fragment_dynamic_comment = 2131493332;

  public static final int fragment_dynamic_liked = 2131493333;

  public static final int fragment_exp_details = 2131493334;

  public static final int fragment_exp_rules = 2131493335;

  public static final int fragment_follow = 2131493336;

  public static final int fragment_founds = 2131493337;

  public static final int fragment_gallery = 2131493338;

  public static final int fragment_graffiti = 2131493339;

  public static final int fragment_guide = 2131493340;

  public static final int fragment_message = 2131493341;

  public static final int fragment_order_list = 2131493343;

  public static final int fragment_others_gallery = 2131493344;

  public static final int fragment_posts = 2131493345;

  public static final int fragment_score = 2131493346;

  public static final int fragment_scrawl = 2131493347;

  public static final int fragment_scrawl_group = 2131493348;

  public static final int fragment_search_result_scrawl = 2131493349;

  public static final int fragment_search_result_user = 2131493350;

  public static final int fragment_shop = 2131493351;

  public static final int fragment_webview = 2131493352;

  /**
   * The values jump by 72 here, from fragment_webview at 2131493352. The three graffit_ constants
   * take 2131493424 to 2131493426, just below graffiti_activity_choose_graffiti at 2131493427, and
   * must be referenced exactly as spelled.
   */
  public static final int graffit_fragment_custom_background = 2131493424;

  public static final int graffit_fragment_custom_graffiti = 2131493425;

  public static final int graffit_fragment_custom_material = 2131493426;

  public static final int graffiti_activity_choose_graffiti = 2131493427;

  public static final int graffiti_activity_mine = 2131493428;

  public static final int graffiti_dialog_choose_download_type = 2131493429;

  public static final int graffiti_dialog_choose_layer_size = 2131493430;

  public static final int graffiti_dialog_highlight_text_edit = 2131493431;

  public static final int graffiti_dialog_import_image = 2131493432;

  public static final int graffiti_dialog_right_text_edit = 2131493433;

  public static final int graffiti_dialog_teamplate_input = 2131493434;

  public static final int graffiti_dialog_teamplate_preview = 2131493435;

  public static final int graffiti_dialog_text_input = 2131493436;

  public static final int graffiti_dialog_text_input_text = 2131493437;

  public static final int graffiti_fragment_star_graffiti = 2131493438;

  public static final int graffiti_item_background = 2131493439;

  public static final int graffiti_item_color_view = 2131493440;

  public static final int graffiti_item_high_light_char = 2131493441;

  public static final int graffiti_item_layout_highlight_color = 2131493442;

  public static final int graffiti_item_material = 2131493443;

  public static final int graffiti_item_scrawl_mine = 2131493444;

  public static final int graffiti_item_star_graffiti = 2131493445;

  public static final int graffiti_item_text_color = 2131493446;

  public static final int graffiti_item_text_image = 2131493447;

  public static final int graffiti_layout_font_highlight_setting = 2131493448;

  public static final int graffiti_layout_multi_edit_frame = 2131493449;

  /**
   * guide_animation_add through guide_first_time_operation take five consecutive values,
   * 2131493451 to 2131493455. This is one of the few runs with no gap, and it still gives no rule
   * that code may rely on.
   */
  public static final int guide_animation_add = 2131493451;

  public static final int guide_animation_editgif = 2131493452;

  public static final int guide_animation_editnow = 2131493453;

  public static final int guide_animation_gotograffiti = 2131493454;

  public static final int guide_first_time_operation = 2131493455;

  public static final int header_search_reuslt_user = 2131493456;

  public static final int homepage_layout_bottom = 2131493465;

  public static final int include_graffiti_material = 2131493467;

  public static final int include_graffiti_text_template = 2131493468;

  /**
   * The item_ run is the largest block, rising from 2131493471 for item_address to 2131493556 for
   * item_vosializer_banner. It has no gap through item_message_classification at 2131493519; then
   * 2131493520 is skipped before item_order_list.
   */
  public static final int item_address = 2131493471;

  public static final int item_advice_photo = 2131493472;

  public static final int item_blacklist = 2131493473;

  public static final int item_car_circle = 2131493474;

  public static final int item_car_model = 2131493475;

  public static final int item_car_model_list = 2131493476;

  public static final int item_carcircle_command = 2131493477;

  public static final int item_carcircle_join_apply = 2131493478;

  public static final int item_carcircle_notice = 2131493479;

  public static final int item_carcircle_settings_user = 2131493480;

  public static final int item_carcircle_users = 2131493481;

  public static final int item_carcircle_users_manage = 2131493482;

  public static final int item_carmodel_brand = 2131493483;

  public static final int item_carmodel_brand_title = 2131493484;

  public static final int item_change_device_pwd = 2131493485;

  public static final int item_color = 2131493486;

  public static final int item_color_horizontal = 2131493487;

  public static final int item_color_picker_horizontal = 2131493488;

  public static final int item_comment = 2131493489;

  public static final int item_connect = 2131493490;

  public static final int item_connect_history = 2131493491;

  public static final int item_connect_product = 2131493492;

  public static final int item_connect_test = 2131493493;

  public static final int item_custom_service = 2131493494;

  public static final int item_device = 2131493495;

  public static final int item_device_auth = 2131493496;

  public static final int item_device_connecting = 2131493497;

  public static final int item_device_list = 2131493498;

  public static final int item_dynamic_first_comment = 2131493499;

  public static final int item_dynamic_liked = 2131493500;

  public static final int item_dynamic_reward = 2131493501;

  public static final int item_dynamic_second_comment = 2131493502;

  public static final int item_exp_details = 2131493503;

  public static final int item_follow = 2131493504;

  public static final int item_found_banner_ad = 2131493505;

  public static final int item_graffiti_frame_v2 = 2131493506;

  public static final int item_graffiti_text_template = 2131493507;

  public static final int item_graffiti_text_template_selector = 2131493508;

  public static final int item_graffiti_text_template_start_position = 2131493509;

  public static final int item_group = 2131493510;

  public static final int item_layer_copy = 2131493511;

  public static final int item_layer_preview = 2131493512;

  public static final int item_layser_size = 2131493513;

  public static final int item_level = 2131493514;

  public static final int item_likes = 2131493515;

  public static final int item_local = 2131493516;

  public static final int item_local_graffiti = 2131493517;

  public static final int item_message = 2131493518;

  public static final int item_message_classification = 2131493519;

  public static final int item_order_list = 2131493521;

  public static final int item_picture = 2131493522;

  public static final int item_playlist = 2131493523;

  public static final int item_playlist_delete = 2131493524;

  public static final int item_release_dynamic = 2131493525;

  public static final int item_score_expenditure = 2131493526;

  public static final int item_score_income = 2131493527;

  /**
   * item_scrawl, item_scrawl_detail, item_scrawl_detail_v2 and item_scrawl_v2 are four separate
   * layouts: 2131493528, 2131493529, 2131493530 and 2131493536. A _v2 name does not replace its
   * unsuffixed neighbour; both stay declared.
   */
  public static final int item_scrawl = 2131493528;

  public static final int item_scrawl_detail = 2131493529;

  public static final int item_scrawl_detail_v2 = 2131493530;

  public static final int item_scrawl_other = 2131493531;

  public static final int item_scrawl_search_guess = 2131493532;

  public static final int item_scrawl_search_history = 2131493533;

  public static final int item_scrawl_size = 2131493534;

  public static final int item_scrawl_topic = 2131493535;

  public static final int item_scrawl_v2 = 2131493536;

  public static final int item_shop_goods = 2131493537;

  public static final int item_size_rb = 2131493538;

  public static final int item_speech_color_empty = 2131493539;

  public static final int item_speech_color_highlight = 2131493540;

  public static final int item_speech_color_horizontal = 2131493541;

  public static final int item_speech_color_single = 2131493542;

  public static final int item_speech_frame = 2131493543;

  public static final int item_speech_frame_add = 2131493544;

  public static final int item_speech_list = 2131493545;

  public static final int item_stickers = 2131493546;

  public static final int item_stickers_start_position = 2131493547;

  /**
   * After item_task at 2131493548, the values skip 2131493549 to 2131493551 before
   * item_template_text at 2131493552.
   */
  public static final int item_task = 2131493548;

  public static final int item_template_text = 2131493552;

  public static final int item_text_type = 2131493553;

  public static final int item_topic = 2131493554;

  public static final int item_user_label = 2131493555;

  public static final int item_vosializer_banner = 2131493556;

  /**
   * layout_found_top_info (2131493560) and aitu_layout_found_top_info (2131493132) are distinct.
   * So are homepage_layout_bottom and aitu_homepage_layout_bottom, me_fragment_top_info and
   * aitu_me_fragment_top_info, and other_fragment_top_info and aitu_other_fragment_top_info.
   */
  public static final int layout_found_top_info = 2131493560;

  /**
   * The nine me_ constants take consecutive values from 2131493598 to 2131493606.
   */
  public static final int me_dialog_choose_birthday = 2131493598;

  public static final int me_dialog_share_page = 2131493599;

  public static final int me_fragment_detail = 2131493600;

  public static final int me_fragment_post = 2131493601;

  public static final int me_fragment_toolbar = 2131493602;

  public static final int me_fragment_top_info = 2131493603;

  public static final int me_item_entrance_page = 2131493604;

  public static final int me_item_entrance_single = 2131493605;

  public static final int me_layout_user_info = 2131493606;

  /**
   * other_fragment_top_info jumps from 2131493606 to 2131493672, sixty-six past the last me_
   * entry.
   */
  public static final int other_fragment_top_info = 2131493672;

  public static final int personal_dialog_add_friend = 2131493680;

  public static final int personal_dialog_menu = 2131493681;

  public static final int score_item_detail_item = 2131493706;

  /**
   * The scrawl_ constants continue directly from score_item_detail_item at 2131493706, taking
   * 2131493707 to 2131493709.
   */
  public static final int scrawl_dialog_fragment_comments = 2131493707;

  public static final int scrawl_dialog_input_reward_number = 2131493708;

  public static final int scrawl_dialog_template_edit_input = 2131493709;

  public static final int search_fragment_search_result_scrawl = 2131493710;

  /**
   * social_activity_diamond_list is 2131493722 and social_dialog_diamond_choose_month is
   * 2131493726; no constant in this class holds the three values in between.
   */
  public static final int social_activity_diamond_list = 2131493722;

  public static final int social_dialog_diamond_choose_month = 2131493726;

  public static final int social_fragment_guide = 2131493727;

  public static final int social_item_diamond_detail_item = 2131493729;

  public static final int social_item_diamond_month_title = 2131493730;

  public static final int speech_dialog_choose_frame_board = 2131493732;

  public static final int speech_dialog_font_edit = 2131493733;

  public static final int speech_dialog_input_text = 2131493734;

  public static final int speech_dialog_waiting = 2131493735;

  /**
   * The view_ constants end the list. view_complete_screen_rotate at 2131493851 sits 116 above
   * speech_dialog_waiting at 2131493735.
   */
  public static final int view_complete_screen_rotate = 2131493851;

  public static final int view_controll_screen_rotate = 2131493852;

  public static final int view_controll_title_screen_rotate = 2131493853;

  public static final int view_device_empty = 2131493854;

  public static final int view_empty = 2131493855;

  public static final int view_load_more = 2131493856;

  public static final int view_nodata = 2131493857;

  public static final int view_nodata_item = 2131493858;

  /**
   * This is the highest value here, 2131493866, eight above view_nodata_item at 2131493858.
   * view_controll_screen_rotate and view_controll_title_screen_rotate are separate IDs, 2131493852
   * and 2131493853.
   */
  public static final int widget_controll_screen_rotate = 2131493866;

  /**
   * The private constructor blocks instantiation from outside; since every member is static, no
   * instance is needed.
   */
  private R$layout() {}
}
