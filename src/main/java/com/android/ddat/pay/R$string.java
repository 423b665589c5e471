/*
 * Holds string ids for the charge and payment screens as static int constants, covering payment
 * ways, balance, agreement prompts, results and tips. The class has only a private constructor, so
 * it is never instantiated.
 */
package com.android.ddat.pay;

public final class R$string {
  /**
   * The constants run without a gap from 2131821999 to 2131822029, one per name in alphabetical
   * order, so each value is distinct.
   */
  public static final int pay_alipay = 2131821999;

  public static final int pay_balance = 2131822000;

  public static final int pay_balance_detail = 2131822001;

  public static final int pay_cancel = 2131822002;

  public static final int pay_charge_aggremet = 2131822003;

  public static final int pay_charge_cancel = 2131822004;

  public static final int pay_charge_fail = 2131822005;

  public static final int pay_charge_intro = 2131822006;

  public static final int pay_charge_props = 2131822007;

  public static final int pay_charge_success = 2131822008;

  /**
   * Values for tips 1 to 7 run from 2131822009 to 2131822015, so tip n has the value 2131822008
   * plus n; for example, tip 4 is 2131822012.
   */
  public static final int pay_charge_tips_1 = 2131822009;

  public static final int pay_charge_tips_2 = 2131822010;

  public static final int pay_charge_tips_3 = 2131822011;

  public static final int pay_charge_tips_4 = 2131822012;

  public static final int pay_charge_tips_5 = 2131822013;

  public static final int pay_charge_tips_6 = 2131822014;

  public static final int pay_charge_tips_7 = 2131822015;

  public static final int pay_choose_charge_points = 2131822016;

  public static final int pay_confirm_charge = 2131822017;

  public static final int pay_contact_customer_service = 2131822018;

  public static final int pay_error = 2131822019;

  public static final int pay_i_know = 2131822020;

  public static final int pay_install_wechat_first = 2131822021;

  public static final int pay_my_balance = 2131822022;

  public static final int pay_not_support = 2131822023;

  public static final int pay_pay_way = 2131822024;

  public static final int pay_please_read_and_agree = 2131822025;

  public static final int pay_points_not_enougth = 2131822026;

  public static final int pay_price_unit = 2131822027;

  public static final int pay_read_and_agree = 2131822028;

  public static final int pay_wechat_pay = 2131822029;

  private R$string() {
  }
}
