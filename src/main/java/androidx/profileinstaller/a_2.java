/*
 * Packs a target, an int and one argument into a Runnable so a call can be run later. run()
 * switches on the kind in a and passes b and d to the static helper for that kind.
 */
package androidx.profileinstaller;

import com.android.ddat.device.ui.group.DeviceGroupDetailActivity;
import com.netease.nimlib.o.l_2;

/**
 * Shared runnable; the field {@code a} selects which target is invoked in {@link #run()}.
 */
public final class a_2 implements Runnable {
    public final int a;
    public final int b;
    public final Object c;
    public final Object d;

    /**
     * Always sets kind 1, so run() goes to handleGroupUpdate with this text and value.
     */
    public a_2(DeviceGroupDetailActivity activity, String text, int value) {
        this.a = 1;
        this.c = activity;
        this.d = text;
        this.b = value;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        int kind = this.a;
        int value = this.b;
        Object argument = this.d;
        Object target = this.c;
        switch (kind) {
            case 0:
                DeviceProfileWriter.a((DeviceProfileWriter) target, value, argument);
                return;
            case 1:
                DeviceGroupDetailActivity.handleGroupUpdate((DeviceGroupDetailActivity) target, (String) argument, value);
                return;
            // Any kind other than 0 or 1 casts target to l_2 and argument to String, so a
            // mismatched pairing fails with ClassCastException.
            default:
                l_2.b((l_2) target, value, (String) argument);
                return;
        }
    }

    public a_2(Object target, int value, int kind, Object argument) {
        this.a = kind;
        this.c = target;
        this.b = value;
        this.d = argument;
    }
}
