/*
 * Implements java.util.function.Predicate for several unrelated callers by switching on an id
 * fixed at construction. Ids 0 to 7 match the tested element through a captured Kotlin Function1,
 * either directly or through static match helpers on DTBleManager, its dialog class and
 * DeviceManager. Any other id treats the captured object as an IMessageFilterPlugin and the
 * element as a ChatMessageBean.
 */
package com.android.ddat.activity.city;

import com.android.ddat.chat.export.IMessageFilterPlugin;
import com.android.ddat.device.DTBleManager;
import com.android.ddat.device.DTBleManager$showInputPwdDialog$dialogFragment$1;
import com.android.ddat.device.DeviceManager;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.page.fragment.ChatBaseFragment;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

public final class CityFilterPredicate implements Predicate {
    /**
     * The id decides both the target and the cast applied to f$0. Pairing an id with an object of
     * the wrong type throws ClassCastException on the first test call.
     */
    public final int $r8$classId;
    public final Object f$0;

    public CityFilterPredicate(Object obj, int i) {
        this.$r8$classId = i;
        this.f$0 = obj;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        int i = this.$r8$classId;
        Object captured = this.f$0;
        switch (i) {
            // Ids 0 through 7 all expect f$0 to be a Function1 and apply it to the tested element,
            // directly or through a static helper.
            case 0:
                // The Function1 result is cast to Boolean and unboxed, so a function returning
                // null throws NullPointerException here.
                return ((Boolean) ((Function1) captured).invoke(obj)).booleanValue();
            case 1:
                return DTBleManager.matchResponseCode3(obj, (Function1) captured);
            case 2:
                return DTBleManager.matchResponseCode0(obj, (Function1) captured);
            case 3:
                return DTBleManager.matchCancelCountDown(obj, (Function1) captured);
            case 4:
                return DTBleManager.matchCode1Timeout(obj, (Function1) captured);
            case 5:
                return DTBleManager$showInputPwdDialog$dialogFragment$1.matchClickConfirm(obj, (Function1) captured);
            case 6:
                return DeviceManager.testRemoveDevice(obj, (Function1) captured);
            case 7:
                return DeviceManager.testRemoveDeviceByBleAddress(obj, (Function1) captured);
            // Ids 8 and above, and negative ids, land here. Because of the cast to
            // ChatMessageBean, every tested element must be a ChatMessageBean or test throws
            // ClassCastException.
            default:
                return ChatBaseFragment.f((IMessageFilterPlugin) captured, (ChatMessageBean) obj);
        }
    }
}
