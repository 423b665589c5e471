/*
 * Pairs each int array of attribute resource IDs with index constants: an array such as
 * BannerLayout lists IDs, and each BannerLayout_ constant is a position in that array. The two
 * must stay in step, because reordering an array without renumbering its indices would make each
 * index point at a different attribute. Within each array the entries rise from first to last. The
 * int indices are compile-time constants copied into callers, while the arrays are ordinary static
 * fields read at run time.
 */
package com.tornerex.brileren;

public final class R$styleable {
  /**
   * Worked example: BannerLayout_bannerDelaySecond is 0, so it picks BannerLayout[0], which holds
   * 2130968686. bannerPointSize is 4 and picks BannerLayout[4], 2130968690, the last of the five
   * entries.
   */
  public static final int BannerLayout_bannerDelaySecond = 0;

  public static final int BannerLayout_bannerPointDrawableSelected = 1;

  public static final int BannerLayout_bannerPointDrawableUnselected = 2;

  public static final int BannerLayout_bannerPointGravity = 3;

  public static final int BannerLayout_bannerPointSize = 4;

  /**
   * Index constants restart at 0 for each array. BothEndsBothEndsAlignTextView_alignOnlyOneLine is
   * 0 and BothEndsBothEndsAlignTextView_android_textColor is 1, addressing the two entries
   * 2130968625 and 2130968630.
   */
  public static final int BothEndsBothEndsAlignTextView_alignOnlyOneLine = 0;

  public static final int BothEndsBothEndsAlignTextView_android_textColor = 1;

  public static final int ColorPickerView_actionMode = 0;

  public static final int ColorPickerView_debounceDuration = 1;

  public static final int ColorPickerView_flag_alpha = 2;

  public static final int ColorPickerView_flag_isFlipAble = 3;

  public static final int ColorPickerView_indicatorColor = 4;

  public static final int ColorPickerView_indicatorEnable = 5;

  public static final int ColorPickerView_initialColor = 6;

  public static final int ColorPickerView_orientation = 7;

  public static final int ColorPickerView_palette = 8;

  public static final int ColorPickerView_preferenceName = 9;

  public static final int ColorPickerView_selector = 10;

  public static final int ColorPickerView_selector_alpha = 11;

  public static final int ColorPickerView_selector_size = 12;

  public static final int LetterSideBarView_backgroundColor = 0;

  public static final int LetterSideBarView_barPadding = 1;

  public static final int LetterSideBarView_barWidth = 2;

  public static final int LetterSideBarView_contentPadding = 3;

  public static final int LetterSideBarView_hintCircleColor = 4;

  public static final int LetterSideBarView_hintCircleRadius = 5;

  public static final int LetterSideBarView_hintTextColor = 6;

  public static final int LetterSideBarView_hintTextSize = 7;

  public static final int LetterSideBarView_selectTextColor = 8;

  public static final int LetterSideBarView_selectTextSize = 9;

  public static final int LetterSideBarView_strokeColor = 10;

  public static final int LetterSideBarView_textColor = 11;

  public static final int LetterSideBarView_textSize = 12;

  public static final int LetterSideBarView_waveColor = 13;

  public static final int LetterSideBarView_waveRadius = 14;

  public static final int SpreadView_spread_center_color = 0;

  public static final int SpreadView_spread_delay_milliseconds = 1;

  public static final int SpreadView_spread_distance = 2;

  public static final int SpreadView_spread_max_radius = 3;

  public static final int SpreadView_spread_radius = 4;

  public static final int SpreadView_spread_spread_color = 5;

  /**
   * Each array's length is one more than the highest index declared for it, here five entries for
   * indices 0 to 4. An index outside that range would throw ArrayIndexOutOfBoundsException when
   * applied to this array.
   */
  public static final int[] BannerLayout = new int[] { 2130968686,  2130968687,  2130968688,  2130968689,  2130968690 };

  public static final int[] BothEndsBothEndsAlignTextView = new int[] { 2130968625,  2130968630 };

  /**
   * ColorPickerView has thirteen entries for indices 0 to 12. ColorPickerView_selector_size is 12
   * and reads 2130969761, the last element.
   */
  public static final int[] ColorPickerView = new int[] { 2130968595,  2130968986,  2130969121,  2130969122,  2130969264,  2130969267,  2130969274,  2130969620,  2130969633,  2130969687,  2130969756,  2130969760,  2130969761 };

  public static final int[] LetterSideBarView = new int[] { 2130968659,  2130968692,  2130968693,  2130968935,  2130969219,  2130969220,  2130969224,  2130969225,  2130969748,  2130969749,  2130969913,  2130970027,  2130970045,  2130970239,  2130970244 };

  public static final int[] SpreadView = new int[] { 2130969815,  2130969816,  2130969817,  2130969818,  2130969819,  2130969820 };

  private R$styleable() {}
}
