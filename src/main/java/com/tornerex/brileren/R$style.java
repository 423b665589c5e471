/*
 * Holds int resource IDs for style and theme names as compile-time constants, in a class that
 * cannot be instantiated from outside; code passes these names instead of raw numbers.
 */
package com.tornerex.brileren;

public final class R$style {
  public static final int BoldRadioButton = 2131886376;

  public static final int BrileRenSplashTheme = 2131886391;

  public static final int NormalRadioButton = 2131886421;

  public static final int Theme_App = 2131886644;

  public static final int Theme_App_Starting = 2131886645;

  public static final int Theme_Brileren = 2131886674;

  public static final int dailogTheme = 2131887250;

  private R$style() {}
}
