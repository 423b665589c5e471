// Stand-in for FastBle's BleManager (com.clj.fastble, not served): scan, connect, MTU, notify, write
// and disconnect, against the stand-in pixel display devices of standin.device (the only peripherals
// here). Callbacks arrive on the main thread; a write reaches the device in packets of the split
// write size, one onWriteSuccess each.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.OtherException;
import com.clj.fastble.exception.TimeoutException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.BleLruHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import standin.device.PixelDevice;

public class BleManager {

    private static final BleManager INSTANCE = new BleManager();

    /**
     * GATT status of a link the peripheral ended (remote user terminated connection).
     */
    private static final int STATUS_PEER_TERMINATED = 19;

    private Application context;
    private BluetoothAdapter bluetoothAdapter;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    /**
     * How long a connect to a device out of reach tries before it fails.
     */
    private long connectOverTime = 10000;
    /**
     * Bytes of one packet when a write is longer.
     */
    private int splitWriteNum = 20;
    /**
     * How long MTU, notify and write may take; the stand-in devices answer at once, so it never
     * runs out here.
     */
    private long operateTimeout = 5000;
    private final BleLruHashMap<String, Connection> connections = new BleLruHashMap<>(7);
    private BleScanState scanState = BleScanState.STATE_IDLE;
    private Runnable scanEnd;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call with an application sets the manager up.
     */
    public void init(Application app) {
        if (context == null && app != null) {
            context = app;
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
    }

    public BleManager setSplitWriteNum(int num) {
        if (num > 0) {
            splitWriteNum = num;
        }
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        if (time > 0) {
            connectOverTime = time;
        }
        return this;
    }

    public BleManager setOperateTimeout(long time) {
        operateTimeout = time;
        return this;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public boolean isSupportBle() {
        return context != null
                && context.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    @SuppressWarnings("MissingPermission")
    public void enableBluetooth() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.enable();
        }
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    /**
     * Reports each advertising device the scan rule lets through, then the whole list when the
     * rule's scan time is up or the scan is cancelled. A scan already running refuses a second one.
     */
    public void scan(BleScanCallback callback) {
        if (!isBlueEnable()) {
            callback.onScanStarted(false);
            return;
        }
        synchronized (this) {
            if (scanState != BleScanState.STATE_IDLE) {
                callback.onScanStarted(false);
                return;
            }
            scanState = BleScanState.STATE_SCANNING;
        }
        final List<BleDevice> results = new ArrayList<>();
        post(() -> callback.onScanStarted(true));
        for (PixelDevice device : PixelDevice.nearby()) {
            if (!passes(device)) {
                continue;
            }
            BleDevice bleDevice = new BleDevice(bluetoothAdapter.getRemoteDevice(device.mac), device.rssi,
                    device.scanRecord(), SystemClock.elapsedRealtimeNanos());
            results.add(bleDevice);
            post(() -> callback.onScanning(bleDevice));
        }
        scanEnd = () -> {
            synchronized (this) {
                scanState = BleScanState.STATE_IDLE;
                scanEnd = null;
            }
            callback.onScanFinished(results);
        };
        if (scanRule.getScanTimeOut() > 0) {
            main().postDelayed(scanEnd, scanRule.getScanTimeOut());
        }
    }

    public void cancelScan() {
        Runnable end;
        synchronized (this) {
            end = scanEnd;
        }
        if (end != null) {
            main().removeCallbacks(end);
            post(end);
        }
    }

    private boolean passes(PixelDevice device) {
        UUID[] uuids = scanRule.getServiceUuids();
        if (uuids != null && !Arrays.asList(uuids).contains(PixelDevice.SERVICE)) {
            return false;
        }
        String mac = scanRule.getDeviceMac();
        if (mac != null && !mac.isEmpty() && !mac.equalsIgnoreCase(device.mac)) {
            return false;
        }
        String[] names = scanRule.getDeviceNames();
        boolean anyName = false;
        for (String name : names == null ? new String[0] : names) {
            if (name == null) {
                continue;
            }
            anyName = true;
            if (scanRule.isFuzzy() ? device.name.contains(name) : device.name.equals(name)) {
                return true;
            }
        }
        return !anyName;
    }

    /**
     * Connects when the device advertises; a device out of reach fails after the connect time.
     */
    @SuppressWarnings("MissingPermission")
    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        if (!isBlueEnable()) {
            callback.onConnectFail(bleDevice, new OtherException("Bluetooth not enable!"));
            return null;
        }
        if (bleDevice == null || bleDevice.getDevice() == null) {
            callback.onConnectFail(bleDevice, new OtherException("Not Found Device Exception Occurred!"));
            return null;
        }
        callback.onStartConnect();
        PixelDevice device = PixelDevice.nearby(bleDevice.getMac());
        if (device == null) {
            main().postDelayed(() -> callback.onConnectFail(bleDevice, new TimeoutException()), connectOverTime);
            return null;
        }
        BluetoothGatt gatt = bleDevice.getDevice().connectGatt(context, scanRule.isAutoConnect(), new BluetoothGattCallback() {
        });
        publish(gatt, device.gattService());
        gatt.discoverServices();
        Connection connection = new Connection(bleDevice, gatt, device, callback);
        synchronized (this) {
            connections.put(bleDevice.getKey(), connection);
        }
        device.connect(connection);
        // Success is posted at once. The empty BluetoothGattCallback ignores the platform's
        // connection and discovery callbacks, while the real library reports success only after
        // services are discovered.
        post(() -> callback.onConnectSuccess(bleDevice, gatt, BluetoothGatt.GATT_SUCCESS));
        return gatt;
    }

    /**
     * Under Robolectric (this app's host) the platform's gatt finds only the services put on its
     * shadow; elsewhere the platform discovers the device's services itself.
     */
    private static void publish(BluetoothGatt gatt, BluetoothGattService service) {
        try {
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow")
                    .getMethod("extract", Object.class).invoke(null, gatt);
            shadow.getClass().getMethod("addDiscoverableService", BluetoothGattService.class).invoke(shadow, service);
        } catch (ReflectiveOperationException notRobolectric) {
            // the platform's own discovery applies
        }
    }

    public synchronized boolean isConnected(BleDevice bleDevice) {
        return bleDevice != null && connections.containsKey(bleDevice.getKey());
    }

    public synchronized List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> devices = new ArrayList<>();
        for (Connection connection : connections.values()) {
            devices.add(connection.bleDevice);
        }
        return devices;
    }

