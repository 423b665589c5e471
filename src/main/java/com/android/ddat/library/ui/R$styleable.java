/*
 * Groups attribute IDs from R$attr into one int array per view type, with an index constant for
 * each slot, in the form that Context.obtainStyledAttributes and TypedArray expect. The array
 * chooses which attributes to read, and the index picks one value from the result. Each array is
 * sorted by ascending ID, and each index constant equals its attribute's position. For example,
 * EmptyView_iconSize = 2 selects EmptyView[2], 2130969238, which is R$attr.iconSize. Editing an
 * array without renumbering its indexes, or the reverse, makes a view read the wrong attribute.
 */
package com.android.ddat.library.ui;

public final class R$styleable {
    /**
     * AvatarImageView reads two attributes: index 0 is borderColor (2130968723) and index 1 is
     * borderSize (2130968728).
     */
    public static final int AvatarImageView_borderColor = 0;
    public static final int AvatarImageView_borderSize = 1;
    public static final int[] AvatarImageView = {2130968723, 2130968728};
    /**
     * The first two CirclePageIndicator entries, 16842948 and 16842964, are not among R$attr's
     * values. The index names mark them as the android_orientation slot (index 0) and the
     * android_background slot (index 1), and as the smallest numbers they sort first. Indices 2 to
     * 12 map to R$attr values; for example, CirclePageIndicator_radius = 8 picks 2130969702, which
     * is R$attr.radius.
     */
    public static final int[] CirclePageIndicator = {16842948, 16842964, 2130968788, 2130969104, 2130969119, 2130969262, 2130969263, 2130969632, 2130969702, 2130969786, 2130969808, 2130969913, 2130969914};
    /**
     * android_background is declared before android_orientation, but the index values follow the
     * array, not the declaration order: background is 1 and orientation is 0.
     */
    public static final int CirclePageIndicator_android_background = 1;
    public static final int CirclePageIndicator_android_orientation = 0;
    public static final int CirclePageIndicator_centered = 2;
    public static final int CirclePageIndicator_extraSpacing = 3;
    public static final int CirclePageIndicator_fillColor = 4;
    public static final int CirclePageIndicator_indicatorBorderColor = 5;
    public static final int CirclePageIndicator_indicatorBorderWidth = 6;
    public static final int CirclePageIndicator_pageColor = 7;
    public static final int CirclePageIndicator_radius = 8;
    public static final int CirclePageIndicator_showIndicatorBorder = 9;
    public static final int CirclePageIndicator_snap = 10;
    public static final int CirclePageIndicator_strokeColor = 11;
    public static final int CirclePageIndicator_strokeWidth = 12;
    public static final int DTActionBarLayoutView_backIcon = 0;
    public static final int DTActionBarLayoutView_showBottomLine = 1;
    public static final int DTActionBarLayoutView_title = 2;
    public static final int DTActionBarLayoutView_titleColor = 3;
    public static final int DTActionBarLayoutView_titleRightIcon = 4;
    /**
     * DTActionBarLayoutView lists its five attributes in the same order as indices 0 to 4, from
     * backIcon (2130968657) to titleRightIcon (2130970093).
     */
    public static final int[] DTActionBarLayoutView = {2130968657, 2130969778, 2130970081, 2130970084, 2130970093};
    public static final int DTTabItem_selectedTextColor = 0;
    public static final int DTTabItem_selectedTextSize = 1;
    public static final int DTTabItem_tabColor = 2;
    public static final int DTTabItem_unSelectedTextColor = 3;
    public static final int DTTabItem_unSelectedTextSize = 4;
    public static final int[] DTTabItem = {2130969753, 2130969754, 2130969937, 2130970171, 2130970172};
    public static final int EmptyView_buttonText = 0;
    public static final int EmptyView_icon = 1;
    public static final int EmptyView_iconSize = 2;
    public static final int EmptyView_showButton = 3;
    public static final int EmptyView_tips = 4;
    public static final int EmptyView_topMargin = 5;
    public static final int[] EmptyView = {2130968765, 2130969231, 2130969238, 2130969779, 2130970080, 2130970145};
    /**
     * LinePageIndicator shares 16842964 with CirclePageIndicator, but here it sits at index 0
     * rather than 1, so an index constant is valid only with its own array. strokeWidth
     * (2130969914) is at LinePageIndicator[6] but at CirclePageIndicator[12], while centered is at
     * index 2 in both.
     */
    public static final int[] LinePageIndicator = {16842964, 2130968652, 2130968788, 2130969177, 2130969417, 2130969752, 2130969914, 2130970173};
    public static final int LinePageIndicator_android_background = 0;
    public static final int LinePageIndicator_autoWidth = 1;
    public static final int LinePageIndicator_centered = 2;
    public static final int LinePageIndicator_gapWidth = 3;
    public static final int LinePageIndicator_lineWidth = 4;
    public static final int LinePageIndicator_selectedColor = 5;
    public static final int LinePageIndicator_strokeWidth = 6;
    public static final int LinePageIndicator_unselectedColor = 7;
    public static final int MemberAvatarView_headAvatarSize = 0;
    public static final int MemberAvatarView_headBorderColor = 1;
    public static final int MemberAvatarView_headBorderWidth = 2;
    public static final int MemberAvatarView_headIntervalSpace = 3;
    public static final int MemberAvatarView_max_show = 4;
    /**
     * MemberAvatarView_max_show = 4 selects 2130969524, which is R$attr.max_show and the last of
     * this array's five slots.
     */
    public static final int[] MemberAvatarView = {2130969199, 2130969200, 2130969201, 2130969202, 2130969524};
    public static final int RadiusCardView_rcv_bottomLeftRadius = 0;
    public static final int RadiusCardView_rcv_bottomRightRadius = 1;
    public static final int RadiusCardView_rcv_topLeftRadius = 2;
    public static final int RadiusCardView_rcv_topRightRadius = 3;
    /**
     * The four rcv_ attributes have the consecutive IDs 2130969707 to 2130969710, so their index
     * order (bottomLeft, bottomRight, topLeft, topRight) is also their ID order.
     */
    public static final int[] RadiusCardView = {2130969707, 2130969708, 2130969709, 2130969710};
    public static final int SettingLineView_dividerShow = 0;
    public static final int SettingLineView_leftIcon = 1;
    public static final int SettingLineView_leftText = 2;
    public static final int SettingLineView_rightDefaultText = 3;
    public static final int SettingLineView_rightHintText = 4;
    public static final int SettingLineView_rightTextColor = 5;
    public static final int SettingLineView_rightType = 6;
    public static final int SettingLineView_showRightIcon = 7;
    /**
     * SettingLineView_rightType = 6 selects 2130969727. The array jumps from 2130969725 to
     * 2130969727 because no attribute with the ID between them is listed for this view.
     */
    public static final int[] SettingLineView = {2130969009, 2130969408, 2130969409, 2130969723, 2130969724, 2130969725, 2130969727, 2130969789};
    public static final int VerticalTabLayout_indicator_color = 0;
    public static final int VerticalTabLayout_indicator_height = 1;
    public static final int VerticalTabLayout_indicator_width = 2;
    public static final int VerticalTabLayout_tab_color = 3;
    public static final int VerticalTabLayout_tab_fontFamily = 4;
    public static final int VerticalTabLayout_tab_height = 5;
    public static final int VerticalTabLayout_tab_margin = 6;
    public static final int VerticalTabLayout_tab_padding = 7;
    public static final int VerticalTabLayout_tab_paddingBottom = 8;
    public static final int VerticalTabLayout_tab_paddingEnd = 9;
    public static final int VerticalTabLayout_tab_paddingStart = 10;
    public static final int VerticalTabLayout_tab_paddingTop = 11;
    public static final int VerticalTabLayout_tab_selectedColor = 12;
    public static final int VerticalTabLayout_tab_selectedFontFamily = 13;
    public static final int VerticalTabLayout_tab_textColor = 14;
    public static final int VerticalTabLayout_tab_textSelectedColor = 15;
    public static final int VerticalTabLayout_tab_textSize = 16;
    /**
     * VerticalTabLayout has 17 slots, more than any other array here. Indices 0 to 2 are the three
     * indicator_ attributes and 3 to 16 are the tab_ ones, so VerticalTabLayout_tab_textSize = 16
     * selects the last slot, 2130969979.
     */
    public static final int[] VerticalTabLayout = {2130969270, 2130969271, 2130969272, 2130969966, 2130969967, 2130969968, 2130969969, 2130969970, 2130969971, 2130969972, 2130969973, 2130969974, 2130969975, 2130969976, 2130969977, 2130969978, 2130969979};
    public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
    public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
    public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
    public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
    public static final int[] ViewPagerIndicator = {2130970189, 2130970190, 2130970191, 2130970192};

    private R$styleable() {
    }
}
