/*
 * Holds string resource IDs as int constants, one for each text this module shows or formats. A
 * caller hands an ID to a resource lookup, which returns the text for the current configuration;
 * the ID itself is fixed when the module is built. As compile-time constants these values are
 * copied into each class that reads them, so callers need recompiling after any value changes.
 */
package com.android.ddat.device;

/**
 * Declaration order differs from value order: animation_playlist (2131820795) is declared after
 * waiting (2131822731), so no code may rely on the fields ascending.
 */
public final class R$string {
  public static final int _8 = 2131820544;

  public static final int animation = 2131820780;

  public static final int bind = 2131820827;

  public static final int binding_device = 2131820836;

  public static final int binding_device_tips = 2131820837;

  public static final int binding_successful = 2131820838;

  public static final int brightness_adjustment = 2131820872;

  public static final int change_password = 2131820912;

  public static final int commit = 2131821133;

  /**
   * Four delete strings sit at adjacent values 2131821270 to 2131821273; each name maps to one
   * text, so a label must be picked by name rather than by an offset from delete.
   */
  public static final int delete = 2131821270;

  public static final int delete_anim = 2131821271;

  public static final int delete_animation = 2131821272;

  public static final int delete_animation_unit = 2131821273;

  public static final int delete_the_device = 2131821280;

  public static final int device_ai_assistant = 2131821303;

  public static final int device_auth_install_tips = 2131821310;

  public static final int device_auth_submit_success = 2131821312;

  public static final int device_car_speed = 2131821318;

  public static final int device_connect_device = 2131821324;

  /**
   * device_delete_device_group and device_confirm_delete_device_group, declared further down, are
   * separate IDs (2131821327 vs 2131821322).
   */
  public static final int device_delete_device_group = 2131821327;

  public static final int device_device_auth = 2131821328;

  public static final int device_info = 2131821339;

  public static final int device_lamp_color_invert = 2131821340;

  public static final int device_navi = 2131821345;

  public static final int device_password_error = 2131821350;

  public static final int device_please_take_picture_for_auth = 2131821356;

  public static final int device_rescan = 2131821360;

  public static final int device_switch_screen = 2131821366;

  public static final int device_try_next_time = 2131821372;

  public static final int device_unsupport = 2131821376;

  public static final int enter_words = 2131821479;

  public static final int finish = 2131821525;

  public static final int first_time_binding_device = 2131821531;

  public static final int high = 2131821624;

  public static final int low = 2131821724;

  public static final int music_grove = 2131821901;

  public static final int next = 2131821926;

  public static final int ok = 2131821952;

  public static final int play_list = 2131822114;

  public static final int playback_times = 2131822115;

  public static final int previous = 2131822153;

  /**
   * The spelling remenber_account_pwd is the resource's actual name and must be referenced as
   * written.
   */
  public static final int remenber_account_pwd = 2131822217;

  public static final int searching_nearby = 2131822297;

  public static final int select_all = 2131822302;

  public static final int single_loop = 2131822360;

  public static final int software_upgrade_successful = 2131822371;

  public static final int submit = 2131822420;

  public static final int successfully_deleted = 2131822424;

  public static final int task_device_auth_adv_tips_2 = 2131822459;

  public static final int to_connect = 2131822579;

  public static final int trial = 2131822590;

  public static final int unbind = 2131822616;

  public static final int upgrade_now = 2131822640;

  public static final int upgrade_receive = 2131822641;

  public static final int upgrading_dialog = 2131822642;

  public static final int waiting = 2131822731;

  public static final int animation_playlist = 2131820795;

  public static final int commit_delete = 2131821134;

  public static final int select_delete_anim = 2131822305;

  public static final int resting_screen = 2131822229;

  public static final int random = 2131822178;

  /**
   * device_yes and device_no are separate IDs (2131821382 and 2131821347), and neither follows
   * from the other by arithmetic.
   */
  public static final int device_yes = 2131821382;

  public static final int device_no = 2131821347;

  /**
   * Connection labels are all separate constants: connect, connected and connecting, together with
   * disconnect and disconnecting, so showing a state means choosing the matching one.
   */
  public static final int disconnect = 2131821393;

