/*
 * Holds int constants, one per attribute name, for code that needs an attribute identifier; there
 * is no behaviour or mutable state, so no call order applies.
 */
package com.tornerex.brileren;

public final class R$attr {
    /**
     * Private, so the class is never instantiated and its constants are read statically, as
     * R$attr.textSize.
     */
    private R$attr() {
    }

    /**
     * Values follow the names' alphabetical order but skip numbers, e.g. alignOnlyOneLine
     * 2130968625 then android_textColor 2130968630, so do not derive one identifier from another
     * by offset.
     */
    public static final int alignOnlyOneLine = 2130968625;
    public static final int android_textColor = 2130968630;
    public static final int backgroundColor = 2130968659;
    /**
     * The five banner values, 2130968686 to 2130968690, happen to step by one.
     */
    public static final int bannerDelaySecond = 2130968686;
    public static final int bannerPointDrawableSelected = 2130968687;
    public static final int bannerPointDrawableUnselected = 2130968688;
    public static final int bannerPointGravity = 2130968689;
    public static final int bannerPointSize = 2130968690;
    public static final int barPadding = 2130968692;
    public static final int barWidth = 2130968693;
    public static final int contentPadding = 2130968935;
    public static final int hintCircleColor = 2130969219;
    public static final int hintCircleRadius = 2130969220;
    public static final int hintTextColor = 2130969224;
    public static final int hintTextSize = 2130969225;
    public static final int indicatorColor = 2130969264;
    public static final int indicatorEnable = 2130969267;
    public static final int orientation = 2130969620;
    public static final int selectTextColor = 2130969748;
    public static final int selectTextSize = 2130969749;
    /**
     * The six spread_ values likewise run from 2130969815 to 2130969820.
     */
    public static final int spread_center_color = 2130969815;
    public static final int spread_delay_milliseconds = 2130969816;
    public static final int spread_distance = 2130969817;
    public static final int spread_max_radius = 2130969818;
    public static final int spread_radius = 2130969819;
    public static final int spread_spread_color = 2130969820;
    public static final int strokeColor = 2130969913;
    public static final int textColor = 2130970027;
    public static final int textSize = 2130970045;
    public static final int waveColor = 2130970239;
    public static final int waveRadius = 2130970244;
}
