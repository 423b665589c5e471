/*
 * Runs one of two tasks with two captured objects and a boolean flag, chosen by the int given at
 * construction.
 */
package com.android.ddat.device.ui.detail;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.yunxin.kit.chatkit.ui.page.viewmodel.ChatBaseViewModel;

public final class DeviceDetailRunnable implements Runnable {
    // selects which task is run
    public final int type;
    public final Object first;
    public final Object second;
    public final boolean flag;

    public DeviceDetailRunnable(Object obj, Object obj2, boolean z, int i) {
        type = i;
        first = obj;
        second = obj2;
        flag = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Type 0 needs a String and a BleDeviceDetailActivity; any other type needs a
        // ChatBaseViewModel and an IMMessage passed to b. The flag is passed to either call
        // unchanged.
        switch (type) {
            case 0:
                BleDeviceDetailActivity.runDeviceTask((String) first, (BleDeviceDetailActivity) second, flag);
                return;
            default:
                ChatBaseViewModel.b((ChatBaseViewModel) first, (IMMessage) second, flag);
                return;
        }
    }
}
