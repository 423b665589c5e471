/*
 * Fetches the ScrawlSizeBean entries through GraffitiAnimationRepository and publishes them as
 * read-only LiveData. When no network is reported, it posts an empty list and an error message
 * without calling the repository. Otherwise the base launcher runs the call without a dialog,
 * sends success into the list, and gives both failure paths an empty list plus the message.
 */
package com.tornerex.brileren.ui.graffiti.animation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.brileren.data.bean.ScrawlSizeBean

class ChoosePixelViewModel : BaseViewModel() {

    /**
     * Built only on first use, so a view model whose pixelList() is never called creates no
     * repository.
     */
    private val mRepository: GraffitiAnimationRepository by lazy {
        GraffitiAnimationRepository()
    }

    private val _pixelList = MutableLiveData<List<ScrawlSizeBean>>()

    val pixelList: LiveData<List<ScrawlSizeBean>> get() = _pixelList


    fun pixelList() {
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            // Posting an empty list replaces any earlier entries, so observers show nothing while
            // offline.
            _pixelList.value = arrayListOf()
            errorMessage.value = "网络连接失败"

        } else {
            launchWithComposeWithBaseResponseList<ScrawlSizeBean>(
                {
                    mRepository.pixelList()
                },
                {
                    _pixelList.value = it
                },
                {
                    // The base form answers an expired login (401) itself: login is started when a
                    // stored user_info string exists, and the message is "请先登录".
                    _pixelList.value = arrayListOf()
                    errorMessage.value = it
                },
                {
                    // The second failure path mirrors the first: the list is emptied and the
                    // message is forwarded.
                    _pixelList.value = arrayListOf()
                    errorMessage.value = it
                },
                isShowDialog = false
            )
        }
    }
}
