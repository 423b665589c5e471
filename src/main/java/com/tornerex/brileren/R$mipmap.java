/*
 * Holds the integer ids of the app's mipmap image resources as compile-time constants, one public
 * static final int per image, so other code can name an image by field rather than by raw number.
 * There is no behaviour or shared state: the class is final, its only constructor is private, and
 * every member is a constant. Every value starts with 0x7f0e and the values rise strictly from top
 * to bottom, so no two fields share an id. The ids do not run in plain numeric order inside
 * numbered families, and there are gaps, so arithmetic between ids holds only within the runs
 * noted below.
 */
package com.tornerex.brileren;

/**
 * Each field is a static final int with a constant initializer, so javac copies the value into
 * every class that reads it. A changed value here reaches a caller only once that caller is
 * recompiled as well. Marking the class final means no subclass can be declared.
 */
public final class R$mipmap {

	/**
	 * Android resource ids use a well-known layout: the top byte is the package (0x7f), the next
	 * byte is the resource type (0x0e is shared by every field here), and the low 16 bits are the
	 * entry index, which is 0 for this first field. In decimal, 0x7f0e0000 is 2131623936, which
	 * helps when an id shows up as a plain number in a log. Any other id here is that number plus
	 * its low half; for example 0x014c gives 2131624268.
	 */
	public static final int bg_rect=0x7f0e0000;
	/**
	 * These five dkplayer_ic_action_* ids run 0x0002 to 0x0006 without a break. The first is
	 * bg_rect + 2, not + 1, so neighbouring fields are not always one apart. Code must never step
	 * from one field to the next by adding 1 unless it stays inside a run shown to be unbroken.
	 */
	public static final int dkplayer_ic_action_fullscreen=0x7f0e0002;
	public static final int dkplayer_ic_action_fullscreen_exit=0x7f0e0003;
	public static final int dkplayer_ic_action_pause=0x7f0e0004;
	public static final int dkplayer_ic_action_play_arrow=0x7f0e0005;
	public static final int dkplayer_ic_action_replay=0x7f0e0006;
	/**
	 * The four ic_activation_dialog_* fields sit at 0x000b through 0x000e in one unbroken run. The
	 * three _logo_ and _top suffixes follow the plain _bg name in character order.
	 */
	public static final int ic_activation_dialog_bg=0x7f0e000b;
	public static final int ic_activation_dialog_logo_bg=0x7f0e000c;
	public static final int ic_activation_dialog_logo_on=0x7f0e000d;
	public static final int ic_activation_dialog_top=0x7f0e000e;
	/**
	 * The order follows character codes, not word boundaries. '_' (0x5F) sorts before lowercase
	 * letters, so every ic_add_* field (0x0010 to 0x001c) comes before the ic_address_* fields
	 * that begin at 0x001d.
	 */
	public static final int ic_add=0x7f0e000f;
	public static final int ic_add_animations_dark=0x7f0e0010;
	public static final int ic_add_bg=0x7f0e0011;
	public static final int ic_add_carcircle=0x7f0e0012;
	public static final int ic_add_color_dark=0x7f0e0013;
	public static final int ic_add_dark_new=0x7f0e0014;
	public static final int ic_add_follow=0x7f0e0015;
	public static final int ic_add_layer=0x7f0e0016;
	public static final int ic_add_layer_white=0x7f0e0017;
	public static final int ic_add_picture=0x7f0e0018;
	public static final int ic_add_picture_small=0x7f0e0019;
	public static final int ic_add_small=0x7f0e001a;
	public static final int ic_add_user=0x7f0e001b;
	public static final int ic_add_white=0x7f0e001c;
	public static final int ic_address_defalut_check=0x7f0e001d;
	public static final int ic_address_defalut_uncheck=0x7f0e001e;
	public static final int ic_address_edit=0x7f0e001f;
	public static final int ic_address_is_defalult=0x7f0e0020;
	public static final int ic_address_not_default=0x7f0e0021;
	/**
	 * In several on/off pairs the _off name sorts first, so on = off + 1. This holds for
	 * ic_ai_emoji (0x0023/0x0024), ic_ble (0x004b/0x004c), ic_device_detail_light (0x00a9/0x00aa),
	 * ic_light (0x0133/0x0134), ic_sw (0x01f9/0x01fa) and ic_wifi (0x023d/0x023e).
	 */
	public static final int ic_ai_emoji_off=0x7f0e0023;
	public static final int ic_ai_emoji_on=0x7f0e0024;
	public static final int ic_alpha_bg=0x7f0e0025;
	public static final int ic_alpha_thumb=0x7f0e0026;
	public static final int ic_already_follow=0x7f0e0027;
	public static final int ic_anim_frame_empty=0x7f0e0028;
	public static final int ic_anim_not_empty_bg=0x7f0e0029;
	/**
	 * Each false/true pair here is adjacent with true = false + 1, as with ic_cb_false/ic_cb_true
	 * at 0x0069/0x006a. That does not hold for the connect pair further down.
	 */
	public static final int ic_apply_false=0x7f0e002a;
	public static final int ic_apply_true=0x7f0e002b;
	public static final int ic_arrow_down_dark=0x7f0e002c;
	public static final int ic_arrow_down_gray=0x7f0e002d;
	public static final int ic_arrow_down_orange=0x7f0e002e;
	public static final int ic_arrow_drop_down_orange=0x7f0e002f;
	public static final int ic_arrow_drop_down_white=0x7f0e0030;
	public static final int ic_arrow_drop_up_white=0x7f0e0031;
	public static final int ic_arrow_left_black=0x7f0e0032;
	public static final int ic_arrow_right_gray=0x7f0e0033;
	public static final int ic_arrow_right_orange=0x7f0e0034;
	public static final int ic_arrow_up_black=0x7f0e0035;
	public static final int ic_arrow_up_dark=0x7f0e0036;
	public static final int ic_arrow_up_orange=0x7f0e0037;
	/**
	 * ic_audit_wrong (0x0039) sorts before ic_auditing (0x003a) because '_' comes before 'i'. As a
	 * result, the base name and its "_wrong" variant are adjacent here.
	 */
	public static final int ic_audit=0x7f0e0038;
	public static final int ic_audit_wrong=0x7f0e0039;
	public static final int ic_auditing=0x7f0e003a;
	/**
	 * Index 0x003b is skipped between ic_auditing and this field. Ids on either side of this point
	 * therefore differ by 2.
	 */
	public static final int ic_back_arrow_white=0x7f0e003c;
	public static final int ic_back_dark=0x7f0e003d;
	public static final int ic_back_white=0x7f0e003e;
	public static final int ic_banner_selected=0x7f0e003f;
	public static final int ic_banner_teach=0x7f0e0040;
	public static final int ic_banner_unselected=0x7f0e0041;
	public static final int ic_bg_bottom_tab=0x7f0e0042;
	public static final int ic_bg_current_layer=0x7f0e0043;
	public static final int ic_bg_float=0x7f0e0044;
	public static final int ic_bg_me=0x7f0e0045;
	public static final int ic_bg_message=0x7f0e0046;
	public static final int ic_bg_round_white=0x7f0e0047;
	public static final int ic_bg_seekbar_color=0x7f0e0048;
	public static final int ic_bg_seekbar_color_right=0x7f0e0049;
	public static final int ic_bind_success_top=0x7f0e004a;
	public static final int ic_ble_off=0x7f0e004b;
	public static final int ic_ble_on=0x7f0e004c;
	public static final int ic_blue_bg=0x7f0e004d;
	public static final int ic_blueteeth_dark=0x7f0e004e;
	public static final int ic_bottom_shadow_white=0x7f0e004f;
	public static final int ic_btn_blue_bg=0x7f0e0050;
	public static final int ic_btn_finish=0x7f0e0051;
	public static final int ic_btn_gray_bg=0x7f0e0052;
	public static final int ic_btn_shadow_yellow_bg=0x7f0e0053;
	public static final int ic_button_bg_white_shadow=0x7f0e0054;
	public static final int ic_buy_again_bg=0x7f0e0055;
	public static final int ic_buy_again_bg_stroke=0x7f0e0056;
	public static final int ic_cancel_input=0x7f0e0057;
	public static final int ic_cant_download=0x7f0e0058;
	public static final int ic_cant_edit=0x7f0e0059;
	public static final int ic_car_model_black=0x7f0e005a;
	public static final int ic_car_model_black_small=0x7f0e005b;
	public static final int ic_car_model_blue_small=0x7f0e005c;
	public static final int ic_car_model_checked=0x7f0e005d;
	public static final int ic_car_outside=0x7f0e005e;
	public static final int ic_car_screen=0x7f0e005f;
	public static final int ic_carciecle_notify=0x7f0e0060;
	public static final int ic_carcircle_more=0x7f0e0061;
	public static final int ic_carcircle_more_white=0x7f0e0062;
	public static final int ic_carcircle_profiler=0x7f0e0063;
	public static final int ic_carcircle_rules_white=0x7f0e0064;
	/**
	 * The ic_cb_* checkbox images fill 0x0065 to 0x006e. The checked/uncheck partners are not
	 * always adjacent. ic_cb_all_checked/ic_cb_all_uncheck and
	 * ic_cb_user_checked/ic_cb_user_uncheck differ by 1, but ic_cb_checked (0x0067) and
	 * ic_cb_uncheck (0x006b) differ by 4, as do the two _release variants.
	 */
	public static final int ic_cb_all_checked=0x7f0e0065;
	public static final int ic_cb_all_uncheck=0x7f0e0066;
	public static final int ic_cb_checked=0x7f0e0067;
	public static final int ic_cb_checked_release=0x7f0e0068;
	public static final int ic_cb_false=0x7f0e0069;
	public static final int ic_cb_true=0x7f0e006a;
	public static final int ic_cb_uncheck=0x7f0e006b;
	public static final int ic_cb_uncheck_release=0x7f0e006c;
	public static final int ic_cb_user_checked=0x7f0e006d;
	public static final int ic_cb_user_uncheck=0x7f0e006e;
	public static final int ic_change_address_bg=0x7f0e006f;
	public static final int ic_change_bg=0x7f0e0070;
	public static final int ic_change_gray=0x7f0e0071;
	public static final int ic_choose_color=0x7f0e0072;
	/**
	 * For the fill and outline shape images, stroke = solid + 1 in both shown families:
	 * ic_circle_solid/ic_circle_stroke at 0x0078/0x0079 and ic_rect_solid/ic_rect_stroke at
	 * 0x0198/0x0199.
	 */
	public static final int ic_circle2_dark=0x7f0e0073;
	public static final int ic_circle_big=0x7f0e0074;
	public static final int ic_circle_dark=0x7f0e0075;
	public static final int ic_circle_middle=0x7f0e0076;
	public static final int ic_circle_small=0x7f0e0077;
	public static final int ic_circle_solid=0x7f0e0078;
	public static final int ic_circle_stroke=0x7f0e0079;
	public static final int ic_circle_white=0x7f0e007a;
	public static final int ic_classify=0x7f0e007b;
	/**
	 * The seven ic_close* images take the unbroken run 0x007c through 0x0082. The unsuffixed name
	 * comes first because a shorter prefix sorts before any longer string that starts with it.
	 */
	public static final int ic_close=0x7f0e007c;
	public static final int ic_close_dark=0x7f0e007d;
	public static final int ic_close_gray=0x7f0e007e;
	public static final int ic_close_share=0x7f0e007f;
	public static final int ic_close_small=0x7f0e0080;
	public static final int ic_close_text=0x7f0e0081;
	public static final int ic_close_white=0x7f0e0082;
	public static final int ic_comment=0x7f0e0083;
	public static final int ic_comment_red_point=0x7f0e0084;
	public static final int ic_commit_text=0x7f0e0085;
	public static final int ic_connect=0x7f0e0086;
	public static final int ic_connect_custom_service=0x7f0e0087;
	public static final int ic_connect_dark=0x7f0e0088;
	public static final int ic_connect_device=0x7f0e0089;
	public static final int ic_connect_device_bg=0x7f0e008a;
	public static final int ic_connect_device_black=0x7f0e008b;
	/**
	 * ic_connect_false (0x008c) and ic_connect_true (0x0093) are 7 apart, because the false_white
	 * and five tips fields sort between them. The _white forms keep that same gap of 7: 0x008d and
	 * 0x0094.
	 */
	public static final int ic_connect_false=0x7f0e008c;
	public static final int ic_connect_false_white=0x7f0e008d;
	/**
	 * The numbered tips follow the unnumbered one with no break, so ic_connect_tipsN = 0x7f0e008e
	 * + N for N from 1 to 4. For example, tips3 is 0x008e + 3 = 0x0091.
	 */
	public static final int ic_connect_tips=0x7f0e008e;
	public static final int ic_connect_tips1=0x7f0e008f;
	public static final int ic_connect_tips2=0x7f0e0090;
	public static final int ic_connect_tips3=0x7f0e0091;
	public static final int ic_connect_tips4=0x7f0e0092;
	public static final int ic_connect_true=0x7f0e0093;
	public static final int ic_connect_true_white=0x7f0e0094;
	public static final int ic_connect_wifi=0x7f0e0095;
	public static final int ic_connect_yellow=0x7f0e0096;
	/**
	 * Four indices after ic_connect_yellow (0x0096) are unused by any field here, so this id is 5
	 * greater than the one before it.
	 */
	public static final int ic_copy_last_uncheck=0x7f0e009b;
	public static final int ic_crown=0x7f0e009c;
	public static final int ic_custom_bg=0x7f0e009d;
	public static final int ic_default_avatar=0x7f0e009e;
	public static final int ic_default_avatar_rect=0x7f0e009f;
	public static final int ic_delete_circle_gray=0x7f0e00a0;
	public static final int ic_delete_dark=0x7f0e00a1;
	public static final int ic_delete_gray=0x7f0e00a2;
	/**
	 * The ic_device_* family spans 0x00a3 to 0x00b4 with no gap. The next field after it,
	 * ic_dialog_left, skips to 0x00b6.
	 */
	public static final int ic_device_arrow_right=0x7f0e00a3;
	public static final int ic_device_bg=0x7f0e00a4;
	public static final int ic_device_brightness=0x7f0e00a5;
	public static final int ic_device_default_bg=0x7f0e00a6;
	public static final int ic_device_default_big=0x7f0e00a7;
	public static final int ic_device_detail_bg=0x7f0e00a8;
	public static final int ic_device_detail_light_off=0x7f0e00a9;
	public static final int ic_device_detail_light_on=0x7f0e00aa;
	public static final int ic_device_info=0x7f0e00ab;
	public static final int ic_device_last=0x7f0e00ac;
	public static final int ic_device_list_loop=0x7f0e00ad;
	public static final int ic_device_list_single=0x7f0e00ae;
	public static final int ic_device_list_single_small=0x7f0e00af;
	public static final int ic_device_loop_random=0x7f0e00b0;
	public static final int ic_device_loop_random_small=0x7f0e00b1;
	public static final int ic_device_next=0x7f0e00b2;
	public static final int ic_device_playlist=0x7f0e00b3;
	public static final int ic_device_switcher_bg=0x7f0e00b4;
	public static final int ic_dialog_left=0x7f0e00b6;
	public static final int ic_dialog_right=0x7f0e00b7;
	/**
	 * This field breaks the alphabetical name order, sitting between ic_dialog_right and
	 * ic_dinntu_tag, yet its value 0x00b8 still continues the rising sequence. Name order is
	 * therefore not a reliable guide to id order across the class, even though the values only
	 * ever rise.
	 */
	public static final int ic_brileren_avater=0x7f0e00b8;
	public static final int ic_dinntu_tag=0x7f0e00b9;
	public static final int ic_download_dark=0x7f0e00ba;
	public static final int ic_download_gray=0x7f0e00bb;
	public static final int ic_download_picture_dark=0x7f0e00bc;
	public static final int ic_draw_dark=0x7f0e00bd;
	public static final int ic_dynamic_default_photo=0x7f0e00be;
	public static final int ic_dynamic_topic=0x7f0e00bf;
	public static final int ic_dynamic_topic_black=0x7f0e00c0;
	public static final int ic_edit_black=0x7f0e00c1;
	public static final int ic_edit_dark=0x7f0e00c2;
	public static final int ic_edit_gray=0x7f0e00c3;
	public static final int ic_edit_personal=0x7f0e00c4;
	public static final int ic_edit_title=0x7f0e00c5;
	public static final int ic_edit_white=0x7f0e00c6;
	public static final int ic_empty_network=0x7f0e00c7;
	public static final int ic_empty_view=0x7f0e00c8;
	public static final int ic_enter_ap=0x7f0e00c9;
	public static final int ic_enter_pwd=0x7f0e00ca;
	public static final int ic_enter_wifi=0x7f0e00cb;
	/**
	 * Each drawing-tool image shown comes as a trio at base, base + 1 (_checked) and base + 2
	 * (_tips). The trios are ic_eraser at 0x00cc–0x00ce, ic_eyedropper at 0x00d4–0x00d6 and ic_pan
	 * at 0x017d–0x017f.
	 */
	public static final int ic_eraser=0x7f0e00cc;
	public static final int ic_eraser_checked=0x7f0e00cd;
	public static final int ic_eraser_tips=0x7f0e00ce;
	public static final int ic_et_bg_round=0x7f0e00cf;
	public static final int ic_et_delete=0x7f0e00d0;
	public static final int ic_et_search=0x7f0e00d1;
	public static final int ic_exp_item=0x7f0e00d2;
	public static final int ic_exp_logo=0x7f0e00d3;
	public static final int ic_eyedropper=0x7f0e00d4;
	public static final int ic_eyedropper_checked=0x7f0e00d5;
	public static final int ic_eyedropper_tips=0x7f0e00d6;
	public static final int ic_false_dark=0x7f0e00d7;
	/**
	 * Every ic_figure_checked variant is 6 above its plain figure, because the six plain names
	 * (unsuffixed, then 1 to 5) all sort before the checked ones. For example, ic_figure3 is
	 * 0x00db, and 0x00db + 6 = 0x00e1, which is ic_figure_checked3.
	 */
	public static final int ic_figure=0x7f0e00d8;
	public static final int ic_figure1=0x7f0e00d9;
	public static final int ic_figure2=0x7f0e00da;
	public static final int ic_figure3=0x7f0e00db;
	public static final int ic_figure4=0x7f0e00dc;
	public static final int ic_figure5=0x7f0e00dd;
	public static final int ic_figure_checked=0x7f0e00de;
	public static final int ic_figure_checked1=0x7f0e00df;
	public static final int ic_figure_checked2=0x7f0e00e0;
	public static final int ic_figure_checked3=0x7f0e00e1;
	public static final int ic_figure_checked4=0x7f0e00e2;
	public static final int ic_figure_checked5=0x7f0e00e3;
	public static final int ic_filter_black=0x7f0e00e4;
	public static final int ic_filter_blue=0x7f0e00e5;
	public static final int ic_filter_gray=0x7f0e00e6;
	public static final int ic_filter_white=0x7f0e00e7;
	public static final int ic_filter_white_bg=0x7f0e00e8;
	public static final int ic_first_tips_top=0x7f0e00e9;
	public static final int ic_float_bg_transparent=0x7f0e00ea;
	/**
	 * For color, direction, size, speed and type, ic_font_X_checked = ic_font_X + 1.
	 * ic_font_commit (0x00ed) falls between the color and direction pairs without breaking that
	 * rule.
	 */
	public static final int ic_font_color=0x7f0e00eb;
	public static final int ic_font_color_checked=0x7f0e00ec;
	public static final int ic_font_commit=0x7f0e00ed;
	public static final int ic_font_direction=0x7f0e00ee;
	public static final int ic_font_direction_checked=0x7f0e00ef;
	public static final int ic_font_size=0x7f0e00f0;
	public static final int ic_font_size_checked=0x7f0e00f1;
	public static final int ic_font_speed=0x7f0e00f2;
	public static final int ic_font_speed_checked=0x7f0e00f3;
	public static final int ic_font_type=0x7f0e00f4;
	public static final int ic_font_type_checked=0x7f0e00f5;
	public static final int ic_forward=0x7f0e00f6;
	public static final int ic_found_release=0x7f0e00f7;
	public static final int ic_found_search_bg=0x7f0e00f8;
	public static final int ic_found_selected=0x7f0e00f9;
	public static final int ic_found_top_bg=0x7f0e00fa;
	public static final int ic_found_top_bg_under=0x7f0e00fb;
	public static final int ic_found_unselected=0x7f0e00fc;
	public static final int ic_frame=0x7f0e00fd;
	public static final int ic_gif_edit=0x7f0e00fe;
	public static final int ic_goto_bind=0x7f0e00ff;
	public static final int ic_gradient1_dark=0x7f0e0100;
	public static final int ic_gradient2_dark=0x7f0e0101;
	public static final int ic_gradient3_dark=0x7f0e0102;
	public static final int ic_gradient_color_white=0x7f0e0103;
	/**
	 * The twelve gradient directions sort as strings, so direction1 is followed by 10, 10_check,
	 * 11, 11_check, 12 and 12_check before 1_check. As a result, ic_gradient_direction1_check
	 * (0x010b) is 7 above ic_gradient_direction1 (0x0104), while ic_gradient_direction2_check
	 * (0x010d) is only 1 above ic_gradient_direction2 (0x010c). No single offset maps a direction
	 * to its checked form.
	 */
	public static final int ic_gradient_direction1=0x7f0e0104;
	public static final int ic_gradient_direction10=0x7f0e0105;
	public static final int ic_gradient_direction10_check=0x7f0e0106;
	public static final int ic_gradient_direction11=0x7f0e0107;
	public static final int ic_gradient_direction11_check=0x7f0e0108;
	public static final int ic_gradient_direction12=0x7f0e0109;
	public static final int ic_gradient_direction12_check=0x7f0e010a;
	public static final int ic_gradient_direction1_check=0x7f0e010b;
	public static final int ic_gradient_direction2=0x7f0e010c;
	public static final int ic_gradient_direction2_check=0x7f0e010d;
	/**
	 * Among the ic_gradient_direction* fields, this is the only one with a _dark suffix. Dark
	 * images for all twelve directions are listed separately under the iv_ prefix at the end of
	 * the class.
	 */
	public static final int ic_gradient_direction2_dark=0x7f0e010e;
	public static final int ic_gradient_direction3=0x7f0e010f;
	public static final int ic_gradient_direction3_check=0x7f0e0110;
	public static final int ic_gradient_direction4=0x7f0e0111;
	public static final int ic_gradient_direction4_check=0x7f0e0112;
	public static final int ic_gradient_direction5=0x7f0e0113;
	public static final int ic_gradient_direction5_check=0x7f0e0114;
	public static final int ic_gradient_direction6=0x7f0e0115;
	public static final int ic_gradient_direction6_check=0x7f0e0116;
	public static final int ic_gradient_direction7=0x7f0e0117;
	public static final int ic_gradient_direction7_check=0x7f0e0118;
	public static final int ic_gradient_direction8=0x7f0e0119;
	public static final int ic_gradient_direction8_check=0x7f0e011a;
	public static final int ic_gradient_direction9=0x7f0e011b;
	public static final int ic_gradient_direction9_check=0x7f0e011c;
	public static final int ic_graffiti=0x7f0e011d;
	public static final int ic_graffiti_preview_bg=0x7f0e011e;
	public static final int ic_guide_arrow=0x7f0e011f;
	public static final int ic_guide_arrow_yellow_down=0x7f0e0120;
	public static final int ic_guide_arrow_yellow_up=0x7f0e0121;
	public static final int ic_guide_bg1=0x7f0e0122;
	public static final int ic_guide_bg2=0x7f0e0123;
	public static final int ic_guide_ok=0x7f0e0124;
	public static final int ic_guide_open=0x7f0e0125;
	public static final int ic_guide_point=0x7f0e0126;
	public static final int ic_guide_point_uncheck=0x7f0e0127;
	public static final int ic_homepage_bottom_bg=0x7f0e0128;
	public static final int ic_homepage_btn_add=0x7f0e0129;
	public static final int ic_import=0x7f0e012a;
	public static final int ic_in_review_gray=0x7f0e012b;
	public static final int ic_last=0x7f0e012c;
	public static final int ic_last_frame=0x7f0e012d;
	public static final int ic_last_gray=0x7f0e012e;
	public static final int ic_launcher_social=0x7f0e012f;
	public static final int ic_layer_checked=0x7f0e0130;
	public static final int ic_layer_tips=0x7f0e0131;
	/**
	 * Numbers inside a name here, such as 20 or 18, are part of the resource name only. No
	 * arithmetic in this class relates them to any id value.
	 */
	public static final int ic_level_20=0x7f0e0132;
	public static final int ic_light_off=0x7f0e0133;
	public static final int ic_light_on=0x7f0e0134;
	public static final int ic_like_gray=0x7f0e0135;
	public static final int ic_liked=0x7f0e0136;
	public static final int ic_liked_checked=0x7f0e0137;
	public static final int ic_liked_checked_small=0x7f0e0138;
	public static final int ic_liked_red=0x7f0e0139;
	public static final int ic_liked_uncheck=0x7f0e013a;
	public static final int ic_liked_uncheck_small=0x7f0e013b;
	public static final int ic_line_18=0x7f0e013c;
	public static final int ic_line_dark=0x7f0e013d;
	public static final int ic_line_logo=0x7f0e013e;
	public static final int ic_list=0x7f0e013f;
	public static final int ic_list_loop_small=0x7f0e0140;
	public static final int ic_ll_bg=0x7f0e0141;
	/**
	 * The ic_local_* family runs from 0x0142 to 0x0148. The plain delete, download, edit and send
	 * entries come first, then the ic_local_template_* entries, because "t" sorts after each of
	 * those words.
	 */
	public static final int ic_local_delete=0x7f0e0142;
	public static final int ic_local_download=0x7f0e0143;
	public static final int ic_local_edit=0x7f0e0144;
	public static final int ic_local_send=0x7f0e0145;
	public static final int ic_local_template_delete=0x7f0e0146;
	public static final int ic_local_template_edittext=0x7f0e0147;
	public static final int ic_local_template_send=0x7f0e0148;
	public static final int ic_location=0x7f0e0149;
	public static final int ic_location_black=0x7f0e014a;
	public static final int ic_location_gray=0x7f0e014b;
	/**
	 * A worked decimal example: 0x7f0e014c is 2131623936 + 332 = 2131624268. Knowing this lets an
	 * id printed as a plain number be matched back to this field.
	 */
	public static final int ic_logo=0x7f0e014c;
	public static final int ic_logo_round=0x7f0e014d;
	/**
	 * These three loop-mode images are adjacent at 0x014e to 0x0150. They are separate fields from
	 * the ic_device_list_* and ic_device_loop_* images and the ic_list_loop_small image, which
	 * have their own ids earlier in the class.
	 */
	public static final int ic_loop_list=0x7f0e014e;
	public static final int ic_loop_random=0x7f0e014f;
	public static final int ic_loop_single=0x7f0e0150;
	public static final int ic_material=0x7f0e0151;
	public static final int ic_me_selected=0x7f0e0152;
	public static final int ic_me_unselected=0x7f0e0153;
	public static final int ic_message_selected=0x7f0e0154;
	public static final int ic_message_unselected=0x7f0e0155;
	public static final int ic_mic_blue=0x7f0e0156;
	public static final int ic_minus=0x7f0e0157;
	public static final int ic_mirror=0x7f0e0158;
	public static final int ic_mirror1_dark=0x7f0e0159;
	/**
	 * In the two numbered mirror families where both forms appear, ic_mirrorN_dark = ic_mirrorN +
	 * 1. This holds for 0x015a/0x015b and 0x015c/0x015d.
	 */
	public static final int ic_mirror2=0x7f0e015a;
	public static final int ic_mirror2_dark=0x7f0e015b;
	public static final int ic_mirror3=0x7f0e015c;
	public static final int ic_mirror3_dark=0x7f0e015d;
	public static final int ic_mirror_4angle=0x7f0e015e;
	/**
	 * The three checked mirror images are consecutive at 0x015f to 0x0161. ic_mirror_checked2 is
	 * ic_mirror_checked + 1.
	 */
	public static final int ic_mirror_checked=0x7f0e015f;
	public static final int ic_mirror_checked2=0x7f0e0160;
	public static final int ic_mirror_checked3=0x7f0e0161;
	public static final int ic_mirror_left2right=0x7f0e0162;
	public static final int ic_mirror_top2bottom=0x7f0e0163;
	public static final int ic_moments=0x7f0e0164;
	public static final int ic_moon=0x7f0e0165;
	public static final int ic_more_black=0x7f0e0166;
	public static final int ic_more_dark=0x7f0e0167;
	public static final int ic_more_shadow=0x7f0e0168;
	public static final int ic_msg_comment=0x7f0e0169;
	public static final int ic_msg_fans=0x7f0e016a;
	public static final int ic_msg_liked=0x7f0e016b;
	public static final int ic_msg_score=0x7f0e016c;
	public static final int ic_music_grove=0x7f0e016d;
	public static final int ic_next=0x7f0e016e;
	public static final int ic_next_frame=0x7f0e016f;
	public static final int ic_next_gray=0x7f0e0170;
	public static final int ic_notice_edit=0x7f0e0171;
	public static final int ic_notice_red_big=0x7f0e0172;
	public static final int ic_notification_white=0x7f0e0173;
	public static final int ic_operation=0x7f0e0174;
	public static final int ic_order_top_bg=0x7f0e0175;
	/**
	 * Both paint families share one layout: base, base + 1 for _checked and base + 2 for _dark.
	 * ic_paint spans 0x0176 to 0x0178, and ic_paint_gradient spans 0x0179 to 0x017b.
	 */
	public static final int ic_paint=0x7f0e0176;
	public static final int ic_paint_checked=0x7f0e0177;
	public static final int ic_paint_dark=0x7f0e0178;
	public static final int ic_paint_gradient=0x7f0e0179;
	public static final int ic_paint_gradient_checked=0x7f0e017a;
	public static final int ic_paint_gradient_dark=0x7f0e017b;
	public static final int ic_paint_logo=0x7f0e017c;
	public static final int ic_pan=0x7f0e017d;
	public static final int ic_pan_checked=0x7f0e017e;
	public static final int ic_pan_tips=0x7f0e017f;
	public static final int ic_pause_preview=0x7f0e0180;
	public static final int ic_personal_gradient_bg=0x7f0e0181;
	public static final int ic_personal_gradient_bg_dark=0x7f0e0182;
	public static final int ic_play_animation=0x7f0e0183;
	public static final int ic_play_animation2device=0x7f0e0184;
	public static final int ic_play_mode_shuffle=0x7f0e0185;
	public static final int ic_playlist_add=0x7f0e0186;
	public static final int ic_playlist_default=0x7f0e0187;
	public static final int ic_playlist_delete=0x7f0e0188;
	public static final int ic_playlist_isplaying=0x7f0e0189;
	public static final int ic_playlist_playing=0x7f0e018a;
	public static final int ic_plus=0x7f0e018b;
	/**
	 * The three price tags are consecutive, so ic_price_tagN = 0x7f0e018b + N for N from 1 to 3.
	 */
	public static final int ic_price_tag1=0x7f0e018c;
	public static final int ic_price_tag2=0x7f0e018d;
	public static final int ic_price_tag3=0x7f0e018e;
	public static final int ic_projection_screen=0x7f0e018f;
	public static final int ic_publish_topic=0x7f0e0190;
	public static final int ic_purchased_delete=0x7f0e0191;
	public static final int ic_purchased_download=0x7f0e0192;
	public static final int ic_purchased_send=0x7f0e0193;
	public static final int ic_pwd_close=0x7f0e0194;
	public static final int ic_pwd_open=0x7f0e0195;
	public static final int ic_rect2_dark=0x7f0e0196;
	public static final int ic_rect_dark=0x7f0e0197;
	public static final int ic_rect_solid=0x7f0e0198;
	public static final int ic_rect_stroke=0x7f0e0199;
	public static final int ic_refresh=0x7f0e019a;
	public static final int ic_register_bg_top=0x7f0e019b;
	/**
	 * Index 0x019c is skipped, so this id is 2 above ic_register_bg_top (0x019b).
	 */
	public static final int ic_release_arrow=0x7f0e019d;
	public static final int ic_release_arrow_right_gray=0x7f0e019e;
	public static final int ic_release_dark=0x7f0e019f;
	public static final int ic_release_download=0x7f0e01a0;
	public static final int ic_release_score=0x7f0e01a1;
	public static final int ic_remove_user=0x7f0e01a2;
	public static final int ic_reset_or_preview=0x7f0e01a3;
	public static final int ic_return=0x7f0e01a4;
	public static final int ic_review_failed_red=0x7f0e01a5;
	public static final int ic_revoke=0x7f0e01a6;
	/**
	 * Within the reward images, each yellow variant is 4 above the matching gray one, because
	 * ic_reward_tip (0x01ab) sits between the two groups. For example, ic_reward_gray_en is 0x01a9
	 * and ic_reward_yellow_en is 0x01ad.
	 */
	public static final int ic_reward_black=0x7f0e01a7;
	public static final int ic_reward_gray=0x7f0e01a8;
	public static final int ic_reward_gray_en=0x7f0e01a9;
	public static final int ic_reward_gray_zh=0x7f0e01aa;
	public static final int ic_reward_tip=0x7f0e01ab;
	public static final int ic_reward_yellow=0x7f0e01ac;
	public static final int ic_reward_yellow_en=0x7f0e01ad;
	public static final int ic_reward_yellow_zh=0x7f0e01ae;
	public static final int ic_rg_filter_bg=0x7f0e01af;
	public static final int ic_rg_filter_operation_bg=0x7f0e01b0;
	public static final int ic_rules_carcircle=0x7f0e01b1;
	public static final int ic_save=0x7f0e01b2;
	public static final int ic_scale=0x7f0e01b3;
	public static final int ic_scale_gray=0x7f0e01b4;
	public static final int ic_score_change_bg=0x7f0e01b5;
	public static final int ic_score_detail_bg=0x7f0e01b6;
	/**
	 * "cant_download" sorts before "download", so in each detail-page pair the unavailable image
	 * comes first and the available one is + 1. The two pairs are ic_scrawl_detail at
	 * 0x01b7/0x01b8 and ic_template_detail at 0x020a/0x020b.
	 */
	public static final int ic_scrawl_detail_cant_download=0x7f0e01b7;
	public static final int ic_scrawl_detail_download=0x7f0e01b8;
	public static final int ic_screen_anim=0x7f0e01b9;
	/**
	 * Each scroll style has a plain image followed directly by its _bg_black form. ic_scroll_left
	 * is at 0x01ba/0x01bb, and ic_scroll_wave is at 0x01bc/0x01bd.
	 */
	public static final int ic_scroll_left=0x7f0e01ba;
	public static final int ic_scroll_left_bg_black=0x7f0e01bb;
	public static final int ic_scroll_wave=0x7f0e01bc;
	public static final int ic_scroll_wave_bg_black=0x7f0e01bd;
	public static final int ic_search=0x7f0e01be;
	public static final int ic_search_short=0x7f0e01bf;
	public static final int ic_send_to_device=0x7f0e01c0;
	public static final int ic_send_to_screen=0x7f0e01c1;
	public static final int ic_settings=0x7f0e01c2;
	public static final int ic_settings_black=0x7f0e01c3;
	public static final int ic_settings_dark=0x7f0e01c4;
	public static final int ic_sex_man=0x7f0e01c5;
	public static final int ic_sex_women=0x7f0e01c6;
	public static final int ic_shadow_yellow_bg=0x7f0e01c7;
	public static final int ic_share=0x7f0e01c8;
	public static final int ic_share_dark=0x7f0e01c9;
	public static final int ic_shop_order=0x7f0e01ca;
	public static final int ic_shop_selected=0x7f0e01cb;
	public static final int ic_shop_top_bg=0x7f0e01cc;
	public static final int ic_shop_top_bg_pin=0x7f0e01cd;
	public static final int ic_shop_unselected=0x7f0e01ce;
	public static final int ic_sound=0x7f0e01cf;
	public static final int ic_sound_quiet=0x7f0e01d0;
	/**
	 * The ic_speech* images form the largest single family here, an unbroken run from 0x01d1 to
	 * 0x01f0 (32 ids).
	 */
	public static final int ic_speech=0x7f0e01d1;
	public static final int ic_speech_anim=0x7f0e01d2;
	public static final int ic_speech_bg=0x7f0e01d3;
	public static final int ic_speech_bg_arc=0x7f0e01d4;
	public static final int ic_speech_bg_circle=0x7f0e01d5;
	public static final int ic_speech_bg_middle=0x7f0e01d6;
	public static final int ic_speech_edit_text=0x7f0e01d7;
	public static final int ic_speech_failed_anim=0x7f0e01d8;
	public static final int ic_speech_gif=0x7f0e01d9;
	public static final int ic_speech_guide_play=0x7f0e01da;
	public static final int ic_speech_guide_play_press=0x7f0e01db;
	public static final int ic_speech_guide_top_bg=0x7f0e01dc;
	public static final int ic_speech_help=0x7f0e01dd;
	public static final int ic_speech_line_left=0x7f0e01de;
	public static final int ic_speech_line_right=0x7f0e01df;
	public static final int ic_speech_pgv_default=0x7f0e01e0;
	public static final int ic_speech_recording_anim=0x7f0e01e1;
	public static final int ic_speech_robot=0x7f0e01e2;
	public static final int ic_speech_robot_black=0x7f0e01e3;
	public static final int ic_speech_robot_normal=0x7f0e01e4;
	public static final int ic_speech_robot_smile=0x7f0e01e5;
	public static final int ic_speech_setting=0x7f0e01e6;
	public static final int ic_speech_success_anim=0x7f0e01e7;
	public static final int ic_speech_text_bg=0x7f0e01e8;
	/**
	 * The numbered speech tips alternate with their _en forms. ic_speech_tipN = 0x7f0e01e9 + 2·(N
	 * − 1), and the _en form is that value + 1. For example, tip3 is 0x01e9 + 4 = 0x01ed, and
	 * tip3_en is 0x01ee.
	 */
	public static final int ic_speech_tip1=0x7f0e01e9;
	public static final int ic_speech_tip1_en=0x7f0e01ea;
	public static final int ic_speech_tip2=0x7f0e01eb;
	public static final int ic_speech_tip2_en=0x7f0e01ec;
	public static final int ic_speech_tip3=0x7f0e01ed;
	public static final int ic_speech_tip3_en=0x7f0e01ee;
	public static final int ic_speech_tip4=0x7f0e01ef;
	public static final int ic_speech_tip4_en=0x7f0e01f0;
	public static final int ic_splash=0x7f0e01f1;
	public static final int ic_star=0x7f0e01f2;
	public static final int ic_start_preview=0x7f0e01f3;
	public static final int ic_stickers_isselecting=0x7f0e01f4;
	public static final int ic_stickers_rect_flip=0x7f0e01f5;
	public static final int ic_stickers_start_time=0x7f0e01f6;
	public static final int ic_success_green=0x7f0e01f7;
	public static final int ic_sun=0x7f0e01f8;
	public static final int ic_sw_off=0x7f0e01f9;
	public static final int ic_sw_on=0x7f0e01fa;
	public static final int ic_switch_connect=0x7f0e01fb;
	public static final int ic_tab_right_bg=0x7f0e01fc;
	public static final int ic_tag=0x7f0e01fd;
	public static final int ic_task=0x7f0e01fe;
	public static final int ic_task_center_bg=0x7f0e01ff;
	public static final int ic_task_center_description=0x7f0e0200;
	/**
	 * The six task-type images follow ic_task_center_description with no gap, so ic_task_type_N =
	 * 0x7f0e0200 + N for N from 1 to 6. ic_task_type_common then sits at 0x0207.
	 */
	public static final int ic_task_type_1=0x7f0e0201;
	public static final int ic_task_type_2=0x7f0e0202;
	public static final int ic_task_type_3=0x7f0e0203;
	public static final int ic_task_type_4=0x7f0e0204;
	public static final int ic_task_type_5=0x7f0e0205;
	public static final int ic_task_type_6=0x7f0e0206;
	public static final int ic_task_type_common=0x7f0e0207;
	public static final int ic_template_add_text=0x7f0e0208;
	public static final int ic_template_delete_black=0x7f0e0209;
	public static final int ic_template_detail_cant_download=0x7f0e020a;
	public static final int ic_template_detail_download=0x7f0e020b;
	/**
	 * The base image and its _en, _ja and _zh forms occupy 0x020c to 0x020f. Each language suffix
	 * is a separate field with its own distinct id.
	 */
	public static final int ic_template_drawleft=0x7f0e020c;
	public static final int ic_template_drawleft_en=0x7f0e020d;
	public static final int ic_template_drawleft_ja=0x7f0e020e;
	public static final int ic_template_drawleft_zh=0x7f0e020f;
	public static final int ic_template_edit_text_black=0x7f0e0210;
	public static final int ic_template_rect_delete=0x7f0e0211;
	public static final int ic_template_rect_edit=0x7f0e0212;
	public static final int ic_template_rect_scale=0x7f0e0213;
	public static final int ic_template_start_position_black=0x7f0e0214;
	public static final int ic_template_text_invisiable=0x7f0e0215;
	public static final int ic_template_text_visiable=0x7f0e0216;
	public static final int ic_text=0x7f0e0217;
	public static final int ic_text_checked=0x7f0e0218;
	public static final int ic_text_edit=0x7f0e0219;
	public static final int ic_text_settings=0x7f0e021a;
	public static final int ic_text_speed=0x7f0e021b;
	public static final int ic_text_speed_blue=0x7f0e021c;
	public static final int ic_text_speed_sb_bg=0x7f0e021d;
	public static final int ic_text_template=0x7f0e021e;
	public static final int ic_text_template_commit=0x7f0e021f;
	public static final int ic_thumb_speed=0x7f0e0220;
	public static final int ic_tip=0x7f0e0221;
	public static final int ic_tips_dark=0x7f0e0222;
	/**
	 * Index 0x0223 is skipped, so this id is 2 above ic_tips_dark (0x0222).
	 */
	public static final int ic_transparent_arrow=0x7f0e0224;
	public static final int ic_transparent_arrow1=0x7f0e0225;
	public static final int ic_true_blue=0x7f0e0226;
	public static final int ic_true_dark=0x7f0e0227;
	public static final int ic_true_white=0x7f0e0228;
	public static final int ic_turn_left=0x7f0e0229;
	public static final int ic_turn_right=0x7f0e022a;
	public static final int ic_tv_score_change_bg=0x7f0e022b;
	public static final int ic_user_bg=0x7f0e022c;
	public static final int ic_user_dark=0x7f0e022d;
	public static final int ic_video_play=0x7f0e022e;
	public static final int ic_visiable_arrow_down=0x7f0e022f;
	public static final int ic_visiable_error=0x7f0e0230;
	public static final int ic_visiable_private=0x7f0e0231;
	public static final int ic_visiable_private_graffiti=0x7f0e0232;
	public static final int ic_visiable_public=0x7f0e0233;
	public static final int ic_visibility_off_gray=0x7f0e0234;
	public static final int ic_visualizer_bg=0x7f0e0235;
	public static final int ic_visualizer_rb_checked=0x7f0e0236;
	public static final int ic_visualizer_rb_uncheck=0x7f0e0237;
	/**
	 * These three language forms are consecutive at 0x0238 to 0x023a, in the same _en, _ja, _zh
	 * order as the template drawleft set.
	 */
	public static final int ic_visualizer_top_en=0x7f0e0238;
	public static final int ic_visualizer_top_ja=0x7f0e0239;
	public static final int ic_visualizer_top_zh=0x7f0e023a;
	public static final int ic_wake_word_edit=0x7f0e023b;
	public static final int ic_wechat=0x7f0e023c;
	public static final int ic_wifi_off=0x7f0e023d;
	public static final int ic_wifi_on=0x7f0e023e;
	public static final int ic_window_bg_shadow=0x7f0e023f;
	public static final int ic_window_white=0x7f0e0240;
	public static final int ic_window_white_checked=0x7f0e0241;
	/**
	 * The frame numbers are not zero-padded, so the ids follow string order: _1, then _10 to _19,
	 * then _2, then _20 to _29, and so on. icon_home_bar_sel_2 is 0x024d, which is sel_1 (0x0242)
	 * + 11, so frame N cannot be found as sel_1 + N − 1. The 40 fields fill 0x0242 to 0x0269
	 * without a gap.
	 */
	public static final int icon_home_bar_sel_1=0x7f0e0242;
	public static final int icon_home_bar_sel_10=0x7f0e0243;
	public static final int icon_home_bar_sel_11=0x7f0e0244;
	public static final int icon_home_bar_sel_12=0x7f0e0245;
	public static final int icon_home_bar_sel_13=0x7f0e0246;
	public static final int icon_home_bar_sel_14=0x7f0e0247;
	public static final int icon_home_bar_sel_15=0x7f0e0248;
	public static final int icon_home_bar_sel_16=0x7f0e0249;
	public static final int icon_home_bar_sel_17=0x7f0e024a;
	public static final int icon_home_bar_sel_18=0x7f0e024b;
	public static final int icon_home_bar_sel_19=0x7f0e024c;
	public static final int icon_home_bar_sel_2=0x7f0e024d;
	public static final int icon_home_bar_sel_20=0x7f0e024e;
	public static final int icon_home_bar_sel_21=0x7f0e024f;
	public static final int icon_home_bar_sel_22=0x7f0e0250;
	public static final int icon_home_bar_sel_23=0x7f0e0251;
	public static final int icon_home_bar_sel_24=0x7f0e0252;
	public static final int icon_home_bar_sel_25=0x7f0e0253;
	public static final int icon_home_bar_sel_26=0x7f0e0254;
	public static final int icon_home_bar_sel_27=0x7f0e0255;
	public static final int icon_home_bar_sel_28=0x7f0e0256;
	public static final int icon_home_bar_sel_29=0x7f0e0257;
	public static final int icon_home_bar_sel_3=0x7f0e0258;
	public static final int icon_home_bar_sel_30=0x7f0e0259;
	public static final int icon_home_bar_sel_31=0x7f0e025a;
	public static final int icon_home_bar_sel_32=0x7f0e025b;
	public static final int icon_home_bar_sel_33=0x7f0e025c;
	public static final int icon_home_bar_sel_34=0x7f0e025d;
	public static final int icon_home_bar_sel_35=0x7f0e025e;
	public static final int icon_home_bar_sel_36=0x7f0e025f;
	public static final int icon_home_bar_sel_37=0x7f0e0260;
	public static final int icon_home_bar_sel_38=0x7f0e0261;
	public static final int icon_home_bar_sel_39=0x7f0e0262;
	public static final int icon_home_bar_sel_4=0x7f0e0263;
	public static final int icon_home_bar_sel_40=0x7f0e0264;
	public static final int icon_home_bar_sel_5=0x7f0e0265;
	public static final int icon_home_bar_sel_6=0x7f0e0266;
	public static final int icon_home_bar_sel_7=0x7f0e0267;
	public static final int icon_home_bar_sel_8=0x7f0e0268;
	public static final int icon_home_bar_sel_9=0x7f0e0269;
	/**
	 * Like the home bar frames, these unpadded suffixes sort as strings. _1 is 0x026a, _10 is
	 * 0x026b, _19 is 0x0274, _2 is 0x0275 and _20 is 0x0276. The 20 fields end with _9 at 0x027d.
	 */
	public static final int icon_like_check_1=0x7f0e026a;
	public static final int icon_like_check_10=0x7f0e026b;
	public static final int icon_like_check_11=0x7f0e026c;
	public static final int icon_like_check_12=0x7f0e026d;
	public static final int icon_like_check_13=0x7f0e026e;
	public static final int icon_like_check_14=0x7f0e026f;
	public static final int icon_like_check_15=0x7f0e0270;
	public static final int icon_like_check_16=0x7f0e0271;
	public static final int icon_like_check_17=0x7f0e0272;
	public static final int icon_like_check_18=0x7f0e0273;
	public static final int icon_like_check_19=0x7f0e0274;
	public static final int icon_like_check_2=0x7f0e0275;
	public static final int icon_like_check_20=0x7f0e0276;
	public static final int icon_like_check_3=0x7f0e0277;
	public static final int icon_like_check_4=0x7f0e0278;
	public static final int icon_like_check_5=0x7f0e0279;
	public static final int icon_like_check_6=0x7f0e027a;
	public static final int icon_like_check_7=0x7f0e027b;
	public static final int icon_like_check_8=0x7f0e027c;
	public static final int icon_like_check_9=0x7f0e027d;
	/**
	 * Both like sets use the same twenty suffixes in the same string order, so icon_like_uncheck_N
	 * = icon_like_check_N + 0x14 (20) for every N from 1 to 20. For example, check_9 at 0x027d
	 * maps to uncheck_9 at 0x0291.
	 */
	public static final int icon_like_uncheck_1=0x7f0e027e;
	public static final int icon_like_uncheck_10=0x7f0e027f;
	public static final int icon_like_uncheck_11=0x7f0e0280;
	public static final int icon_like_uncheck_12=0x7f0e0281;
	public static final int icon_like_uncheck_13=0x7f0e0282;
	public static final int icon_like_uncheck_14=0x7f0e0283;
	public static final int icon_like_uncheck_15=0x7f0e0284;
	public static final int icon_like_uncheck_16=0x7f0e0285;
	public static final int icon_like_uncheck_17=0x7f0e0286;
	public static final int icon_like_uncheck_18=0x7f0e0287;
	public static final int icon_like_uncheck_19=0x7f0e0288;
	public static final int icon_like_uncheck_2=0x7f0e0289;
	public static final int icon_like_uncheck_20=0x7f0e028a;
	public static final int icon_like_uncheck_3=0x7f0e028b;
	public static final int icon_like_uncheck_4=0x7f0e028c;
	public static final int icon_like_uncheck_5=0x7f0e028d;
	public static final int icon_like_uncheck_6=0x7f0e028e;
	public static final int icon_like_uncheck_7=0x7f0e028f;
	public static final int icon_like_uncheck_8=0x7f0e0290;
	public static final int icon_like_uncheck_9=0x7f0e0291;
	/**
	 * These suffixes are two-digit, 00 to 39, so string order equals numeric order and
	 * icon_me_bar_sel_nn = 0x7f0e0292 + n for all 40 fields. For example, sel_25 is 0x0292 + 0x19
	 * = 0x02ab, and sel_39 ends the run at 0x02b9.
	 */
	public static final int icon_me_bar_sel_00=0x7f0e0292;
	public static final int icon_me_bar_sel_01=0x7f0e0293;
	public static final int icon_me_bar_sel_02=0x7f0e0294;
	public static final int icon_me_bar_sel_03=0x7f0e0295;
	public static final int icon_me_bar_sel_04=0x7f0e0296;
	public static final int icon_me_bar_sel_05=0x7f0e0297;
	public static final int icon_me_bar_sel_06=0x7f0e0298;
	public static final int icon_me_bar_sel_07=0x7f0e0299;
	public static final int icon_me_bar_sel_08=0x7f0e029a;
	public static final int icon_me_bar_sel_09=0x7f0e029b;
	public static final int icon_me_bar_sel_10=0x7f0e029c;
	public static final int icon_me_bar_sel_11=0x7f0e029d;
	public static final int icon_me_bar_sel_12=0x7f0e029e;
	public static final int icon_me_bar_sel_13=0x7f0e029f;
	public static final int icon_me_bar_sel_14=0x7f0e02a0;
	public static final int icon_me_bar_sel_15=0x7f0e02a1;
	public static final int icon_me_bar_sel_16=0x7f0e02a2;
	public static final int icon_me_bar_sel_17=0x7f0e02a3;
	public static final int icon_me_bar_sel_18=0x7f0e02a4;
	public static final int icon_me_bar_sel_19=0x7f0e02a5;
	public static final int icon_me_bar_sel_20=0x7f0e02a6;
	public static final int icon_me_bar_sel_21=0x7f0e02a7;
	public static final int icon_me_bar_sel_22=0x7f0e02a8;
	public static final int icon_me_bar_sel_23=0x7f0e02a9;
	public static final int icon_me_bar_sel_24=0x7f0e02aa;
	public static final int icon_me_bar_sel_25=0x7f0e02ab;
	public static final int icon_me_bar_sel_26=0x7f0e02ac;
	public static final int icon_me_bar_sel_27=0x7f0e02ad;
	public static final int icon_me_bar_sel_28=0x7f0e02ae;
	public static final int icon_me_bar_sel_29=0x7f0e02af;
	public static final int icon_me_bar_sel_30=0x7f0e02b0;
	public static final int icon_me_bar_sel_31=0x7f0e02b1;
	public static final int icon_me_bar_sel_32=0x7f0e02b2;
	public static final int icon_me_bar_sel_33=0x7f0e02b3;
	public static final int icon_me_bar_sel_34=0x7f0e02b4;
	public static final int icon_me_bar_sel_35=0x7f0e02b5;
	public static final int icon_me_bar_sel_36=0x7f0e02b6;
	public static final int icon_me_bar_sel_37=0x7f0e02b7;
	public static final int icon_me_bar_sel_38=0x7f0e02b8;
	public static final int icon_me_bar_sel_39=0x7f0e02b9;
	/**
	 * The digits '0', '1' and '2' (0x30–0x32) sort before '_', so directions 10 to 12 come before
	 * direction 1. That gives iv_gradient_directionN_dark = 0x7f0e02b0 + N for N from 10 to 12,
	 * and 0x7f0e02bc + N for N from 1 to 9. For example, direction1 is 0x02bd and direction9 is
	 * 0x02c5.
	 */
	public static final int iv_gradient_direction10_dark=0x7f0e02ba;
	public static final int iv_gradient_direction11_dark=0x7f0e02bb;
	public static final int iv_gradient_direction12_dark=0x7f0e02bc;
	public static final int iv_gradient_direction1_dark=0x7f0e02bd;
	public static final int iv_gradient_direction2_dark=0x7f0e02be;
	public static final int iv_gradient_direction3_dark=0x7f0e02bf;
	public static final int iv_gradient_direction4_dark=0x7f0e02c0;
	public static final int iv_gradient_direction5_dark=0x7f0e02c1;
	public static final int iv_gradient_direction6_dark=0x7f0e02c2;
	public static final int iv_gradient_direction7_dark=0x7f0e02c3;
	public static final int iv_gradient_direction8_dark=0x7f0e02c4;
	/**
	 * This is the highest id in the class, 0x7f0e02c5 or 2131624645 in decimal. Every other
	 * field's value is below it.
	 */
	public static final int iv_gradient_direction9_dark=0x7f0e02c5;

	/**
	 * This is the only constructor and it is private, so no instance can be made from outside the
	 * class. Together with the final class, this means the fields are reached only through the
	 * class name.
	 */
	private R$mipmap() {}
}
