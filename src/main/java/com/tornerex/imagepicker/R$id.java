/*
 * Holds the int identifiers of the views that the picker's layouts declare. They are compile-time
 * constants, so other classes embed the literal values and can use them as switch case labels.
 * Every value is distinct, and values ascend in character-code order of the names, with uppercase
 * before underscore: bottomBarContainer 2131296433 comes before bottom_bar 2131296440.
 */
package com.tornerex.imagepicker;

public final class R$id {
    /**
     * Neighbouring ids are not always one apart, as the jump of 7 to bottom_bar shows, so each id
     * must be read from its own field and never computed from another.
     */
    public static final int bottomBarContainer = 2131296433;

    public static final int bottom_bar = 2131296440;

    public static final int cover = 2131296819;

    public static final int cropView = 2131296827;

    public static final int fragment_container = 2131297096;

    public static final int indicator = 2131297206;

    public static final int iv_back = 2131297529;

    public static final int iv_image = 2131297608;

    /**
     * From here to mVideoTime, the 35 fields take consecutive values, 2131297860 through
     * 2131297894.
     */
    public static final int mArrowImg = 2131297860;

    public static final int mBackImg = 2131297861;

    public static final int mCheckBox = 2131297862;

    public static final int mCheckBoxPanel = 2131297863;

    public static final int mCropLayout = 2131297864;

    public static final int mCropPanel = 2131297865;

    public static final int mCroupContainer = 2131297866;

    public static final int mDirButton = 2131297867;

    public static final int mDivider = 2131297868;

    public static final int mImageSetMasker = 2131297869;

    public static final int mImageSetRecyclerView = 2131297870;

    public static final int mImageView = 2131297871;

    public static final int mInvisibleContainer = 2131297872;

    public static final int mOriginalCheckBox = 2131297873;

    public static final int mPreview = 2131297874;

    public static final int mPreviewPanel = 2131297875;

    public static final int mPreviewRecyclerView = 2131297876;

    public static final int mRecyclerView = 2131297877;

    public static final int mRoot = 2131297878;

    public static final int mSelectCheckBox = 2131297879;

    public static final int mSetArrowImg = 2131297880;

    public static final int mSetRecyclerView = 2131297881;

    public static final int mStatusBar = 2131297882;

    public static final int mTitleBar = 2131297883;

    public static final int mTitleContainer = 2131297884;

    public static final int mTitleRoot = 2131297885;

    public static final int mTvCount = 2131297886;

    public static final int mTvDuration = 2131297887;

    public static final int mTvFullOrGap = 2131297888;

    public static final int mTvIndex = 2131297889;

    public static final int mTvNext = 2131297890;

    public static final int mTvSelectNum = 2131297891;

    public static final int mTvSetName = 2131297892;

    public static final int mVideoLayout = 2131297893;

    public static final int mVideoTime = 2131297894;

    public static final int name = 2131298014;

    public static final int rootView = 2131298232;

    public static final int size = 2131298442;

    public static final int stateBtn = 2131298491;

    /**
     * titleBar, titleBarContainer and titleBarContainer2 take 2131298571 to 2131298573, so
     * swapping these similar names still compiles but refers to a different view.
     */
    public static final int titleBar = 2131298571;

    public static final int titleBarContainer = 2131298572;

    public static final int titleBarContainer2 = 2131298573;

    public static final int topView = 2131298600;

    public static final int top_bar = 2131298601;

    public static final int tv_camera = 2131299399;

    public static final int tv_rightBtn = 2131299712;

    public static final int tv_time = 2131299808;

    public static final int tv_title = 2131299827;

    public static final int v_mask = 2131300047;

    public static final int v_masker = 2131300048;

    public static final int v_select = 2131300068;

    /**
     * This is the largest id in the set, and a new field needs an unused value so that any switch
     * over these ids avoids duplicate case labels.
     */
    public static final int viewpager = 2131300121;

    /**
     * The private constructor prevents instances, which leaves the class as a namespace for static
     * constants.
     */
    private R$id() {
    }
}
