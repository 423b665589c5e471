/*
 * Maps each color name to a fixed int identifier that other code passes wherever a color
 * identifier is expected; the class holds only static final constants, with no logic and no
 * mutable state, so there is no call order to respect. Under Java rules each constant is a
 * constant variable and is copied into the classes that use it when they are built, so a value
 * edited here takes effect there only after those classes are rebuilt.
 */
package com.tornerex.brileren;

public final class R$color {
    /**
     * Private and empty, so nothing can create an instance; every member is read statically, as
     * R$color.white.
     */
    private R$color() {
    }

    /**
     * The seven adapter_ values run without gaps from 2131099675 to 2131099681, but that is a
     * property of the current numbers, not a rule, so refer to each by name rather than by adding
     * to adapter_blue.
     */
    public static final int adapter_blue = 2131099675;
    public static final int adapter_green = 2131099676;
    public static final int adapter_orange = 2131099677;
    public static final int adapter_purple = 2131099678;
    public static final int adapter_red = 2131099679;
    public static final int adapter_sky_blue = 2131099680;
    public static final int adapter_yellow = 2131099681;
    /**
     * Values grow with the alphabetical order of names yet skip numbers, e.g. adapter_yellow
     * 2131099681 then avater_stroke 2131099703, so no identifier can be computed from a neighbour.
     */
    public static final int avater_stroke = 2131099703;
    public static final int bar_color_blue = 2131099709;
    /**
     * The eight bg_black_transparent values are consecutive, 2131099710 to 2131099717; their
     * suffixes sort as text, and here the textual order 01, 10, 15 ... 80 also matches numeric
     * order.
     */
    public static final int bg_black_transparent01 = 2131099710;
    public static final int bg_black_transparent10 = 2131099711;
    public static final int bg_black_transparent15 = 2131099712;
    public static final int bg_black_transparent30 = 2131099713;
    public static final int bg_black_transparent50 = 2131099714;
    public static final int bg_black_transparent60 = 2131099715;
    public static final int bg_black_transparent70 = 2131099716;
    public static final int bg_black_transparent80 = 2131099717;
    /**
     * Gaps appear inside this group too: bg_blue is 2131099718 and bg_orange 2131099720, and no
     * constant here holds 2131099719.
     */
    public static final int bg_blue = 2131099718;
    public static final int bg_orange = 2131099720;
    public static final int bg_sky_blue = 2131099721;
    public static final int bg_warning = 2131099722;
    public static final int bg_yellow = 2131099724;
    public static final int bg_yellow_device_uncheck = 2131099725;
    public static final int bg_yellow_uncheck = 2131099726;
    public static final int black = 2131099727;
    public static final int blue_sky = 2131099730;
    /**
     * The c_ constants are spaced unevenly, 2131099740, 2131099745, 2131099748 and then
     * 2131099770, so treat each as a separate identifier.
     */
    public static final int c_08_14000000 = 2131099740;
    public static final int c_333333 = 2131099745;
    public static final int c_40_66000000 = 2131099748;
    public static final int c_f5f5f5 = 2131099770;
    public static final int c_f5f5f8 = 2131099771;
    public static final int c_ffd336 = 2131099778;
    public static final int cb_checked_blue = 2131099786;
    /**
     * default_gradient_end 2131099894 comes before default_gradient_start 2131099895 because end
     * sorts before start as text, so the numbers say nothing about which is used first.
     */
    public static final int default_gradient_end = 2131099894;
    public static final int default_gradient_start = 2131099895;
    public static final int device_gray_bg = 2131099940;
    public static final int division_bg_gray = 2131099945;
    /**
     * The three dkplayer_ values are consecutive, 2131099946 to 2131099948.
     */
    public static final int dkplayer_background_color = 2131099946;
    public static final int dkplayer_theme_color = 2131099947;
    public static final int dkplayer_theme_color_translucent = 2131099948;
    public static final int expenditure_green = 2131099957;
    /**
     * The graffiti_ block spans 2131100004 to 2131100043 with one missing number: graffiti_blue is
     * 2131100022 and graffiti_cb_checked 2131100024.
     */
    public static final int graffiti_animation_background = 2131100004;
    public static final int graffiti_animation_preview = 2131100005;
    public static final int graffiti_bg = 2131100006;
    public static final int graffiti_bg_black = 2131100007;
    public static final int graffiti_bg_black2 = 2131100008;
    public static final int graffiti_bg_black_stroke = 2131100009;
    public static final int graffiti_bg_black_transparent = 2131100010;
    public static final int graffiti_bg_cb_unchecked = 2131100011;
    public static final int graffiti_bg_filter = 2131100012;
    public static final int graffiti_bg_gray = 2131100013;
    public static final int graffiti_bg_grayD4 = 2131100014;
    public static final int graffiti_bg_grayE9 = 2131100015;
    public static final int graffiti_bg_gray_dark = 2131100016;
    public static final int graffiti_bg_gray_light = 2131100017;
    public static final int graffiti_bg_gray_line = 2131100018;
    public static final int graffiti_bg_gray_rv = 2131100019;
    public static final int graffiti_bg_window_black = 2131100020;
    public static final int graffiti_black40_black = 2131100021;
    public static final int graffiti_blue = 2131100022;
    public static final int graffiti_cb_checked = 2131100024;
    public static final int graffiti_cb_unchecked = 2131100025;
    public static final int graffiti_division = 2131100026;
    public static final int graffiti_division_gray = 2131100027;
    public static final int graffiti_green = 2131100028;
    public static final int graffiti_indigo = 2131100029;
    public static final int graffiti_line = 2131100030;
    public static final int graffiti_line_gray = 2131100031;
    public static final int graffiti_line_transparent = 2131100032;
    public static final int graffiti_orange = 2131100033;
    public static final int graffiti_purple = 2131100034;
    public static final int graffiti_red = 2131100035;
    public static final int graffiti_text_bg = 2131100036;
    public static final int graffiti_text_gray = 2131100037;
    public static final int graffiti_text_gray_47 = 2131100038;
    public static final int graffiti_text_gray_dark = 2131100039;
    public static final int graffiti_text_gray_dark2 = 2131100040;
    public static final int graffiti_text_gray_uncheck = 2131100041;
    public static final int graffiti_transparent = 2131100042;
    public static final int graffiti_yellow = 2131100043;
    /**
     * gray_bg 2131100045, gray_search 2131100047, gray_stroke 2131100048 and gray_uncheckable
     * 2131100051 show again that neighbouring names need not have neighbouring values.
     */
    public static final int gray_bg = 2131100045;
    public static final int gray_search = 2131100047;
    public static final int gray_stroke = 2131100048;
    public static final int gray_uncheckable = 2131100051;
    public static final int grey_update = 2131100053;
    /**
     * Follows grey_update 2131100053 with three numbers unused between them.
     */
    public static final int hisign_dialog_action_text_color = 2131100057;
    public static final int income_red = 2131100059;
    public static final int line_color = 2131100063;
    public static final int line_color_gray = 2131100064;
    public static final int line_color_photo = 2131100065;
    public static final int line_color_white = 2131100066;
    /**
     * The largest jump in the class sits here: line_color_white is 2131100066 and purple_200
     * 2131100735, a difference of 669.
     */
    public static final int purple_200 = 2131100735;
    public static final int purple_500 = 2131100736;
    public static final int purple_700 = 2131100737;
    public static final int sky_blue_bg = 2131100747;
    public static final int speech_bg = 2131100748;
    public static final int teal_200 = 2131100755;
    public static final int teal_700 = 2131100756;
    public static final int template_blue = 2131100757;
    /**
     * From text_black 2131100758 to text_yellow 2131100778 the 21 text_ values step by exactly
     * one.
     */
    public static final int text_black = 2131100758;
    public static final int text_black32 = 2131100759;
    public static final int text_black_19 = 2131100760;
    public static final int text_black_222 = 2131100761;
    public static final int text_black_transparent = 2131100762;
    public static final int text_blue = 2131100763;
    public static final int text_blue_deep = 2131100764;
    public static final int text_cant_input = 2131100765;
    public static final int text_gray = 2131100766;
    public static final int text_gray_cancel = 2131100767;
    public static final int text_gray_light = 2131100768;
    public static final int text_gray_uncheck = 2131100769;
    public static final int text_green_connected = 2131100770;
    public static final int text_green_true = 2131100771;
    public static final int text_hint_gray = 2131100772;
    public static final int text_orange = 2131100773;
    public static final int text_orange_deep = 2131100774;
    public static final int text_purple = 2131100775;
    public static final int text_red = 2131100776;
    public static final int text_red_false = 2131100777;
    public static final int text_yellow = 2131100778;
    /**
     * Each visualizer set has 18 entries ordered by name as text, so the digits do not index them:
     * visualizer1_color0 is 2131100795 and color1 2131100796, but color10 sits at 2131100797 and
     * color2 at 2131100805; adding 2 to color0 yields color10, not color2, so look each one up by
     * name or through an explicit array.
     */
    public static final int visualizer1_color0 = 2131100795;
    public static final int visualizer1_color1 = 2131100796;
    public static final int visualizer1_color10 = 2131100797;
    public static final int visualizer1_color11 = 2131100798;
    public static final int visualizer1_color12 = 2131100799;
    public static final int visualizer1_color13 = 2131100800;
    public static final int visualizer1_color14 = 2131100801;
    public static final int visualizer1_color15 = 2131100802;
    public static final int visualizer1_color16 = 2131100803;
    public static final int visualizer1_color17 = 2131100804;
    public static final int visualizer1_color2 = 2131100805;
    public static final int visualizer1_color3 = 2131100806;
    public static final int visualizer1_color4 = 2131100807;
    public static final int visualizer1_color5 = 2131100808;
    public static final int visualizer1_color6 = 2131100809;
    public static final int visualizer1_color7 = 2131100810;
    public static final int visualizer1_color8 = 2131100811;
    public static final int visualizer1_color9 = 2131100812;
    /**
     * visualizer2_color0 at 2131100813 is visualizer1_color0 plus 18, since the 18 visualizer1
     * values fill 2131100795 to 2131100812; the same text ordering of digits applies inside this
     * set.
     */
    public static final int visualizer2_color0 = 2131100813;
    public static final int visualizer2_color1 = 2131100814;
    public static final int visualizer2_color10 = 2131100815;
    public static final int visualizer2_color11 = 2131100816;
    public static final int visualizer2_color12 = 2131100817;
    public static final int visualizer2_color13 = 2131100818;
    public static final int visualizer2_color14 = 2131100819;
    public static final int visualizer2_color15 = 2131100820;
    public static final int visualizer2_color16 = 2131100821;
    public static final int visualizer2_color17 = 2131100822;
    public static final int visualizer2_color2 = 2131100823;
    public static final int visualizer2_color3 = 2131100824;
    public static final int visualizer2_color4 = 2131100825;
    public static final int visualizer2_color5 = 2131100826;
    public static final int visualizer2_color6 = 2131100827;
    public static final int visualizer2_color7 = 2131100828;
    public static final int visualizer2_color8 = 2131100829;
    public static final int visualizer2_color9 = 2131100830;
    /**
     * The visualizer_ set follows visualizer2 rather than preceding visualizer1, running
     * 2131100831 to 2131100848 in the same per-set order.
     */
    public static final int visualizer_color0 = 2131100831;
    public static final int visualizer_color1 = 2131100832;
    public static final int visualizer_color10 = 2131100833;
    public static final int visualizer_color11 = 2131100834;
    public static final int visualizer_color12 = 2131100835;
    public static final int visualizer_color13 = 2131100836;
    public static final int visualizer_color14 = 2131100837;
    public static final int visualizer_color15 = 2131100838;
    public static final int visualizer_color16 = 2131100839;
    public static final int visualizer_color17 = 2131100840;
    public static final int visualizer_color2 = 2131100841;
    public static final int visualizer_color3 = 2131100842;
    public static final int visualizer_color4 = 2131100843;
    public static final int visualizer_color5 = 2131100844;
    public static final int visualizer_color6 = 2131100845;
    public static final int visualizer_color7 = 2131100846;
    public static final int visualizer_color8 = 2131100847;
    public static final int visualizer_color9 = 2131100848;
    /**
     * white is 2131100852, leaving 2131100849 to 2131100851 unused after visualizer_color9, while
     * white_50 takes the next number, 2131100853.
     */
    public static final int white = 2131100852;
    public static final int white_50 = 2131100853;
}
