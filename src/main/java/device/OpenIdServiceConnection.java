/*
 * Receives the OpenID service binder and stores it in the owning connection's gatt field, then
 * wakes threads waiting on its pending lock; a disconnect clears gatt.
 */
package device;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import oaid.binder.BinderHolder;
import openid.IOpenId;
import openid.OpenIdStub;

public final class OpenIdServiceConnection implements ServiceConnection {
  public final BleConnection owner;

  public OpenIdServiceConnection(BleConnection owner) {
    this.owner = owner;
  }

  @Override
  public final void onServiceConnected(ComponentName componentname, IBinder obj) {
    BleConnection connection = owner;
    int stubId = OpenIdStub.stubId;
    IOpenId service;
    if (obj == null) {
      service = null;
    } else {
      // A same-process IOpenId is used directly; any other binder is wrapped in a BinderHolder for
      // parcel calls, and a null binder stores null.
      IInterface local = obj.queryLocalInterface("com.heytap.openid.IOpenID");
      if (local != null && local instanceof IOpenId) {
        service = (IOpenId) local;
      } else {
        BinderHolder holder = new BinderHolder();
        holder.binder = obj;
        service = holder;
      }
    }
    connection.gatt = service;
    // gatt is set before notify, so a woken waiter sees the service.
    synchronized (owner.pending) {
      owner.pending.notify();
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName componentname) {
    owner.gatt = null;
  }
}
