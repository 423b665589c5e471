/*
 * Holds int string resource IDs as constants in a class that cannot be instantiated.
 */
package com.android.ddat.pay.export;

public final class R$string {
  private R$string() {
  }

  public static final int pay_alipay = 2131821999;

  public static final int pay_pay_way = 2131822024;

  public static final int pay_wechat_pay = 2131822029;
}
