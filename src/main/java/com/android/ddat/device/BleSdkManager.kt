package com.android.ddat.device

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import bledevice.BleDeviceRegistry
import blesdk.LibBleSdkConfig
import com.didi.drouter.annotation.Service
import app.util2.DispatchHolder

@Service(function = IBleSdkManager::class, cache = 2)
class BleSdkManager : IBleSdkManager {
    override fun initSdk(context: Application) {
        LibBleSdkConfig.config.apply {
            // These three values are reapplied on every call, even after setup: 4096 bytes, 10000
            // ms and 5000 ms.
            bufferSize = 4 * 1024
            timeoutMillis = 10 * 1000L
            scanTimeout = 5 * 1000
            // only the first call with a context sets up the shared configuration
            if (application == null && context != null) {
                application = context
                // Without the BLE feature the manager stays unset, but the adapter below is still
                // fetched.
                if (context.applicationContext.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    bluetoothManager =
                        application!!.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                }
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                dispatchHolder = DispatchHolder(21)
                deviceRegistry = BleDeviceRegistry()

            }
        }
    }
}
