/*
 * Holds three pay drawable ids as static int constants, and no instance can be made.
 */
package com.android.ddat.pay;

public final class R$drawable {
  public static final int pay_selector_pay_way = 2131231830;

  public static final int pay_shape_r8_f5f5f8_ffd336 = 2131231831;

  public static final int pay_shape_r8_ffd336_08ffd336 = 2131231832;

  private R$drawable() {
  }
}
