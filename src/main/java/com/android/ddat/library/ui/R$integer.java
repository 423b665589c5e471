/*
 * Names five integer resources with default_ prefixes. Each field is the resource's ID, and the
 * number itself must be read from the resources.
 */
package com.android.ddat.library.ui;

public final class R$integer {
    public static final int default_circle_indicator_orientation = 2131361798;
    public static final int default_title_indicator_footer_indicator_style = 2131361800;
    public static final int default_title_indicator_line_position = 2131361801;
    public static final int default_underline_indicator_fade_delay = 2131361802;
    public static final int default_underline_indicator_fade_length = 2131361803;

    private R$integer() {
    }
}
