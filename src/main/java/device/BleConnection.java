/*
 * Keeps five untyped fields that each group of methods casts to different types, so an instance
 * works only in the role its setup gives it. For an OpenID query, gatt is a binder holder, service
 * a package name and characteristic its signature hash. For a BLE link, they are the GATT objects,
 * pending holds write callbacks and handler runs timeouts. As a completion callback, gatt receives
 * results, handler is the result cache, service the cache key and pending a fallback result.
 */
package device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import async.CompletionCallback;

import ble.GattCallbackHolder;

import blecallback.WriteCallback;

import blemanager.BleSdkHolder;

import com.clj.fastble.exception.OtherException;

import dataload.DataRequest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import load.LoadCallback;
import load.LoadResponse;
import load.LoadResult;
import load.ResultCache;

import oaid.binder.BinderHolder;

import options.LoadOptions;

import org.json.JSONObject;

public final class BleConnection implements CompletionCallback {
  public Object gatt;
  public Object service;
  public Object characteristic;
  public Object pending;
  public Object handler;

  public final String getOuid(Context context) throws RemoteException {
    // The package name and signature hash are filled in on first use and reused; a null hash is
    // computed again on the next call.
    if (TextUtils.isEmpty((String) service)) {
      service = context.getPackageName();
    }
    if (TextUtils.isEmpty((String) characteristic)) {
      characteristic = signatureSha1((String) service, context);
    }
    String packageName = (String) service;
    String signature = (String) characteristic;
    BinderHolder holder = (BinderHolder) gatt;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    String ouid;
    try {
      // readException rethrows a remote failure before the string is read, and both parcels are
      // recycled even when transact throws.
      data.writeInterfaceToken("com.heytap.openid.IOpenID");
      data.writeString(packageName);
      data.writeString(signature);
      data.writeString("OUID");
      holder.binder.transact(1, data, reply, 0);
      reply.readException();
      ouid = reply.readString();
    } finally {
      reply.recycle();
      data.recycle();
    }
    return TextUtils.isEmpty(ouid) ? "" : ouid;
  }

  private static String signatureSha1(String packageName, Context context) {
    Signature[] signatures;
    try {
      // An unknown package is printed and treated as having no signatures, so the method returns
      // null; only the first signature is hashed.
      signatures = context.getPackageManager().getPackageInfo(packageName, 64).signatures;
    } catch (PackageManager.NameNotFoundException namenotfoundexception) {
      namenotfoundexception.printStackTrace();
      signatures = null;
    }
    String result = null;
    if (signatures != null && signatures.length > 0) {
      byte[] bytes = signatures[0].toByteArray();
      try {
        MessageDigest messagedigest = MessageDigest.getInstance("SHA1");
        if (messagedigest != null) {
          byte[] hash = messagedigest.digest(bytes);
          StringBuilder stringbuilder = new StringBuilder();
          for (byte k : hash) {
            // OR-ing 0x100 keeps a leading zero: byte 0x0a becomes "10a" and yields "0a", and byte
            // -1 becomes "1ff" and yields "ff", so the result is 40 lowercase hex characters.
            stringbuilder.append(Integer.toHexString(k & 0xff | 0x100).substring(1, 3));
          }
          result = stringbuilder.toString();
        }
      } catch (NoSuchAlgorithmException nosuchalgorithmexception) {
        nosuchalgorithmexception.printStackTrace();
      }
    }
    return result;
  }

  public final void cancelTimeout() {
    ((Handler) handler).removeMessages(17);
  }

  public final void bindCharacteristic(String suuid, String schar) {
    UUID uuidChar = null;
    UUID uuidService;
    // A null UUID string skips that lookup, and so does a null gatt, so service and characteristic
    // then keep their earlier values; malformed strings make UUID.fromString throw.
    if (suuid == null) {
      uuidService = null;
    } else {
      uuidService = UUID.fromString(suuid);
    }
    if (schar != null) {
      uuidChar = UUID.fromString(schar);
    }
    if (uuidService != null && gatt != null) {
      service = ((BluetoothGatt) gatt).getService(uuidService);
    }
    if (service != null && uuidChar != null) {
      characteristic = ((BluetoothGattService) service).getCharacteristic(uuidChar);
    }
  }

  @Override
  public final void complete(Object obj) {
    LoadResponse holder = (LoadResponse) obj;
    DataRequest request = holder.request;
    LoadOptions ctx = holder.options;
    JSONObject body = holder.body;
    // A valid result is saved to the store and to the in-memory cache under service before the
    // callback runs; an invalid one is reported as error -1015 with the original request in its
    // message.
    if (request != null && request.isOk() && body != null) {
      LoadResult result = new LoadResult(body);
      if (result.isValid()) {
        ResultCache.store.save((String) service, result, true);
        ((ResultCache) handler).cache.put((String) service, result);
        ((LoadCallback) gatt).onLoaded(request, ctx, result);
      } else {
        request = DataRequest.create(-1015, "origin response:".concat(String.valueOf(request)));
        ((LoadCallback) gatt).onLoaded(request, ctx, null);
      }
    } else {
      ResultCache cache = (ResultCache) handler;
      com.bumptech.glide.g_2 config = ResultCache.config;
      // On failure, a fallback result held in pending is cached and delivered with a default
      // request whose message records the failed response; without one, the original request is
      // passed with a null result.
      LoadResult cached = (LoadResult) pending;
      if (cached != null) {
        cache.cache.put((String) service, cached);
        String reason = "origin response:".concat(String.valueOf(request));
        request = DataRequest.createDefault();
        request.message = reason;
        ((LoadCallback) gatt).onLoaded(request, ctx, cached);
      } else {
        ((LoadCallback) gatt).onLoaded(request, ctx, null);
      }
    }
  }

  public final void write(byte[] data, WriteCallback callback, String type) {
    if (data == null || data.length <= 0) {
      callback.onWriteFailure(new OtherException("the data to be written is empty"));
      return;
    }
    // The mask 0xc checks the two write property bits; a characteristic with neither is rejected
    // before its value is touched.
    if (characteristic == null || (((BluetoothGattCharacteristic) characteristic).getProperties() & 0xc) == 0) {
      callback.onWriteFailure(new OtherException("this characteristic not support write!"));
      return;
    }
    if (((BluetoothGattCharacteristic) characteristic).setValue(data)) {
      ((Handler) handler).removeMessages(49);
      callback.setKey(type);
      callback.setHandler((Handler) handler);
      GattCallbackHolder callbackHolder = (GattCallbackHolder) pending;
      // The callback is registered under type while holding the holder's lock, and the timeout is
      // posted before the write starts.
      synchronized (callbackHolder) {
        callbackHolder.writeCallbacks.put(type, callback);
      }
      ((Handler) handler).sendMessageDelayed(((Handler) handler).obtainMessage(49, callback), BleSdkHolder.INSTANCE.operateTimeout);
      if (!((BluetoothGatt) gatt).writeCharacteristic((BluetoothGattCharacteristic) characteristic)) {
        ((Handler) handler).removeMessages(49);
        callback.onWriteFailure(new OtherException("gatt writeCharacteristic fail"));
      }
    } else {
      callback.onWriteFailure(new OtherException("Updates the locally stored value of this characteristic fail"));
    }
  }
}
