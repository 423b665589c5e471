/*
 * Adapts a Kotlin two-argument callback to a Java BiConsumer, forwarding both values through one
 * of three playlist view model methods.
 */
package com.android.ddat.device.ui.detail;

import java.util.function.BiConsumer;

import kotlin.jvm.functions.Function2;

public final class DevicePlaylistBiConsumer implements BiConsumer {
    // selects which handler the values are forwarded to
    public final int type;
    public final Function2 callback;

    public DevicePlaylistBiConsumer(Function2 function2, int i) {
        type = i;
        callback = function2;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        // Type 0 uses forwardResult1, type 1 uses forwardResult2, and any other value, such as 2
        // or -1, uses forwardResult3; both values are passed as received.
        switch (type) {
            case 0:
                DevicePlaylistViewModel.forwardResult1(callback, obj, obj2);
                return;
            case 1:
                DevicePlaylistViewModel.forwardResult2(callback, obj, obj2);
                return;
            default:
                DevicePlaylistViewModel.forwardResult3(callback, obj, obj2);
                return;
        }
    }
}
