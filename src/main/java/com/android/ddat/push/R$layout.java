/*
 * One layout resource ID constant, in a class with a private constructor.
 */
package com.android.ddat.push;

public final class R$layout {
  private R$layout() {
  }

  public static final int chat_activity_launcher = 2131493147;
}
