/*
 * Holds four constant drawable IDs, covering default avatar and default photo images, in a holder
 * class that has no instances.
 */
package com.android.ddat.library.image;

public final class R$drawable {

    private R$drawable() {
    }

    public static final int image_default_avatar = 2131231657;
    public static final int image_default_avatar_square = 2131231658;
    public static final int image_default_photo = 2131231659;
    public static final int image_ic_default_photo = 2131231660;
}
