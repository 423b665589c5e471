/*
 * Tracks navigation state for each device and turns it into device commands sent through the
 * routed IDeviceCommandHandler service. startNaviActivity first asks for location permissions,
 * then records the device's color invert type and opens one of two routed map pages.
 * enterNaviMode, enterSpeedMode and exit send the mode commands and record the mode for each
 * device. While a device is in mode 0, onNaviInfoChanged compares each turn icon with the last one
 * cached for that device, then sends either a full D0 direction command or a lighter D1 distance
 * update. exit clears that cache, so after re-entry the first icon always goes out as a D0
 * command.
 */
package com.android.ddat.map

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.entity.NaviCommandD0Entity
import com.android.ddat.device.export.entity.NaviCommandD1UpdateEntity
import com.android.ddat.navi.INaviInfoUpdateManager
import com.android.ddat.navi.export.DTNaviIconType
import com.android.ddat.ui.confirmdialog.ConfirmDialogFragment
import com.tornerex.common.DTActivityManager
import com.tornerex.common.permission.PermissionInterceptor
import com.tornerex.library.utils.log.CLog
import com.didi.drouter.annotation.Service
import com.didi.drouter.api.DRouter
import com.hjq.permissions.XXPermissions

/**
 * 导航页管理类
 */
@Service(cache = 2, function = [INaviInfoManager::class])
class NaviInfoManager : INaviInfoManager {
    companion object {
        private const val TAG = "NaviPageManager"
    }

    /**
     * Holds the color invert type for each device, filled when a navigation page is started and
     * never removed in this class. mutableMapOf keeps insertion order, so putting an existing id
     * again keeps its original position, which is what lastNaviDeviceId reads.
     */
    private val currentDeviceIdMap = mutableMapOf<String, Int>()
    // 0: 导航模式, 1: 速度模式, -1: 已退出
    private val deviceNaviModeMap = mutableMapOf<String, Int>()
    /**
     * Holds the last turn icon type sent to each device; when a device has no entry, its next icon
     * is sent as a D0 direction command.
     */
    private val mNaviDirTypeListMap = mutableMapOf<String, Int>()

    override fun enterNaviMode(deviceId: String, deviceColorInvertType: Int) {
        CLog.d(TAG, "enterNaviMode deviceId $deviceId")
        // This is the same D0 command as enterSpeedMode except for the last argument, which is 0
        // here and 1 there; sendDirCommandToDevice fills the first argument with real icon types.
        val entity = NaviCommandD0Entity(0, deviceId, deviceColorInvertType, 0)
        DRouter.build(IDeviceCommandHandler::class.java)
            .getService().sendD0EnterNaviModeCommandById(deviceId, entity)
        // Mode 0 is the only mode in which onNaviInfoChanged forwards icons to the device.
        deviceNaviModeMap[deviceId] = 0
    }

    override fun enterSpeedMode(deviceId: String, deviceColorInvertType: Int) {
        CLog.d(TAG, "enterNaviMode deviceId $deviceId")
        val entity = NaviCommandD0Entity(0, deviceId, deviceColorInvertType, 1)
        DRouter.build(IDeviceCommandHandler::class.java)
            .getService().sendD0EnterNaviModeCommandById(deviceId, entity)
        deviceNaviModeMap[deviceId] = 1
    }

    override fun exit(deviceId: String) {
        CLog.d(TAG, "exitNaviMode deviceId $deviceId")
        DRouter.build(IDeviceCommandHandler::class.java)
            .getService().sendD2ExitNaviModeCommandById(deviceId)
        // -1 is also what getCurrentMode returns for unknown devices, so exitWithJudge treats an
        // exited device like one that was never entered.
        deviceNaviModeMap[deviceId] = -1
        // After re-entry, the first icon is sent as a direction command even if it equals the last
        // one sent before exit.
        clearNaviDirInfos(deviceId)
    }

