/*
 * addListener takes the AMapNavi instance for the application context, attaches one listener
 * object to it and keeps the instance. removeListener detaches that same object and clears the
 * field, so the two calls are meant to be paired. Each update stops early when the NaviInfo is
 * null or no last navigation device is recorded. Otherwise INaviInfoManager receives that device's
 * colour invert type, the mapped icon and the remaining step distance as a Float.
 */
package com.android.ddat.amap.navi

import android.content.Context
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.enums.IconType
import com.amap.api.navi.model.NaviInfo
import com.android.ddat.amap.navi.listener.AbsAMapNaviListener
import com.android.ddat.map.INaviInfoManager
import com.android.ddat.navi.INaviInfoUpdateManager
import com.android.ddat.navi.export.DTNaviIconType
import com.didi.drouter.annotation.Service
import com.didi.drouter.api.DRouter

/**
 * Passes AMap's navigation updates (turn icon and distance left of the current step) to INaviInfoManager for the
 * device whose navigation page was opened last.
 */
@Service(function = [INaviInfoUpdateManager::class], cache = 2)
class AMapNaviInfoUpdateManager : INaviInfoUpdateManager {
    companion object {
        private const val TAG = "AMapNaviInfoUpdateManager"
    }

    private var mAMapNavi: AMapNavi? = null

    /**
     * Held in a field so that removeListener passes exactly the object addListener registered.
     */
    private val mNaviListener = object : AbsAMapNaviListener() {
        override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {
            naviInfo ?: return
            // The manager is fetched again on every update, so the device used is whichever was
            // recorded last at that moment.
            val naviInfoManager = DRouter.build(INaviInfoManager::class.java).getService()
            val deviceId = naviInfoManager.lastNaviDeviceId ?: return
            naviInfoManager.onNaviInfoChanged(
                deviceId,
                naviInfoManager.getColorInvertType(deviceId),
                toDTNaviIconType(naviInfo.iconType),
                naviInfo.curStepRetainDistance.toFloat()
            )
        }
    }

    // 高德 iconType 转换为设备的导航 iconType
    private fun toDTNaviIconType(iconType: Int): DTNaviIconType = when (iconType) {
        IconType.LEFT -> DTNaviIconType.TURN_LEFT
        IconType.RIGHT -> DTNaviIconType.TURN_RIGHT
        IconType.LEFT_FRONT -> DTNaviIconType.TURN_LEFT_FRONT
        IconType.RIGHT_FRONT -> DTNaviIconType.TURN_RIGHT_FRONT
        IconType.LEFT_BACK -> DTNaviIconType.LEFT_BACK
        IconType.RIGHT_BACK -> DTNaviIconType.RIGHT_BACK
        // Only the left turn-around code maps to TURN_AROUND; any AMap code not listed here
        // becomes DEFAULT.
        IconType.LEFT_TURN_AROUND -> DTNaviIconType.TURN_AROUND
        IconType.STRAIGHT -> DTNaviIconType.GO_STRAIGHT
        IconType.ARRIVED_WAYPOINT -> DTNaviIconType.ARRIVE_PASS_POINT
        IconType.ENTER_ROUNDABOUT -> DTNaviIconType.ENTER_ROUNDABOUT
        else -> DTNaviIconType.DEFAULT
    }

    override fun addListener(context: Context) {
        mAMapNavi = AMapNavi.getInstance(context.applicationContext).also {
            it.addAMapNaviListener(mNaviListener)
        }
    }

    override fun removeListener() {
        mAMapNavi?.removeAMapNaviListener(mNaviListener)
        // With the field cleared, a second removeListener call does nothing through the safe call.
        mAMapNavi = null
    }
}
