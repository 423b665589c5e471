/*
 * Loads a medal's detail for a user and type and publishes it to observers through LiveData,
 * keeping parsed results in a map keyed by type. getMedalDetail answers from that map when it can
 * and otherwise calls refresh, which runs the request on the IO dispatcher and publishes the
 * result on the main thread. A swipe request updates only the bottom item and the swipe direction,
 * while an entry request sets top and bottom to the same result. A 401 status code, or an error
 * body matching "401" while stored user info is non-empty, leads to startLogin.
 */
package com.android.ddat.social.medal.detail

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.api.UserRepository
import com.android.ddat.social.request.MedalDetailRequest
import com.android.ddat.social.response.MedalDetailResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MedalDetailViewModel : BaseViewModel() {
    /**
     * Created on first use, so a view model that never fetches builds no repository.
     */
    private val userRepo: UserRepository by lazy {
        UserRepository()
    }

    // 默认展示项
    private val _medalDetailTopInfo = MutableLiveData<MedalDetailResponse>()
    val medalDetailTopInfo: MutableLiveData<MedalDetailResponse> = _medalDetailTopInfo

    // 滑动展示项
    private val _medalDetailBottomInfo = MutableLiveData<MedalDetailResponse>()
    val medalDetailBottomInfo: MutableLiveData<MedalDetailResponse> = _medalDetailBottomInfo

    // 滑动方向
    private val _medalSwipeDir = MutableLiveData<Int>()
    val medalSwipeDir: MutableLiveData<Int> = _medalSwipeDir

    /**
     * Cache of parsed responses by medal type; refresh clears it before each request, so it holds
     * at most the most recently fetched type.
     */
    private val map = HashMap<String, MedalDetailResponse>()

    /**
     * dir is passed through unchanged to medalSwipeDir; for example, with type "A" cached and
     * bySwipe true, only the bottom item and the direction change, and no request is made.
     */
    fun getMedalDetail(
        userId: String,
        type: String,
        bySwipe: Boolean,
        dir: Int
    ) {
        // 如果map中含有， 从map中获取
        if (map.containsKey(type)) {
            if (bySwipe) {
                // 滑动切换数据
                _medalDetailBottomInfo.value = map[type]
                _medalSwipeDir.value = dir
            } else {
                // 进入页面数据
                _medalDetailTopInfo.value = map[type]
                _medalDetailBottomInfo.value = map[type]
            }
            return
        }
        refresh(userId, type, bySwipe, dir)
    }

    /**
     * Public, so callers can force a network fetch that bypasses and empties the cache.
     */
    fun refresh(userId: String, type: String, bySwipe: Boolean, dir: Int) {
        // Cleared before the request starts, so if the request fails the cache stays empty and the
        // next getMedalDetail for any type fetches again.
        map.clear()
        val medalDetailRequest = MedalDetailRequest(userId, type)
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                val isShowDialog = false
                if (isShowDialog) {
                    showDialog.value = true
                }
                try {
                    withContext(Dispatchers.IO) {
                        val medalDetailResult =
                            userRepo.detailMedal(medalDetailRequest)
                        // LiveData.value may be set only on the main thread, hence the switch back
                        // before publishing.
                        withContext(Dispatchers.Main) {
                            if (medalDetailResult.isSuccessful) {
                                val result = medalDetailResult.body()
                                if (result != null) {
                                    if (result.success) {
                                        // as? yields null instead of throwing if the parsed object
                                        // is not a MedalDetailResponse, and that null is still
                                        // published below.
                                        val medalDetailResult =
                                            ResponseHelper.parseResult(
                                                result,
                                                MedalDetailResponse::class.java
                                            ) as? MedalDetailResponse
                                        if (bySwipe) {
                                            // 滑动切换数据
                                            _medalDetailBottomInfo.value = medalDetailResult
                                            _medalSwipeDir.value = dir
                                        } else {
                                            // 进入页面数据
                                            _medalDetailTopInfo.value = medalDetailResult
                                            _medalDetailBottomInfo.value = medalDetailResult
                                        }
                                        // Only non-null results are cached, so a null result is
                                        // fetched again on the next call for that type.
                                        medalDetailResult?.let {
                                            map[type] = it
                                        }
                                    } else {
                                        // A reply whose success flag is false publishes nothing,
                                        // caches nothing and is only logged.
                                        ResponseHelper.logResponse(
                                            result,
                                            "HTTP RESPONSE"
                                        )
                                    }
                                }
                            } else {
                                val code = medalDetailResult.code()
                                // The status code is checked for 401 first; any other failing code
                                // falls through to inspecting the error body.
                                if (401 == code) {
                                    startLogin()
                                } else {
                                    medalDetailResult.errorBody()?.let {
                                        // the error body may still report a 401
                                        if (ResponseHelper.streamMatches(
                                                it,
                                                "it",
                                                this@MedalDetailViewModel,
                                                it,
                                                "401"
                                            )
                                        ) {
                                            val userInfo = DataStoreUtils.readStringData(
                                                "user_info",
                                                ""
                                            )
                                            // Login is started from the error body only when the
                                            // stored user_info string is non-empty.
                                            if (!TextUtils.isEmpty(userInfo)) {
                                                startLogin()
                                            }
                                        } else {
                                            stream2String(it)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Any exception from the request or from parsing ends here and sets
                    // errorMessage to its message, whether or not it is an unresolved-host
                    // failure; nothing is published or cached.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    if (isShowDialog) {
                        showDialog.value = false
                    }
                }
            }
        }
    }
}
