/*
 * Gives each drawable the device screens reference an integer resource ID, held as static final
 * int fields in a class that is never instantiated. Callers pass these numbers to resource-loading
 * calls instead of naming files. Because each field is a compile-time constant, the compiler
 * copies its value into every class that reads it. A changed value here therefore only reaches
 * those callers once they are recompiled, and any of these fields can serve as a switch case
 * label.
 */
package com.android.ddat.device;

/**
 * Declaration order does not follow value order: device_ic_playlist_playing, declared after
 * task_res_install_demo, has the smaller ID (2131231131 vs 2131232207), so no code may assume the
 * fields ascend or step through them by arithmetic.
 */
public final class R$drawable {
  public static final int bg_seek_bar_brightness_gray = 2131231042;

  public static final int device_bg_device_info = 2131231123;

  public static final int device_group_device_font = 2131231126;

  public static final int device_group_device_masks = 2131231127;

  public static final int device_ic_arrow_right_black = 2131231128;

  public static final int device_ic_et_delete = 2131231129;

  public static final int device_ic_lamp_border = 2131231130;

  public static final int device_icon_ai_assistant = 2131231132;

  public static final int device_icon_car_navi = 2131231133;

  public static final int device_icon_change_device = 2131231137;

  public static final int device_icon_photos = 2131231144;

  public static final int device_icon_x_delete_clear = 2131231145;

  /**
   * Not the same resource as shape_bg_round_checked further down: the IDs differ (2131231152 vs
   * 2131231947), so swapping one name for the other changes which drawable is loaded.
   */
  public static final int device_shape_bg_round_checked = 2131231152;

  public static final int device_shape_et_bg_gray_light = 2131231156;

  public static final int device_shape_r12_ffffff = 2131231157;

  public static final int device_shape_r32_ffffff = 2131231160;

  public static final int device_shape_r9_yellow = 2131231161;

  public static final int device_shape_white_bg_1dps_4dp = 2131231162;

  public static final int device_shape_white_round_bg_8dp = 2131231163;

  public static final int ic_activation_dialog_bg = 2131231362;

  public static final int ic_activation_dialog_logo_bg = 2131231363;

  public static final int ic_activation_dialog_logo_on = 2131231364;

  public static final int ic_activation_dialog_top = 2131231365;

  public static final int ic_bind_success_top = 2131231384;

  public static final int ic_bottom_shadow_white = 2131231387;

  public static final int ic_carscreen_frame = 2131231392;

  public static final int ic_carscreen_shadow = 2131231393;

  public static final int ic_cb_all_checked = 2131231394;

  public static final int ic_cb_all_uncheck = 2131231395;

  public static final int ic_comment_red_point = 2131231416;

  public static final int ic_connect_custom_service = 2131231417;

  public static final int ic_device_arrow_right = 2131231426;

  public static final int ic_device_brightness = 2131231427;

  public static final int ic_device_detail_bg = 2131231429;

  public static final int ic_device_last = 2131231432;

  public static final int ic_device_next = 2131231438;

  public static final int ic_device_playlist = 2131231439;

  public static final int ic_music_grove = 2131231520;

  public static final int ic_playlist_add = 2131231524;

  public static final int ic_playlist_delete = 2131231526;

  /**
   * Distinct from device_ic_playlist_playing declared later (2131231528 vs 2131231131); the two
   * names are not aliases of one drawable.
   */
  public static final int ic_playlist_playing = 2131231528;

  public static final int ic_swicth_connect_arrow = 2131231566;

  public static final int selector_cb_all = 2131231873;

  public static final int shape_bg_round_checked = 2131231947;

  public static final int shape_brightness_point = 2131231973;

  public static final int shape_btn_gray_bg_15dp = 2131231987;

  public static final int shape_device_white_bg = 2131232016;

  public static final int shape_seekbar_bg_gray_50dp = 2131232101;

  public static final int shape_tablayout_white_round = 2131232114;

  public static final int task_res_install_demo = 2131232207;

  public static final int device_ic_playlist_playing = 2131231131;

  public static final int device_bg_hint = 2131231124;

  /**
   * Paired with device_icon_car_speed_state_off; each state has its own ID (2131231136 on,
   * 2131231135 off), so showing a state means picking one of the two constants.
   */
  public static final int device_icon_car_speed_state_on = 2131231136;

  public static final int device_icon_car_speed_state_off = 2131231135;

  /**
   * Three banner constants differ only by name suffix, and each has its own ID (2131231146,
   * 2131231147, 2131231148); the unsuffixed name is a separate resource, not a fallback for the
   * other two.
   */
  public static final int device_res_auth_banner = 2131231146;

  public static final int device_res_auth_banner_en = 2131231147;

  public static final int device_res_auth_banner_jp = 2131231148;

  public static final int device_res_lamp_default = 2131231149;

  public static final int device_shape_btn_gray_bg_9dp_checked = 2131231155;

  public static final int device_shape_btn_gray_bg_9dp = 2131231154;

  public static final int device_shape_btn_bg_yellow_dp9 = 2131231153;

  public static final int shape_btn_bg_yellow_uncheck_9dp = 2131231985;

  public static final int shape_device_gray_bg_27dp = 2131232014;

  /**
   * The ic_ble and ic_wifi icons come as on/off pairs in which on is one higher than off
   * (2131231386 vs 2131231385, 2131231601 vs 2131231600); only the named constants, not that
   * offset, are defined by this class.
   */
  public static final int ic_ble_on = 2131231386;

  public static final int ic_ble_off = 2131231385;

  public static final int ic_wifi_on = 2131231601;

  public static final int ic_wifi_off = 2131231600;

  public static final int ic_device_default_bg = 2131231428;

  /**
   * ic_device_switcher_bg and ic_switch_connect each have a small variant with its own ID; the 96
   * and 48 in those names are part of the names only and appear in neither value.
   */
  public static final int ic_device_switcher_bg = 2131231440;

  public static final int ic_device_switcher_bg_small_96 = 2131231441;

  public static final int ic_switch_connect = 2131231567;

  public static final int ic_switch_connect_small_48 = 2131231568;

  /**
   * The small list-loop icon is named ic_list_loop_small, not ic_device_list_loop_small, so code
   * that forms a small icon's name by appending _small to ic_device_list_loop would not find it;
   * only loop_random and list_single follow that pattern.
   */
  public static final int ic_list_loop_small = 2131231472;

  /**
   * The detail light icon has separate on and off IDs (2131231431 and 2131231430), so a light
   * state is shown by choosing between the two constants.
   */
  public static final int ic_device_detail_light_on = 2131231431;

  public static final int ic_device_detail_light_off = 2131231430;

  public static final int ic_device_loop_random = 2131231436;

  public static final int ic_device_loop_random_small = 2131231437;

  public static final int ic_device_list_single = 2131231434;

  public static final int ic_device_list_single_small = 2131231435;

  public static final int ic_device_list_loop = 2131231433;

  /**
   * ic_playlist_default and ic_playlist_error_default are different IDs (2131231525 vs
   * 2131231527), so passing one where the other is meant shows a different drawable.
   */
  public static final int ic_playlist_default = 2131231525;

  public static final int ic_playlist_error_default = 2131231527;

  /**
   * Private and empty, so no instance can be created and the class serves only as a holder for its
   * constants.
   */
  private R$drawable() {}
}
