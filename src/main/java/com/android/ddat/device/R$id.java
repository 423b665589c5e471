/*
 * Holds the view ID constants for this module; each int names a view declared in a layout. Calling
 * code uses an ID to locate that view in an inflated hierarchy or to tell which view raised an
 * event. All fields are compile-time constants, so they can label switch cases and are copied into
 * callers when those are compiled. A caller built against older values keeps them until it is
 * rebuilt.
 */
package com.android.ddat.device;

/**
 * Fields are not sorted by value (verticalGuildLine, 2131300096, is declared before tv_wv_cancel,
 * 2131299873), so every lookup must go through the named constant.
 */
public final class R$id {
  public static final int actionBarLayout = 2131296330;

  public static final int actionBarrier = 2131296332;

  public static final int bleScanActionBar = 2131296427;

  public static final int cb_all = 2131296503;

  public static final int clPlayList = 2131296671;

  public static final int cl_parent = 2131296720;

  public static final int cv_gif = 2131296837;

  public static final int deviceView = 2131296866;

  public static final int et_wake = 2131297043;

  public static final int groupDeviceLeftName = 2131297117;

  public static final int groupDeviceLeftView = 2131297118;

  public static final int groupDeviceRightName = 2131297119;

  public static final int groupDeviceRightView = 2131297120;

  public static final int iv_add = 2131297511;

  public static final int iv_back = 2131297529;

  /**
   * The three brightness IDs happen to be consecutive (2131297538, 2131297539, 2131297540); adding
   * 1 to reach the next one only matches these present values, while the named constants always
   * hold.
   */
  public static final int iv_brightness_1 = 2131297538;

  public static final int iv_brightness_2 = 2131297539;

  public static final int iv_brightness_3 = 2131297540;

  public static final int iv_delete = 2131297565;

  public static final int iv_gif = 2131297588;

  public static final int iv_is_connect = 2131297610;

  public static final int iv_last = 2131297614;

  public static final int iv_light_up = 2131297617;

  public static final int iv_list = 2131297619;

  public static final int iv_new_version = 2131297629;

  public static final int iv_next = 2131297630;

  public static final int iv_play_mode = 2131297647;

  public static final int iv_playing = 2131297648;

  public static final int iv_playlist_delete = 2131297649;

  public static final int ll_times = 2131297822;

  public static final int normalDeviceView = 2131298037;

  public static final int rv_connect = 2131298337;

  public static final int rv_playlist_delete = 2131298365;

  public static final int sb_brightness = 2131298389;

  public static final int space = 2131298456;

  public static final int switch_connect = 2131298520;

  public static final int tv_brightness_adjustment = 2131299396;

  /**
   * tv_cancel and tv_commit are separate IDs from tv_wv_cancel and tv_wv_commit further down; a
   * click handler comparing against one pair will not match views that carry the other.
   */
  public static final int tv_cancel = 2131299400;

  public static final int tv_change_pwd_title = 2131299406;

  public static final int tv_commit = 2131299431;

  public static final int tv_device_info = 2131299480;

  public static final int tv_dialog_content = 2131299485;

  public static final int tv_finish = 2131299534;

  public static final int tv_high = 2131299576;

  public static final int tv_low = 2131299610;

  public static final int tv_name = 2131299630;

  public static final int tv_ok = 2131299650;

  public static final int tv_play_mode = 2131299668;

  public static final int tv_play_times = 2131299669;

  public static final int tv_play_times_title = 2131299670;

  public static final int tv_playlist_mode = 2131299671;

  public static final int tv_playlist_title = 2131299672;

  public static final int tv_refresh = 2131299697;

  public static final int tv_status = 2131299762;

  public static final int tv_switch = 2131299773;

  public static final int tv_title = 2131299827;

  /**
   * wv_times and ll_times name different views (2131300193 vs 2131297822), so looking one up with
   * the other's ID finds a different view or none.
   */
  public static final int wv_times = 2131300193;

  /**
   * The spelling verticalGuildLine is the ID's actual name; any reference must match it exactly or
   * it will not compile.
   */
  public static final int verticalGuildLine = 2131300096;

  public static final int tv_wv_cancel = 2131299873;

  public static final int tv_wv_commit = 2131299874;

  /**
   * The four dialog background IDs run consecutively from 2131299997 to 2131300000, in the order
   * they are declared.
   */
  public static final int v_dialog_bg = 2131299997;

  public static final int v_dialog_bg1 = 2131299998;

  public static final int v_dialog_success_bg1 = 2131299999;

