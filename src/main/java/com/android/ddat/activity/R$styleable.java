/*
 * Groups attribute ids into arrays, one per custom view, with an index constant for each slot.
 * Each index names its position, so LineDotView[LineDotView_dotCount] yields 2130969013, the value
 * of R$attr.dotCount.
 */
package com.android.ddat.activity;

public final class R$styleable {
    public static final int ActivitySettingLineView_dividerShow = 0;
    public static final int ActivitySettingLineView_leftIcon = 1;
    public static final int ActivitySettingLineView_leftText = 2;
    public static final int ActivitySettingLineView_rightDefaultText = 3;
    public static final int ActivitySettingLineView_rightHintText = 4;
    public static final int ActivitySettingLineView_rightTextColor = 5;
    public static final int ActivitySettingLineView_rightType = 6;
    public static final int ActivitySettingLineView_showRightIcon = 7;
    public static final int ActivitySettingLineView_tips = 8;
    /**
     * ActivitySettingLineView_tips is 8, and slot 8 holds 2130970080, equal to R$attr.tips. The
     * entries ascend, and reordering the array or changing an index breaks this pairing.
     */
    public static final int[] ActivitySettingLineView = {2130969009, 2130969408, 2130969409, 2130969723, 2130969724, 2130969725, 2130969727, 2130969789, 2130970080};
    public static final int LineDotView_dotColor = 0;
    public static final int LineDotView_dotCount = 1;
    public static final int[] LineDotView = {2130969012, 2130969013};

    private R$styleable() {
    }
}
