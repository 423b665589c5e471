/*
 * Holds string resource ids; red_envelope is assigned in a static block, so unlike the other id it
 * is not inlined as a compile-time constant.
 */
package com.android.ddat.chat;

public final class R$string {
    public static final int contact_network_error_tip = 2131821219;
    public static final int red_envelope;

    private R$string() {
    }

    static {
        red_envelope = 2131822193;
    }
}
