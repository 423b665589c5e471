/*
 * Backs the city picker: it loads the pinyin-grouped city list from a bundled asset and the
 * recent-city history from DataStoreUtils, and publishes each through its own LiveData.
 * getRecentCities fills the in-memory recent list that onChooseCity then reorders and saves. It
 * must run first, or the saved history is replaced by the one new city.
 */
package com.android.ddat.activity.city

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.activity.entity.CityGroupEntityItem
import com.android.ddat.activity.entity.CityHistoryLabelEntity
import com.android.ddat.activity.entity.CityPinyinGroupEntity
import com.android.ddat.activity.entity.LocalCacheCitiesEntity
import com.android.ddat.activityexport.entity.CityEntity
import com.android.ddat.app.export.IEnvConfig
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.JsonUtils
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter
import java.nio.charset.Charset

class CityChooseViewModel : BaseViewModel() {

    private var mCityList: List<CityGroupEntityItem>? = null

    private val mRecentCityList: MutableList<CityEntity> = ArrayList()

    /**********************历史/定位标签*********************************/
    private val _cityHistoryLabelCallback = MutableLiveData<CityHistoryLabelEntity>()
    val cityHistoryLabelCallback: LiveData<CityHistoryLabelEntity> = _cityHistoryLabelCallback

    /**********************按照拼音分组的城市信息*********************************/
    private val _cityListCallback = MutableLiveData<List<CityGroupEntityItem>>()
    val cityListCallback = _cityListCallback

    /**
     * Runs on the IO dispatcher, reads the asset into one buffer sized by available() and decodes
     * it with the platform default charset.
     */
    private suspend fun initCityList(context: Context): String = withContext(Dispatchers.IO) {
        val assets = context.assets
        val inputStream = assets.open("city_pinyin.json")
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        inputStream.close()
        String(buffer, Charset.defaultCharset())
    }

    /**
     * 从assets读取按拼音分组的城市列表（只读取一次），并通知观察者
     */
    fun getCities(context: Context) {
        viewModelScope.launch {
            // The parsed list is kept in mCityList, so later calls skip the asset; if parsing
            // gives no list, the next call reads it again.
            mCityList = mCityList ?: JsonUtils.fromJsonT(
                initCityList(context),
                CityPinyinGroupEntity::class.java
            ).cityList
            // viewModelScope runs on the main dispatcher, so value is set directly; a missing list
            // is published as empty.
            _cityListCallback.value = mCityList.orEmpty()
        }
    }

    /**
     * 读取本地缓存的最近选择城市，并通知历史/定位标签
     */
    fun getRecentCities(hasPermission: Boolean) {
        val localCacheCity = JsonUtils.fromJsonT(
            DataStoreUtils.getSyncData(LOCAL_CITY_CACHE, "{}"),
            LocalCacheCitiesEntity::class.java
        )
        mRecentCityList.clear()
        val cityList = localCacheCity.cityList.orEmpty()
        // Only the first five saved cities go into the working list, but the label below gets the
        // full saved list and always has a null locationCity.
        mRecentCityList.addAll(cityList.take(5))
        val mapEnable = DRouter.build(IEnvConfig::class.java).getService().isMapEnable
        _cityHistoryLabelCallback.value = CityHistoryLabelEntity(
            hasLocationPermission = hasPermission,
            mapEnable = mapEnable,
            locationCity = null,
            cityList = cityList
        )
    }

    /**
     * 实现细节： 最近选中城市缓存到本地，保留最新一次选中记录在第一个位置，最多保存5个
     */
    fun onChooseCity(city: CityEntity) {
        mRecentCityList.removeIf { it.code == city.code }
        mRecentCityList.add(0, city)
        // Only the saved copy is cut to five: with [A,B,C,D,E] loaded, choosing F keeps six in
        // memory and saves [F,A,B,C,D], while choosing C saves [C,A,B,D,E].
        val cityList = mRecentCityList.take(5)
        val recentCachedCity = JsonUtils.toJson(LocalCacheCitiesEntity(cityList))
        DataStoreUtils.putSyncData(LOCAL_CITY_CACHE, recentCachedCity)
    }

    companion object {
        private const val LOCAL_CITY_CACHE = "local_cache_cities"
        const val TAG = "CityChooseViewModel"
    }
}
