/*
 * Handles messages for five kinds of owner. The mode is fixed at construction and picks the
 * branch, and the single target is cast to the type that mode expects. Mode 0 is handled entirely
 * in dispatchMessage, so its messages never reach handleMessage. Mode 1 updates a download's
 * progress bar and passes the finished package to the installer. Mode 2 runs a device link's
 * connect, retry, service discovery, success, timeout and disconnect steps, some of which post
 * further messages to the link's main handler. Mode 3 turns timeout and result messages of GATT
 * operations into callback calls, and mode 4 forwards a scan timeout.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.content.FileProvider;

import app.text.StringUtils;
import app.util2.DispatchHolder;
import blecallback.BleConnectCallback;
import blecallback.BleMtuCallback;
import blecallback.BleNotifyCallback;
import blecallback.BleWriteCallback;
import bleconn.BleDeviceLink;
import bleconn.BleScanController;
import blecore.BleSdkConfig;
import blecore.BleSdkHolder;
import blestate.ConnectStateParam;
import com.airbnb.lottie.x_2;
import com.tornerex.brileren.ui.personal.about.update.UpdateDownloadHolder;
import com.clj.fastble.exception.ConnectException;
import com.clj.fastble.exception.GattException;
import com.clj.fastble.exception.OtherException;
import com.clj.fastble.exception.TimeoutException;
import com.clj.fastble.utils.BleLruHashMap;
import device.BleConnection;

import java.io.File;

/**
 * Handler shared by several owners; the mode selects how the target is treated:
 * 0 dialog host, 1 update download, 2 device link, 3 connection operations, 4 scan controller.
 */
public final class CallbackHandler extends Handler {

    /**
     * Set once per handler. Any value outside 0 to 4 falls through to the base Handler behaviour
     * in both dispatch methods.
     */
    public final int mode;
    /**
     * Must be the type the mode expects: DialogHost, UpdateDownloadHolder, BleDeviceLink,
     * BleConnection or BleScanController. A mismatch only shows up as a ClassCastException when
     * the first handled message arrives.
     */
    public final Object target;

    /**
     * The no-argument Handler constructor binds messages to the looper of the creating thread, so
     * that thread must have a looper or construction throws.
     */
    public CallbackHandler(UpdateDownloadHolder holder) {
        super();
        this.mode = 1;
        this.target = holder;
    }

    /**
     * The caller picks the looper. DialogHost, for example, passes the main looper with mode 0.
     */
    public CallbackHandler(Object target, Looper looper, int mode) {
        super(looper);
        this.mode = mode;
        this.target = target;
    }

    /**
     * In mode 0 this override consumes every dispatched message whatever its what value, including
     * posted Runnables, so none of them runs or reaches handleMessage.
     */
    @Override
    public final void dispatchMessage(Message message) {
        switch (this.mode) {
            case 0:
                // any message for the dialog host hides its dialog
                DialogHost host = (DialogHost) this.target;
                Activity activity = host.activity;
                // runOnUiThread runs the hide at once if already on the UI thread and posts it
                // otherwise. With no activity the message is dropped.
                if (activity != null) {
                    activity.runOnUiThread(new DialogToggleTask(host, 1));
                    return;
                }
                return;
            default:
                super.dispatchMessage(message);
        }
    }

