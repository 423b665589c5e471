/*
 * Loads and reviews club join requests inside viewModelScope, so the requests are cancelled with
 * the view model. Each response goes to its own handler class, which gets this view model twice.
 * Failures are turned into the base class's message LiveData, and the two review calls also toggle
 * showDialog around the request.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.join

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.ClubApplyApproveRequest
import com.tornerex.brileren.data.bean.request.ClubApplyListRequest
import com.tornerex.brileren.data.bean.request.ClubIdRequest
import com.tornerex.brileren.data.bean.response.ClubApplyListResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 入圈申请的列表与审核。请求在 IO 上执行，响应交给各自的 handler 在主线程写入 LiveData。
 */
class CarCircleJoinApplyViewModel : BaseViewModel() {
    /**
     * Created on first use and reused for all three calls.
     */
    private val mRepository by lazy { CarCircleJoinApplyRepository() }

    /**
     * 申请总数，列表响应时更新
     */
    var total = 0

    /**
     * 当前页的申请
     */
    val applyList = MutableLiveData<List<ClubApplyListResponse>>()

    /**
     * 全部同意成功
     */
    val clubApplyAgreeSuccess = MutableLiveData<String>()

    /**
     * The list load shows no loading dialog. Its errors are split by message text, unlike the two
     * review calls below.
     */
    fun clubApplyList(req: ClubApplyListRequest) {
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) { mRepository.clubApplyList(req) }
                ClubApplyListResponseHandler(response, this@CarCircleJoinApplyViewModel, this@CarCircleJoinApplyViewModel).handle()
            } catch (e: Throwable) {
                // A null message becomes the string "null", which has no host text, so it goes to
                // errorMessage. "Unable to resolve host …" goes to noNetworkMessage.
                if (e.message.toString().contains("Unable to resolve host")) {
                    noNetworkMessage.value = e.message
                } else {
                    errorMessage.value = e.message
                }
            }
        }
    }

    /**
     * 审核一条申请：status 为 pass 或 refuse
     */
    fun clubApplyApprove(req: ClubApplyApproveRequest) {
        // showDialog is set before the request and cleared in finally, so it resets on success, on
        // error and on cancellation. The request is also handed to the handler.
        viewModelScope.launch {
            showDialog.value = true
            try {
                val response = withContext(Dispatchers.IO) { mRepository.clubApplyApprove(req) }
                ClubApplyApproveResponseHandler(response, this@CarCircleJoinApplyViewModel, this@CarCircleJoinApplyViewModel, req).handle()
            } catch (e: Throwable) {
                errorMessage.value = e.message
            } finally {
                showDialog.value = false
            }
        }
    }

    /**
     * 同意全部待处理的申请
     */
    fun clubApplyAgree(req: ClubIdRequest) {
        // Same dialog and error handling as the review call, but the handler does not get the
        // request.
        viewModelScope.launch {
            showDialog.value = true
            try {
                val response = withContext(Dispatchers.IO) { mRepository.clubApplyAgree(req) }
                ClubApplyAgreeResponseHandler(response, this@CarCircleJoinApplyViewModel, this@CarCircleJoinApplyViewModel).handle()
            } catch (e: Throwable) {
                errorMessage.value = e.message
            } finally {
                showDialog.value = false
            }
        }
    }
}
