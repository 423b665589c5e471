/*
 * Assigns an int ID to each drawable resource name of this package, for handing to
 * resource-loading or view methods that take a drawable ID. Every value lies above R$color's
 * highest (2131100853) and below R$id's lowest (2131296403). Four numbered series appear, and two
 * of them map numbers to IDs differently from the other two, as the comments on each series show.
 */
package com.android.ddat.library.ui;

public final class R$drawable {
    /**
     * activity_icon_chat (2131230885) is the lowest drawable ID here. The next one,
     * bg_masker_button, is 151 higher, so IDs cannot be stepped through by adding one.
     */
    public static final int activity_icon_chat = 2131230885;
    public static final int bg_masker_button = 2131231036;
    /**
     * The five dt_ui_icon_ fields hold the consecutive IDs 2131231206 to 2131231210.
     */
    public static final int dt_ui_icon_404 = 2131231206;
    public static final int dt_ui_icon_empty = 2131231207;
    public static final int dt_ui_icon_not_message = 2131231208;
    public static final int dt_ui_icon_not_network = 2131231209;
    public static final int dt_ui_icon_not_order = 2131231210;
    public static final int ic_back_dark = 2131231381;
    /**
     * The icon_coin_ fields sort by character, not by number: icon_coin_120 (2131231614) comes
     * before icon_coin_64 (2131231615) because 1 precedes 6.
     */
    public static final int icon_coin_120 = 2131231614;
    public static final int icon_coin_64 = 2131231615;
    public static final int icon_coin_80 = 2131231616;
    public static final int icon_coin_96 = 2131231617;
    public static final int icon_coin_black_96 = 2131231618;
    public static final int icon_coin_white_56 = 2131231619;
    public static final int image_default_avatar = 2131231657;
    /**
     * like_off_00000 to like_off_00019 are 20 fields with zero-padded five-digit numbers, so
     * string order equals numeric order. In the values shown, entry n equals 2131231669 + n; for n
     * = 19 that gives 2131231688.
     */
    public static final int like_off_00000 = 2131231669;
    public static final int like_off_00001 = 2131231670;
    public static final int like_off_00002 = 2131231671;
    public static final int like_off_00003 = 2131231672;
    public static final int like_off_00004 = 2131231673;
    public static final int like_off_00005 = 2131231674;
    public static final int like_off_00006 = 2131231675;
    public static final int like_off_00007 = 2131231676;
    public static final int like_off_00008 = 2131231677;
    public static final int like_off_00009 = 2131231678;
    public static final int like_off_00010 = 2131231679;
    public static final int like_off_00011 = 2131231680;
    public static final int like_off_00012 = 2131231681;
    public static final int like_off_00013 = 2131231682;
    public static final int like_off_00014 = 2131231683;
    public static final int like_off_00015 = 2131231684;
    public static final int like_off_00016 = 2131231685;
    public static final int like_off_00017 = 2131231686;
    public static final int like_off_00018 = 2131231687;
    public static final int like_off_00019 = 2131231688;
    /**
     * like_on_ repeats the pattern of the series above: like_on_00000 is 2131231689, one past
     * like_off_00019, and like_on_00019 is 2131231708.
     */
    public static final int like_on_00000 = 2131231689;
    public static final int like_on_00001 = 2131231690;
    public static final int like_on_00002 = 2131231691;
    public static final int like_on_00003 = 2131231692;
    public static final int like_on_00004 = 2131231693;
    public static final int like_on_00005 = 2131231694;
    public static final int like_on_00006 = 2131231695;
    public static final int like_on_00007 = 2131231696;
    public static final int like_on_00008 = 2131231697;
    public static final int like_on_00009 = 2131231698;
    public static final int like_on_00010 = 2131231699;
    public static final int like_on_00011 = 2131231700;
    public static final int like_on_00012 = 2131231701;
    public static final int like_on_00013 = 2131231702;
    public static final int like_on_00014 = 2131231703;
    public static final int like_on_00015 = 2131231704;
    public static final int like_on_00016 = 2131231705;
    public static final int like_on_00017 = 2131231706;
    public static final int like_on_00018 = 2131231707;
    public static final int like_on_00019 = 2131231708;
    public static final int red_point = 2131231862;
    /**
     * The shape_r8_ fields are separate resources from the ui_shape_r8_ fields further down, even
     * where the suffix matches. shape_r8_ffd336 is 2131232089 while ui_shape_r8_ffd336 is
     * 2131232336, so swapping one for the other loads a different drawable. The three shape_r8_
     * IDs step by two.
     */
    public static final int shape_r8_d8d8d8 = 2131232085;
    public static final int shape_r8_f5f5f8 = 2131232087;
    public static final int shape_r8_ffd336 = 2131232089;
    /**
     * From ui_btn_r8 (2131232230) through ui_shape_r8_stroke_ffd336_00ffffff (2131232340), these
     * 111 ui_ drawables fill every ID in between without a hole.
     */
    public static final int ui_btn_r8 = 2131232230;
    public static final int ui_coin_black_72 = 2131232231;
    public static final int ui_ic_cb_checked = 2131232232;
    public static final int ui_ic_cb_uncheck = 2131232233;
    public static final int ui_ic_exp_logo = 2131232234;
    public static final int ui_ic_sw_off = 2131232235;
    public static final int ui_ic_sw_on = 2131232236;
    public static final int ui_icon_arrow_right = 2131232237;
    public static final int ui_icon_arrow_right_black = 2131232238;
    public static final int ui_icon_check_red = 2131232239;
    public static final int ui_icon_coin_72 = 2131232240;
    public static final int ui_icon_done = 2131232241;
    public static final int ui_icon_down_black = 2131232242;
    /**
     * ui_icon_like_check_1 to _20 use unpadded numbers, so they sort as strings. _1 is 2131232243,
     * _10 to _19 follow at 2131232244 to 2131232253, and then come _2 at 2131232254, _20 at
     * 2131232255 and _3 at 2131232256. Past n = 1, the ID for number n is therefore not 2131232242
     * + n, and code that steps through this series by number has to name each field.
     */
    public static final int ui_icon_like_check_1 = 2131232243;
    public static final int ui_icon_like_check_10 = 2131232244;
    public static final int ui_icon_like_check_11 = 2131232245;
    public static final int ui_icon_like_check_12 = 2131232246;
    public static final int ui_icon_like_check_13 = 2131232247;
    public static final int ui_icon_like_check_14 = 2131232248;
    public static final int ui_icon_like_check_15 = 2131232249;
    public static final int ui_icon_like_check_16 = 2131232250;
    public static final int ui_icon_like_check_17 = 2131232251;
    public static final int ui_icon_like_check_18 = 2131232252;
    public static final int ui_icon_like_check_19 = 2131232253;
    public static final int ui_icon_like_check_2 = 2131232254;
    public static final int ui_icon_like_check_20 = 2131232255;
    public static final int ui_icon_like_check_3 = 2131232256;
    public static final int ui_icon_like_check_4 = 2131232257;
    public static final int ui_icon_like_check_5 = 2131232258;
    public static final int ui_icon_like_check_6 = 2131232259;
    public static final int ui_icon_like_check_7 = 2131232260;
    public static final int ui_icon_like_check_8 = 2131232261;
    public static final int ui_icon_like_check_9 = 2131232262;
    /**
     * ui_icon_like_uncheck_ follows the same string order starting at 2131232263, so uncheck_n
     * sits 20 above check_n for every n. For example, ui_icon_like_check_7 is 2131232260 and
     * ui_icon_like_uncheck_7 is 2131232280.
     */
    public static final int ui_icon_like_uncheck_1 = 2131232263;
    public static final int ui_icon_like_uncheck_10 = 2131232264;
    public static final int ui_icon_like_uncheck_11 = 2131232265;
    public static final int ui_icon_like_uncheck_12 = 2131232266;
    public static final int ui_icon_like_uncheck_13 = 2131232267;
    public static final int ui_icon_like_uncheck_14 = 2131232268;
    public static final int ui_icon_like_uncheck_15 = 2131232269;
    public static final int ui_icon_like_uncheck_16 = 2131232270;
    public static final int ui_icon_like_uncheck_17 = 2131232271;
    public static final int ui_icon_like_uncheck_18 = 2131232272;
    public static final int ui_icon_like_uncheck_19 = 2131232273;
    public static final int ui_icon_like_uncheck_2 = 2131232274;
    public static final int ui_icon_like_uncheck_20 = 2131232275;
    public static final int ui_icon_like_uncheck_3 = 2131232276;
    public static final int ui_icon_like_uncheck_4 = 2131232277;
    public static final int ui_icon_like_uncheck_5 = 2131232278;
    public static final int ui_icon_like_uncheck_6 = 2131232279;
    public static final int ui_icon_like_uncheck_7 = 2131232280;
    public static final int ui_icon_like_uncheck_8 = 2131232281;
    public static final int ui_icon_like_uncheck_9 = 2131232282;
    public static final int ui_icon_loading = 2131232283;
    public static final int ui_icon_qa = 2131232284;
    public static final int ui_icon_up_black = 2131232285;
    public static final int ui_img_empty = 2131232286;
    public static final int ui_res_quote = 2131232287;
    public static final int ui_selector_checkbox = 2131232288;
    public static final int ui_selector_switcher_notification = 2131232289;
    public static final int ui_shape_btn_bg_gray_common = 2131232290;
    public static final int ui_shape_btn_cancel_gray = 2131232291;
    /**
     * The four ui_shape_exp_level fields have single-digit suffixes, so their name order and their
     * IDs, 2131232292 to 2131232295, both run in numeric order from 1 to 4.
     */
    public static final int ui_shape_exp_level1 = 2131232292;
    public static final int ui_shape_exp_level2 = 2131232293;
    public static final int ui_shape_exp_level3 = 2131232294;
    public static final int ui_shape_exp_level4 = 2131232295;
    public static final int ui_shape_ffd336 = 2131232296;
    public static final int ui_shape_r12_99000000 = 2131232297;
    public static final int ui_shape_r12_ec6454_e93e2a = 2131232298;
    public static final int ui_shape_r12_f2f2f2 = 2131232299;
    public static final int ui_shape_r14_80000000 = 2131232300;
    public static final int ui_shape_r14_e1e2e8 = 2131232301;
    public static final int ui_shape_r14_eb4e45 = 2131232302;
    public static final int ui_shape_r14_eeeeee = 2131232303;
    public static final int ui_shape_r14_f2f2f2 = 2131232304;
    public static final int ui_shape_r14_f5f5f8 = 2131232305;
    public static final int ui_shape_r14_f7f7f7 = 2131232306;
    public static final int ui_shape_r14_ffd336 = 2131232307;
    public static final int ui_shape_r14_stroke_eb4e45 = 2131232308;
    public static final int ui_shape_r16_f5f5f8 = 2131232309;
    public static final int ui_shape_r16_ffffff = 2131232310;
    public static final int ui_shape_r16_lb_rb_f5f5fb = 2131232311;
    public static final int ui_shape_r16_lb_rb_ffffff = 2131232312;
    public static final int ui_shape_r16_lt_rt_ffffff = 2131232313;
    public static final int ui_shape_r17_333333 = 2131232314;
    public static final int ui_shape_r18_4dffd336 = 2131232315;
    public static final int ui_shape_r18_80ffd336 = 2131232316;
    public static final int ui_shape_r18_ffd336 = 2131232317;
    public static final int ui_shape_r20_80000000 = 2131232318;
    public static final int ui_shape_r20_eb4e45 = 2131232319;
    public static final int ui_shape_r22_f2f2f2 = 2131232320;
    public static final int ui_shape_r22_ffd336 = 2131232321;
    public static final int ui_shape_r24_333333 = 2131232322;
    public static final int ui_shape_r24_eb4e45 = 2131232323;
    public static final int ui_shape_r24_ec6454_e93e2a = 2131232324;
    public static final int ui_shape_r24_eeeeee = 2131232325;
    public static final int ui_shape_r24_f5f5f8 = 2131232326;
    public static final int ui_shape_r24_ffd336 = 2131232327;
    public static final int ui_shape_r4_14ffd336_ffd336 = 2131232328;
    public static final int ui_shape_r4_f2f2f2 = 2131232329;
    public static final int ui_shape_r4_fff2e5 = 2131232330;
    public static final int ui_shape_r4_ffffff = 2131232331;
    public static final int ui_shape_r4_storke_eb4e45 = 2131232332;
    public static final int ui_shape_r8_80ffd336 = 2131232333;
    public static final int ui_shape_r8_f7f7f7 = 2131232334;
    public static final int ui_shape_r8_fc7f01 = 2131232335;
    public static final int ui_shape_r8_ffd336 = 2131232336;
    public static final int ui_shape_r8_ffffff = 2131232337;
    public static final int ui_shape_r8_storke_eb4e45 = 2131232338;
    public static final int ui_shape_r8_storke_ffd336 = 2131232339;
    public static final int ui_shape_r8_stroke_ffd336_00ffffff = 2131232340;
    /**
     * The user_icon_ fields are spread apart (2131232352, 2131232360, 2131232366, 2131232385) and
     * hold the largest drawable IDs here.
     */
    public static final int user_icon_camera = 2131232352;
    public static final int user_icon_female = 2131232360;
    public static final int user_icon_male = 2131232366;
    public static final int user_icon_selected = 2131232385;

    private R$drawable() {
    }
}