  public static final int v_dialog_success_bg2 = 2131300000;

  public static final int v_seekbar_bg = 2131300067;

  public static final int cl_btn_bg = 2131296705;

  public static final int lampDeviceView = 2131297728;

  /**
   * Declared in descending value order: group_dialog_success 2131297139, group_dialog_bg
   * 2131297138, group_delete_anim_finish 2131297137, group_delete_anim 2131297136.
   */
  public static final int group_dialog_success = 2131297139;

  public static final int group_dialog_bg = 2131297138;

  public static final int v_line = 2131300023;

  public static final int v_delete_anim = 2131299995;

  public static final int group_delete_anim_finish = 2131297137;

  public static final int group_delete_anim = 2131297136;

  public static final int tv_delete_anim = 2131299472;

  /**
   * IDs mix camelCase and snake_case, as with tvTakePhotoAutoDemoTitle beside tv_tips; each
   * constant must be referenced in its own style.
   */
  public static final int tv_tips = 2131299821;

  public static final int tvTakePhotoAutoDemoTitle = 2131299246;

  public static final int tv_scan_status = 2131299724;

  public static final int tv_rssi = 2131299713;

  public static final int v_not_connect = 2131300053;

  public static final int iv_device_info = 2131297569;

  public static final int iv_device = 2131297568;

  public static final int tv_delete_device = 2131299473;

  /**
   * tvDevicePictureHint and tvDevicePictureHintDemo are adjacent but separate IDs (2131298835 and
   * 2131298836), so a view found with one is never the view found with the other.
   */
  public static final int tvDevicePictureHint = 2131298835;

  public static final int tvDevicePictureHintDemo = 2131298836;

  public static final int rv_playlist = 2131298364;

  public static final int tvAiAssistant = 2131298678;

  public static final int tvCarNavi = 2131298737;

  public static final int tvCarSpeed = 2131298738;

  public static final int tvSpeedValue = 2131299219;

  public static final int ivMusicGrove = 2131297403;

  public static final int tvMusicGrove = 2131299059;

  public static final int ivNormalDeviceContent = 2131297409;

  public static final int tvChangeDeviceDir = 2131298748;

  public static final int cl_playlist = 2131296722;

  public static final int tvSubmitDeviceAuth = 2131299232;

  public static final int tvAuthNextTime = 2131298688;

  public static final int ivDeviceAuthBanner = 2131297299;

  public static final int tvDeviceAuthTips = 2131298827;

  public static final int tvAuth = 2131298687;

  public static final int clLeftInfo = 2131296653;

  public static final int clMiddleInfo = 2131296656;

  public static final int clDeviceActions = 2131296637;

  public static final int switchColorInvert = 2131298519;

  public static final int tvColorInvert = 2131298780;

  public static final int clDeviceAuthSubmitSuccess = 2131296639;

  public static final int tvSubmitAuthSuccessTips = 2131299231;

  public static final int tvIKnow = 2131298910;

  public static final int tvSubmitAuthSuccessBack = 2131299230;

  public static final int cl_device = 2131296707;

  public static final int ivDeviceContent = 2131297301;

  /**
   * flDeviceFrame and ivDeviceFrame are different IDs (2131297076 vs 2131297302) that differ only
   * in prefix, so a typo in that prefix still compiles but targets another view.
   */
  public static final int flDeviceFrame = 2131297076;

  public static final int ivDeviceFrame = 2131297302;

  public static final int ivDevicePictureBg = 2131297304;

  /**
   * ivDevicePicture (2131297303) is declared after ivDevicePictureBg (2131297304) yet has the
   * lower value; ivDevicePictureDelete follows at 2131297305.
   */
  public static final int ivDevicePicture = 2131297303;

  public static final int ivDevicePictureDelete = 2131297305;

  public static final int tvDevicePictureTips = 2131298837;

  public static final int tvLight = 2131299017;

  public static final int ivDeviceBorder = 2131297300;

  public static final int ivAiAssistant = 2131297250;

  public static final int ivTakePhotoAutoDemo = 2131297466;

  public static final int ivCarSpeed = 2131297262;

  public static final int ivCarNavi = 2131297261;

  /**
   * leftDivider and rightDivider are independent IDs (2131297736 and 2131298223) with no numeric
   * relation between them.
   */
  public static final int leftDivider = 2131297736;

  public static final int rightDivider = 2131298223;

  /**
   * Private and empty so the class cannot be instantiated.
   */
  private R$id() {}
}
