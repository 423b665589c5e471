/*
 * Holds a color resource identifier for this module, used wherever code passes a color to the
 * resource system.
 */
package com.android.ddat.map;

public final class R$color {
    /**
     * Private so the class is only a holder for constants.
     */
    private R$color() {
    }

    public static final int c_3e72f5 = 0x7f060062;
}
