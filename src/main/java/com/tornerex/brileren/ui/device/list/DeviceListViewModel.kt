/*
 * Backs the device list screen by reading stored devices, device groups and group relations from
 * AppDatabase, merging in live connection data from device-manager services looked up through
 * DRouter, and publishing the results through LiveData. Database and service work runs on
 * Dispatchers.IO, and results are delivered with postValue. Validation failures and guide-query
 * results are written with value, so those paths expect the main thread. getLocalDevices posts the
 * merged list first and only then may start reconnects. The group and rename methods emit the same
 * entity objects that callers passed in or that the list already holds.
 */
package com.tornerex.brileren.ui.device.list

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import tornerex.brileren.data.bean.database.DeviceEntity
import tornerex.brileren.data.bean.database.DeviceGroupDBEntity
import tornerex.brileren.data.bean.database.DeviceRelationDBEntity
import app.network.ResponseHelper
import com.didi.drouter.api.DRouter
import com.android.ddat.device.IDTBleManager
import com.android.ddat.device.IDeviceManager
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.device.export.entity.DeviceGroupEntity
import com.android.ddat.device.export.entity.DeviceMapEntity
import com.android.ddat.device.export.entity.IDeviceListEntity
import com.android.ddat.device.export.utils.GifUtils
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.GuideTypeRequest
import com.tornerex.brileren.ui.device.group.GroupRulesHelper
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.ixdarex.czh.common.data.database.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class DeviceListViewModel : BaseViewModel() {

    /**
     * Created lazily, so no repository exists until guideQuery first runs.
     */
    private val mRepository: DeviceListRepository by lazy { DeviceListRepository() }

    /**
     * Holds the decrypted guide result. handleGuideResponse sets it on the main thread, and
     * because it is public and mutable, observers can also write to it.
     */
    var guide = MutableLiveData<String>()

    /**
     * getLocalDevices fills this with every group entry first, followed by one standalone entry
     * for each device, so grouped devices appear twice.
     */
    private val _deviceList = MutableLiveData<List<IDeviceListEntity>>()
    val deviceList: LiveData<List<IDeviceListEntity>> get() = _deviceList

    private val _addDeviceGroupCallback = MutableLiveData<DeviceGroupEntity>()
    val addDeviceGroupCallback: LiveData<DeviceGroupEntity> get() = _addDeviceGroupCallback

    private val _updateDeviceGroupCallback = MutableLiveData<DeviceGroupEntity>()
    val updateDeviceGroupCallback: LiveData<DeviceGroupEntity> get() = _updateDeviceGroupCallback

    private val _updateDeviceCallback = MutableLiveData<DeviceMapEntity>()
    val updateDeviceCallback: LiveData<DeviceMapEntity> get() = _updateDeviceCallback

    private val _addDeviceCallback = MutableLiveData<DeviceEntity>()
    val addDeviceCallback: LiveData<DeviceEntity> get() = _addDeviceCallback

    /**
     * Switches to Main for the connect calls. The service is looked up again for each address, and
     * false is passed as the second argument each time.
     */
    private suspend fun autoConnectDevices(needRetryDeviceBleAddress: List<String>) {
        withContext(Dispatchers.Main) {
            for (bleAddress in needRetryDeviceBleAddress) {
                (DRouter.build(IDTBleManager::class.java).getService() as IDTBleManager).connectDevice(bleAddress, false)
            }
        }
    }

    /**
     * Renames the group object in place before saving it, so the caller's instance already carries
     * the new name. That same instance is then posted to updateDeviceGroupCallback.
     */
    fun changeDeviceGroupName(
        deviceGroupEntity: DeviceGroupEntity,
        newName: String,
    ) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                deviceGroupEntity.deviceGroupEntity.name = newName
                AppDatabase.getInstance().deviceDao.insertOrUpdateDeviceGroup(deviceGroupEntity.deviceGroupEntity)
                _updateDeviceGroupCallback.postValue(deviceGroupEntity)
            }
        }
    }

    /**
     * Order of steps: rename in place, save to the database, post the callback, then push the
     * renamed entity to the device manager keyed by its BLE address.
     */
    fun changeDeviceName(
        deviceMapEntity: DeviceMapEntity,
        newName: String,
    ) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                deviceMapEntity.deviceEntity.N = newName
                AppDatabase.getInstance().deviceDao.insert(deviceMapEntity.deviceEntity)
                _updateDeviceCallback.postValue(deviceMapEntity)
                val deviceManager = DRouter.build(IDeviceManager::class.java).getService() as IDeviceManager
                // A null ble_address is passed on as an empty string.
                deviceManager.updateDevice(deviceMapEntity.deviceEntity.ble_address ?: "", deviceMapEntity.deviceEntity)
            }
        }
    }

    /**
     * When mNeedFilterNotAdDevice is true, no auto-connect is attempted and every group entry gets
     * false as its third flag. When it is false, both are inverted.
     */
    fun getLocalDevices(mNeedFilterNotAdDevice: Boolean) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val deviceDao = AppDatabase.getInstance().deviceDao
                // Devices without a BLE address are dropped here, so they never appear in the list
                // or inside any group.
                val localDeviceEntityList =
                    deviceDao.getAll().filter {
                        it.ble_address.isNullOrEmpty().not()
                    }

                val connectDeviceEntityList: List<DeviceEntity> =
                    (DRouter.build(IDeviceManager::class.java).getService() as IDeviceManager).getConnectDeviceList().map {
                        it.deviceEntity
                    }.filterNotNull()

                // Connected devices are matched by ID here, but by ble_address in the merge loop
                // below.
                val connectDevicesId = connectDeviceEntityList.map { it.ID }.toSet()

                // This uses the stored TCP value, so it must run before the loop below overwrites
                // TCP. For example, a device stored with TCP=1 that is not connected and has a
                // cached password ends up in this list, and then the loop resets its TCP to 0.
                val needRetryDeviceBleAddress =
                    localDeviceEntityList.filter { localDevice ->
                        localDevice.TCP == 1 && !connectDevicesId.contains(localDevice.ID)
                    }.filter { device ->
                        // 保存过密码的设备才允许连接
                        val deviceHasCachePassword =
                            (DRouter.build(IV2DeviceManager::class.java).getService() as IV2DeviceManager).deviceHasCachePassword(device.ble_address ?: "")
                        deviceHasCachePassword
                    }.mapNotNull { it.ble_address }

                // Live values from the connected copy overwrite the local entity only in memory.
                // Nothing here writes them back to the database.
                localDeviceEntityList.forEach { localDevice ->
                    val connectDeviceInfo = connectDeviceEntityList.firstOrNull { it.ble_address == localDevice.ble_address }
                    if (connectDeviceInfo != null) {
                        localDevice.TCP = 1
                        localDevice.M = connectDeviceInfo.M
                        localDevice.S = connectDeviceInfo.S

                        localDevice.W = connectDeviceInfo.W
                        localDevice.D = connectDeviceInfo.D
                        localDevice.B = connectDeviceInfo.B
                        localDevice.L = connectDeviceInfo.L
                        localDevice.PN = connectDeviceInfo.PN

                        localDevice.V = connectDeviceInfo.V
                        localDevice.T = connectDeviceInfo.T
                        localDevice.H = connectDeviceInfo.H
                    } else {
                        // A device with no connected match is shown as TCP=0, whatever its stored
                        // value was.
                        localDevice.TCP = 0
                    }
                }

                val allDeviceGroupList = deviceDao.queryDeviceGroup()
                // Every stored group must have a non-null groupId. A null one throws and ends the
                // coroutine before anything is posted.
                val allDeviceGroupId =
                    allDeviceGroupList.map {
                        it.groupId!!
                    }

                val allDeviceGroupRelationList = deviceDao.queryDeviceGroupRelation(allDeviceGroupId)
                val deviceGroupExtraInfoList = mutableListOf<DeviceGroupEntity>()

                // If the relation query returns null, no group entries are produced. A group that
                // has no relation rows is also skipped, because iteration runs over relations, not
                // groups.
                allDeviceGroupRelationList?.also { allRelation ->
                    allRelation
                        .groupBy {
                            it.groupId
                        }.forEach { (key, value) ->
                            val deviceGroupDBEntity = allDeviceGroupList.first { it.groupId == key }
                            // A relation whose device was filtered out or no longer exists is
                            // dropped, so the member list can be shorter than the relation list
                            // passed alongside it.
                            val deviceList =
                                value
                                    .map { relation ->
                                        localDeviceEntityList.firstOrNull { it.ID == relation.deviceId }
                                    }.filterNotNull().toMutableList()
                            // Each group entity receives only its own group's relation rows. The
                            // third flag is the inverse of
                            // mNeedFilterNotAdDevice.
                            deviceGroupExtraInfoList.add(DeviceGroupEntity(false, false, !mNeedFilterNotAdDevice, deviceGroupDBEntity, deviceList, value.toMutableList()))
                        }
                }

                val dataList = mutableListOf<IDeviceListEntity>()
                val devicesList = localDeviceEntityList.map { DeviceMapEntity(false, false, false, null, it) }

                dataList.addAll(deviceGroupExtraInfoList)
                dataList.addAll(devicesList);

                _deviceList.postValue(dataList)

                // Reconnects start only after the list has been posted.
                if (!mNeedFilterNotAdDevice) {
                    autoConnectDevices (
                        needRetryDeviceBleAddress,
                    )
                }
            }
        }
    }

    /**
     * Exactly two devices must be selected. The size errors are set with value rather than
     * postValue, so this method must be called on the main thread.
     */
    fun groupDevice(
        checkDeviceList: List<DeviceMapEntity>,
        context: Context,
    ) {
        if (checkDeviceList.size < 2) {
            errorMessage.value = context.getString(R.string.device_at_least_two_device)
        } else if (checkDeviceList.size > 2) {
            errorMessage.value = context.getString(R.string.device_choose_two_device_at_most)
        } else {
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    // IDs are sorted before joining, so selection order does not matter. Selecting
                    // IDs "b" then "a" gives "a#b", and that key detects duplicate groups.
                    val codeLink =
                        checkDeviceList
                            .sortedBy {
                                it.deviceEntity.ID
                            }
                            .joinToString("#") {
                                it.deviceEntity.ID
                            }
                    // Unlike codeLink, this receives the IDs in selection order.
                    val codeDb =
                        GroupRulesHelper.mapDeviceIdListToGroupId(
                            checkDeviceList
                                .map {
                                    it.deviceEntity.ID
                                },
                        )
                    val deviceDao = AppDatabase.getInstance().deviceDao
                    // If a group with the same joined ID key already exists, nothing is inserted
                    // and only an error is posted.
                    if (deviceDao.queryDeviceGroupByDevice(codeLink).isNotEmpty()) {
                        errorMessage.postValue(context.getString(R.string.device_has_same_devices))
                    } else {
                        // The first selected device supplies W, H and T for the new group.
                        checkDeviceList.first().deviceEntity.let {
                            val rowId =
                                deviceDao.insertOrUpdateDeviceGroup(
                                    DeviceGroupDBEntity(
                                        name = "device group",
                                        w = it.W,
                                        h = it.H,
                                        T = it.T,
                                        device = codeLink,
                                        deviceHashId = codeDb,
                                    ),
                                )
                            // The group is re-read by row id so that its stored groupId can be
                            // used in the relation rows.
                            val insertedDeviceGroup = deviceDao.getDeviceGroupByRowId(rowId)
                            val relations: MutableList<DeviceRelationDBEntity> = mutableListOf()
                            // If the re-read returns null, no relations are inserted and no
                            // callback is posted, although the group row itself was already
                            // written.
                            if (insertedDeviceGroup != null) {
                                checkDeviceList.forEachIndexed { index, deviceEntity ->
                                    val direction = if (index == 0) "LEFT" else ("RIGHT")
                                    val relation =
                                        DeviceRelationDBEntity(
                                            groupId = insertedDeviceGroup.groupId ?: 0,
                                            deviceId = deviceEntity.deviceEntity.ID,
                                            dir = direction,
                                        )
                                    deviceDao.insertGroupRelation(relation)
                                    relations.add(relation)
                                }
                                // The third flag is always false here, whereas getLocalDevices
                                // derives it from mNeedFilterNotAdDevice.
                                _addDeviceGroupCallback.postValue(
                                    DeviceGroupEntity(
                                        false,
                                        false,
                                        false,
                                        insertedDeviceGroup,
                                        checkDeviceList
                                            .map {
                                                it.deviceEntity

                                            }
                                            .toMutableList(),
                                        relations,
                                    ),
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    fun guideQuery(req: GuideTypeRequest) {
        viewModelScope.launch {
            // The repository call runs inside viewModelScope, and the response is then handled on
            // Main because handleGuideResponse writes with value.
            val response = mRepository.guideQuery(req)
            withContext(Dispatchers.Main) {
                handleGuideResponse(response, this@DeviceListViewModel)
            }
        }
    }

    /**
     * A 2xx response with success decrypts result into guide, success=false logs the body message
     * into errorMessage, and a null body does nothing. A 401 status both opens login and sets the
     * login message.
     */
    private fun handleGuideResponse(
        response: Response<BaseResponse>,
        model: BaseViewModel,
    ) {
        if (response.isSuccessful()) {
            val body = response.body()
            if (body != null) {
                if (body.success) {
                    val desEncrypt = AesEncode.desEncrypt(body.result)
                    guide.value = desEncrypt
                } else {
                    errorMessage.value = ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
                }
            }
        } else {
            if (401 == response.code()) {
                // 未授权
                model.startLogin()
                errorMessage.value = "请先登录"
            } else {
                response.errorBody()?.also {
                    val responseErrorMsg = model.stream2String(it)
                    // The check matches "401" anywhere in the error text. Both branches set the
                    // same message, but login is started only when the stored user_info is
                    // non-empty.
                    if (responseErrorMsg.contains("401")) {
                        // 未授权
                        if (TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                            errorMessage.value = "请先登录"
                        } else {
                            errorMessage.value = "请先登录"
                            model.startLogin()
                        }
                    } else {
                        errorMessage.value = responseErrorMsg
                    }
                }
            }
        }
    }

    /**
     * Looks up the device by ID among all stored devices, including ones without a BLE address.
     * Nothing is posted if deviceId is null or no device matches.
     */
    fun onDeviceAdd(deviceId: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            val deviceFound = AppDatabase.getInstance().deviceDao.getAll().firstOrNull { it.ID == deviceId }
            deviceFound?.also { device ->
                deviceFound.M = DRouter.build(IDeviceManager::class.java).let {
                    val deviceManager = it.getService() as IDeviceManager
                    val connectDeviceInfo = deviceManager.getConnectDeviceList().map { it.deviceEntity }.filterNotNull().firstOrNull { it.ble_address == deviceFound.ble_address }
                    connectDeviceInfo?.M ?: 0
                }
                _addDeviceCallback.postValue(device)
            }
        }
    }

    // TODO: 仅用于测试gif拆分是否可行
    fun testDivideGif() {
        // Splits the GIF into two parts and logs each resulting path. Because viewModelScope is
        // used without a dispatcher, the work runs on the main thread, and any exception is only
        // printed.
        viewModelScope.launch {
            try {
                val divideCount = 2
                val gifPath = "/storage/emulated/0/Android/data/com.tornerex.brileren/files/Pictures/2024_03_18_18_18_21_1_1710756812426.gif"
                val svgList = GifUtils.splitGif(gifPath, divideCount)
                svgList.forEach {
                    CLog.d("DeviceListViewModel", "new gif file path: $it")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
