/*
 * Holds view ids as int constants; actionBar has the same value here as in pay's id constants.
 */
package com.android.ddat.map.emptymap;

public final class R$id {
  public static final int actionBar = 2131296329;

  public static final int actionBarLayoutView = 2131296331;

  public static final int emptyView = 2131296963;

  public static final int mapView = 2131297895;

  private R$id() {
  }
}
