/*
 * Holds two drawable ids as static int constants; the class cannot be instantiated.
 */
package com.android.ddat.map.export;

public final class R$drawable {
  public static final int map_icon_location = 2131231724;

  public static final int map_icon_poi_checked = 2131231725;

  private R$drawable() {
  }
}
