/*
 * Loads the recommended club list for CommunityViewModel: it fetches on the IO dispatcher,
 * decrypts and parses a successful body, publishes the records as a ListCallback and saves them
 * with saveRecommendClubCache. Unsuccessful bodies and HTTP error bodies become errorMessage text,
 * and a 401 text can also call startLogin. A failure to resolve the host falls back to the JSON
 * that the saver wrote under the same key. The dialog flag is raised before the fetch and lowered
 * at the end.
 */
package com.android.ddat.activity.homepage

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.android.ddat.activity.entity.ClubEntity
import com.android.ddat.activity.homepage.entity.ClubCache
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.utils.JsonUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun CommunityViewModel.loadRecommendClubList(isShowDialog: Boolean) {
    if (isShowDialog) { showDialog.value = true }
    try {
        kotlin.runCatching {
            // Failures thrown here skip the inner catch and reach onFailure, which is the only
            // place the cache fallback can run.
            val codeRsp = withContext(Dispatchers.IO) { fetchRecommendClubs() }
            try {
                if (codeRsp.isSuccessful) {
                    codeRsp.body()?.let { rsp ->
                        if (rsp.success) {
                            // The result field is passed through AesEncode.desEncrypt before Gson
                            // parses it with the captured generic type.
                            val response: ListResponse<ClubEntity>? =
                                Gson().fromJson(
                                    AesEncode.desEncrypt(rsp.result),
                                    RecommendClubListTypeToken().type,
                                )
                            val result = response?.records ?: emptyList()
                            val callback = ListCallback(refresh = true, end = true, list = result)
                            // The string forms are compared, so an identical list neither re-emits
                            // nor rewrites the cache.
                            if (callback.toString() != _recommendClubResponse.value.toString()) {
                                _recommendClubResponse.value = callback
                                // The cache write runs in its own coroutine and is not awaited, so
                                // it never delays the published list.
                                viewModelScope.launch(Dispatchers.IO) {
                                    saveRecommendClubCache(response)
                                }
                            }
                        } else {
                            errorMessage.value = rsp.message.toString()
                        }
                    }
                } else {
                    codeRsp.errorBody()?.let {
                        val errorText = stream2String(it)
                        // This checks only whether the error body text contains 401, not the HTTP
                        // status code.
                        if (errorText.contains("401")) {
                            // startLogin runs only when stored user_info is non-empty, but the
                            // login prompt message is set in both cases.
                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                startLogin()
                            }
                            errorMessage.value = "请先登录"
                        } else {
                            errorMessage.value = errorText
                        }
                    }
                }
            } catch (e: Exception) {
                // Decrypt or parse errors end here, so they report a message and never use the
                // cache.
                errorMessage.value = e.message
                CLog.e("BaseViewModel", e)
            }
        }.onFailure {
            // Offline: fall back to the cached club list
            if (it.message.toString().contains("Unable to resolve host")) {
                val json = DataStoreUtils.readStringData("KEY_HOMEPAGE_CLUB_LIST")
                // With no stored cache the current list stays unchanged, and a null parse result
                // publishes an empty list.
                if (null != json) {
                    _recommendClubResponse.value = ListCallback(
                        refresh = true,
                        end = true,
                        list = JsonUtils.fromJsonT(json, ClubCache::class.java)?.clubList
                            ?: emptyList()
                    )
                }
            } else {
                errorMessage.value = it.message
            }
        }
    } finally {
        // finally hides the dialog on every path, but only when this call showed it.
        if (isShowDialog) { showDialog.value = false }
    }
}
