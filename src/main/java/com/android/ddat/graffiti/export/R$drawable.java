/*
 * Groups constant integer IDs for this module's drawables, among them three numbered price tag
 * icons, three template icons and several icons for visibility and review states. Each is a static
 * final int, so any code that reads one gets the value inlined at compile time.
 */
package com.android.ddat.graffiti.export;

public final class R$drawable {

    /**
     * Private, so the class serves only as a holder for constants and cannot be created from
     * outside.
     */
    private R$drawable() {
    }

    public static final int graffiti_shape_r9_4d000000 = 2131231334;
    public static final int ic_audit = 2131231378;
    public static final int ic_in_review_gray = 2131231467;
    public static final int ic_price_tag1 = 2131231530;
    public static final int ic_price_tag2 = 2131231531;
    public static final int ic_price_tag3 = 2131231532;
    public static final int ic_review_failed_red = 2131231543;
    public static final int ic_template_drawleft_en = 2131231579;
    public static final int ic_template_drawleft_ja = 2131231580;
    public static final int ic_template_drawleft_zh = 2131231581;
    public static final int ic_visiable_arrow_down = 2131231592;
    public static final int ic_visiable_error = 2131231593;
    public static final int ic_visiable_private = 2131231594;
    public static final int ic_visiable_private_graffiti = 2131231595;
    public static final int ic_visiable_public = 2131231596;
}