    override fun exitWithJudge(deviceId: String) {
        // Skips the D2 command for devices that have already exited or never entered, since both
        // read as -1.
        if (getCurrentMode(deviceId) == -1) {
            return
        }
        exit(deviceId)
    }

    override fun isSpeedMode(deviceId: String): Boolean {
        return getCurrentMode(deviceId) == 1
    }

    override fun getCurrentMode(deviceId: String): Int {
        return deviceNaviModeMap[deviceId] ?: -1
    }

    override fun updateInSpeedMode(deviceId: String) {
        // Changes only the local record; unlike enterSpeedMode, it sends no command to the device.
        deviceNaviModeMap[deviceId] = 1
    }

    override val lastNaviDeviceId: String? get() {
        // Returns the device that was added to the map most recently for the first time, not the
        // one started most recently; returns null if no page has been started.
        return currentDeviceIdMap.keys.lastOrNull()
    }

    override fun getColorInvertType(deviceId: String): Int {
        // Returns 0 when no navigation page has been started for this device.
        return currentDeviceIdMap[deviceId] ?: 0
    }

    // 开始使用高德导航
    private fun realStartNaviActivity(context: Context, deviceId: String, deviceColorInvertType: Int) {
        currentDeviceIdMap[deviceId] = deviceColorInvertType
        (DRouter.build(INaviInfoUpdateManager::class.java).getService() as INaviInfoUpdateManager).addListener(context)
        DRouter.build(IAMapNaviPageManager::class.java).getService().startNaviActivity(context, deviceId, deviceColorInvertType)
    }

    // 对AMapNaviActivity退出时的处理
    private fun onAMapRouterActivityExit(deviceId: String) {
        exit(deviceId)
        clearNaviDirInfos(deviceId)
        (DRouter.build(INaviInfoUpdateManager::class.java).getService() as INaviInfoUpdateManager).removeListener()
    }

    // 获取我们封装的车标
    private fun getLastNaviDirInfo(mConSourceId: String): Int? {
        return mNaviDirTypeListMap[mConSourceId]
    }

    private fun clearNaviDirInfos(deviceId: String) {
        mNaviDirTypeListMap.remove(deviceId)
    }

    // 开启导航页逻辑 如果先前没有定位权限 那么先申请
    override fun startNaviActivity(context: Context, deviceId: String, deviceColorInvertType: Int) {
        // The context must be a FragmentActivity or the cast throws. The page opens only if both
        // location permissions are granted.
        requestLocationPermission(context as FragmentActivity) {
            // Only mapType 10 takes the startGMapNaviActivity path; every other value goes through
            // realStartNaviActivity.
            if (DRouter.build(IEnvConfig::class.java).getService().mapType == 10) {
                startGMapNaviActivity(context, deviceId, deviceColorInvertType)
            } else {
                realStartNaviActivity(context, deviceId, deviceColorInvertType)
            }
        }
    }

    // 开启Google地图导航页
    private fun startGMapNaviActivity(context: Context, deviceId: String, deviceColorInvertType: Int) {
        currentDeviceIdMap[deviceId] = deviceColorInvertType
        DRouter.build(IGMapNaviPageManager::class.java).getService().startGMapNaviActivity(context, deviceId, deviceColorInvertType)
    }

