/*
 * Holds four string resource ID constants; being static final ints, they are inlined wherever they
 * are read.
 */
package com.android.ddat.graffiti.export;

public final class R$string {

    private R$string() {
    }

    public static final int illegal_delisting = 2131821647;
    public static final int in_review = 2131821650;
    public static final int only_oneself = 2131821961;
    public static final int review_failed = 2131822235;
}
