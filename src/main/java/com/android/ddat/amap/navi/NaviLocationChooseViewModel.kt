/*
 * Keeps the place-search history for the navigation location picker and publishes results to
 * observers through read-only LiveData views of private mutable fields. Each public method
 * launches its own coroutine on the IO dispatcher, gets the POI database service through DRouter,
 * and then posts its result with postValue. Saves and queries both use the source tag "A_MAP". The
 * three operations run as separate coroutines, so nothing orders one after another.
 */
package com.android.ddat.amap.navi

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.android.ddat.app.export.db.IPoiDBManager
import com.android.ddat.app.export.db.PoiSearchHistoryDBEntity
import com.android.ddat.map.entity.PoiEntity
import com.tornerex.common.base.viewmodel.BaseViewModel

import com.didi.drouter.api.DRouter


import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 地点搜索
 */
class NaviLocationChooseViewModel : BaseViewModel() {
    /**
     * Holds the history converted to PoiEntity rows. It is posted from queryHistory only.
     */
    private val _poiList = MutableLiveData<List<PoiEntity>>()
    val poiList = _poiList as LiveData<List<PoiEntity>>


    /**
     * Emits the same PoiEntity that was passed to savePoiHistory, once its insert has returned.
     */
    private val _savePoiCallback = MutableLiveData<PoiEntity>()
    val savePoiResult = _savePoiCallback as LiveData<PoiEntity>

    /**
     * Set to true after the history is cleared. No shown code posts false.
     */
    private val _deletePoiCallback = MutableLiveData<Boolean>()
    val deletePoiCallback = _deletePoiCallback as LiveData<Boolean>


    /**
     * 清空搜索历史
     */
    fun clearSearchHistory() {
        // viewModelScope cancels this work when the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            DRouter.build(IPoiDBManager::class.java).getService().clearAll()
            // postValue is required here because this runs off the main thread, where setValue
            // would throw.
            _deletePoiCallback.postValue(true)
        }
    }


    /**
     * 查询POI历史数据
     */
    fun queryHistory() {
        viewModelScope.launch(Dispatchers.IO) {
            // Reads only rows tagged "A_MAP", which is the tag savePoiHistory writes.
            val list = DRouter.build(IPoiDBManager::class.java).getService().queryPoiHistory("A_MAP")
            val historyList = mutableListOf<PoiEntity>()
            // Copies only these seven fields, in the order the database returns them. Any other
            // PoiEntity field keeps its default.
            list.forEach {
                historyList.add(
                    PoiEntity(
                        name = it.name,
                        address = it.address,
                        lat = it.lat,
                        lng = it.lng,
                        city = it.city,
                        district = it.district,
                        province = it.province
                    ))
            }
            // An empty history posts an empty list, not null.
            _poiList.postValue(historyList)
        }
    }

    /**
     * 保存搜索历史
     */
    fun savePoiHistory(poiEntity: PoiEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            DRouter.build(IPoiDBManager::class.java).getService().insertPoi(
                PoiSearchHistoryDBEntity(
                    name = poiEntity.name.orEmpty(),
                    address = poiEntity.address,
                    lat = poiEntity.lat, lng = poiEntity.lng,
                    province = poiEntity.province,
                    city = poiEntity.city,
                    district = poiEntity.district,
                    source = "A_MAP"
                ))
            // If insertPoi throws, this line is skipped and no result is posted.
            _savePoiCallback.postValue(poiEntity)
        }
    }
}