    public void disconnect(BleDevice bleDevice) {
        Connection connection;
        synchronized (this) {
            connection = bleDevice == null ? null : connections.remove(bleDevice.getKey());
        }
        if (connection != null) {
            connection.device.disconnect();
            connection.close(true, BluetoothGatt.GATT_SUCCESS);
        }
    }

    /**
     * The device grants the requested MTU up to its own limit.
     */
    public void setMtu(BleDevice bleDevice, int mtu, BleMtuChangedCallback callback) {
        Connection connection = connection(bleDevice);
        if (connection == null) {
            callback.onSetMTUFailure(new OtherException("This device is not connected!"));
            return;
        }
        // The device's limit alone caps the MTU, and no requestMtu goes to the peer. The real
        // library negotiates through requestMtu and rejects requests above 512.
        int granted = Math.min(mtu, connection.device.maxMtu);
        post(() -> callback.onMtuChanged(granted));
    }

    /**
     * From here on, what the device sends comes to the callback's onCharacteristicChanged.
     */
    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        Connection connection = connection(bleDevice);
        if (connection == null) {
            callback.onNotifyFailure(new OtherException("This device not connect!"));
            return;
        }
        BluetoothGattCharacteristic characteristic = connection.characteristic(uuidService, uuidNotify);
        if (characteristic == null || (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
            callback.onNotifyFailure(new OtherException("this characteristic not support notify!"));
            return;
        }
        // Only the callback is stored. Unlike the real library, no setCharacteristicNotification
        // or descriptor write is made before onNotifySuccess.
        connection.notifyCallback = callback;
        post(callback::onNotifySuccess);
    }

    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        if (data == null || data.length == 0) {
            callback.onWriteFailure(new OtherException("the data to be written is empty"));
            return;
        }
        Connection connection = connection(bleDevice);
        if (connection == null) {
            callback.onWriteFailure(new OtherException("This device not connect!"));
            return;
        }
        BluetoothGattCharacteristic characteristic = connection.characteristic(uuidService, uuidWrite);
        int writable = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
        if (characteristic == null || (characteristic.getProperties() & writable) == 0) {
            callback.onWriteFailure(new OtherException("this characteristic not support write!"));
            return;
        }
        // All packets are posted and delivered in one pass. The real library sends the next packet
        // only after the previous write's callback.
        int total = (data.length + splitWriteNum - 1) / splitWriteNum;
        for (int i = 0; i < total; i++) {
            byte[] packet = Arrays.copyOfRange(data, i * splitWriteNum, Math.min(data.length, (i + 1) * splitWriteNum));
            int current = i + 1;
            post(() -> callback.onWriteSuccess(current, total, packet));
            connection.device.receive(packet);
        }
    }

    private synchronized Connection connection(BleDevice bleDevice) {
        return bleDevice == null ? null : connections.get(bleDevice.getKey());
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private static void post(Runnable runnable) {
        main().post(runnable);
    }

    /**
     * One link to a device: what the device sends goes to the notify callback once notifications are
     * open; the device ending the link reaches the connect callback.
     */
    private final class Connection implements PixelDevice.Link {
        final BleDevice bleDevice;
        final BluetoothGatt gatt;
        final PixelDevice device;
        final BleGattCallback gattCallback;
        volatile BleNotifyCallback notifyCallback;

        Connection(BleDevice bleDevice, BluetoothGatt gatt, PixelDevice device, BleGattCallback gattCallback) {
            this.bleDevice = bleDevice;
            this.gatt = gatt;
            this.device = device;
            this.gattCallback = gattCallback;
        }

        BluetoothGattCharacteristic characteristic(String uuidService, String uuidCharacteristic) {
            if (uuidService == null || uuidCharacteristic == null) {
                return null;
            }
            BluetoothGattService service = gatt.getService(UUID.fromString(uuidService));
            return service == null ? null : service.getCharacteristic(UUID.fromString(uuidCharacteristic));
        }

        @Override
        public void send(byte[] data) {
            BleNotifyCallback callback = notifyCallback;
            if (callback != null) {
                post(() -> callback.onCharacteristicChanged(data));
            }
        }

        @Override
        public void drop() {
            synchronized (BleManager.this) {
                connections.remove(bleDevice.getKey());
            }
            close(false, STATUS_PEER_TERMINATED);
        }

        @SuppressWarnings("MissingPermission")
        void close(boolean active, int status) {
            gatt.disconnect();
            gatt.close();
            post(() -> gattCallback.onDisConnected(active, bleDevice, gatt, status));
        }
    }
}
