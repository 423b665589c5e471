/*
 * Obtains an ID string from an external service through a bound binder and connection.getOuid. The
 * first call checks whether the service package is installed at version 1 or later and stores that
 * result in the static flags c.b and c.a, which later calls reuse. An unsupported device gets
 * null, while a service that never connects or a remote failure gives an empty string. Lookups are
 * serialized on the shared OpenIdRegistry.state connection, which is reused once gatt holds a
 * binder.
 */
package identity.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.RemoteException;

import device.BleConnection;
import device.OpenIdRegistry;
import identity.IdProvider;
import oaid.binder.BinderInterface;

public final class OaidProvider implements IdProvider {

    public boolean initialized;

    @Override
    public String getOaid(Context context) {
        if (!this.initialized) {
            BleConnection connection = OpenIdRegistry.state;
            Context appContext = context.getApplicationContext();
            boolean supported = false;
            try {
                PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo("com.heytap.openid", 0);
                // API 28 and later read getLongVersionCode, and older releases read the int
                // versionCode. A missing package throws NameNotFoundException and leaves supported
                // false.
                if (Build.VERSION.SDK_INT >= 28 ? packageInfo != null && packageInfo.getLongVersionCode() >= 1 : packageInfo != null && packageInfo.versionCode >= 1) {
                    supported = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            com.bumptech.glide.c.b = supported;
            com.bumptech.glide.c.a = true;
            initialized = true;
        }
        boolean sdkReady = com.bumptech.glide.c.a;
        if (!sdkReady) {
            throw new RuntimeException("SDK Need Init First!");
        }
        // Null signals an unsupported device, as distinct from the empty string used for
        // connection failures.
        if (!com.bumptech.glide.c.b) {
            return null;
        }
        if (!sdkReady) {
            throw new RuntimeException("SDK Need Init First!");
        }
        BleConnection connection = OpenIdRegistry.state;
        Context appContext = context.getApplicationContext();
        String oaid;
        synchronized (connection) {
            // The check runs before any binding because the wait below can block the caller for up
            // to 3 seconds.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("Cannot run on MainThread");
            }
            BinderInterface gatt = (BinderInterface) connection.gatt;
            if (gatt == null) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
                intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
                // Flag 1 is Context.BIND_AUTO_CREATE. A failed bind skips the wait, and the wait
                // ends early only if another thread notifies connection.pending.
                if (appContext.bindService(intent, (ServiceConnection) connection.handler, 1)) {
                    synchronized (connection.pending) {
                        try {
                            connection.pending.wait(3000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // The interrupt status is restored so callers can still see it.
                            Thread.currentThread().interrupt();
                        }
                    }
                }
                // A binder that is still missing after the wait means the service did not connect
                // in time.
                if ((BinderInterface) connection.gatt == null) {
                    oaid = "";
                } else {
                    try {
                        oaid = connection.getOuid(appContext);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        oaid = "";
                    }
                }
            } else {
                try {
                    oaid = connection.getOuid(appContext);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    oaid = "";
                }
            }
        }
        return oaid;
    }
}
