/*
 * Integer resource ID of the layout that shows app information.
 */
package com.brileren.social.share.export;

public final class R$layout {
    public static final int share_incluce_app_info = 2131493720;

    private R$layout() {}
}
