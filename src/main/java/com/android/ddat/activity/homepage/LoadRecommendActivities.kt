/*
 * Fetches recommended activities for a city, then decrypts and parses the result and publishes it
 * as a ListCallback in _recommendActivityResponse. A changed list is also cached as JSON under
 * KEY_HOMEPAGE_ACTIVITY_LIST, and that cache is read back when the host cannot be resolved.
 * Failures set errorMessage, and the optional dialog is shown before the request and hidden in
 * finally.
 */
package com.android.ddat.activity.homepage

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.android.ddat.activity.homepage.entity.ActivityCache
import com.android.ddat.activity.request.RecommendListRequest
import com.android.ddat.activityexport.entity.ClubActivityEntity
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.utils.JsonUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun CommunityViewModel.loadRecommendActivities(isShowDialog: Boolean, model: BaseViewModel, cityCode: String, cityName: String) {
    if (isShowDialog) {
        // The finally block hides this dialog again on every path, including failures.
        model.showDialog.value = true
    }

    try {
        // 在主线程启动 try-catch，处理网络请求
        val response = withContext(Dispatchers.IO) {
            // Only this call runs on IO; the code after it resumes on the caller's dispatcher, so
            // the value assignments below happen there.
            mRepo.getRecommendActivityList(RecommendListRequest(cityCode, cityName, 1, 3))
        }

        try {
            if (response.isSuccessful) {
                response.body()?.let { resp ->
                    if (resp.success) {
                        val decryptData =
                            AesEncode.desEncrypt(resp.result)
                        // TypeToken 来定义泛型类型
                        val type = object : TypeToken<ListResponse<ClubActivityEntity>>() {}.type
                        // 使用 Gson 解析
                        val gson = Gson()
                        val listResponse: ListResponse<ClubActivityEntity>? =
                            gson.fromJson(decryptData, type)
                        // A null parse result becomes an empty list, so an empty callback is still
                        // published.
                        val activitiesList = listResponse?.records ?: emptyList()
                        val callback = ListCallback<ClubActivityEntity>(true, true, activitiesList)
                        // Comparing the string forms skips both the update and the cache write
                        // when the same list arrives again.
                        if (callback.toString() != _recommendActivityResponse.value.toString()) {
                            // 将查询结果赋值给 _recommendActivityResponse
                            _recommendActivityResponse.value = callback
                            viewModelScope.launch(Dispatchers.IO) {
                                val activityCacheData = ActivityCache(activitiesList)
                                val homepageActivityListJson = JsonUtils.toJson(activityCacheData)
                                // Only changed lists are written here, and this stored copy is
                                // what the host-error branch below reads.
                                DataStoreUtils.saveStringData("KEY_HOMEPAGE_ACTIVITY_LIST", homepageActivityListJson)
                            }
                        }
                    } else {
                        errorMessage.value = resp.message.toString()
                    }
                }
            } else {
                response.errorBody()?.let { errorBody ->
                    val errorText = model.stream2String(errorBody)
                    // Any error body that contains 401 counts as not logged in. Both branches set
                    // the same message, but only a stored user_info triggers startLogin.
                    if (errorText.contains("401")) {
                        // 用户未登录
                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                            // 跳入登录页面
                            model.startLogin()
                            // 报错信息
                            errorMessage.value = "请先登录"
                        } else {
                            // 报错信息
                            errorMessage.value = "请先登录"
                        }
                    } else {
                        errorMessage.value = errorText
                    }
                }
            }
        } catch (e: Exception) {
            // Decryption, parsing and error-body failures are caught here and never reach the
            // cache fallback.
            errorMessage.value = e.message
            CLog.e("BaseViewModel", e)
        }
    } catch (e: Throwable) {
        // Failures of the request itself reach here. A null message becomes the text null, so it
        // goes to the else branch.
        if (e.message.toString().contains("Unable to resolve host")) {
            // 无网络时读取缓存的活动列表
            val readCacheData = DataStoreUtils.readStringData("KEY_HOMEPAGE_ACTIVITY_LIST")
            // With nothing cached, no value is set and errorMessage is left unchanged.
            readCacheData?.let {
                val response = JsonUtils.fromJsonT(it, ActivityCache::class.java)
                val activitiesList = response?.activityList ?: emptyList()
                val callback = ListCallback<ClubActivityEntity>(true, true, activitiesList)
                // Cached data is published without the toString comparison used for fresh results.
                _recommendActivityResponse.value = callback
            }
        } else { errorMessage.value = e.message }
    } finally {
        if (isShowDialog) {
            model.showDialog.value = false
        }
    }
}
