/*
 * Keeps the app's one chosen city behind the ICityCacheManager service. onChooseCity keeps the
 * city in memory, saves it as JSON through DataStoreUtils and then tells every registered
 * listener. chooseCity and the code and name properties built on it try memory first, then the
 * saved JSON, then a fixed default, so they never return null.
 */
package com.android.ddat.activity.city

import androidx.collection.ArraySet
import com.android.ddat.activityexport.ICityCacheManager
import com.android.ddat.activityexport.entity.CityEntity
import com.tornerex.common.utils.JsonUtils
import com.tornerex.library.utils.DataStoreUtils
import com.didi.drouter.annotation.Service

/**
 * 全站共享使用一个城市实例
 *
 * 实现细节：
 * 1. 本地存储最后一次选择的城市信息
 * 2. 每次选中后，通知城市变化监听器
 */
@Service(function = [ICityCacheManager::class], cache = 2)
class CityCacheManager : ICityCacheManager {

    companion object {
        private const val TAG = "CityCacheManager"
        /**
         * Storage key read by getCacheCity and written by saveCache.
         */
        private const val LAST_CHOOSE_CITY = "LAST_CHOOSE_CITY"
    }

    private var mChooseCity: CityEntity? = null

    /**
     * 默认城市：广州市，未选择过城市且缓存中也取不到时使用
     */
    private val guangzhou: CityEntity = CityEntity("440100", "广州市", "guangzhoushi")

    private val mCityChangeListeners by lazy { ArraySet<ICityCacheManager.ICityChangeListener>() }

    private fun getCacheCity(): CityEntity? {
        val cacheCityJson = DataStoreUtils.getSyncData(LAST_CHOOSE_CITY, "{}")
        val cacheCity = JsonUtils.fromJsonT(cacheCityJson, CityEntity::class.java)
        // A saved record missing code, name or pinyin counts as no cache, so chooseCity falls
        // through to the default city.
        return if (cacheCity.code.isNullOrEmpty()
            || cacheCity.name.isNullOrEmpty()
            || cacheCity.pinyin.isNullOrEmpty()
        ) null else cacheCity
    }

    private fun saveCache(city: CityEntity) {
        val cityJson = JsonUtils.toJson(city)
        DataStoreUtils.putSyncData(LAST_CHOOSE_CITY, cityJson)
    }

    // ################# service #################
    override fun addCityChangeListener(listener: ICityCacheManager.ICityChangeListener) {
        mCityChangeListeners.add(listener)
    }

    override fun removeCityChangeListener(listener: ICityCacheManager.ICityChangeListener) {
        mCityChangeListeners.remove(listener)
    }

    /**
     * The saved city is never copied into mChooseCity, so until onChooseCity runs, every read
     * parses the stored JSON again.
     */
    override val chooseCity: CityEntity
        get() = mChooseCity ?: getCacheCity() ?: guangzhou

    override val cityCode: String get() = chooseCity.code.orEmpty()

    override val cityName: String get() = chooseCity.name.orEmpty()

    /**
     * Removes every 市 character, so 广州市 becomes 广州.
     */
    override val formatCityName: String get() = cityName.replace("市", "")

    override fun onChooseCity(city: CityEntity) {
        // Memory is set before listeners run, so a listener that reads chooseCity already sees the
        // new city.
        mChooseCity = city
        saveCache(city)
        mCityChangeListeners.forEach { it.onCityChange(city) }
    }
}
