/*
 * Integer identifiers for this module's drawables, used where code passes an image or shape
 * resource to a view. Each value must equal its entry in the packaged resource table; an edited
 * value would load a different drawable or fail with Resources.NotFoundException at runtime.
 */
package com.android.ddat.map;

public final class R$drawable {
    /**
     * Private so the class cannot be instantiated and serves only as a namespace.
     */
    private R$drawable() {
    }

    public static final int map_shape_r16_f5f5f8 = 0x7f0803ee;
    public static final int map_shape_r16_lt_rt_ffffff = 0x7f0803ef;
    public static final int map_shape_r4_f5f5f8 = 0x7f0803f0;
    public static final int map_shape_r4_fffd36 = 0x7f0803f1;
    public static final int navi_icon_checked = 0x7f080430;
    public static final int navi_icon_uncheck = 0x7f080431;
    /**
     * The guide images come in four numbered steps with three suffixed variants each, twelve
     * constants in all, listed by step and then suffix.
     */
    public static final int navi_res_guide_1_cn = 0x7f080432;
    public static final int navi_res_guide_1_en = 0x7f080433;
    public static final int navi_res_guide_1_jp = 0x7f080434;
    public static final int navi_res_guide_2_cn = 0x7f080435;
    public static final int navi_res_guide_2_en = 0x7f080436;
    public static final int navi_res_guide_2_jp = 0x7f080437;
    public static final int navi_res_guide_3_cn = 0x7f080438;
    public static final int navi_res_guide_3_en = 0x7f080439;
    public static final int navi_res_guide_3_jp = 0x7f08043a;
    public static final int navi_res_guide_4_cn = 0x7f08043b;
    public static final int navi_res_guide_4_en = 0x7f08043c;
    public static final int navi_res_guide_4_jp = 0x7f08043d;
    public static final int navi_res_navi_guide_last_top = 0x7f08043e;
    public static final int navi_res_navi_guide_top = 0x7f08043f;
    public static final int navi_select_icon_checked = 0x7f080440;
    public static final int navi_shape_r22_stroke_ffffff_soild = 0x7f080441;
    public static final int navi_shape_r32_ffffff = 0x7f080442;
}
