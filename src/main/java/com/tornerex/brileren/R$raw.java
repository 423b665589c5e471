/*
 * Holds int resource IDs for raw resources as public static final constants, with a private
 * constructor so the class cannot be instantiated from outside. The values rise with the name
 * order but skip 2131755013 and 2131755014, so no ID can be computed from its neighbour.
 */
package com.tornerex.brileren;

public final class R$raw {
  public static final int bdspeech_recognition_cancel = 2131755008;

  public static final int bdspeech_recognition_error = 2131755009;

  public static final int bdspeech_recognition_start = 2131755010;

  public static final int bdspeech_recognition_success = 2131755011;

  public static final int bdspeech_speech_end = 2131755012;

  public static final int speech_guide0_en = 2131755015;

  public static final int speech_guide0_ja = 2131755016;

  public static final int speech_guide0_zh = 2131755017;

  public static final int speech_guide2 = 2131755018;

  public static final int speech_guide2_en = 2131755019;

  public static final int speech_guide2_ja = 2131755020;

  public static final int speech_guide3 = 2131755021;

  public static final int speech_guide3_en = 2131755022;

  public static final int speech_guide3_ja = 2131755023;

  private R$raw() {}
}
