/*
 * Gives the AMapNaviListener callbacks declared here empty bodies, so a navigation listener can
 * extend this class and override only the events it reacts to. The class holds no state and calls
 * nothing. Each method returns at once and ignores its arguments, so any event a subclass leaves
 * alone is dropped without effect.
 */
package com.android.ddat.amap.navi.listener

import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo

/**
 * Empty AMapNaviListener: subclasses override only the callbacks they need.
 */
abstract class AbsAMapNaviListener : AMapNaviListener {
    override fun onInitNaviFailure() {}
    override fun onInitNaviSuccess() {}
    override fun onStartNavi(type: Int) {}
    override fun onTrafficStatusUpdate() {}
    override fun onLocationChange(location: AMapNaviLocation?) {}
    /**
     * onGetNavigationText has two overloads, one with a type code and one with text only.
     * Overriding one leaves the other empty, so a subclass that reads the spoken text must
     * override the form it expects to receive.
     */
    override fun onGetNavigationText(type: Int, text: String?) {}
    override fun onGetNavigationText(text: String?) {}
    override fun onEndEmulatorNavi() {}
    override fun onArriveDestination() {}
    /**
     * Route failure arrives in two forms: an error code here and an AMapCalcRouteResult further
     * down. Both do nothing, so a subclass that handles failures overrides the form it reads, or
     * both.
     */
    override fun onCalculateRouteFailure(errorCode: Int) {}
    override fun onReCalculateRouteForYaw() {}
    override fun onReCalculateRouteForTrafficJam() {}
    override fun onArrivedWayPoint(index: Int) {}
    override fun onGpsOpenStatus(enabled: Boolean) {}
    override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {}
    override fun updateCameraInfo(infos: Array<out AMapNaviCameraInfo>?) {}
    override fun updateIntervalCameraInfo(start: AMapNaviCameraInfo?, end: AMapNaviCameraInfo?, status: Int) {}
    override fun onServiceAreaUpdate(infos: Array<out AMapServiceAreaInfo>?) {}
    override fun showCross(cross: AMapNaviCross?) {}
    override fun hideCross() {}
    override fun showModeCross(cross: AMapModelCross?) {}
    override fun hideModeCross() {}
    /**
     * The array form carries lane infos plus two byte arrays, and the single form takes one
     * AMapLaneInfo. They are separate overrides.
     */
    override fun showLaneInfo(infos: Array<out AMapLaneInfo>?, background: ByteArray?, recommended: ByteArray?) {}
    override fun showLaneInfo(info: AMapLaneInfo?) {}
    override fun hideLaneInfo() {}
    /**
     * Success likewise has an IntArray of route ids here and a result object further down, and the
     * same rule applies.
     */
    override fun onCalculateRouteSuccess(routeIds: IntArray?) {}
    override fun notifyParallelRoad(type: Int) {}
    /**
     * The capital O must match the interface name exactly. Renaming it would stop this method from
     * overriding.
     */
    override fun OnUpdateTrafficFacility(infos: Array<out AMapNaviTrafficFacilityInfo>?) {}
    override fun OnUpdateTrafficFacility(info: AMapNaviTrafficFacilityInfo?) {}
    override fun updateAimlessModeStatistics(stat: AimLessModeStat?) {}
    override fun updateAimlessModeCongestionInfo(info: AimLessModeCongestionInfo?) {}
    override fun onPlayRing(type: Int) {}
    override fun onCalculateRouteSuccess(result: AMapCalcRouteResult?) {}
    override fun onCalculateRouteFailure(result: AMapCalcRouteResult?) {}
    override fun onNaviRouteNotify(data: AMapNaviRouteNotifyData?) {}
    override fun onGpsSignalWeak(weak: Boolean) {}
}
