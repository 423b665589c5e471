/*
 * Lists nearby BLE devices so the user can pick one, connects to it, and returns that device's ID
 * to the calling screen as the activity result. Setup registers this activity as scan listener and
 * requests the product list, and each time that list is observed a scan starts. Filtered scan
 * results fill mDeviceItems. Tapping an idle row asks for confirmation, then registers
 * mDeviceResponseCallback and connects, and the connect callbacks update the row's status.
 */
package com.android.ddat.device.ui.connect

import android.bluetooth.BluetoothGatt
import android.content.Intent
import android.os.Bundle
import android.view.View
import tornerex.brileren.data.bean.database.DeviceEntity
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.device.IDTBleManager
import com.android.ddat.device.R
import com.android.ddat.device.connect.ConnectViewModel
import com.android.ddat.device.connect.IConnectCallback
import com.android.ddat.device.databinding.ActivityBleDeviceConnectBinding
import com.android.ddat.device.entity.MyDevice
import com.android.ddat.device.export.AbsDeviceCallbackListener
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction
import com.tornerex.library.utils.log.CLog
import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter

class BleDeviceScanConnectV2Activity : BaseActivity<ActivityBleDeviceConnectBinding>(),
    IDTBleManager.BleScanListener,
    ConnectDeviceViewBinder.IDeviceClickListener {

    /**
     * Backing list for mDeviceAdapter: onScanFinished refills it in place before notifying, and
     * the connect callbacks change the status of items in it.
     */
    private val mDeviceItems by lazy {
        arrayListOf<MyDevice>()
    }

    private val mDeviceAdapter by lazy {
        MultiTypeAdapter().apply {
            register(MyDevice::class.java, ConnectDeviceViewBinder(this@BleDeviceScanConnectV2Activity))
            items = mDeviceItems
        }
    }

    private val mViewModel by lazy {
        getViewModel(ConnectViewModel::class.java)
    }

    /**
     * Registered under the device address when a connection is confirmed. Its receipt of screen
     * info, not onConnectSuccess, is what finishes the activity with a result.
     */
    private val mDeviceResponseCallback = object : AbsDeviceCallbackListener() {
        override fun onReceiveDeviceScreenInfo(dbDeviceEntity: DeviceEntity) {
            super.onReceiveDeviceScreenInfo(dbDeviceEntity)
            finishAndBack(dbDeviceEntity)
        }
    }

    /**
     * Only stopScan is guarded, so an exception there is logged instead of escaping onDestroy
     * after both listeners are already removed.
     */
    override fun onDestroy() {
        super.onDestroy()
        DRouter.build(IDTBleManager::class.java).getService().removeDeviceCallbackListener(mDeviceResponseCallback)
        DRouter.build(IDTBleManager::class.java).getService().removeScanListener(this)
        try {
            DRouter.build(IDTBleManager::class.java).getService().stopScan()
        } catch (e: Exception) {
            CLog.e("BleDeviceScanConnectV2Activity", e)
        }
    }

    private fun finishAndBack(deviceEntity: DeviceEntity) {
        val intent = Intent()
        // The caller reads the new device's ID from the ADD_DEVICE_ID extra of a RESULT_OK result.
        intent.putExtra("ADD_DEVICE_ID", deviceEntity.ID)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun initObserver() {
        // Every emission of productList, not only the first, starts a new scan.
        mViewModel.productList.observe(this) {
            //设备列表获取成功后 执行设备搜索连接
            searchBleDevice()
        }
    }

    private fun searchBleDevice() {
        DRouter.build(IDTBleManager::class.java).getService().startScan()
    }

    override fun initData() {
        initObserver()
        // The listener is added before productList() is requested, so the scan started from the
        // observer already reports to this activity.
        DRouter.build(IDTBleManager::class.java).getService().addScanListener(this)
        mViewModel.productList()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvConnect.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvConnect.adapter = mDeviceAdapter
        mViewBiding.tvRefresh.setOnClickListener {
            onScanButtonClick(this, it)
        }
    }

    override fun getViewBiding(): ActivityBleDeviceConnectBinding {
        return ActivityBleDeviceConnectBinding.inflate(layoutInflater)
    }

    override fun onScanning(bleDevice: BleDevice?) {

    }

    override fun onScanFinished(mapList: List<MyDevice>) {
        // The view model narrows the raw scan list before display. Clearing first drops devices no
        // longer found, and the loading dialog from onScanStarted is closed here.
        val filterList = mViewModel.filterDevices(mapList)
        mDeviceItems.clear()
        mDeviceItems.addAll(filterList)
        mDeviceAdapter.notifyDataSetChanged()
        cancelLoadingDialog()
    }

    override fun onScanStarted(success: Boolean) {
        // Shown whether or not the scan started successfully.
        showProgressDialog()
    }

    /**
     * Only rows with status 0, labelled connect, open the dialog; taps on connecting, waiting,
     * disconnecting or connected rows are ignored.
     */
    override fun onDeviceClick(item: MyDevice) {
        //连接设备
        if (item.status == 0) {
            showConnectBleDeviceConfirmDialog(item)
        }
    }

    private fun showConnectBleDeviceConfirmDialog(myDevice: MyDevice) {
        HisignDialog.MessageDialogBuilder(this@BleDeviceScanConnectV2Activity)
            .setMessage(getString(R.string.device_to_connect_device, myDevice.name))
            .addAction(getString(R.string.device_no), null)
            .addAction(getString(R.string.device_yes), object : HisignDialogAction.ActionListener {
                override fun onClick(dialog: HisignDialog, which: Int) {
                    onConnectConfirmClick(this@BleDeviceScanConnectV2Activity, myDevice, dialog, which)
                }
            })
            .show()
    }

    companion object {
        /**
         * The listener is registered before connectDevice is called. Example: onStartConnect moves
         * the tapped row to status 1, and a failure or disconnect sets it back to 0 and closes the
         * dialog, so the row can be tapped again.
         */
        private fun onConnectConfirmClick(activity: BleDeviceScanConnectV2Activity, myDevice: MyDevice, dialog: HisignDialog?, which: Int) {
            activity.showProgressDialog(activity.getString(R.string.device_connecting))
            DRouter.build(IDTBleManager::class.java).getService().addDeviceCallbackListener(
                myDevice.bleDevice?.device?.address ?: "",
                activity.mDeviceResponseCallback
            )
            DRouter.build(IDTBleManager::class.java).getService().connectDevice(
                myDevice,
                true,
                object : IConnectCallback {
                    override fun onConnectSuccess(
                        bledevice: BleDevice?,
                        gatt: BluetoothGatt?,
                        status: Int,
                    ) {

                    }

                    override fun onConnectFail(
                        bledevice: BleDevice?,
                        exception: BleException?,
                    ) {
                        activity.cancelLoadingDialog()
                        myDevice.status = 0
                        activity.mDeviceAdapter.notifyDataSetChanged()
                    }

                    override fun onDisConnected(
                        activeDisConnected: Boolean,
                        bledevice: BleDevice?,
                        gatt: BluetoothGatt?,
                        status: Int,
                    ) {
                        activity.cancelLoadingDialog()
                        myDevice.status = 0
                        activity.mDeviceAdapter.notifyDataSetChanged()
                    }

                    override fun onStartConnect() {
                        myDevice.status = 1
                        activity.mDeviceAdapter.notifyDataSetChanged()
                    }
                }
            )
        }

        /**
         * Returns silently when BLE is unsupported. If Bluetooth is off, it requests enabling and
         * scans straight away without waiting for the adapter to turn on.
         */
        private fun onScanButtonClick(activity: BleDeviceScanConnectV2Activity, v: View?) {
            val manager = BleManager.getInstance()
            if (!manager.isSupportBle) {
                return
            }
            if (!manager.isBlueEnable) {
                manager.enableBluetooth()
            }
            activity.searchBleDevice()
        }

    }
}
