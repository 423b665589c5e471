/*
 * Gives each view ID used in this package's layouts an int, which code passes to findViewById or
 * similar lookups to reach the matching view. Every value lies between R$drawable's range and
 * R$integer's range.
 */
package com.android.ddat.library.ui;

public final class R$id {
    public static final int barrier = 2131296403;
    public static final int bottomLine = 2131296438;
    public static final int clRoot = 2131296680;
    public static final int clTab = 2131296688;
    public static final int emptyRootView = 2131296960;
    public static final int etRightContent = 2131297002;
    public static final int hDivider = 2131297165;
    public static final int ivBack = 2131297256;
    public static final int ivEmptyIcon = 2131297315;
    public static final int ivLoading = 2131297383;
    public static final int ivRightImage = 2131297448;
    public static final int middleBarrier = 2131297974;
    /**
     * tvConfirm (2131298788) comes before tvConfirmDialogCancel (2131298794) because a name that
     * is a prefix of another sorts first. The four tvConfirmDialog IDs are consecutive.
     */
    public static final int tvCancel = 2131298733;
    public static final int tvConfirm = 2131298788;
    public static final int tvConfirmDialogCancel = 2131298794;
    public static final int tvConfirmDialogMessage = 2131298795;
    public static final int tvConfirmDialogSure = 2131298796;
    public static final int tvConfirmDialogTitle = 2131298797;
    public static final int tvCreateTaskTitle = 2131298812;
    public static final int tvEmptyActionButton = 2131298860;
    public static final int tvEmptyActionText = 2131298861;
    public static final int tvEmptyTips = 2131298866;
    public static final int tvLeftTitle = 2131299016;
    public static final int tvLoading = 2131299021;
    public static final int tvNetworkErrorButton = 2131299077;
    public static final int tvRightBarrier = 2131299168;
    public static final int tvRightContent = 2131299169;
    public static final int tvTabTitle = 2131299244;
    public static final int vDivider = 2131299907;
    public static final int vTabIndicator = 2131299953;
    /**
     * wheelLayoutTime and wheelLayoutWeekday sort ahead of the wheel_picker_time_ names because L
     * has a lower character code than an underscore. The seven wheel_picker_time_ IDs are
     * consecutive, from 2131300176 to 2131300182.
     */
    public static final int wheelLayoutTime = 2131300150;
    public static final int wheelLayoutWeekday = 2131300153;
    public static final int wheel_picker_time_hour_label = 2131300176;
    public static final int wheel_picker_time_hour_wheel = 2131300177;
    public static final int wheel_picker_time_meridiem_wheel = 2131300178;
    public static final int wheel_picker_time_minute_label = 2131300179;
    public static final int wheel_picker_time_minute_wheel = 2131300180;
    public static final int wheel_picker_time_second_label = 2131300181;
    public static final int wheel_picker_time_second_wheel = 2131300182;

    private R$id() {
    }
}
