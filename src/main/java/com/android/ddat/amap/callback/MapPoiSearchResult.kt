/*
 * Holds one page of POI search results and that page's number.
 */
package com.android.ddat.amap.callback

import com.android.ddat.map.entity.PoiEntity

data class MapPoiSearchResult(
    val poiList: List<PoiEntity>,
    val pageNum: Int
)
