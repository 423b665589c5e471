/*
 * Supplies empty AMapNaviViewListener callbacks, so a view listener subclass overrides only the
 * button and map events it needs. Nothing is stored.
 */
package com.android.ddat.amap.navi.listener

import com.amap.api.navi.AMapNaviViewListener

/**
 * Empty AMapNaviViewListener: subclasses override only the callbacks they need.
 */
abstract class AbsAMapNaviViewListener : AMapNaviViewListener {
    override fun onNaviSetting() {}
    override fun onNaviCancel() {}
    /**
     * This is the one callback with a result, and it returns false here. A subclass that takes
     * over the back press overrides it.
     */
    override fun onNaviBackClick(): Boolean = false
    override fun onNaviMapMode(mode: Int) {}
    override fun onNaviTurnClick() {}
    override fun onNextRoadClick() {}
    override fun onScanViewButtonClick() {}
    override fun onLockMap(locked: Boolean) {}
    override fun onNaviViewLoaded() {}
    override fun onMapTypeChanged(type: Int) {}
    override fun onNaviViewShowMode(mode: Int) {}
}
