/*
 * Holds integer ids for custom view attributes as compile-time constants. The same numbers
 * reappear inside the R$styleable arrays, so each value here must equal its slot there.
 */
package com.android.ddat.activity;

public final class R$attr {
    public static final int dividerShow = 2130969009;
    public static final int dotColor = 2130969012;
    public static final int dotCount = 2130969013;
    public static final int leftIcon = 2130969408;
    public static final int leftText = 2130969409;
    public static final int rightDefaultText = 2130969723;
    public static final int rightHintText = 2130969724;
    public static final int rightTextColor = 2130969725;
    public static final int rightType = 2130969727;
    public static final int showRightIcon = 2130969789;
    public static final int tips = 2130970080;

    private R$attr() {
    }
}
