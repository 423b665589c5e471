/*
 * Exposes four color resource IDs as int constants, and the private constructor means this class
 * only ever holds them.
 */
package com.android.ddat.device;

public final class R$color {
  public static final int black = 2131099727;

  public static final int text_black = 2131100758;

  public static final int text_gray_uncheck = 2131100769;

  public static final int text_green_connected = 2131100770;

  private R$color() {}
}
