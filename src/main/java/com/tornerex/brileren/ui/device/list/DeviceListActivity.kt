/*
 * Shows the user's devices and device groups in one list, lets them toggle lights, rename entries,
 * and choose two matching devices to form a group in a separate manage mode. Data comes from
 * DeviceListViewModel LiveData observers registered in initData and lands in mDeviceItems, the
 * same list the MultiTypeAdapter renders. Row clicks come back through the two binder listener
 * interfaces. Light commands go out through DRouter services, and BLE results come back through
 * deviceCallbackListener, which patches the matching rows. Detail and scan screens report
 * deletions and additions through onActivityResult.
 */
package com.tornerex.brileren.ui.device.list

import android.content.Intent
import android.os.Bundle
import android.view.View

import tornerex.brileren.data.bean.database.DeviceEntity

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.device.IDTBleManager
import com.android.ddat.device.export.AbsDeviceCallbackListener
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.device.export.IV2DevicePageManager
import com.android.ddat.device.export.entity.DeviceGroupEntity
import com.android.ddat.device.export.entity.DeviceMapEntity
import com.android.ddat.device.export.entity.IDeviceListEntity
import com.android.ddat.device.export.entity.SingleDeviceOrderEntity
import com.android.ddat.toastexport.IToast
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.request.GuideTypeRequest
import com.tornerex.brileren.databinding.ActivityDeviceListBinding
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.log.CLog
import com.tornerex.library.utils.show
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter

import kotlinx.coroutines.launch

import com.didi.drouter.api.DRouter

/**
 * Acts as click listener for both row types, so the binders call back into this activity for
 * selection, renaming and on/off actions.
 */
