/*
 * Holds five layout ids whose values run 2131493674 to 2131493678, one per name in alphabetical
 * order.
 */
package com.android.ddat.pay;

public final class R$layout {
  public static final int pay_activity_charge_intro = 2131493674;

  public static final int pay_activity_charge_v2 = 2131493675;

  public static final int pay_dialog_charge = 2131493676;

  public static final int pay_fragment_charge = 2131493677;

  public static final int pay_item_charge_good = 2131493678;

  private R$layout() {
  }
}
