/*
 * Loads a user's new fans page by page and sends follow or unfollow requests, passing results and
 * errors to LiveData for a screen to observe. Each request goes through the lazily built
 * NewFansRepository on Dispatchers.IO, and each response is read back on Main. Paging state lives
 * in pageNo: refreshNewFansList resets it to 1, loadMoreNewFansList asks for the page after it,
 * and getNewFansList stores the page number only after the server reports success. Failures go to
 * errorMessage, or to noNetworkMessage when the device is offline or the host can't be resolved.
 */
package com.tornerex.brileren.ui.personal.follow.newfans

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import com.tornerex.brileren.data.bean.request.FollowAndFansRequest
import com.tornerex.brileren.data.bean.response.AttentionPaggingResponse
import com.tornerex.brileren.data.bean.response.AttentionResponse
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.common.utils.NetWorkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewFansViewModel: BaseViewModel() {

    private val mRepository: NewFansRepository by lazy {
        NewFansRepository()
    }

    /**
     * Last page that loaded successfully. It starts at 1, so a load-more before any refresh asks
     * for page 2.
     */
    private var pageNo = 1
    private val _fansPageList = MutableLiveData<List<AttentionResponse>>()
    val fansPageList: MutableLiveData<List<AttentionResponse>> = _fansPageList

    /** Total count of new fans on the server for the last query. */
    var total = 0

    /** The list position of a fan whose follow state just changed. */
    var attentionPosition = MutableLiveData<Int>()

    /**
     * Loads one page from a request the caller builds. It runs no network check, leaves pageNo
     * unchanged, and passes the response to handleFansNewResponse with this view model in both
     * model arguments.
     */
    fun fansNew(req: FollowAndFansRequest) {
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) { mRepository.fansNew(req) }
                handleFansNewResponse(response, this@NewFansViewModel, this@NewFansViewModel)
            } catch (e: Throwable) {
                // Any throw from the request or the handler ends here, and only its message is
                // kept, which may be null.
                errorMessage.value = e.message
            }
        }
    }

    /**
     * Runs on viewModelScope, so the work is cancelled when the view model is cleared.
     */
    fun attentionOrCancelAuthor(req: AttentionOrCancelAuthorRequest, position: Int) {
        viewModelScope.launch { attentionOrCancelAuthorLaunch(true, this@NewFansViewModel, this@NewFansViewModel, req, position) }
    }

    /** Called by attentionOrCancelAuthorLaunch on Dispatchers.IO; the response is handled back on Main. */
    suspend fun attentionOrCancelAuthorRequest(model: BaseViewModel, req: AttentionOrCancelAuthorRequest, position: Int) {
        val response = mRepository.attentionOrCancelAuthor(req)
        // Switching to Main makes the handler run on the main thread, whichever dispatcher called
        // this suspend function.
        withContext(Dispatchers.Main) { handleAttentionOrCancelAuthorResponse(response, model, this@NewFansViewModel, position) }
    }
    private fun getNewFansList(pageNo: Int,userId: String,nickname: String) {
        // The offline check runs before anything is launched, so when offline no request is made
        // and noNetworkMessage gets a fixed text.
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            viewModelScope.launch {
                withContext(Dispatchers.Main) {
                    // runCatching wraps the whole IO block, so a network or parsing exception goes
                    // to onFailure below instead of leaving the coroutine.
                    kotlin.runCatching {
                        //处理IO线程，这里可以进行网络请求和本地数据库操作
                        withContext(Dispatchers.IO) {
                            // third constructor argument keeps its default value
                            val files = FollowAndFansRequest(userId,
                                nickname, pageNo = pageNo, pageSize = 10)
                            // Each page asks for at most 10 fans, as set by pageSize.
                            val response = mRepository.fansNew(files)
                            //更新UI
                            withContext(Dispatchers.Main) {
                                response.apply {
                                    if (isSuccessful) {
                                        // A successful response with a null body sets nothing, so
                                        // the screen gets neither data nor an error.
                                        body()?.apply {
                                            if (success) {
                                                // The field changes only here, after success. If
                                                // pageNo is 2 and loading page 3 fails, the next
                                                // load-more asks for page 3 again.
                                                this@NewFansViewModel.pageNo = pageNo
                                                val data = ResponseHelper.parseResult(this, AttentionPaggingResponse::class.java) as? AttentionPaggingResponse
                                                // A null parse result or null records posts an empty
                                                // list, so observers are still notified.
                                                val list = data?.records ?: emptyList()
                                                // Only the records are posted; the screen tells
                                                // pages apart and ends paging by its own page and
                                                // total.
                                                _fansPageList.postValue(list)
                                            } else {
                                                // A body with success false is reported with
                                                // whatever text logResponseMessage returns.
                                                errorMessage.value = ResponseHelper.logResponseMessage(this, "HTTP RESPONSE")
                                            }
                                        }
                                    } else {
                                        code()
                                        // A plain 401 status always starts login and shows the
                                        // login prompt.
                                        if (401 == code()) {
                                            startLogin()
                                            errorMessage.value = "请先登录"
                                        } else {
                                            errorBody()?.apply {
                                                // If the error body matches the 401 check, the
                                                // prompt is always shown, but login starts only when
                                                // a non-empty user_info is stored.
                                                if (ResponseHelper.streamMatches(this, "it", this@NewFansViewModel, this, "401")) {
                                                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info",""))){
                                                        errorMessage.value = "请先登录"
                                                        startLogin()
                                                    }else{
                                                        errorMessage.value = "请先登录"
                                                    }
                                                } else {
                                                    // Any other error body is shown as its raw text.
                                                    errorMessage.value = stream2String(this)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }.onFailure {
                        //处理异常，如网络异常
                        val message = it.message
                        // Host-resolution failures count as offline. Every other exception goes to
                        // errorMessage, including one whose message is null, since its string
                        // "null" doesn't match.
                        if(it.message.toString().contains("Unable to resolve host")){
                            noNetworkMessage.value = message
                        }else{
                            errorMessage.value = message
                        }
                    }
                }
            }
        } else {
            noNetworkMessage.value = "network error"
        }
    }

    fun loadMoreNewFansList(userId: String,nickname: String){
        // The next page is requested and the field advances once it loads, so after a refresh this
        // asks for page 2.
        getNewFansList(pageNo + 1,userId,nickname)
    }

    fun refreshNewFansList(userId: String,nickname: String){
        // pageNo is reset before the request, so it stays at 1 even if the refresh fails, and the
        // next load-more asks for page 2.
        pageNo = 1
        getNewFansList(pageNo,userId,nickname)
    }
}
