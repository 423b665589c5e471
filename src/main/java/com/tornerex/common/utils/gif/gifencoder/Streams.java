/*
 * Writes GIF fields as raw bytes: one byte per char, RGB as three bytes high first, and 16-bit
 * values low byte first.
 */
package com.tornerex.common.utils.gif.gifencoder;

import java.io.IOException;
import java.io.OutputStream;

final class Streams {

    private Streams() {
    }

    public static void writeAsciiString(OutputStream output, String string) throws IOException {
        char[] arr = string.toCharArray();
        for (char c : arr) {
            output.write(c);
        }
    }

    public static void writeRgb(OutputStream output, int rgb) throws IOException {
        // write keeps only the low eight bits, so each shift selects one byte.
        output.write(rgb >>> 16);
        output.write(rgb >>> 8);
        output.write(rgb);
    }

    public static void writeShort(OutputStream output, int rgb) throws IOException {
        output.write(rgb);
        output.write(rgb >>> 8);
    }
}
