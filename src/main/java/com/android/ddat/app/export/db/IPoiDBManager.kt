/*
 * Declares storage for POI search history: insert, query with an optional source, delete one
 * entry, clear all.
 */
package com.android.ddat.app.export.db

interface IPoiDBManager {

    fun insertPoi(poiEntity: PoiSearchHistoryDBEntity)

    fun queryPoiHistory(source: String? = null): List<PoiSearchHistoryDBEntity>

    fun delete(poiEntity: PoiSearchHistoryDBEntity?)

    fun clearAll()
}