  public static final int disconnecting = 2131821397;

  public static final int connect = 2131821195;

  public static final int connected = 2131821199;

  public static final int device_bind_success = 2131821315;

  public static final int whether_disconnect_device = 2131822741;

  public static final int connecting = 2131821202;

  /**
   * The numbers 62 and 133 appear only in these names; the IDs themselves are 2131821396 and
   * 2131821395, so turning a numeric status into one of them needs an explicit branch.
   */
  public static final int disconnect_status_62 = 2131821396;

  public static final int disconnect_status_133 = 2131821395;

  public static final int sliding_connection = 2131822363;

  public static final int device_switch = 2131821365;

  public static final int syncing = 2131822436;

  public static final int device_switch_tips = 2131821367;

  /**
   * The name connect_device_fist is used exactly as it stands.
   */
  public static final int connect_device_fist = 2131821196;

  public static final int new_device_force_tips = 2131821915;

  public static final int device_connecting = 2131821326;

  public static final int list_loop = 2131821709;

  public static final int device_turn_light_first = 2131821373;

  public static final int lighting_up = 2131821703;

  public static final int lighting_up_first = 2131821704;

  public static final int device_to_connect_device = 2131821370;

  public static final int device_confirm_delete_device_group = 2131821322;

  /**
   * ble_device_pwd and device_pwd_not_null, declared further down, are distinct IDs (2131820853 vs
   * 2131821358).
   */
  public static final int ble_device_pwd = 2131820853;

  public static final int ble_device_pwd_tips = 2131820854;

  public static final int new_device_version_tips = 2131821917;

  public static final int upgrade = 2131822638;

  public static final int device_update_failed_tips = 2131821377;

  public static final int device_auth_adv_tips = 2131821306;

  public static final int device_auth_immediately = 2131821307;

  public static final int device_file_sending = 2131821335;

  /**
   * bluetooth_not_turned_on (2131820862) and bluetooth_turned_on (2131820864) are not adjacent, so
   * neither can be reached from the other by adding 1.
   */
  public static final int bluetooth_not_turned_on = 2131820862;

  public static final int bluetooth_turned_on = 2131820864;

  public static final int device_turn_on_screen_first = 2131821374;

  public static final int cancel = 2131820879;

  public static final int picture_oversize = 2131822106;

  public static final int device_to_setting = 2131821371;

  public static final int device_want_to_switch_screen = 2131821380;

  public static final int device_please_take_photos = 2131821355;

  public static final int device_pwd_not_null = 2131821358;

  public static final int device_speed_is_off = 2131821362;

  public static final int device_speed_on_tips = 2131821363;

  public static final int device_pixel_error = 2131821352;

  public static final int device_auth_install_demo = 2131821309;

  public static final int updating = 2131822637;

  public static final int device_device_was_disconnected = 2131821332;

  public static final int device_reach_gmap_limit = 2131821359;

  public static final int device_device_be_used = 2131821329;

  public static final int device_cannot_connect_ble = 2131821317;

  public static final int device_unconnect_device_group = 2131821375;

  public static final int device_device_wrong = 2131821333;

  public static final int erasing = 2131821486;

  public static final int device_updating = 2131821378;

  public static final int device_connect_success_to_auth_or_not = 2131821325;

  /**
   * The lamp light strings pair off at 2131821341 and on at 2131821342; a caller picks one
   * according to the light's state.
   */
  public static final int device_lamp_light_off = 2131821341;

  public static final int device_lamp_light_on = 2131821342;

  /**
   * device_speed_was_on is a separate ID from device_speed_is_off and device_speed_on_tips
   * (2131821364, 2131821362, 2131821363).
   */
  public static final int device_speed_was_on = 2131821364;

  /**
   * device_wrong_password and device_password_error are different IDs (2131821381 vs 2131821350),
   * so swapping one for the other shows a different text.
   */
  public static final int device_wrong_password = 2131821381;

  /**
   * Private and empty so the class only holds constants.
   */
  private R$string() {}
}
