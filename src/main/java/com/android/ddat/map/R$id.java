/*
 * View identifiers for this module's layouts, used to look up checkboxes, containers, images and
 * text views by id after inflation. Each value must match the packaged resources, or the lookup
 * returns a different view or none.
 */
package com.android.ddat.map;

public final class R$id {
    /**
     * Private so the class holds only constants.
     */
    private R$id() {
    }

    public static final int cbNaviGuideNotShowAgain = 0x7f0900e5;
    public static final int clNaviGuideA = 0x7f090193;
    public static final int clNaviGuideB = 0x7f090194;
    public static final int dtNaviModeButton = 0x7f090299;
    public static final int flAgreementContainer = 0x7f09032a;
    public static final int icNaviGuideTopImage = 0x7f0903a2;
    public static final int ivNaviGuideImage = 0x7f09047f;
    public static final int llMapList = 0x7f0905e5;
    public static final int tvCancel = 0x7f0909ad;
    public static final int tvMapBaidu = 0x7f090adb;
    public static final int tvMapGaode = 0x7f090adc;
    public static final int tvNaviGuideContent = 0x7f090b01;
    public static final int tvNaviGuideNext = 0x7f090b02;
    public static final int tvNaviGuideSure = 0x7f090b03;
    public static final int tvNaviGuideTitle = 0x7f090b04;
    public static final int vBackground = 0x7f090e3a;
}
