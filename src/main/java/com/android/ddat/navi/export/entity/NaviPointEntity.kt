/*
 * Data for one navigation point: a nullable self flag, an optional PoiEntity, and a point type
 * code from the companion constants.
 */
package com.android.ddat.navi.export.entity

import com.android.ddat.map.entity.PoiEntity

/**
 * 导航要到的点
 */
data class NaviPointEntity(
    var self: Boolean? = false,

    var poiEntity: PoiEntity? = null,
    /**
     *
     * 是一个中间点，起点，还是终点
     */
    val pointType: Int
) {
    override fun toString(): String {
        return "NaviPointEntity(self=$self, poiEntity=$poiEntity, pointType=$pointType)"
    }

    /**
     * pointType should hold one of these three codes, but the constructor never checks it.
     */
    companion object {
        const val POINT_TYPE_START = 0
        const val POINT_TYPE_WAY = 1
        const val POINT_TYPE_END = 2
    }
}
