/*
 * Holds two layout ids as static int constants, and the class cannot be instantiated.
 */
package com.android.ddat.map.emptymap;

public final class R$layout {
  public static final int emptymap_unsupport = 2131493323;

  public static final int map_activity_task_ad_info_list = 2131493580;

  private R$layout() {
  }
}
