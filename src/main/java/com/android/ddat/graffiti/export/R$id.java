/*
 * Declares constant integer IDs for five views; the private constructor below keeps this holder
 * class from being instantiated.
 */
package com.android.ddat.graffiti.export;

public final class R$id {

    private R$id() {
    }

    public static final int cl_picture_parent = 2131296721;
    public static final int ivPreview = 2131297428;
    public static final int tvAuditTag = 2131298686;
    public static final int tvPriceTag = 2131299124;
    public static final int tvTitle = 2131299291;
}
