/*
 * Holds the resource id of the chat module's file_paths XML file.
 */
package com.android.ddat.chat;

public final class R$xml {
    public static final int file_paths = 2132017156;

    private R$xml() {
    }
}
