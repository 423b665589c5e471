/*
 * Holds the int identifiers of the picker's mipmap image resources as compile-time constants,
 * which callers inline.
 */
package com.tornerex.imagepicker;

public final class R$mipmap {
    /**
     * The 18 values are consecutive, 2131624647 through 2131624664, and follow name order across
     * the picker_ fields and the later pricker_ and video_ fields.
     */
    public static final int picker_arrow_down = 2131624647;

    public static final int picker_ic_camera = 2131624648;

    public static final int picker_icon_back_black = 2131624649;

    public static final int picker_icon_close_black = 2131624650;

    public static final int picker_icon_fill = 2131624651;

    public static final int picker_icon_fit = 2131624652;

    public static final int picker_icon_full = 2131624653;

    public static final int picker_icon_haswhite = 2131624654;

    public static final int picker_icon_item_photo = 2131624655;

    public static final int picker_icon_unselect = 2131624656;

    public static final int picker_icon_video = 2131624657;

    public static final int picker_item_video = 2131624658;

    public static final int picker_item_video_mask = 2131624659;

    public static final int picker_text_indicator = 2131624660;

    public static final int picker_wechat_select = 2131624661;

    public static final int picker_wechat_unselect = 2131624662;

    /**
     * References must use the spelling pricker_ exactly as written, and it sorts after every
     * picker_ entry.
     */
    public static final int pricker_drop_down_checked = 2131624663;

    public static final int video_play_small = 2131624664;

    private R$mipmap() {
    }
}
