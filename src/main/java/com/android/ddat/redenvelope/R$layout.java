/*
 * Holds seven layout resource ID constants in alphabetical order, with consecutive rising values,
 * in a class whose private constructor prevents instances.
 */
package com.android.ddat.redenvelope;

public final class R$layout {
  private R$layout() {
  }

  public static final int red_activity_detail_red_envelope = 2131493699;

  public static final int red_dialog_red_envelope_type = 2131493700;

  public static final int red_envelope_activity_setting = 2131493701;

  public static final int red_envelope_detail_activity = 2131493702;

  public static final int red_envelope_dialog_detail = 2131493703;

  public static final int red_item_red_envelope_detail = 2131493704;

  public static final int red_item_red_envelope_received = 2131493705;
}
