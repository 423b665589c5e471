/*
 * Maps each custom view attribute name in this package to a fixed int resource ID, so layouts,
 * styles and view code can refer to an attribute by name instead of by raw number. R$styleable
 * builds its per-view arrays from these same numbers; for example, borderColor (2130968723) and
 * borderSize (2130968728) are the two entries of R$styleable.AvatarImageView. Every value here is
 * below every value in R$bool, R$color and the other ID classes of this package, so an attribute
 * ID never equals one of theirs.
 */
package com.android.ddat.library.ui;

/**
 * The class is final and has only a private constructor, so it serves purely as a namespace for
 * constants. The fields are static final ints set from literals, so Java copies their values into
 * each class that uses them when that class is built, and such a class keeps its copy until it is
 * rebuilt.
 */
public final class R$attr {
    /**
     * Values rise with field order, and that order follows character codes. tabColor (2130969937)
     * comes before tab_color (2130969966) because an uppercase C precedes an underscore, and
     * unSelectedTextColor comes before unselectedColor for the same reason.
     */
    public static final int autoWidth = 2130968652;
    public static final int backIcon = 2130968657;
    public static final int borderColor = 2130968723;
    public static final int borderSize = 2130968728;
    public static final int buttonText = 2130968765;
    public static final int centered = 2130968788;
    public static final int dividerShow = 2130969009;
    public static final int extraSpacing = 2130969104;
    public static final int fillColor = 2130969119;
    /**
     * Neighbouring IDs often have gaps between them: gapWidth is 2130969177 and the next field,
     * headAvatarSize, is 2130969199. So no ID may be worked out from another by adding an offset.
     */
    public static final int gapWidth = 2130969177;
    public static final int headAvatarSize = 2130969199;
    public static final int headBorderColor = 2130969200;
    public static final int headBorderWidth = 2130969201;
    public static final int headIntervalSpace = 2130969202;
    public static final int icon = 2130969231;
    public static final int iconSize = 2130969238;
    public static final int indicatorBorderColor = 2130969262;
    public static final int indicatorBorderWidth = 2130969263;
    public static final int indicator_color = 2130969270;
    public static final int indicator_height = 2130969271;
    public static final int indicator_width = 2130969272;
    public static final int leftIcon = 2130969408;
    public static final int leftText = 2130969409;
    public static final int lineWidth = 2130969417;
    public static final int max_show = 2130969524;
    public static final int pageColor = 2130969632;
    public static final int radius = 2130969702;
    public static final int rcv_bottomLeftRadius = 2130969707;
    public static final int rcv_bottomRightRadius = 2130969708;
    public static final int rcv_topLeftRadius = 2130969709;
    public static final int rcv_topRightRadius = 2130969710;
    public static final int rightDefaultText = 2130969723;
    public static final int rightHintText = 2130969724;
    public static final int rightTextColor = 2130969725;
    public static final int rightType = 2130969727;
    public static final int selectedColor = 2130969752;
    public static final int selectedTextColor = 2130969753;
    public static final int selectedTextSize = 2130969754;
    public static final int showBottomLine = 2130969778;
    public static final int showButton = 2130969779;
    public static final int showIndicatorBorder = 2130969786;
    public static final int showRightIcon = 2130969789;
    public static final int snap = 2130969808;
    public static final int strokeColor = 2130969913;
    public static final int strokeWidth = 2130969914;
    public static final int tabColor = 2130969937;
    public static final int tab_color = 2130969966;
    public static final int tab_fontFamily = 2130969967;
    public static final int tab_height = 2130969968;
    public static final int tab_margin = 2130969969;
    public static final int tab_padding = 2130969970;
    public static final int tab_paddingBottom = 2130969971;
    public static final int tab_paddingEnd = 2130969972;
    public static final int tab_paddingStart = 2130969973;
    public static final int tab_paddingTop = 2130969974;
    public static final int tab_selectedColor = 2130969975;
    public static final int tab_selectedFontFamily = 2130969976;
    public static final int tab_textColor = 2130969977;
    public static final int tab_textSelectedColor = 2130969978;
    public static final int tab_textSize = 2130969979;
    public static final int tips = 2130970080;
    public static final int title = 2130970081;
    public static final int titleColor = 2130970084;
    public static final int titleRightIcon = 2130970093;
    public static final int topMargin = 2130970145;
    public static final int unSelectedTextColor = 2130970171;
    public static final int unSelectedTextSize = 2130970172;
    public static final int unselectedColor = 2130970173;
    /**
     * The four vpi attributes hold the consecutive IDs 2130970189 to 2130970192. They appear in
     * the same order in R$styleable.ViewPagerIndicator, where their index constants run from 0 to
     * 3.
     */
    public static final int vpiCirclePageIndicatorStyle = 2130970189;
    public static final int vpiIconPageIndicatorStyle = 2130970190;
    public static final int vpiLinePageIndicatorStyle = 2130970191;
    public static final int vpiTabPageIndicatorStyle = 2130970192;

    private R$attr() {
    }
}
