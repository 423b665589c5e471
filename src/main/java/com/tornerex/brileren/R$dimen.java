/*
 * Holds two static int identifiers with consecutive values; no behaviour.
 */
package com.tornerex.brileren;

public final class R$dimen {
    private R$dimen() {
    }

    public static final int activity_horizontal_margin = 2131165265;
    public static final int activity_vertical_margin = 2131165266;
}