    // 申请定位权限
    private fun requestLocationPermission(activity: FragmentActivity, callback: (() -> Unit)) {
        val permissions = mutableListOf<String>()
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        // WRITE_SETTINGS is requested along with the location permissions, but the callback only
        // needs the two location permissions to be granted.
        permissions.add(Manifest.permission.WRITE_SETTINGS)
        val permissionRequest = XXPermissions.with(activity)
        permissionRequest.interceptor(
            PermissionInterceptor(DRouter.build(IEnvConfig::class.java).getService().isSocial()))
        permissionRequest.permission(permissions)
        // A denied location permission shows the settings tip instead, and the page is not opened.
        permissionRequest.request { grantedList, allGranted ->
            if (allGranted || grantedList.containsAll(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))) {
                callback()
                return@request
            }
            showOpenLocationPermissionTips(activity)
        }
    }

    // 显示开启定位权限弹窗
    private fun showOpenLocationPermissionTips(context: Context) {
        val mContent = context.getString(R.string.map_open_location_permission)
        val confirmDialog = ConfirmDialogFragment.getInstance(
            mContent,
            null,
            cancelText = context.getString(R.string.map_cancel),
            confirmText = context.getString(R.string.map_open_permission),
            listener = object : ConfirmDialogFragment.IConfirmDialogListener {
                override fun onConfirm() {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.parse("package:" + context.packageName)
                    intent.data = uri
                    context.startActivity(intent)
                }
            }
        )
        // The dialog is shown on the activity that DTActivityManager reports as current, not on
        // the passed context; if there is none, or it is not a FragmentActivity, nothing is shown.
        val activity = DTActivityManager.getInstance().currentActivity as? FragmentActivity
        if (activity != null) {
            confirmDialog.show(activity.supportFragmentManager, "ConfirmDialogFragment")
        }
    }

    // 发送导航信息
    override fun onNaviInfoChanged(deviceId: String, deviceColorInvertType: Int, iconType: DTNaviIconType?, distance: Float?) {
        // A null icon sends nothing and leaves the cache unchanged.
        if (iconType == null) {
            return
        }
        CLog.d(TAG, "naviType $iconType")
        // Devices in speed mode (1), exited devices (-1) and unknown devices are all ignored.
        if (getCurrentMode(deviceId) == 0) {
            val lastNaviDirInfo = getLastNaviDirInfo(deviceId)
            // A null distance becomes 0f, which below selects the direction command without a
            // distance.
            val retainDistance = distance ?: 0f
            CLog.d(TAG, "onReceiveAMapNaviInfo naviType $iconType pathRetainDistance $retainDistance")
            // 判断车标是否与最后一次相同 相同则不用发车标指令
            if (lastNaviDirInfo == iconType.type) {
                sendSpeedValueCommandToDevice(deviceId, deviceColorInvertType, retainDistance)
            } else {
                if (retainDistance > 0f) {
                    sendDirCommandToDevice(iconType.type, deviceId, deviceColorInvertType, retainDistance)
                } else {
                    sendDirCommandToDevice(iconType.type, deviceId, deviceColorInvertType)
                }
            }
            // The type is cached in both branches, so repeated icons produce only distance updates
            // until the type changes or exit clears the cache.
            mNaviDirTypeListMap[deviceId] = iconType.type
        }
    }

    override fun leaveNaviPage(deviceId: String) {
        // Unlike exitWithJudge, this path always sends D2 and also removes the update listener.
        onAMapRouterActivityExit(deviceId)
    }

    /**
     * 发送方向箭头指令及剩余距离
     */
    private fun sendDirCommandToDevice(
        dirType: Int,
        deviceId: String,
        deviceColorInvertType: Int,
        leftDistance: Float? = null
    ) {
        // Reuses the D0 enter command with mode value 0 to carry the icon type; leftDistance stays
        // null when no positive distance is known.
        val entity = NaviCommandD0Entity(dirType, deviceId, deviceColorInvertType, 0, leftDistance)
        DRouter.build(IDeviceCommandHandler::class.java).getService().sendD0EnterNaviModeCommandById(deviceId, entity)
    }

    /**
     * 发送导航数据指令
     *
     * @param leftDistance 剩余距离
     */
    private fun sendSpeedValueCommandToDevice(deviceId: String, deviceColorInvertType: Int, leftDistance: Float) {
        CLog.d(TAG, "sendSpeedValueCommandToDevice distance $leftDistance")
        val entity = NaviCommandD1UpdateEntity(leftDistance, deviceId, deviceColorInvertType)
        DRouter.build(IDeviceCommandHandler::class.java).getService().sendD1NaviValueCommandById(deviceId, entity)
    }

}
