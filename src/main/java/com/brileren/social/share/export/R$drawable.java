/*
 * Holds integer resource IDs for the share icon drawables; code passes these constants to Android
 * resource lookups.
 */
package com.brileren.social.share.export;

public final class R$drawable {
    public static final int share_icon_download_photo = 2131232140;
    public static final int share_icon_share_moments = 2131232141;
    public static final int share_icon_share_moments_48 = 2131232142;
    public static final int share_icon_share_wechat = 2131232143;
    public static final int share_icon_share_wechat_48 = 2131232144;

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private R$drawable() {}
}
