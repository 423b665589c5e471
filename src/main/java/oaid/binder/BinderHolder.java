/*
 * Exposes a settable IBinder through asBinder, which returns null until binder is assigned.
 */
package oaid.binder;

import android.os.IBinder;

public final class BinderHolder implements BinderInterface {

    public IBinder binder;

    public BinderHolder() {
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
