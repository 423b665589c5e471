/*
 * Holds a flat table of named int constants for drawable entries, one per field, with no behavior
 * of its own. Every value is a compile-time constant, so each class that reads a field has the
 * number copied into it when that class is compiled, and changing a number here reaches only
 * callers rebuilt with it. Callers depend on the names, and the numbers must stay distinct within
 * this table. The values climb as the names climb in character order, so a new entry keeps that
 * order only if its number falls between its neighbours.
 */
package com.android.ddat.task;

/**
 * Declared final and given only a private constructor, so the class serves purely as a namespace
 * for its static fields and can be neither subclassed nor instantiated from outside.
 */
public final class R$drawable {
    /**
     * Because these are static final ints with constant initializers, they can appear as case
     * labels in a switch, and editing a number here leaves already compiled callers holding the
     * old one until they are rebuilt too.
     */
    public static final int device_shape_r16_stroke_ffd336 = 2131231159;
    public static final int ic_map_navigation = 2131231484;
    public static final int icon_scan_from_photo = 2131231649;
    public static final int mine_bg_task_partner = 2131231752;
    public static final int mine_icon_task_partner = 2131231753;
    public static final int mine_shape_r14_ffffff_fff9d8 = 2131231754;
    /**
     * Ordering is by character code, not by word: selector_poi_range (2131231892) lands after
     * mine_shape_r14_ffffff_fff9d8 (2131231754) and before shape_map_hover (2131232059), because
     * 'm' sorts below 's' and "se" sorts below "sh".
     */
    public static final int selector_poi_range = 2131231892;
    public static final int shape_map_hover = 2131232059;
    public static final int shape_oval_66000000 = 2131232064;
    public static final int shape_r12_ffffff = 2131232067;
    public static final int shape_r14_f5f5f8 = 2131232068;
    public static final int shape_r14_ffd336 = 2131232069;
    public static final int shape_r16_f5f5f8 = 2131232071;
    public static final int shape_r16_ffffff = 2131232072;
    /**
     * Digits sort as text, so shape_r16_lt_rt_ffffff (2131232073) comes before shape_r22_ffd336
     * (2131232074), while shape_r4_f5f5f8 (2131232079) comes later, since '1' and '2' both sort
     * below '4'.
     */
    public static final int shape_r16_lt_rt_ffffff = 2131232073;
    public static final int shape_r22_ffd336 = 2131232074;
    public static final int shape_r32_ffffff = 2131232077;
    public static final int shape_r4_14ffd336_ffd336 = 2131232078;
    public static final int shape_r4_f5f5f8 = 2131232079;
    public static final int shape_r4_fffd36 = 2131232080;
    public static final int shape_r4_fffffff = 2131232081;
    public static final int shape_r6_ffffff = 2131232082;
    public static final int shape_r8_80ffd336 = 2131232083;
    public static final int shape_r8_cc000000 = 2131232084;
    public static final int shape_r8_f5f5f8 = 2131232087;
    public static final int shape_r8_ffd336 = 2131232089;
    public static final int shape_r8_ffffff = 2131232090;
    public static final int shape_r9_ffd336 = 2131232094;
    public static final int shape_tab_indicator = 2131232112;
    public static final int task_bg_choose_location_distance = 2131232163;
    public static final int task_bg_detail_button = 2131232164;
    public static final int task_bg_mine_info = 2131232165;
    public static final int task_bg_rent = 2131232166;
    public static final int task_bg_rent_card = 2131232167;
    public static final int task_bg_task_income = 2131232168;
    public static final int task_center_header = 2131232169;
    public static final int task_ic_arrow_right_black = 2131232170;
    public static final int task_icon_1 = 2131232171;
    public static final int task_icon_2 = 2131232172;
    public static final int task_icon_add_picture = 2131232173;
    public static final int task_icon_arrow_right = 2131232174;
    public static final int task_icon_arrow_right_gray = 2131232175;
    public static final int task_icon_arrow_top = 2131232176;
    /**
     * A name that is a prefix of another sorts first: task_icon_back is 2131232177 and
     * task_icon_back_white takes the next value, 2131232178.
     */
    public static final int task_icon_back = 2131232177;
    public static final int task_icon_back_white = 2131232178;
    public static final int task_icon_clear = 2131232179;
    public static final int task_icon_clock = 2131232180;
    public static final int task_icon_diamond = 2131232181;
    public static final int task_icon_edit = 2131232182;
    public static final int task_icon_enroll_error = 2131232183;
    public static final int task_icon_hot = 2131232184;
    public static final int task_icon_hourglass = 2131232185;
    public static final int task_icon_loading = 2131232186;
    public static final int task_icon_location = 2131232187;
    public static final int task_icon_map_marker = 2131232188;
    public static final int task_icon_menu = 2131232189;
    public static final int task_icon_new_task = 2131232190;
    public static final int task_icon_poi_checked = 2131232191;
    public static final int task_icon_point_mark = 2131232192;
    public static final int task_icon_public_wealth = 2131232193;
    public static final int task_icon_qa = 2131232194;
    public static final int task_icon_qa_red = 2131232195;
    public static final int task_icon_rent_order_remind = 2131232196;
    public static final int task_icon_rent_order_right = 2131232197;
    public static final int task_icon_rent_order_time = 2131232198;
    public static final int task_icon_scan = 2131232199;
    public static final int task_icon_search = 2131232200;
    public static final int task_icon_setting = 2131232201;
    public static final int task_icon_task_progress = 2131232202;
    public static final int task_icon_trash = 2131232203;
    public static final int task_img_information_money_bg = 2131232204;
    public static final int task_pay_selector_pay_way = 2131232205;
    /**
     * Values need not be contiguous: task_res_device is 2131232206 and the next entry,
     * task_res_rent_logo, is 2131232208, so one constant cannot be derived by adding a fixed step
     * to a neighbour.
     */
    public static final int task_res_device = 2131232206;
    public static final int task_res_rent_logo = 2131232208;
    public static final int task_shape_oval_d9d9d9 = 2131232209;
    public static final int task_shape_r12_top_7a99cb_95aed4 = 2131232210;
    public static final int task_shape_r12_top_f7f7f7 = 2131232211;
    public static final int task_shape_r12_top_ffffff = 2131232212;
    public static final int task_shape_r14_80000000 = 2131232213;
    public static final int task_shape_r16_1aeb4e45 = 2131232214;
    public static final int task_shape_r16_eeeeee = 2131232215;
    public static final int task_shape_r16_ffd336 = 2131232216;
    public static final int task_shape_r16_stroke_ffffff = 2131232217;
    public static final int task_shape_r24_1ae1a54f = 2131232218;
    public static final int task_shape_r28_f5f5f8 = 2131232219;
    public static final int task_shape_r4_d8d8d8 = 2131232220;
    public static final int task_shape_r4_ffeedc_ffdec1 = 2131232221;
    public static final int task_shape_r4_lt_lb_11b894 = 2131232222;
    public static final int task_shape_r8_e1edfe = 2131232223;
    public static final int task_shape_r8_fffffff_ffd336 = 2131232224;
    
    /**
     * As the only constructor and a private one, it blocks instantiation; nothing in the class
     * needs an instance because every other member is static.
     */
    private R$drawable() {
    }
}
