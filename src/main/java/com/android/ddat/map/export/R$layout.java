/*
 * Holds three item layout ids as static int constants; the private constructor blocks
 * instantiation.
 */
package com.android.ddat.map.export;

public final class R$layout {
  public static final int map_item_city_poi = 2131493582;

  public static final int map_item_location_poi = 2131493583;

  public static final int navi_item_clear_location_poi = 2131493641;

  private R$layout() {
  }
}
