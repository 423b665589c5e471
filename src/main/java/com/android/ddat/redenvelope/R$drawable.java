/*
 * Holds int drawable resource IDs as compile-time constants in a class whose private constructor
 * blocks instances. The entries run in alphabetical order of name, and their values rise in that
 * same order.
 */
package com.android.ddat.redenvelope;

public final class R$drawable {
  private R$drawable() {
  }

  /**
   * This entry uses the me_ prefix where the others use red_; it sorts first, so it also has the
   * lowest value.
   */
  public static final int me_icon_user_info_price = 2131231747;

  public static final int red_bg_detail_top = 2131231845;

  public static final int red_bg_dialog = 2131231846;

  public static final int red_icon_arrow_back_white = 2131231847;

  public static final int red_icon_arrow_orange = 2131231848;

  public static final int red_icon_close = 2131231849;

  public static final int red_icon_close_back = 2131231850;

  public static final int red_icon_coin_sticker = 2131231851;

  public static final int red_icon_crown = 2131231852;

  public static final int red_icon_daimond_with_bg = 2131231853;

  public static final int red_icon_lucky_tag = 2131231854;

  /**
   * The values here are not all consecutive, for example 2131231855 is followed by 2131231857, so
   * a value cannot be derived by counting entries.
   */
  public static final int red_icon_red_envelope_enable = 2131231855;

  public static final int red_icon_red_envelope_unenable = 2131231857;

  public static final int red_icon_right_arrow_gold = 2131231859;

  public static final int red_icon_right_arrow_orange = 2131231860;

  public static final int red_res_dialog_font = 2131231863;

  public static final int red_shape_r10_top_ffffff = 2131231864;

  public static final int red_shape_r20_f7f8fa = 2131231865;

  public static final int red_shape_r32_ffd336 = 2131231866;

  public static final int red_shape_r32_l_ffd336_ffffff = 2131231867;

  public static final int red_shape_r4_ff6146 = 2131231868;

  public static final int red_shape_r4_ffffff = 2131231869;
}
