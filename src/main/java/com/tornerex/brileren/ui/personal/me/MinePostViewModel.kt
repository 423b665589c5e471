/*
 * Loads the current user's own posts page by page and publishes them through clubPostListData as
 * ListCallback values. refreshPost and loadMorePost both go through getPostList, which first rules
 * out an empty user id and a missing connection, then fetches on the IO dispatcher. It decrypts
 * and parses a successful response, and routes failures into errorMessage or noNetworkMessage. The
 * shared pageNo field moves only after a page parses successfully, so the next loadMorePost always
 * asks for the page after the last one that arrived.
 */
package com.tornerex.brileren.ui.personal.me

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.activityexport.entity.DynamicEntity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.UserIdPaggingRequestBody
import com.tornerex.brileren.ui.founds.carlife.group.CarLifeGroupRepository
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 我的发布列表
 *
 */
class MinePostViewModel : BaseViewModel() {
    /**
     * Created on the first fetch and reused for every later page.
     */
    private val mRepository by lazy {
        CarLifeGroupRepository()
    }

    private var pageNo = 1
    private fun getPostList(
        pageNo: Int,
        userId: String
    ) {
        // An empty user id publishes an empty list marked as both refreshed and finished, with no
        // network call, so the list can show its empty state.
        if (userId.isEmpty()) {
            _clubPostListData.postValue(
                ListCallback(
                    refresh = true,
                    end = true,
                    emptyList()
                )
            )
            return
        }
        val keyword = UserIdPaggingRequestBody(pageNo, pageNo, 10, userId)
        // The connectivity check runs before the coroutine starts, so an offline request returns
        // at once and leaves pageNo unchanged.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext!!)) {
            noNetworkMessage.value = "网络连接失败"
            return
        }
        viewModelScope.launch {
            try {
                // Only the request runs on IO; the rest resumes on viewModelScope's main
                // dispatcher, where setting LiveData.value directly is allowed.
                val result = withContext(Dispatchers.IO) {
                    mRepository.dynamicUserPage(keyword)
                }
                try {
                    if (result.isSuccessful) {
                        result.body()?.let {
                            if (it.success) {
                                // The payload arrives encrypted and must be decrypted before Gson
                                // can parse it, and the TypeToken keeps the generic
                                // ListResponse<DynamicEntity> type.
                                val resultDes = AesEncode.desEncrypt(it.result)
                                val type =
                                    object : TypeToken<ListResponse<DynamicEntity>?>() {}.type
                                val pageData: ListResponse<DynamicEntity>? =
                                    Gson().fromJson<ListResponse<DynamicEntity>>(
                                        resultDes,
                                        type
                                    )
                                // A null page or null records becomes an empty list, so the list
                                // can still end paging.
                                val list = pageData?.records ?: emptyList()
                                // Committing the page here means a failed request leaves the
                                // counter alone: if page 2 fails, the next loadMorePost requests
                                // page 2 again.
                                this@MinePostViewModel.pageNo = pageNo
                                // Page 1 marks a refresh, and fewer than 10 records marks the end.
                                // For example, 7 records give end true, while exactly 10 give end
                                // false, so one more load may come back empty.
                                _clubPostListData.postValue(
                                    ListCallback(
                                        pageNo == 1,
                                        list.size < 10,
                                        list
                                    )
                                )
                            } else {
                                errorMessage.value = it.message.toString()
                            }
                        }
                    } else {
                        result.errorBody()?.let {
                            // Any error body whose text contains "401" anywhere is treated as a
                            // login problem.
                            if (stream2String(it)
                                    .contains("401")
                            ) {
                                // startLogin runs only when user_info is stored, but "please log
                                // in" is shown in both cases.
                                if (!TextUtils.isEmpty(
                                        DataStoreUtils.readStringData(
                                            "user_info",
                                            ""
                                        )
                                    )
                                ) {
                                    startLogin()
                                }
                                errorMessage.value = "请先登录"
                            } else {
                                errorMessage.value = stream2String(it)
                            }
                        }
                    }
                } catch (e: Exception) {
                    errorMessage.value = e.message
                    CLog.e("BaseViewModel", e)
                }
            } catch (e: Throwable) {
                // Request failures such as DNS lookup errors go to noNetworkMessage, and all other
                // failures go to errorMessage.
                if (e.message.toString().contains("Unable to resolve host")) {
                    noNetworkMessage.value = e.message
                } else {
                    errorMessage.value = e.message
                }
            }
        }
    }

    // 发帖列表
    private val _clubPostListData = MutableLiveData<ListCallback<DynamicEntity>>()
    val clubPostListData: LiveData<ListCallback<DynamicEntity>> = _clubPostListData

    /**
     * The argument is passed on as the user id.
     */
    fun loadMorePost(searchKeyword: String) {
        getPostList(pageNo + 1, searchKeyword)
    }

    fun refreshPost(userId: String) {
        // Resetting before the fetch means the counter stays at 1 even when the refresh fails.
        pageNo = 1
        getPostList(pageNo, userId)
    }
}
