/*
 * One drawable resource ID constant, in a class that cannot be instantiated.
 */
package com.android.ddat.push;

public final class R$drawable {
  private R$drawable() {
  }

  public static final int push_icon_lanuncher = 2131231840;
}
