/*
 * Maps drawable names to the int resource ids that Android calls such as setImageResource,
 * setBackgroundResource and getDrawable accept. Each value packs three fields into 32 bits: the
 * top byte is the package (0x7F), the next byte is the resource type, and the low 16 bits are the
 * entry index. Every field here therefore lies between 0x7F080000 and 0x7F08FFFF. Going down the
 * list, the values rise in the ASCII order of the names. An int must equal an id in the resource
 * table packaged with the app, because a value that matches no entry makes a resource lookup throw
 * Resources.NotFoundException.
 */
package com.android.ddat.user;

public final class R$drawable {
    /**
     * 2131230861 minus 0x7F080000 (2131230720) leaves 141, so this is 0x7F08008D, entry 0x8D. The
     * trailing underscore is part of the name, and references must include it.
     */
    public static final int activity_bg_user_task_ = 2131230861;
    public static final int activity_icon_left_rank = 2131230903;
    /**
     * activity_icon_qa is entry 196 (0x7F0800C4). It falls between activity_icon_left_rank at 183
     * and activity_icon_right_rank at 206, so the entries are not contiguous and no field can be
     * found by adding an offset to another.
     */
    public static final int activity_icon_qa = 2131230916;
    public static final int activity_icon_right_rank = 2131230926;
    /**
     * ic_arrow_back_white (entry 648, 0x7F080288) and ic_back_arrow_dark (entry 660, 0x7F080294)
     * are distinct ids. Passing one where the other is meant loads a different image without any
     * error.
     */
    public static final int ic_arrow_back_white = 2131231368;
    public static final int ic_back_arrow_dark = 2131231380;
    /**
     * ic_cb_checked and ic_cb_uncheck are adjacent entries 676 and 677 (0x7F0802A4, 0x7F0802A5)
     * only because their names sort next to each other. Code that switches images on a check state
     * should name both fields rather than add one to the other.
     */
    public static final int ic_cb_checked = 2131231396;
    public static final int ic_cb_uncheck = 2131231397;
    public static final int ic_et_delete = 2131231449;
    public static final int ic_exp_item = 2131231451;
    public static final int ic_guide_arrow = 2131231462;
    public static final int ic_login_bg = 2131231479;
    /**
     * ic_pwd_close is 0x7F08032D and ic_pwd_open is 0x7F08032E. These ints carry nothing but
     * identity, so comparing them with < or > says nothing about the images.
     */
    public static final int ic_pwd_close = 2131231533;
    public static final int ic_pwd_open = 2131231534;
    public static final int ic_register_bg_top = 2131231541;
    public static final int ic_success_green = 2131231565;
    public static final int ic_task_type_common = 2131231569;
    public static final int ic_tip = 2131231583;
    public static final int ic_wechet_login = 2131231599;
    public static final int icon_challenge_down = 2131231608;
    public static final int icon_challenge_up = 2131231609;
    public static final int icon_invite_popup_copy = 2131231623;
    public static final int icon_invite_popup_download = 2131231624;
    public static final int icon_invite_popup_wechat = 2131231625;
    /**
     * The icon_my_ series starts here at entry 915 (2131231635 − 2131230720, which is 0x393).
     */
    public static final int icon_my_challenge = 2131231635;
    public static final int icon_my_device = 2131231636;
    public static final int icon_my_invite = 2131231637;
    public static final int icon_my_mission = 2131231638;
    public static final int icon_my_partner = 2131231639;
    public static final int icon_my_scrawl = 2131231640;
    /**
     * icon_my_scrawl is entry 920 (0x7F080398) and icon_my_self_help is 922 (0x7F08039A). The gap
     * means the icon_my_ run cannot be indexed arithmetically.
     */
    public static final int icon_my_self_help = 2131231642;
    public static final int icon_tip_flower = 2131231656;
    public static final int img_invite_left_line = 2131231661;
    public static final int img_invite_right_line = 2131231662;
    public static final int img_medals_card_leaves_left_64_112 = 2131231664;
    public static final int img_medals_card_leaves_right_64_112 = 2131231665;
    /**
     * 2131231710 − 2131230720 = 990, so this is 0x7F0803DE.
     */
    public static final int login_icon_login_with_password = 2131231710;
    public static final int login_icon_login_with_phonenum = 2131231711;
    public static final int login_shape_et_bg_gray_red_stroke = 2131231712;
    /**
     * selector_cb_login is entry 1163, which is 0x48B, giving 0x7F08048B.
     */
    public static final int selector_cb_login = 2131231883;
    public static final int selector_cb_password = 2131231884;
    public static final int selector_register_btn = 2131231902;
    public static final int shape_btn_bg_blue = 2131231975;
    public static final int shape_btn_bg_blue_light = 2131231976;
    public static final int shape_btn_bg_gray = 2131231978;
    public static final int shape_btn_bg_yellow_uncheck = 2131231983;
    /**
     * shape_dialog_white_bg is entry 1308 (0x7F08051C). It is an id, not a drawable object, so it
     * has to go through a Resources or View call to take effect.
     */
    public static final int shape_dialog_white_bg = 2131232028;
    public static final int shape_et_bg_gray_light = 2131232034;
    public static final int shape_et_bg_white = 2131232038;
    public static final int shape_r24_ffffff = 2131232075;
    public static final int shape_r8_f7f7f7 = 2131232088;
    public static final int shape_r8_top_f7f7f7 = 2131232091;
    public static final int shape_r8_top_left_f7f7f7 = 2131232092;
    public static final int shape_r8_top_right_f7f7f7 = 2131232093;
    public static final int shape_register_bg_bottom = 2131232095;
    public static final int shape_register_checked = 2131232096;
    /**
     * 2131232341 − 2131230720 = 1621 = 0x655, giving 0x7F080655. From here to the end, the user_
     * prefixed names form one ascending run ending at 0x7F0806C7.
     */
    public static final int user_bg_rank = 2131232341;
    public static final int user_bg_rank_select_tab_left = 2131232342;
    public static final int user_bg_rank_select_tab_right = 2131232343;
    public static final int user_bg_sign_in_dialog = 2131232344;
    public static final int user_bg_user_rank = 2131232345;
    public static final int user_gender_selector = 2131232346;
    public static final int user_ic_arrow_right_gray = 2131232347;
    public static final int user_icon_arrow_down = 2131232349;
    public static final int user_icon_arrow_up = 2131232351;
    public static final int user_icon_close = 2131232353;
    public static final int user_icon_dark_left = 2131232354;
    public static final int user_icon_dark_question = 2131232355;
    public static final int user_icon_delete = 2131232356;
    public static final int user_icon_double_arrow_black = 2131232357;
    public static final int user_icon_download_photo = 2131232358;
    public static final int user_icon_favor_labels = 2131232359;
    /**
     * The four level icons crown, moon, star and sun are entries 1641 to 1644 (0x669 to 0x66C),
     * ordered by name, not by any rank they may depict.
     */
    public static final int user_icon_level_crown = 2131232361;
    public static final int user_icon_level_moon = 2131232362;
    public static final int user_icon_level_star = 2131232363;
    public static final int user_icon_level_sun = 2131232364;
    public static final int user_icon_locaiton_city = 2131232365;
    public static final int user_icon_medals_down = 2131232367;
    public static final int user_icon_medals_up = 2131232368;
    public static final int user_icon_newbie_task_integral = 2131232369;
    public static final int user_icon_newbie_task_score = 2131232370;
    public static final int user_icon_qr_code_loading = 2131232371;
    /**
     * user_icon_rank_1, _2 and _3 are 0x7F080674, 0x7F080675 and 0x7F080676. Code that picks one
     * by position should map each position to its named field rather than compute base plus
     * position, since the class gives no guarantee that the run stays contiguous.
     */
    public static final int user_icon_rank_1 = 2131232372;
    public static final int user_icon_rank_2 = 2131232373;
    public static final int user_icon_rank_3 = 2131232374;
    public static final int user_icon_right = 2131232375;
    public static final int user_icon_right_activity = 2131232376;
    public static final int user_icon_right_club = 2131232377;
    public static final int user_icon_right_create_club = 2131232378;
    public static final int user_icon_right_create_club_unable = 2131232379;
    public static final int user_icon_right_publish_activity = 2131232380;
    public static final int user_icon_right_publish_activity_unable = 2131232381;
    public static final int user_icon_right_publish_dynamic = 2131232382;
    public static final int user_icon_right_publish_tuya = 2131232383;
    public static final int user_icon_share = 2131232387;
    public static final int user_icon_unlock_tips_arrow = 2131232388;
    public static final int user_icon_value = 2131232389;
    public static final int user_img_invite_bg = 2131232391;
    public static final int user_img_invite_popup_bg = 2131232392;
    public static final int user_img_invite_popup_title = 2131232393;
    public static final int user_img_invite_red_envelope = 2131232394;
    public static final int user_img_invite_title = 2131232395;
    public static final int user_img_medals_bg = 2131232396;
    public static final int user_img_medals_bg_88 = 2131232397;
    public static final int user_img_medals_bg_bottom = 2131232398;
    public static final int user_img_medals_card_bg = 2131232399;
    public static final int user_img_medals_card_leaves_left = 2131232400;
    public static final int user_img_medals_card_leaves_right = 2131232401;
    public static final int user_img_medals_empty = 2131232402;
    public static final int user_img_medals_empty_medal = 2131232403;
    public static final int user_img_medals_leaves_left = 2131232404;
    public static final int user_img_medals_leaves_right = 2131232405;
    public static final int user_img_medals_lighting_bg = 2131232406;
    public static final int user_img_medals_popup_bg = 2131232407;
    public static final int user_img_medals_popup_lighting = 2131232408;
    public static final int user_img_medals_popup_ribbons = 2131232409;
    public static final int user_img_medals_popup_title = 2131232410;
    public static final int user_img_medals_share_bg = 2131232411;
    public static final int user_img_medals_share_leaves_left_100 = 2131232412;
    public static final int user_img_medals_share_leaves_right_100 = 2131232413;
    public static final int user_img_medals_title = 2131232414;
    public static final int user_item_user_gender_selected = 2131232415;
    public static final int user_res_level_upgrade_top = 2131232418;
    public static final int user_res_new_task_top = 2131232419;
    public static final int user_res_rank_cup = 2131232420;
    public static final int user_res_rank_text = 2131232421;
    public static final int user_shape_bg_level_progress = 2131232422;
    public static final int user_shape_bg_level_progress_bar = 2131232423;
    public static final int user_shape_bind_btn_bg_yellow = 2131232424;
    public static final int user_shape_f3dbad_00f3dbad = 2131232425;
    public static final int user_shape_r10_f14a4a_f3aa5c = 2131232426;
    public static final int user_shape_r10_f2f3f7 = 2131232427;
    public static final int user_shape_r12_fcf6e3 = 2131232428;
    public static final int user_shape_r15_ffffff = 2131232429;
    public static final int user_shape_r16_99f3dbad = 2131232430;
    public static final int user_shape_r16_medals_card = 2131232431;
    public static final int user_shape_r17_5bbab7_ffc18d = 2131232432;
    public static final int user_shape_r21_ffd336 = 2131232433;
    /**
     * user_shape_r24_302c29 (entry 1714, 0x6B2) comes before user_shape_r2_fc7f01 (entry 1717,
     * 0x6B5) because the digit '4' sorts below '_' in ASCII. Name order, not the numbers inside
     * the names, decides the sequence.
     */
    public static final int user_shape_r24_302c29 = 2131232434;
    public static final int user_shape_r24_ffeb66_ffd336 = 2131232436;
    public static final int user_shape_r2_fc7f01 = 2131232437;
    public static final int user_shape_r2_ffd336 = 2131232438;
    public static final int user_shape_r32_bottom = 2131232439;
    public static final int user_shape_r32_ffeb66_ffd336 = 2131232440;
    public static final int user_shape_r32_ffffff = 2131232441;
    public static final int user_shape_r4_f7f7f7 = 2131232442;
    public static final int user_shape_r4_ffd336 = 2131232444;
    public static final int user_shape_r4_ffffff = 2131232445;
    public static final int user_shape_r8_00f3dbad_fff3dbad = 2131232446;
    public static final int user_shape_r8_c2f2f1_ffebb4 = 2131232447;
    public static final int user_shape_r8_cc000000 = 2131232448;
    public static final int user_shape_r8_f5f5f8 = 2131232449;
    public static final int user_shape_r8_f5f5f8_ffd336 = 2131232450;
    public static final int user_shape_r8_f5f5f8_red = 2131232451;
    public static final int user_shape_r8_f7f7f7 = 2131232452;
    public static final int user_shape_r8_ffe6b9 = 2131232453;
    public static final int user_shape_r8_fff3dbad_00f3dbad = 2131232454;
    /**
     * This is the highest drawable id: 2131232455 − 2131230720 = 1735 = 0x6C7, giving 0x7F0806C7.
     * r9 follows every r8_ name because '9' sorts after '8'.
     */
    public static final int user_shape_r9_ffd336 = 2131232455;

    /**
     * The private constructor, together with the final class, stops instances and subclasses, so
     * the fields are reachable only as static constants. Because they are compile-time constants,
     * a class that reads them keeps its own copy of each value from when it was built, and editing
     * a number here does not change already-built callers.
     */
    private R$drawable() {
    }
}
