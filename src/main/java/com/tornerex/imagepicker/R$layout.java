/*
 * Holds the int identifiers of the picker's layout resources as compile-time constants, which
 * referencing classes inline.
 */
package com.tornerex.imagepicker;

public final class R$layout {
    /**
     * The 17 values run consecutively from 2131493682 here to 2131493698 for
     * picker_wx_preview_bottombar, in character-code name order. For example,
     * picker_activity_multi_crop comes before picker_activity_multipick because underscore sorts
     * before p.
     */
    public static final int picker_activity_crop = 2131493682;

    public static final int picker_activity_crop_cover = 2131493683;

    public static final int picker_activity_fragment_wrapper = 2131493684;

    public static final int picker_activity_multi_crop = 2131493685;

    public static final int picker_activity_multipick = 2131493686;

    public static final int picker_activity_preview = 2131493687;

    public static final int picker_default_bottombar = 2131493688;

    public static final int picker_default_titlebar = 2131493689;

    public static final int picker_folder_item = 2131493690;

    public static final int picker_image_grid_item = 2131493691;

    public static final int picker_item = 2131493692;

    public static final int picker_item_camera = 2131493693;

    public static final int picker_item_image_set = 2131493694;

    public static final int picker_item_root = 2131493695;

    public static final int picker_redbook_titlebar = 2131493696;

    public static final int picker_wx_crop_titlebar = 2131493697;

    public static final int picker_wx_preview_bottombar = 2131493698;

    /**
     * The private constructor blocks instantiation of this class, which holds only constants.
     */
    private R$layout() {
    }
}
