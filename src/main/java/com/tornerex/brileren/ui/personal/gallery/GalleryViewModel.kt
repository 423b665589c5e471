/*
 * Fetches one page of gallery works for the signed-in user, for their purchases or for another
 * author, and publishes the result through total and scrawlList. scrawlPage picks one of three
 * loaders. Each loader launches in viewModelScope and runs the repository call through request on
 * the IO dispatcher. It then hands a non-null Response to a matching body class, which parses it
 * and writes back into this ViewModel.
 */
package com.tornerex.brileren.ui.personal.gallery

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.PaggingRequestBody
import com.tornerex.brileren.data.bean.request.PaggingScrawlPageOtherRequest
import com.tornerex.brileren.data.bean.request.SearchKeywordRequestBody
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * 历史作品展示ViewModel
 */
class GalleryViewModel : BaseViewModel() {

    //历史作品展示仓库
    private val mRepository: GalleryRepository by lazy {
        // Created on first use, so calls that stop at the signed-out early returns never build a
        // repository.
        GalleryRepository()
    }

    //作品数量
    var total: Int = 0

    //作品列表
    var scrawlList: MutableLiveData<List<ScrawlResponse>> = MutableLiveData()

    /**
     * 历史作品展示
     */
    fun scrawlPage(
        loginUserId: String? = null,
        pageNum: Int,
        pageSize: Int,
        userId: String = "",
        isMe: Boolean,
        isBuy: Boolean = false
    ) {
        // With isMe set, a missing stored user_id clears total and the list without any request,
        // even when loginUserId is passed.
        if (isMe && TextUtils.isEmpty(DataStoreUtils.readStringData("user_id"))) {
            //当前没有登录账户
            total = 0
            // Setting an empty list still notifies observers, so the screen shows nothing instead
            // of the last loaded page.
            scrawlList.value = mutableListOf()
            return
        }
        // An empty userId means the caller's own works or purchases, and any other value is taken
        // as another author's id. For example, scrawlPage(loginUserId = "5", pageNum = 1, pageSize
        // = 20, isMe = false) reaches scrawlPageMe with PaggingRequestBody(currentLoginUserId =
        // "5", pageNum = 1, pageSize = 20).
        if (TextUtils.isEmpty(userId)) {
            //当前展示的为自己的作品
            if (TextUtils.isEmpty(loginUserId)) {
                //当前没有登录账户
                total = 0
                scrawlList.value = mutableListOf()
                return

            }
            // The purchase request carries only paging, with pageNum mapped to pageNo and no user
            // id, and isBuy is ignored whenever userId is set.
            if (isBuy) {
                //购买记录
                scrawlBuyList(
                    SearchKeywordRequestBody(
                        pageNo = pageNum,
                        pageSize = pageSize
                    )
                )
            } else {
                //自己作品
                scrawlPageMe(
                    PaggingRequestBody(
                        currentLoginUserId = loginUserId,
                        pageNum = pageNum,
                        pageSize = pageSize
                    )
                )
            }
        } else {
            //当前展示的是其他用户的作品
            scrawlPageOther(
                PaggingScrawlPageOtherRequest(
                    authorUserId = userId,
                    currentLoginUserId = loginUserId,
                    pageNum = pageNum,
                    pageSize = pageSize
                )
            )
        }
    }

    /**
     * 获取我所购买的作品列表
     */
    fun scrawlBuyList(req: SearchKeywordRequestBody) {
        // request returns null on a thrown failure, so the body handler only runs when a Response
        // came back, successful or not.
        viewModelScope.launch {
            request({
                execute {
                    mRepository.scrawlBuyList(req)
                }
            }, isShowDialog = false)?.let {
                // This ViewModel is passed twice: once as the BaseViewModel for login and stream
                // helpers, and once for its gallery fields.
                ScrawlBuyListBody(it, this@GalleryViewModel, this@GalleryViewModel).execute()
            }
        }
    }

    /**
     * 获取当前用户作品列表
     */
    fun scrawlPageMe(req: PaggingRequestBody) {
        viewModelScope.launch {
            request({
                execute {
                    mRepository.scrawlPageMe(req)
                }
            }, isShowDialog = false)?.let {
                ScrawlPageMeBody(it, this@GalleryViewModel, this@GalleryViewModel).execute()
            }
        }
    }

    /**
     * 获取他人的作品列表
     */
    fun scrawlPageOther(req: PaggingScrawlPageOtherRequest) {
        viewModelScope.launch {
            request({
                execute {
                    mRepository.scrawlPageOther(req)
                }
            }, isShowDialog = false)?.let {
                ScrawlPageOtherBody(it, this@GalleryViewModel, this@GalleryViewModel).execute()
            }
        }
    }

    /**
     * Sends [block] on the IO dispatcher, with the loading dialog when [isShowDialog]; a failure (no network)
     * goes to noNetworkMessage or errorMessage and gives null.
     */
    private suspend fun request(
        block: suspend () -> Response<BaseResponse>,
        isShowDialog: Boolean
    ): Response<BaseResponse>? {
        if (isShowDialog) showDialog.value = true
        return try {
            // Only the call moves to IO; after withContext returns, the coroutine is back on
            // viewModelScope's main dispatcher, where LiveData values can be set directly.
            withContext(Dispatchers.IO) { block() }
        } catch (e: Throwable) {
            // Kotlin's toString on a null message gives "null", so an exception without a message
            // goes to errorMessage.
            if (e.message.toString().contains("Unable to resolve host")) {
                noNetworkMessage.value = e.message
            } else {
                errorMessage.value = e.message
            }
            null
        } finally {
            // Runs on success and failure alike, so a dialog that was shown is always hidden.
            if (isShowDialog) showDialog.value = false
        }
    }

    /**
     * Only invokes block, so the repository call is wrapped first here and then by request.
     */
    private suspend fun execute(block: suspend () -> Response<BaseResponse>) = block()
}
