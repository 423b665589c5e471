/*
 * Holds two drawable ids as int constants, and the private constructor means the class is never
 * instantiated.
 */
package com.android.ddat.map.emptymap;

public final class R$drawable {
  public static final int map_shape_r16_lt_rt_ffffff = 2131231727;

  public static final int map_shape_r4_fffd36 = 2131231729;

  private R$drawable() {
  }
}
