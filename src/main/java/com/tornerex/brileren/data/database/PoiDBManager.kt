/*
 * Keeps a history of POI searches by handing each call to poiDao on the shared AppDatabase
 * instance. The class is registered as the IPoiDBManager service so callers reach it through that
 * interface.
 */
package com.tornerex.brileren.data.database

import com.android.ddat.app.export.db.IPoiDBManager
import com.android.ddat.app.export.db.PoiSearchHistoryDBEntity
import com.didi.drouter.annotation.Service
import com.ixdarex.czh.common.data.database.AppDatabase

@Service(function = [IPoiDBManager::class])
class PoiDBManager : IPoiDBManager {
    override fun insertPoi(poiEntity: PoiSearchHistoryDBEntity) {
        val poiDao = AppDatabase.instance.poiDao
        // A missing lat or lng is queried as 0.0, and the match needs the same name and exact
        // coordinates.
        val poi = poiDao.queryPoi(poiEntity.name, poiEntity.lat ?: 0.0, poiEntity.lng ?: 0.0)
        if (poi.isEmpty()) {
            poiDao.insert(poiEntity)
        } else {
            // The matched row is removed before the insert, so a repeated place ends up stored
            // once rather than twice.
            poiDao.delete(poi.firstOrNull())
            poiDao.insert(poiEntity)
        }
    }

    override fun queryPoiHistory(source: String?): List<PoiSearchHistoryDBEntity> {
        return AppDatabase.instance.poiDao.queryPoiHistory(source)
    }

    override fun clearAll() {
        AppDatabase.instance.poiDao.clearAll()
    }

    override fun delete(poiEntity: PoiSearchHistoryDBEntity?) {
        AppDatabase.instance.poiDao.delete(poiEntity)
    }

}
