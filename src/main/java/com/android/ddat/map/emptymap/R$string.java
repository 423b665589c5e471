/*
 * Holds string ids as static int constants used by the map screens, reached only as class fields
 * because the private constructor forbids instances. The values are compile-time constants, so
 * code that reads them gets the number copied in when it is compiled.
 */
package com.android.ddat.map.emptymap;

public final class R$string {
  public static final int alloww = 2131820750;

  /**
   * The amap_ constants run without a gap from 2131820757 to 2131820775, one per name in
   * alphabetical order, so no two of them share a value.
   */
  public static final int amap_cannot_find_way = 2131820757;

  public static final int amap_choose_end_point = 2131820758;

  public static final int amap_choose_location = 2131820759;

  public static final int amap_close_navi_light = 2131820760;

  public static final int amap_distances = 2131820761;

  public static final int amap_end_point = 2131820762;

  public static final int amap_from = 2131820763;

  public static final int amap_input_end_point = 2131820764;

  public static final int amap_input_pass_point = 2131820765;

  public static final int amap_input_start_point = 2131820766;

  public static final int amap_my_location = 2131820767;

  public static final int amap_navi = 2131820768;

  public static final int amap_open_navi_light = 2131820769;

  public static final int amap_pass = 2131820770;

  public static final int amap_plan = 2131820771;

  public static final int amap_router_refreshed = 2131820772;

  public static final int amap_start_navi = 2131820773;

  public static final int amap_time = 2131820774;

  public static final int amap_to = 2131820775;

  public static final int deny = 2131821285;

  public static final int map_cancel = 2131821744;

  public static final int map_open_location_permission = 2131821754;

  public static final int map_open_permission = 2131821755;

  public static final int map_range = 2131821756;

  public static final int map_sure = 2131821758;

  public static final int navi_agreement_title = 2131821909;

  public static final int need_permission = 2131821911;

  private R$string() {
  }
}
