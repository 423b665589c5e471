/*
 * One style resource ID constant, in a class that cannot be instantiated.
 */
package com.android.ddat.push;

public final class R$style {
  private R$style() {
  }

  public static final int TranslucentStyle = 2131886869;
}
