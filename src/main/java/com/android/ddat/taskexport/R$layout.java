/*
 * Holds the integer resource ID of the task_dialog_loading layout; no instances can be made.
 */
package com.android.ddat.taskexport;

public final class R$layout {
    public static final int task_dialog_loading = 2131493757;

    private R$layout() {
    }
}
