/*
 * Integer view IDs for the logo, app name and slogan views.
 */
package com.brileren.social.share.export;

public final class R$id {
    public static final int ivLogo = 2131297387;
    public static final int tvAppName = 2131298680;
    public static final int tvAppSlogan = 2131298681;

    private R$id() {}
}
