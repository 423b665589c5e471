/*
 * Holds view ids for the charge screens as static int constants: payment way rows and their check
 * marks, goods list, agreement checkbox and text, balance, score and price fields. The private
 * constructor leaves the class with no instances, so the ids are read only as class fields.
 */
package com.android.ddat.pay;

public final class R$id {
  /**
   * Its value equals emptymap's actionBar id, so both names refer to the same view id.
   */
  public static final int actionBar = 2131296329;

  public static final int cbAgreeChargeProtocol = 2131296483;

  public static final int clPayWayAlipay = 2131296665;

  public static final int clPayWayWechat = 2131296666;

  public static final int flChargeContainer = 2131297070;

  public static final int ivPayWayAlipay = 2131297415;

  public static final int ivPayWayAlipayCheck = 2131297416;

  public static final int ivPayWayWechat = 2131297417;

  public static final int ivPayWayWechatCheck = 2131297418;

  public static final int rvChargeGoodsList = 2131298251;

  public static final int tvAgreeChargeProtocol = 2131298675;

  public static final int tvAgreeChargeProtocolText = 2131298676;

  public static final int tvBalance = 2131298696;

  public static final int tvChargeIntro = 2131298750;

  public static final int tvChargeTitle = 2131298751;

  public static final int tvConfirmCharge = 2131298789;

  public static final int tvNumber = 2131299089;

  public static final int tvPayWay = 2131299106;

  public static final int tvPayWayAlipay = 2131299108;

  public static final int tvPayWayWechat = 2131299110;

  public static final int tvPrice = 2131299122;

  public static final int tvScore = 2131299182;

  public static final int tvScoreDetail = 2131299183;

  public static final int tvScoreIntro = 2131299184;

  public static final int tvUnit = 2131299310;

  private R$id() {
  }
}