    @Override
    public final void handleMessage(Message message) {
        switch (this.mode) {
            case 1: {
                // What 1 refreshes the bar and what 2 installs the finished download. Any other
                // what is ignored, and no payload is read from the message.
                int what = message.what;
                Object obj = this.target;
                if (what != 1) {
                    if (what == 2) {
                        UpdateDownloadHolder holder = (UpdateDownloadHolder) obj;
                        // The progress dialog is dismissed first. The downloaded file at the
                        // shared apkPath is then exposed to the installer as a content URI rather
                        // than a file path.
                        holder.progressDialog.dismiss();
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        File file = new File(UpdateDownloadHolder.apkPath);
                        // The authority comes from StringUtils.appendTwoStrings given the
                        // application id and the ".fileprovider" suffix. It must match a
                        // FileProvider declared in the manifest, or getUriForFile throws
                        // IllegalArgumentException.
                        String str = StringUtils.appendTwoStrings(new StringBuilder(), holder.applicationId, ".fileprovider");
                        Activity activity = holder.activity;
                        Uri uriForFile = FileProvider.getUriForFile(activity, str, file);
                        uriForFile.toString();
                        // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the
                        // receiving installer read the content URI.
                        intent.addFlags(1);
                        intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                        activity.startActivity(intent);
                        activity.finish();
                        return;
                    }
                    return;
                }
                UpdateDownloadHolder progressHolder = (UpdateDownloadHolder) obj;
                // Progress is read from the holder when the message is handled, not from the
                // message itself, so several queued what 1 messages all show the latest value.
                progressHolder.progressBar.setProgress(progressHolder.progress);
                return;
            }
            case 2:
                switch (message.what) {
                    // Connect failure. The GATT is disconnected, its cache refreshed and then
                    // closed before deciding whether to retry, so a retry starts from a closed
                    // connection.
                    case 1: {
                        ((BleDeviceLink) this.target).disconnectGatt();
                        ((BleDeviceLink) this.target).refreshGattCache();
                        ((BleDeviceLink) this.target).closeGatt();
                        BleDeviceLink link = (BleDeviceLink) this.target;
                        int retries = link.retryCount;
                        BleSdkConfig config = BleSdkHolder.INSTANCE;
                        // Only a negative retryCount leads to a retry: the count is incremented
                        // and a what 3 message is posted 5000 ms later. For example, -1 becomes 0
                        // and one retry is scheduled; a later failure with 0 reports the failure.
                        // A retried failure is not reported to the callback.
                        if (retries < 0) {
                            link.retryCount = retries + 1;
                            Message retryMessage = link.mainHandler.obtainMessage();
                            retryMessage.what = 3;
                            ((BleDeviceLink) this.target).mainHandler.sendMessageDelayed(retryMessage, 5000);
                            return;
                        }
                        // Final failure. State 4 is stored and the link is removed from the
                        // dispatch holder's map before the callback runs. message.obj must be a
                        // ConnectStateParam here, as it must for what 2 and 6.
                        link.connectState = 4;
                        config.dispatchHolder.removeDeviceFromMap(link);
                        int status = ((ConnectStateParam) message.obj).status;
                        BleDeviceLink failedLink = (BleDeviceLink) this.target;
                        BleConnectCallback callback = failedLink.gattCallback;
                        if (callback != null) {
                            callback.onConnectFail(failedLink.device, new ConnectException(failedLink.bluetoothGatt, status));
                            return;
                        }
                        return;
                    }
                    case 2: {
                        BleDeviceLink link = (BleDeviceLink) this.target;
                        link.connectState = 5;
                        BleSdkHolder.INSTANCE.dispatchHolder.removeDevice(link);
                        BleDeviceLink disconnecting = (BleDeviceLink) this.target;
                        // The flag is set in the same locked block as disconnectGatt, so code
                        // synchronizing on the link sees both changes together.
                        synchronized (disconnecting) {
                            disconnecting.isActiveDisconnect = true;
                            disconnecting.disconnectGatt();
                        }
                        ((BleDeviceLink) this.target).refreshGattCache();
                        ((BleDeviceLink) this.target).closeGatt();
                        // only acquires and releases the link's lock
                        synchronized (this.target) {
                        }
                        BleDeviceLink clearedLink = (BleDeviceLink) this.target;
                        synchronized (clearedLink) {
                            clearedLink.pendingCallback = null;
                        }
                        // The four callback collections are cleared under the link's lock. Right
                        // after that, removeCallbacksAndMessages(null) drops every queued message
                        // and Runnable on the link's main handler, including a pending what 3
                        // retry, before the disconnect is reported.
                        BleDeviceLink callbackOwner = (BleDeviceLink) this.target;
                        synchronized (callbackOwner) {
                            callbackOwner.notifyCallbacks.clear();
                            callbackOwner.indicateCallbacks.clear();
                            callbackOwner.writeCallbacks.clear();
                            callbackOwner.readCallbacks.clear();
                        }
                        ((BleDeviceLink) this.target).mainHandler.removeCallbacksAndMessages((Object) null);
                        ConnectStateParam param = (ConnectStateParam) message.obj;
                        // Both values come from the message's ConnectStateParam and are passed to
                        // onDisConnected as given.
                        boolean isActive = param.isActive;
                        int status = param.status;
                        BleDeviceLink disconnectedLink = (BleDeviceLink) this.target;
                        BleConnectCallback callback = disconnectedLink.gattCallback;
                        if (callback != null) {
                            callback.onDisConnected(isActive, disconnectedLink.device, disconnectedLink.bluetoothGatt, status);
                            return;
                        }
                        return;
                    }
                    case 3: {
                        BleDeviceLink link = (BleDeviceLink) this.target;
                        // Posted by the retry path of what 1 after its delay. It reconnects using
                        // the link's stored device, callback and current retry count.
                        link.connect(link.device, false, link.gattCallback, link.retryCount);
                        return;
                    }
                    case 4: {
                        BleDeviceLink link = (BleDeviceLink) this.target;
                        BluetoothGatt bluetoothGatt = link.bluetoothGatt;
                        // A missing GATT and a false return from discoverServices() both post what
                        // 5, so every failure to start discovery ends in the same teardown. On a
                        // true return nothing is sent here; the discovery result arrives later
                        // through the GATT callback.
                        if (bluetoothGatt != null) {
                            if (!bluetoothGatt.discoverServices()) {
                                Message failMessage = ((BleDeviceLink) this.target).mainHandler.obtainMessage();
                                failMessage.what = 5;
                                ((BleDeviceLink) this.target).mainHandler.sendMessage(failMessage);
                                return;
                            }
                            return;
                        }
                        Message failMessage = link.mainHandler.obtainMessage();
                        failMessage.what = 5;
                        ((BleDeviceLink) this.target).mainHandler.sendMessage(failMessage);
                        return;
                    }
                    // Discovery failure. It uses the same teardown and state 4 as a final connect
                    // failure, but reports an OtherException and never retries.
                    case 5: {
                        ((BleDeviceLink) this.target).disconnectGatt();
                        ((BleDeviceLink) this.target).refreshGattCache();
                        ((BleDeviceLink) this.target).closeGatt();
                        BleDeviceLink link = (BleDeviceLink) this.target;
                        link.connectState = 4;
                        BleSdkHolder.INSTANCE.dispatchHolder.removeDeviceFromMap(link);
                        BleDeviceLink failedLink = (BleDeviceLink) this.target;
                        BleConnectCallback callback = failedLink.gattCallback;
                        if (callback != null) {
                            callback.onConnectFail(failedLink.device, new OtherException("GATT discover services exception occurred!"));
                            return;
                        }
                        return;
                    }
                    case 6: {
                        // Connected. State 3 is stored, and isActiveDisconnect is reset so that it
                        // reflects only a disconnect requested after this connection.
                        BleDeviceLink link = (BleDeviceLink) this.target;
                        link.connectState = 3;
                        link.isActiveDisconnect = false;
                        BleSdkConfig config = BleSdkHolder.INSTANCE;
                        config.dispatchHolder.removeDeviceFromMap(link);
                        DispatchHolder dispatchHolder = config.dispatchHolder;
                        BleDeviceLink connectedLink = (BleDeviceLink) this.target;
                        // Under the dispatch holder's lock, the link is put into primary under its
                        // device key only when that key is absent. An existing entry for the same
                        // key is kept, not replaced, and a null link is skipped.
                        synchronized (dispatchHolder) {
                            if (!(connectedLink == null || ((BleLruHashMap) dispatchHolder.primary).containsKey(connectedLink.device.getKey()))) {
                                ((BleLruHashMap) dispatchHolder.primary).put(connectedLink.device.getKey(), connectedLink);
                            }
                        }
                        // message.obj must be a ConnectStateParam; only its status is forwarded.
                        int status = ((ConnectStateParam) message.obj).status;
                        BleDeviceLink successLink = (BleDeviceLink) this.target;
                        BleConnectCallback callback = successLink.gattCallback;
                        if (callback != null) {
                            callback.onConnectSuccess(successLink.device, successLink.bluetoothGatt, status);
                            return;
                        }
                        return;
                    }
                    // Connect timeout. It uses the same teardown and state 4 as what 5 but reports
                    // a TimeoutException.
                    case 7: {
                        ((BleDeviceLink) this.target).disconnectGatt();
                        ((BleDeviceLink) this.target).refreshGattCache();
                        ((BleDeviceLink) this.target).closeGatt();
                        BleDeviceLink link = (BleDeviceLink) this.target;
                        link.connectState = 4;
                        BleSdkHolder.INSTANCE.dispatchHolder.removeDeviceFromMap(link);
                        BleDeviceLink failedLink = (BleDeviceLink) this.target;
                        BleConnectCallback callback = failedLink.gattCallback;
                        if (callback != null) {
                            callback.onConnectFail(failedLink.device, new TimeoutException());
                            return;
                        }
                        return;
                    }
                    default:
                        super.handleMessage(message);
                        return;
                }
            case 3:
                super.handleMessage(message);
                // Codes come in pairs, named by their bundle keys: 17/18 notify, 33/34 indicate,
                // 49/50 write, 65/66 read, 81/82 rssi and 97/98 MTU. For write, MTU, indicate,
                // read and rssi, the higher result code first removes the lower code from the
                // connection's handler; 18 calls cancelTimeout instead. 19 carries a changed
                // value, and unknown codes are ignored.
                switch (message.what) {
                    case 17: {
                        BleNotifyCallback callback = (BleNotifyCallback) message.obj;
                        if (callback != null) {
                            callback.onNotifyFailure(new TimeoutException());
                            return;
                        }
                        return;
                    }
                    case 18: {
                        ((BleConnection) this.target).cancelTimeout();
                        BleNotifyCallback callback = (BleNotifyCallback) message.obj;
                        Bundle data = message.getData();
                        // A status of 0 (BluetoothGatt.GATT_SUCCESS) is success; any other value
                        // is wrapped in a GattException. Bundle.getInt returns 0 for a missing
                        // key, so a result without notify_status counts as success.
                        int status = data.getInt("notify_status");
                        if (callback != null) {
                            if (status == 0) {
                                callback.onNotifySuccess();
                                return;
                            } else {
                                callback.onNotifyFailure(new GattException(status));
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                    case 19: {
                        BleNotifyCallback callback = (BleNotifyCallback) message.obj;
                        // The value is passed on unchanged and is null if the bundle lacks
                        // notify_value.
                        byte[] byteArray = message.getData().getByteArray("notify_value");
                        if (callback != null) {
                            callback.onCharacteristicChanged(byteArray);
                            return;
                        }
                        return;
                    }
                    default:
                        switch (message.what) {
                            case 33:
                                x_2.a(message.obj);
                                return;
                            // Indicate, read and rssi messages all hand their obj to x_2.a. Each
                            // of their result codes first removes the matching lower code from the
                            // connection's handler.
                            case 34: {
                                ((Handler) ((BleConnection) this.target).handler).removeMessages(33);
                                x_2.a(message.obj);
                                Bundle data = message.getData();
                                data.getInt("indicate_status");
                                return;
                            }
                            case 35: {
                                x_2.a(message.obj);
                                Bundle data = message.getData();
                                data.getByteArray("indicate_value");
                                return;
                            }
                            default:
                                switch (message.what) {
                                    case 49: {
                                        BleWriteCallback callback = (BleWriteCallback) message.obj;
                                        if (callback != null) {
                                            callback.onWriteFailure(new TimeoutException());
                                            return;
                                        }
                                        return;
                                    }
                                    case 50: {
                                        ((Handler) ((BleConnection) this.target).handler).removeMessages(49);
                                        BleWriteCallback callback = (BleWriteCallback) message.obj;
                                        Bundle data = message.getData();
                                        // Status 0 reports success with 1 and 1 as the first two
                                        // arguments and the bytes from write_value. Any other
                                        // status becomes a GattException.
                                        int status = data.getInt("write_status");
                                        byte[] byteArray = data.getByteArray("write_value");
                                        if (callback != null) {
                                            if (status == 0) {
                                                callback.onWriteSuccess(1, 1, byteArray);
                                                return;
                                            } else {
                                                callback.onWriteFailure(new GattException(status));
                                                return;
                                            }
                                        } else {
                                            return;
                                        }
                                    }
                                    case 65:
                                        x_2.a(message.obj);
                                        return;
                                    case 66: {
                                        ((Handler) ((BleConnection) this.target).handler).removeMessages(65);
                                        x_2.a(message.obj);
                                        Bundle data = message.getData();
                                        data.getInt("read_status");
                                        data.getByteArray("read_value");
                                        return;
                                    }
                                    default:
                                        switch (message.what) {
                                            case 81:
                                                x_2.a(message.obj);
                                                return;
                                            case 82: {
                                                ((Handler) ((BleConnection) this.target).handler).removeMessages(81);
                                                x_2.a(message.obj);
                                                Bundle data = message.getData();
                                                data.getInt("rssi_status");
                                                data.getInt("rssi_value");
                                                return;
                                            }
                                            default:
                                                switch (message.what) {
                                                    case 97: {
                                                        BleMtuCallback callback = (BleMtuCallback) message.obj;
                                                        if (callback != null) {
                                                            callback.onSetMTUFailure(new TimeoutException());
                                                            return;
                                                        }
                                                        return;
                                                    }
                                                    case 98: {
                                                        ((Handler) ((BleConnection) this.target).handler).removeMessages(97);
                                                        BleMtuCallback callback = (BleMtuCallback) message.obj;
                                                        Bundle data = message.getData();
                                                        int status = data.getInt("mtu_status");
                                                        // On status 0 the value under mtu_value is reported.
                                                        // A missing key would read as 0.
                                                        int mtu = data.getInt("mtu_value");
                                                        if (callback != null) {
                                                            if (status == 0) {
                                                                callback.onMtuChanged(mtu);
                                                                return;
                                                            } else {
                                                                callback.onSetMTUFailure(new GattException(status));
                                                                return;
                                                            }
                                                        } else {
                                                            return;
                                                        }
                                                    }
                                                    default:
                                                        return;
                                                }
                                        }
                                }
                        }
                }
            case 4:
                super.handleMessage(message);
                // After the base call, only what 51 is acted on; it forwards the timeout to the
                // scan controller.
                if (message.what == 51) {
                    ((BleScanController) this.target).onScanTimeout();
                    return;
                }
                return;
            default:
                super.handleMessage(message);
                return;
        }
    }
}
