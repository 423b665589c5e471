/*
 * Names three style resources by int ID; the styles' contents live in the resources, not here.
 */
package com.android.ddat.library.ui;

public final class R$style {
    public static final int BrileRenTranslucentStyle = 2131886392;
    public static final int LongButton = 2131886400;
    public static final int SocialLongButton = 2131886517;

    private R$style() {
    }
}
