/*
 * Holds four integer id resource constants; its private constructor prevents creating instances.
 */
package com.tornerex.core;

@SuppressWarnings("UnusedDeclaration")
public final class R$id {
    private R$id() {
    }

    public static final int btn = 2131296458;
    public static final int btn_stop = 2131296464;
    public static final int txtLog = 2131299875;
    public static final int txtResult = 2131299876;
}
