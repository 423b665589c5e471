/*
 * Holds a single layout resource id; the private constructor prevents instances.
 */
package com.tornerex.core;

@SuppressWarnings("UnusedDeclaration")
public final class R$layout {
    private R$layout() {
    }

    public static final int common_mini = 2131493202;
}
