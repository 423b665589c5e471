/*
 * Searches a city list for names containing a keyword and posts the matches through LiveData. On
 * the first non-blank search, the JSON asset is read on the IO dispatcher, parsed into pinyin
 * groups, flattened and cached in mCityList, and later searches reuse that cache. Each call
 * cancels any search still running.
 */
package com.android.ddat.activity.city

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.activity.entity.CityPinyinGroupEntity
import com.android.ddat.activity.entity.CitySearchResultEntity
import com.android.ddat.activityexport.entity.CityEntity
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.JsonUtils
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CitySearchViewModel : BaseViewModel() {
    private val _citySearchResultCallback = MutableLiveData<List<CitySearchResultEntity>>()
    val citySearchResultCallback: MutableLiveData<List<CitySearchResultEntity>>
        get() = _citySearchResultCallback

    private var mCityList: List<CityEntity>? = null

    private var mSearchJob: Job? = null

    private suspend fun initCityList(context: Context): String {
        return withContext(Dispatchers.IO) {
            val stream = context.assets.open("city_pinyin.json")
            // The buffer size comes from available() and is filled by one read call.
            val bytes = ByteArray(stream.available())
            stream.read(bytes)
            stream.close()
            // The bytes are decoded with the platform default charset.
            String(bytes, Charset.defaultCharset())
        }
    }

    fun searchCity(context: Context, searchKeyword: String) {
        // Cancelling before the blank check means an empty keyword also stops a pending load from
        // overwriting the empty result.
        mSearchJob?.cancel()
        if (searchKeyword.isBlank() || searchKeyword.isEmpty()) {
            citySearchResultCallback.value = emptyList()
            return
        }
        mSearchJob = viewModelScope.launch {
            // The check is made inside the coroutine, so the parse runs lazily on the first
            // non-blank search only.
            if (mCityList == null) {
                val result = initCityList(context)
                val cityList = ArrayList<CityEntity>()
                JsonUtils.fromJsonT(result, CityPinyinGroupEntity::class.java).cityList.forEach {
                    // Groups whose data is null add nothing.
                    cityList.addAll(it.data ?: emptyList())
                }
                mCityList = cityList
            }
            val cityList = mCityList ?: return@launch
            // Matching is a case-sensitive substring test, and a city with a null name never
            // matches.
            _citySearchResultCallback.value = cityList.filter {
                it.name?.contains(searchKeyword) ?: false
            }.map {
                // Each result pairs the keyword with its city.
                CitySearchResultEntity(searchKeyword, it)
            }
        }
    }
}
