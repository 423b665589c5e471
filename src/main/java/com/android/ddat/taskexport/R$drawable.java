/*
 * Integer constants naming two drawable resources; the private constructor prevents instances.
 */
package com.android.ddat.taskexport;

public final class R$drawable {
    public static final int task_icon_loading = 2131232186;
    public static final int task_shape_r14_80000000 = 2131232213;

    private R$drawable() {
    }
}
