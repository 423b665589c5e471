/*
 * Holds one xml resource identifier as an inlined compile-time int constant.
 */
package com.tornerex.imagepicker;

public final class R$xml {
    public static final int picker_file_paths = 2132017157;

    private R$xml() {
    }
}
