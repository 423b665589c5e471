/*
 * Holds a single string id constant, and the class cannot be instantiated.
 */
package com.android.ddat.map.export;

public final class R$string {
  public static final int map_clear_history = 2131821745;

  private R$string() {
  }
}
