/*
 * Holds layout resource IDs as compile-time int constants, one per layout, which a caller passes
 * when inflating a view or setting a screen's content.
 */
package com.android.ddat.device;

public final class R$layout {
  public static final int device_activity_device_detail = 2131493238;

  public static final int device_activity_device_group_detail = 2131493239;

  public static final int device_device_view_lamp_device = 2131493240;

  public static final int device_device_view_normal_device = 2131493241;

  public static final int device_device_view_single_device = 2131493242;

  public static final int device_dialog_auth_device_remind = 2131493243;

  public static final int device_dialog_choose_play_times = 2131493244;

  public static final int device_dialog_device_playlist = 2131493245;

  public static final int device_dialog_input_password = 2131493247;

  public static final int device_dialog_take_photo_auth_demo = 2131493248;

  public static final int device_item_connect = 2131493249;

  public static final int device_item_playlist = 2131493251;

  public static final int device_item_playlist_delete = 2131493252;

  /**
   * The name keeps the spelling gourp, and references must use it exactly as written.
   */
  public static final int device_view_gourp_single_device = 2131493253;

  /**
   * These last two layouts have lower IDs (2131492909 and 2131492946) than every device_ one
   * above, so value order and declaration order differ here.
   */
  public static final int activity_ble_device_connect = 2131492909;

  public static final int activity_device_auth = 2131492946;

  private R$layout() {}
}
