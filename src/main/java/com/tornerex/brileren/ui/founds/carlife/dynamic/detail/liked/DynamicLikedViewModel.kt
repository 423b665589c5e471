/*
 * Holds the list of users who liked a dynamic as LiveData and fills it with one request per call.
 * Without a network connection the call does nothing. The request runs in viewModelScope, so it is
 * cancelled when the ViewModel is cleared.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail.liked

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.GiveLikeListRequestBody
import com.tornerex.brileren.data.bean.response.DynamicGiveLikeResponse

import com.tornerex.common.utils.NetWorkUtils

import kotlinx.coroutines.launch

class DynamicLikedViewModel : BaseViewModel() {
    /**
     * The repository is created on first use, so constructing the ViewModel does not build it.
     */
    private val mRepository:DynamicLikedRepository by lazy {
        DynamicLikedRepository()
    }

    var dynamicGiveLikeList = MutableLiveData<List<DynamicGiveLikeResponse>>()

    fun dynamicGiveLikeList(req: GiveLikeListRequestBody){
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            viewModelScope.launch {
                dynamicGiveLikeListBody(this@DynamicLikedViewModel, mRepository, req) {
                    it.dynamicGiveLikeListResponseHandler(this@DynamicLikedViewModel) {
                        // Each response replaces the whole list, and a null response or null
                        // records posts null.
                        dynamicGiveLikeList.value = this?.records
                    }
                }
            }
        }
    }

}