class DeviceListActivity : BaseActivity<ActivityDeviceListBinding>(),
    DeviceListAdapter.IDeviceActionClickListener,
    DeviceGroupEntityViewBinder.IDeviceGroupActionClickListener {

    companion object {
        /**
         * Passed to the scan/connect screen and matched in onActivityResult, where RESULT_OK hands
         * the returned device id to the view model.
         */
        const val REQUEST_CODE_ADD_DEVICE = 10086

        private const val TAG = "DeviceListActivity"

        /**
         * Boolean extra read once into mNeedFilterNotAdDevice. When true, the screen hides the
         * manage button and disables rows that fail isAdDevice.
         */
        const val INTENT_KEY_FILTER_DEVICE = "INTENT_KEY_FILTER_DEVICE"
    }

    private val mViewModel by lazy { getViewModel(DeviceListViewModel::class.java) }

    /**
     * Flips the meaning of the tvAdd button: grouping in manage mode, opening the scan screen
     * otherwise. Only enterManagerUI and exitManagerUI change it.
     */
    private var mIsManaging: Boolean = false

    /**
     * The adapter's items point at this exact list, so every change here must be followed by a
     * notify call on mDeviceListAdapter, or the RecyclerView goes out of sync.
     */
    private val mDeviceItems: ArrayList<IDeviceListEntity> by lazy { ArrayList<IDeviceListEntity>() }

    /**
     * DeviceMapEntity rows go to DeviceListAdapter and DeviceGroupEntity rows to
     * DeviceGroupEntityViewBinder. Any other IDeviceListEntity type placed in mDeviceItems has no
     * binder registered here.
     */
    private val mDeviceListAdapter by lazy {
        MultiTypeAdapter().apply {
            register(DeviceMapEntity::class.java, DeviceListAdapter(this@DeviceListActivity))
            register(DeviceGroupEntity::class.java, DeviceGroupEntityViewBinder(this@DeviceListActivity))
            items = mDeviceItems
        }
    }

    /**
     * Lazy, so the intent is read on first use. It is false when the intent or the extra is
     * missing.
     */
    private val mNeedFilterNotAdDevice: Boolean by lazy {
        intent?.getBooleanExtra(INTENT_KEY_FILTER_DEVICE, false) ?: false
    }

    override fun getViewBiding(): ActivityDeviceListBinding {
        return ActivityDeviceListBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The title click does nothing on purpose; it only consumes the touch.
        mViewBiding.tvTitle.setOnClickListener { onEmptyClickIgnored(it) }
        mViewBiding.tvDeviceManager.setOnClickListener { onToggleManagerClick(it) }
        mViewBiding.ivConnectTips.setOnClickListener { onGuideQueryClick(it) }
        mViewBiding.tvAdd.setOnClickListener { onManageOrConnectClick(it) }
        mViewBiding.viewEmptyDevices.root.setOnClickListener { onStartDeviceConnectClick(it) }
        mViewBiding.rvDevice.apply {
            layoutManager = LinearLayoutManager(this@DeviceListActivity)
            adapter = mDeviceListAdapter
        }
    }

    /**
     * Always clears emptyView first, so the manage-mode message set in enterManagerUI does not
     * linger after the list reloads.
     */
    private fun checkIsEmpty() {
        mViewBiding.emptyView.hideAll()
        val viewEmptyRoot = mViewBiding.viewEmptyDevices.root
        if (mDeviceItems.isEmpty()) {
            viewEmptyRoot.show()
        } else {
            viewEmptyRoot.hide()
        }
    }

    private fun onToggleManagerClick(v: View) {
        if (mIsManaging) {
            exitManagerUI()
        } else {
            enterManagerUI()
        }
    }

    /**
     * Rebuilds the list in place for manage mode. Every device row is put in edit state,
     * unchecked, and enabled only if it can be grouped. The list is then cut down to device rows
     * whose T is 0. Groups are dropped by filterIsInstance.
     */
    private fun enterManagerUI() {
        mIsManaging = true
        mViewBiding.tvDeviceManager.text = getString(R.string.device_exit_manage_device)
        // 设备管理UI,只展示单独设备，敞亮设备不可体验分组
        var nAdapterItems: List<DeviceMapEntity> =
            mDeviceItems.filterIsInstance<DeviceMapEntity>().toList()
        val adapterItemsNew: ArrayList<DeviceMapEntity> = ArrayList(nAdapterItems.size)
        nAdapterItems.forEach {
            it.isEdit = true
            it.isCheck = false
            it.isEnable = isDeviceCanGroup(it.deviceEntity)
            adapterItemsNew.add(it)
        }
        // The isEdit, isCheck and isEnable flags were set on the same objects before this filter,
        // so rows dropped here keep those flags until exitManagerUI reloads the list.
        nAdapterItems = adapterItemsNew
            .filter {
                when (it.deviceEntity.T) {
                    0 -> true
                    else -> false
                }
            }
            .toMutableList()
        // Clear and addAll keep the same ArrayList instance, because the adapter holds a reference
        // to it.
        mDeviceItems.clear()
        mDeviceItems.addAll(nAdapterItems)
        mDeviceListAdapter.notifyDataSetChanged()
        // emptyView shows the connect-first hint instead of the empty-devices view, which
        // checkIsEmpty would otherwise manage.
        if (nAdapterItems.isEmpty()) {
            mViewBiding.emptyView.showNormal(getString(R.string.device_please_connect_device_first))
        } else {
            mViewBiding.emptyView.hideAll()
        }
        mViewBiding.tvAdd.text = getString(R.string.device_add_device_group)
    }

    /**
     * Does not restore the rows itself. refreshList asks the view model to reload, and the
     * deviceList observer then replaces mDeviceItems.
     */
    private fun exitManagerUI() {
        mIsManaging = false
        mViewBiding.tvDeviceManager.text = getString(R.string.device_manage)
        refreshList()
        mViewBiding.tvAdd.text = getString(R.string.add_new_device)
    }

    /**
     * The view model is called only when the typed name differs from the current group name, so an
     * unchanged confirm sends nothing. The updated group returns through
     * updateDeviceGroupCallback.
     */
    override fun onClickEditName(deviceGroupEntity: DeviceGroupEntity) {
        EditNameDialogFragment
            .newInstance(deviceGroupEntity.deviceGroupEntity.name, object :
                EditNameDialogFragment.IEditDeviceNameListener {
                override fun onChangeDeviceName(newName: String) {
                    if (deviceGroupEntity.deviceGroupEntity.name != newName) {
                        mViewModel.changeDeviceGroupName(deviceGroupEntity, newName)
                    }
                }
            })
            .apply { show(supportFragmentManager, "EditNameDialogFragment") }
    }

    /**
     * Same flow for a single device, comparing against N. The result arrives through
     * updateDeviceCallback.
     */
    override fun onClickEditName(deviceMapEntity: DeviceMapEntity) {
        EditNameDialogFragment
            .newInstance(deviceMapEntity.deviceEntity.N, object :
                EditNameDialogFragment.IEditDeviceNameListener {
                override fun onChangeDeviceName(newName: String) {
                    if (deviceMapEntity.deviceEntity.N != newName) {
                        mViewModel.changeDeviceName(deviceMapEntity, newName)
                    }
                }
            })
            .apply { show(supportFragmentManager, "EditNameDialogFragment") }
    }

    /**
     * Lamps cannot be grouped. Manage mode and updateSelectState use this to decide each row's
     * starting isEnable.
     */
    private fun isDeviceCanGroup(deviceEntity: DeviceEntity): Boolean {
        return !deviceEntity.isLamp()
    }

    /**
     * Two devices match only if W, H and T are all equal. This is the rule for pairing devices
     * into a group.
     */
    private fun isSamePropsDevice(deviceEntityA: DeviceEntity, deviceEntityB: DeviceEntity): Boolean {
        return (deviceEntityA.W == deviceEntityB.W)
                && (deviceEntityA.H == deviceEntityB.H)
                && (deviceEntityA.T == deviceEntityB.T)
    }

    /**
     * Allows at most two checked devices, and only a matching pair. For example, with devices A
     * and B already checked, tapping C shows the at-most-two toast and nothing changes. With only
     * A checked, tapping a C that differs from A in H shows the same-pixel toast, and C stays
     * unchecked.
     */
    override fun onSelectDevice(deviceMapEntity: DeviceMapEntity, absoluteAdapterPosition: Int) {
        val currentCheckDevice: List<DeviceMapEntity> =
            mDeviceItems.filterIsInstance<DeviceMapEntity>().filter { it.isCheck }
        if (currentCheckDevice.size >= 2) {
            showToast(getString(R.string.device_choose_two_device_at_most))
            return
        }
        val firstCheck = currentCheckDevice.firstOrNull()
        val deviceEntity: DeviceEntity = deviceMapEntity.deviceEntity
        if (firstCheck != null) {
            if (!isSamePropsDevice(firstCheck.deviceEntity, deviceEntity)) {
                showToast(getString(R.string.device_choose_same_pixel_device))
                return
            }
        }
        // This is a toggle, not a plain set, so the same callback can uncheck a row while fewer
        // than two are checked.
        deviceMapEntity.isCheck = !deviceMapEntity.isCheck
        mDeviceListAdapter.notifyItemChanged(absoluteAdapterPosition)
        updateSelectState()
    }

    /**
     * Unchecking skips both checks in onSelectDevice, so it works even when two rows are already
     * checked.
     */
    override fun onUnSelectDevice(deviceMapEntity: DeviceMapEntity, absoluteAdapterPosition: Int) {
        deviceMapEntity.isCheck = false
        mDeviceListAdapter.notifyItemChanged(absoluteAdapterPosition)
        updateSelectState()
    }

    /**
     * Recomputes isEnable for every device row from the number checked, then redraws the whole
     * list. With zero checked, each row goes back to its lamp rule. With one checked, only
     * groupable unchecked rows that match it stay enabled. With two checked, every unchecked row
     * is disabled, so no third can be chosen.
     */
    private fun updateSelectState() {
        val adapterItems: List<DeviceMapEntity> =
            mDeviceItems.filterIsInstance<DeviceMapEntity>()
        val items = adapterItems.filter { it.isCheck }
        when (items.size) {
            0 -> {
                adapterItems.forEach {
                    it.isEnable = isDeviceCanGroup(it.deviceEntity)
                }
                mDeviceListAdapter.notifyDataSetChanged()
            }
            // Checked rows and lamps are skipped, so they keep whatever isEnable they already had.
            1 -> {
                val currentEntity = items.first()
                val deviceEntity = currentEntity.deviceEntity
                adapterItems
                    .filter { !it.isCheck }
                    .filter { isDeviceCanGroup(it.deviceEntity) }
                    .forEach {
                        // A device never enables itself, and every unchecked row that can be
                        // grouped is re-evaluated.
                        val isEnable = (it.deviceEntity.ID != deviceEntity.ID)
                                && isSamePropsDevice(it.deviceEntity, deviceEntity)
                        CLog.d(TAG, "${it.deviceEntity.ID} isEnable = $isEnable")
                        it.isEnable = isEnable
                    }
                mDeviceListAdapter.notifyDataSetChanged()
            }
            2 -> {
                adapterItems.filter { !it.isCheck }.forEach { it.isEnable = false }
                mDeviceListAdapter.notifyDataSetChanged()
            }
            else -> {
            }
        }
    }

    /**
     * A disconnected device gets a toast and no command.
     */
    override fun onClickTurnOnOff(deviceEntity: DeviceEntity) {
        if (!deviceEntity.isConnect) {
            showToast(getString(R.string.device_please_connect_device_first))
            return
        }
        lightUpOrRest(deviceEntity.M, deviceEntity.ID, deviceEntity)
    }

    /**
     * All lit devices are sent a command together, or else only the unlit ones are. A partly lit
     * group therefore sends commands only to the devices that are off. An empty group does
     * nothing.
     */
    override fun onClickTurnOnOffDeviceGroup(deviceGroupEntity: DeviceGroupEntity) {
        if (deviceGroupEntity.deviceList.isEmpty()) return
        if (deviceGroupEntity.isAllLightOn()) {
            // 关灯
            deviceGroupEntity.deviceList.filter { it.isLightOn() }.forEach {
                lightUpOrRest(it.M, it.ID, it)
            }
        } else {
            // 亮灯
            deviceGroupEntity.deviceList.filter { it.isLightOff() }.forEach {
                lightUpOrRest(it.M, it.ID, it)
            }
        }
    }

    /**
     * The command code is picked from m: 0 gives order 56, and any other value, including null,
     * gives 55. The default of 0 applies only when the argument is left out, and every caller here
     * passes M. The progress dialog shown here is cancelled by the listener callbacks below.
     */
    private fun lightUpOrRest(m: Int? = 0, id: String, deviceEntity: DeviceEntity) {
        runOnUiThread { showProgressDialog() }
        val order = when (m) {
            0 -> SingleDeviceOrderEntity(56, id, deviceEntity)
            else -> SingleDeviceOrderEntity(55, id, deviceEntity)
        }
        DRouter.build(IDeviceCommandHandler::class.java).getService().sendSingleOrder(order)
    }

    /**
     * Removes the listener added at the end of initData, so BLE callbacks no longer reach this
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        DRouter.build(IDTBleManager::class.java).getService().removeDeviceCallbackListener(deviceCallbackListener)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Registers all observers before refreshList at the end, so the first device list load is
     * always handled.
     */
    override fun initData() {
        mViewModel.guide.observe(this@DeviceListActivity) {
            showGuide(it)
        }
        // In filter mode manage mode cannot be entered, so mIsManaging stays false and tvAdd keeps
        // opening the scan screen.
        if (mNeedFilterNotAdDevice) {
            mViewBiding.tvDeviceManager.hide()
        }
        mViewModel.deviceList.observe(this@DeviceListActivity) { list ->
            if (mNeedFilterNotAdDevice) {
                mDeviceItems.clear()
                list.forEach { item ->
                    when (item) {
                        is DeviceGroupEntity -> {
                            item.isEnable = false
                        }
                        is DeviceMapEntity -> {
                            item.isEnable = item.deviceEntity.isAdDevice()
                            item.unableWithAd = true
                        }
                    }
                }
                mDeviceItems.addAll(list)
            } else {
                mDeviceItems.clear()
                mDeviceItems.addAll(list)
            }
            // Runs a full redraw on every emission, whatever changed.
            mDeviceListAdapter.notifyDataSetChanged()
            checkIsEmpty()
        }
        // 添加分组结果回调
        mViewModel.addDeviceGroupCallback.observe(this@DeviceListActivity) { result ->
            exitManagerUI()
        }
        // 编辑设备分组回调
        mViewModel.updateDeviceGroupCallback.observe(this@DeviceListActivity) { entity: DeviceGroupEntity ->
            val deviceGroupEntityIndex = mDeviceItems.indexOfFirst { iDeviceListEntity ->
                iDeviceListEntity is DeviceGroupEntity
                        && iDeviceListEntity.deviceGroupEntity.groupId == entity.deviceGroupEntity.groupId
            }
            // The group is matched by groupId and its row is swapped for the new object. If no row
            // matches, for example in manage mode where groups are filtered out, the update is
            // ignored.
            if (deviceGroupEntityIndex >= 0) {
                mDeviceItems[deviceGroupEntityIndex] = entity
                mDeviceListAdapter.notifyItemChanged(deviceGroupEntityIndex)
            }
        }
        // 单个设备回调
        mViewModel.updateDeviceCallback.observe(this@DeviceListActivity) { deviceMapEntity ->
            val deviceIndex = mDeviceItems.indexOfFirst { iDeviceListEntity ->
                iDeviceListEntity is DeviceMapEntity
                        && iDeviceListEntity.deviceEntity.ID == deviceMapEntity.deviceEntity.ID
            }
            // Both lookups run independently, so a device shown as its own row and also inside a
            // group is updated in both places.
            if (deviceIndex >= 0) {
                mDeviceItems[deviceIndex] = deviceMapEntity
                mDeviceListAdapter.notifyItemChanged(deviceIndex)
            }
            // 设备分组回调
            val deviceGroupEntityIndex = mDeviceItems.indexOfFirst { iDeviceListEntity ->
                iDeviceListEntity is DeviceGroupEntity
                        && iDeviceListEntity.deviceList.any { it.ID == deviceMapEntity.deviceEntity.ID }
            }
            if (deviceGroupEntityIndex >= 0) {
                // The cast cannot fail, since the index was found only among DeviceGroupEntity
                // rows. Only the group's first matching row is patched.
                val entity = mDeviceItems[deviceGroupEntityIndex] as DeviceGroupEntity
                val groupChildDeviceIndex = entity.deviceList.indexOfFirst { deviceEntity ->
                    deviceEntity.ID == deviceMapEntity.deviceEntity.ID
                }
                if (groupChildDeviceIndex >= 0) {
                    entity.deviceList[groupChildDeviceIndex] = deviceMapEntity.deviceEntity
                    mDeviceListAdapter.notifyItemChanged(deviceGroupEntityIndex)
                }
            }
        }
        // Adds a newly added device at the top only if no device row already has its ID, so
        // repeated emissions do not create duplicates. In filter mode it gets the same isAdDevice
        // and unableWithAd rule as the bulk load.
        mViewModel.addDeviceCallback.observe(this@DeviceListActivity) { deviceEntity ->
            val targetDeviceId = deviceEntity.ID
            val devices: List<IDeviceListEntity> =
                mDeviceItems.filterIsInstance<DeviceMapEntity>().filter {
                    it.deviceEntity.ID == targetDeviceId
                }
            if (devices.isEmpty()) {
                val newDevice = if (mNeedFilterNotAdDevice) {
                    DeviceMapEntity(
                        isEnable = deviceEntity.isAdDevice(),
                        unableWithAd = true,
                        deviceEntity = deviceEntity
                    )
                } else {
                    DeviceMapEntity(deviceEntity = deviceEntity)
                }
                // Inserting at 0 with notifyItemInserted avoids a full redraw. checkIsEmpty then
                // hides the empty-devices view for the first device.
                mDeviceItems.add(0, newDevice)
                mDeviceListAdapter.notifyItemInserted(0)
                checkIsEmpty()
            }
        }
        // Registered after the observers and released in onDestroy.
        DRouter.build(IDTBleManager::class.java).getService().addDeviceCallbackListener(deviceCallbackListener)
        refreshList()
    }

    private fun onEmptyClickIgnored(v: View) {
        // 仅消费点击事件
    }

    // 添加设备
    private fun onStartDeviceConnectClick(v: View) {
        startDeviceConnectActivity()
    }

    // 获取指南问题
    private fun onGuideQueryClick(v: View) {
        // The reply arrives through the guide LiveData and is shown by showGuide.
        mViewModel.guideQuery(GuideTypeRequest(1))
    }

    private fun startServiceIfNeeded() {
        DRouter.build(IV2DeviceManager::class.java).getService().startDeviceService()
    }

    /**
     * Text containing "http" or ".html" opens in a web page through the personal page service. Any
     * other text is shown as a message dialog with an OK action whose handler does nothing.
     */
    private fun showGuide(guide: String) {
        if (guide.contains("http") || guide.contains(".html")) {
            DRouter.build(IPersonalPageManager::class.java).getService().startWebActivity(this@DeviceListActivity, guide)
        } else {
            HisignDialog
                .MessageDialogBuilder(this@DeviceListActivity)
                .setMessage(guide.toString())
                .addAction("OK") { dialog, _ ->
                }
                .show()
        }
    }

    /**
     * In manage mode, the checked device rows are sent to groupDevice, and onSelectDevice caps
     * these at two. The result arrives through addDeviceGroupCallback, which leaves manage mode.
     * The empty check looks at the whole list, not at the number checked.
     */
    private fun onManageOrConnectClick(v: View) {
        if (mIsManaging) {
            if (mDeviceItems.isEmpty()) {
                showToast(getString(R.string.device_please_connect_device_first))
                return
            }
            mViewModel.groupDevice(mDeviceItems.filterIsInstance<DeviceMapEntity>().filter { it.isCheck }, this)
        } else {
            startDeviceConnectActivity()
        }
    }

    private fun startDeviceConnectActivity() {
        DRouter.build(IV2DevicePageManager::class.java).getService().startScanConnectActivity(
            this@DeviceListActivity,
            REQUEST_CODE_ADD_DEVICE
        )
    }

    private fun showToast(msg: String) {
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }

    /**
     * Passes the filter flag so the view model can load the matching set. The result lands in the
     * deviceList observer.
     */
    private fun refreshList() {
        mViewModel.getLocalDevices(mNeedFilterNotAdDevice)
    }

    /**
     * Handles three request codes, each ending its branch with return. A result other than
     * RESULT_OK changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == DeviceGroupEntityViewBinder.REQUEST_CODE_DEVICE_GROUP_DETAIL) {
            if (resultCode == RESULT_OK) {
                // Missing data gives null and a missing extra gives 0L, and a row is removed only
                // when some group's groupId equals that value.
                val deleteGroupId = data?.getLongExtra("GROUP_ID", 0L)
                val deviceGroupEntityIndex = mDeviceItems.indexOfFirst { iDeviceListEntity ->
                    iDeviceListEntity is DeviceGroupEntity
                            && iDeviceListEntity.deviceGroupEntity?.groupId == deleteGroupId
                }
                if (deviceGroupEntityIndex >= 0) {
                    // Removing the row and then calling exitManagerUI causes a full reload
                    // afterwards, as refreshList runs inside it.
                    mDeviceItems.removeAt(deviceGroupEntityIndex)
                    mDeviceListAdapter.notifyItemRemoved(deviceGroupEntityIndex)
                    exitManagerUI()
                    checkIsEmpty()
                }
            }
            return
        }
        if (requestCode == DeviceListAdapter.REQUEST_CODE_DEVICE_DETAIL) {
            if (resultCode == RESULT_OK) {
                // Only a device row whose ID equals the returned string is removed. A null id
                // matches nothing unless some ID is null.
                val deleteDeviceId = data?.getStringExtra("DELETE_DEVICE_ID")
                val deviceEntityIndex = mDeviceItems.indexOfFirst { iDeviceListEntity ->
                    iDeviceListEntity is DeviceMapEntity
                            && iDeviceListEntity.deviceEntity.ID == deleteDeviceId
                }
                if (deviceEntityIndex >= 0) {
                    mDeviceItems.removeAt(deviceEntityIndex)
                    mDeviceListAdapter.notifyItemRemoved(deviceEntityIndex)
                    exitManagerUI()
                    checkIsEmpty()
                }
            }
            return
        }
        if (requestCode == REQUEST_CODE_ADD_DEVICE) {
            if (resultCode == RESULT_OK) {
                // The id may be null when data or the extra is missing. It is passed on unchanged
                // to onDeviceAdd.
                val deviceID = data?.getStringExtra("ADD_DEVICE_ID")
                mViewModel.onDeviceAdd(deviceID)
            }
        }
    }

    /**
     * Each callback moves its UI work onto the main thread, either through runOnUiThread or
     * through lifecycleScope, which runs on the main dispatcher. It does this before touching
     * mDeviceItems or the adapter.
     */
    private val deviceCallbackListener = object : AbsDeviceCallbackListener() {
        override fun onReceiveTurnOffLightSuccess(bleAddress: String) {
            super.onReceiveTurnOffLightSuccess(bleAddress)
            runOnUiThread { cancelLoadingDialog() }
            // A turn-off success writes M = 1 and a turn-on success writes M = 0 on the matching
            // rows. lightUpOrRest reads that value on the next tap to choose the order code.
            runOnUiThread { updateDeviceInfo(bleAddress, "M", 1) }
        }

        override fun onReceiveTurnOnLightSuccess(bleAddress: String) {
            super.onReceiveTurnOnLightSuccess(bleAddress)
            runOnUiThread { cancelLoadingDialog() }
            runOnUiThread { updateDeviceInfo(bleAddress, "M", 0) }
        }

        override fun onReceiveDeviceScreenInfo(dbDeviceEntity: DeviceEntity) {
            super.onReceiveDeviceScreenInfo(dbDeviceEntity)
            lifecycleScope.launch {
                cancelLoadingDialog()
                // A null ble_address is replaced so the non-null lookup can run. The whole
                // DeviceEntity then replaces the matching one.
                updateDeviceInfo(dbDeviceEntity.ble_address ?: "", dbDeviceEntity)
            }
        }

        override fun onDisConnected(bleAddress: String) {
            super.onDisConnected(bleAddress)
            runOnUiThread { cancelLoadingDialog() }
            lifecycleScope.launch {
                // A disconnect writes TCP = 0 into every row that matches the address.
                updateDeviceInfo(bleAddress, "TCP", 0)
            }
        }
    }

    /**
     * Matches a row by either ID or ble_address, so the same method serves id-based and BLE
     * address-based callers. changeType "M" or "TCP" picks the field. Any other string changes
     * nothing but still redraws the matching rows.
     */
    private fun updateDeviceInfo(deviceIdOrAddress: String, changeType: String, changeValue: Int) {
        val deviceIndex = mDeviceItems.indexOfFirst { iDeviceListEntity ->
            iDeviceListEntity is DeviceMapEntity
                    && (iDeviceListEntity.deviceEntity.ID == deviceIdOrAddress
                    || iDeviceListEntity.deviceEntity.ble_address == deviceIdOrAddress)
        }
        if (deviceIndex >= 0) {
            val entityDeviceMap = mDeviceItems[deviceIndex] as DeviceMapEntity
            when (changeType) {
                "M" -> {
                    entityDeviceMap.deviceEntity.M = changeValue
                }
                "TCP" -> {
                    entityDeviceMap.deviceEntity.TCP = changeValue
                }
            }
            // The object is changed in place. Putting it back at the same index leaves the list
            // contents unchanged, and the notify call is what redraws the row.
            mDeviceItems[deviceIndex] = entityDeviceMap
            mDeviceListAdapter.notifyItemChanged(deviceIndex)
        }
        // Searched separately from the device rows, so a device inside a group is updated even
        // when it has no row of its own. Only the first group containing it is updated.
        val deviceGroupEntityIndex = mDeviceItems.indexOfFirst { iDeviceListEntity ->
            iDeviceListEntity is DeviceGroupEntity
                    && iDeviceListEntity.deviceList.any { it.ID == deviceIdOrAddress
                    || it.ble_address == deviceIdOrAddress }
        }
        if (deviceGroupEntityIndex >= 0) {
            val entity = mDeviceItems[deviceGroupEntityIndex] as DeviceGroupEntity
            val groupChildDeviceIndex = entity.deviceList.indexOfFirst { deviceEntity ->
                deviceEntity.ID == deviceIdOrAddress
                        || deviceEntity.ble_address == deviceIdOrAddress
            }
            if (groupChildDeviceIndex >= 0) {
                val deviceEntity = entity.deviceList[groupChildDeviceIndex]
                when (changeType) {
                    "M" -> {
                        deviceEntity.M = changeValue
                    }
                    "TCP" -> {
                        deviceEntity.TCP = changeValue
                    }
                }
                entity.deviceList[groupChildDeviceIndex] = deviceEntity
                mDeviceListAdapter.notifyItemChanged(deviceGroupEntityIndex)
            }
        }
    }

    /**
     * Same lookup as the field overload, but replaces the whole DeviceEntity in the device row and
     * in the first group that contains a match.
     */
    private fun updateDeviceInfo(deviceIdOrAddress: String, deviceEntity: DeviceEntity) {
        val deviceIndex = mDeviceItems.indexOfFirst { iDeviceListEntity ->
            iDeviceListEntity is DeviceMapEntity
                    && (iDeviceListEntity.deviceEntity.ID == deviceIdOrAddress
                    || iDeviceListEntity.deviceEntity.ble_address == deviceIdOrAddress)
        }
        if (deviceIndex >= 0) {
            val entityDeviceMap = mDeviceItems[deviceIndex] as DeviceMapEntity
            // deviceEntity is reassigned on the existing DeviceMapEntity, so its row flags such as
            // isCheck and isEnable are kept.
            entityDeviceMap.deviceEntity = deviceEntity
            mDeviceItems[deviceIndex] = entityDeviceMap
            mDeviceListAdapter.notifyItemChanged(deviceIndex)
        }
        val deviceGroupEntityIndex = mDeviceItems.indexOfFirst { iDeviceListEntity ->
            iDeviceListEntity is DeviceGroupEntity
                    && iDeviceListEntity.deviceList.any { it.ID == deviceIdOrAddress
                    || it.ble_address == deviceIdOrAddress }
        }
        if (deviceGroupEntityIndex >= 0) {
            val entity = mDeviceItems[deviceGroupEntityIndex] as DeviceGroupEntity
            val groupChildDeviceIndex = entity.deviceList.indexOfFirst { device ->
                device.ID == deviceIdOrAddress
                        || device.ble_address == deviceIdOrAddress
            }
            if (groupChildDeviceIndex >= 0) {
                entity.deviceList[groupChildDeviceIndex] = deviceEntity
                mDeviceListAdapter.notifyItemChanged(deviceGroupEntityIndex)
            }
        }
    }
}
