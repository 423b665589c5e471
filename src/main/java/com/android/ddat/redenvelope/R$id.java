/*
 * Lists int view IDs as compile-time constants in a class that cannot be instantiated. Entries run
 * in alphabetical order of name, and their values rise in the same order. Some neighbouring values
 * have gaps between them, so an ID cannot be computed from its position in the list.
 */
package com.android.ddat.redenvelope;

public final class R$id {
  private R$id() {
  }

  /**
   * As static final ints set from literals, these values are inlined by javac into each class that
   * reads them. A changed value here reaches those classes only when they are recompiled.
   */
  public static final int actionbar = 2131296355;

  public static final int barrier = 2131296403;

  public static final int clDiamondCount = 2131296641;

  public static final int clRedEnvelopeCount = 2131296676;

  public static final int defaultGroup = 2131296855;

  public static final int edtRedEnvelopeCount = 2131296940;

  public static final int etDiamondNumber = 2131296993;

  public static final int etRedEnvelopeMessage = 2131297001;

  public static final int groupIncome = 2131297123;

  public static final int halfLine = 2131297166;

  public static final int ivDiamondCountResult = 2131297307;

  public static final int ivItemAvatar = 2131297346;

  public static final int ivLuckyTag = 2131297388;

  public static final int ivRedEnvelopeBack = 2131297437;

  public static final int ivRedEnvelopeBg = 2131297438;

  public static final int ivRedEnvelopeClose = 2131297439;

  public static final int ivRedEnvelopeDetailTop = 2131297440;

  public static final int ivRedEnvelopeDiamondUnit = 2131297441;

  public static final int ivRedEnvelopeFont = 2131297442;

  public static final int ivRedEnvelopeIcon = 2131297443;

  public static final int ivRedSenderAvatar = 2131297444;

  /**
   * The values keep rising even across a wide gap, from 2131297444 to 2131298196, so large jumps
   * between neighbours are expected.
   */
  public static final int refreshLayout = 2131298196;

  public static final int rvRedEnvelopeList = 2131298301;

  public static final int space = 2131298456;

  public static final int tvBalance = 2131298696;

  public static final int tvBalanceDetail = 2131298697;

  public static final int tvCancel = 2131298733;

  public static final int tvCharge = 2131298749;

  public static final int tvDiamondCountResult = 2131298841;

  public static final int tvDiamondCountTitle = 2131298842;

  public static final int tvDiamondCountUnit = 2131298843;

  public static final int tvGroupNumber = 2131298900;

  public static final int tvItemBest = 2131298938;

  public static final int tvItemDiamondCount = 2131298954;

  public static final int tvItemNickname = 2131298971;

  public static final int tvItemTime = 2131299008;

  public static final int tvLuckyRedEnvelope = 2131299032;

  public static final int tvNormalRedEnvelope = 2131299086;

  public static final int tvRedEnvelopeCountTitle = 2131299138;

  public static final int tvRedEnvelopeCountUnit = 2131299139;

  public static final int tvRedEnvelopeDetail = 2131299140;

  public static final int tvRedEnvelopeDiamondCount = 2131299141;

  public static final int tvRedEnvelopeExpiredTips = 2131299142;

  public static final int tvRedEnvelopeIncome = 2131299143;

  public static final int tvRedEnvelopeMessage = 2131299144;

  public static final int tvRedEnvelopeTips = 2131299145;

  public static final int tvRedEnvelopeType = 2131299146;

  public static final int tvRedSenderInfo = 2131299147;

  public static final int tvSendRedEnvelope = 2131299193;

  public static final int tvSendRedEnvelopeRefundTips = 2131299194;

  public static final int vLine = 2131299932;

  /**
   * vLine and vLine2 hold consecutive values, 2131299932 and 2131299933, which says nothing about
   * where the two views sit in a layout.
   */
  public static final int vLine2 = 2131299933;
}
