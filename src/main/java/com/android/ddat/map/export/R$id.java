/*
 * Holds view ids for point-of-interest list items and a clear-history control as static int
 * constants, with no instances allowed.
 */
package com.android.ddat.map.export;

public final class R$id {
  public static final int ivPoiItemAddress = 2131297422;

  public static final int ivPoiItemLocationCheck = 2131297423;

  public static final int ivPoiItemLocationIcon = 2131297424;

  public static final int ivPoiItemName = 2131297425;

  public static final int tvClearHistory = 2131298761;

  private R$id() {
  }
}
