/*
 * Selects which external map app `NavigationUtils.jumpToMapNavigation` opens for route planning.
 */
package com.android.ddat.utils

enum class NavigationMapEnum {
    /**
     * 百度地图
     * */
    BAIDU_MAP,

    /**
     * 高德地图
     * */
    GAODE_MAP
}
