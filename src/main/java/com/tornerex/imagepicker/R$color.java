/*
 * Holds two color resource identifiers as inlined int constants, in a class that cannot be
 * instantiated.
 */
package com.tornerex.imagepicker;

public final class R$color {
    public static final int bg_yellow = 2131099724;

    public static final int white_F5 = 2131100854;

    private R$color() {
    }
}
