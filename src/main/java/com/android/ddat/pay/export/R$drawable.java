/*
 * Holds int drawable resource IDs as compile-time constants; the private constructor prevents
 * instances of the class.
 */
package com.android.ddat.pay.export;

public final class R$drawable {
  private R$drawable() {
  }

  public static final int pay_icon_alipay = 2131231825;

  public static final int pay_icon_payway_check = 2131231826;

  public static final int pay_icon_share_moments = 2131231827;

  public static final int pay_icon_share_wechat = 2131231828;

  public static final int pay_icon_wechat = 2131231829;
}
