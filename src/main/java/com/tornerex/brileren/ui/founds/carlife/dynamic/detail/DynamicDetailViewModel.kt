/*
 * Backs a post's detail screen. It loads the post, pages its first- and second-level comments and
 * its like list, adds and removes comments, toggles the like, deletes the post and reports a
 * browse. Most actions run a repository call through the base-class launch helpers and publish the
 * result into a LiveData field the screen observes. The like handler also edits mDynamicResponse
 * in place, so the like flag and count only change when the screen has set that field. The like
 * list keeps its page in mGiveLikePageNum, which refreshGiveLikeList resets and
 * loadMoreGiveLikeList advances.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.ScrawlBrowseRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.ddat.activity.callback.DynamicActionDeleteCallback
import com.android.ddat.activityexport.entity.DynamicEntity
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.user.export.manager.IUserAchievementsManager
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.brileren.data.bean.request.AddFirstCommentRequestBody
import com.tornerex.brileren.data.bean.request.AddSecondCommentRequestBody
import com.tornerex.brileren.data.bean.request.DynamicGiveLikeRequestBody
import com.tornerex.brileren.data.bean.request.FirstCommentRequestBody
import com.tornerex.brileren.data.bean.request.GiveLikeListRequestBody
import com.tornerex.brileren.data.bean.request.IdRequest
import com.tornerex.brileren.data.bean.request.SecondCommentRequestBody
import com.tornerex.brileren.data.bean.response.DynamicGiveLikeResponse
import com.tornerex.brileren.data.bean.response.FirstCommentPaggingResponse
import com.tornerex.brileren.data.bean.response.FirstCommentResponse
import com.tornerex.brileren.data.bean.response.SecondCommentPaggingResponse
import com.tornerex.brileren.data.bean.response.DynamicGiveLikePaggingResponse
import com.tornerex.brileren.data.bean.response.GiveLikeResponse
import com.tornerex.brileren.data.bean.response.SecondCommentResponse
import com.didi.drouter.api.DRouter

class DynamicDetailViewModel : BaseViewModel() {
    /**
     * This overload does its own coroutine work instead of using a base helper, and passes the raw
     * response to ReportBrowseResponseHandler.
     */
    fun reportBrowse(
        isShowDialog: Boolean,
        req: ScrawlBrowseRequest
    ) = viewModelScope.launch {
        // The outer Main context is needed because showDialog is written with value, which must
        // happen on the main thread.
        withContext(Dispatchers.Main) {
            if (isShowDialog) {
                showDialog.value = true
            }
            try {
                // The network call runs on IO, then switches back to Main so the handler can touch
                // LiveData.
                withContext(Dispatchers.IO) {
                    val response = mRepository.scrawlBrowse(req)
                    withContext(Dispatchers.Main) {
                        ReportBrowseResponseHandler(response, this@DynamicDetailViewModel).invokeSuspend()
                    }
                }
            } catch (e: Throwable) {
                if (e.message.toString().contains("Unable to resolve host")) {
                    e.message
                } else {
                    e.message
                }
            } finally {
                // This runs in finally, so a dialog opened above is closed on success and on any
                // thrown error, and only when it was opened.
                if (isShowDialog) {
                    showDialog.value = false
                }
            }
        }
    }

    /**
     * The repository is created on the first call that needs it.
     */
    private val mRepository by lazy { DynamicDetailRepository() }

    var addFirstCommentResult = MutableLiveData<FirstCommentResponse>()
    var firstPageNum = 1
    val firstPageSize = 20
    /**
     * This is the post whose like state dynamicGiveLike updates in place. While it is null, a
     * successful like leaves no count to change.
     */
    var mDynamicResponse: DynamicEntity? = null
    /**
     * This is filled from the total returned by commentFirstPage.
     */
    var firstTotal = 0

    var firstCommentPageList = MutableLiveData<List<FirstCommentResponse>>()
    var secondCommentPageList = MutableLiveData<List<SecondCommentResponse>>()

    var addSecondCommentResult = MutableLiveData<SecondCommentResponse>()
    var addSecondCommentRequestBody = MutableLiveData<AddSecondCommentRequestBody>()
    var firstCommentClick = MutableLiveData<FirstCommentResponse>()
    var secondCommentClick = MutableLiveData<SecondCommentResponse>()

    /**
     * These receive the id of a comment after it is removed, so the screen knows which row to
     * drop.
     */
    var removeFirstCommentResult = MutableLiveData<String>()
    var removeSecondCommentResult = MutableLiveData<String>()

    private val _giveLikeResult = MutableLiveData<GiveLikeResponse>()
    val giveLikeResult: LiveData<GiveLikeResponse>
        get() = _giveLikeResult
    /**
     * This is the last like-list page requested, starting at 1.
     */
    private var mGiveLikePageNum = 1

    /**
     * 点赞列表V2（分页数据）
     */
    private val _dynamicGiveLikeListV2 = MutableLiveData<ListCallback<DynamicGiveLikeResponse>>()
    val dynamicGiveLikeListV2: LiveData<ListCallback<DynamicGiveLikeResponse>>
        get() = _dynamicGiveLikeListV2

    var dynamicDetail = MutableLiveData<DynamicEntity>()
    var dynamicDetailError = MutableLiveData<String>()
    private val _dynamicActionDeleteCallback =
        MutableLiveData<DynamicActionDeleteCallback>()
    val dynamicActionDeleteCallback: LiveData<DynamicActionDeleteCallback>
        get() = _dynamicActionDeleteCallback


    /**
     * 添加一条新的评论
     */
    fun addFirstComment(req: AddFirstCommentRequestBody) {
        launchWithComposeWithBaseResponse<FirstCommentResponse>(
            { mRepository.addFirstComment(req) },
            { result ->
                addFirstCommentResult.value = result
                // After the comment is saved, the achievements service is told about it and gets
                // the medal from the response, which may be null.
                DRouter.build(IUserAchievementsManager::class.java).getService()
                    .onAddComment(result?.medal)
            },
            isShowDialog = false
        )
    }

    /**
     * 添加二级评论
     */
    fun addSecondComment(req: AddSecondCommentRequestBody) {
        launchWithComposeWithBaseResponse<SecondCommentResponse>(
            { mRepository.addSecondComment(req) },
            { result ->
                addSecondCommentResult.value = result
            },
            isShowDialog = false
        )
    }

    /**
     * 分页加载一级
     */
    fun commentFirstPage(req: FirstCommentRequestBody) {
        launchWithComposeWithBaseResponse<FirstCommentPaggingResponse>(
            { mRepository.commentFirstPage(req) },
            { result ->
                firstTotal = result.total
                // Only this page's records are posted, and they are not added to earlier pages.
                firstCommentPageList.value = result.records
            },
            isShowDialog = false
        )
    }

    /**
     * 分页加载二级
     */
    fun commentSecondPage(req: SecondCommentRequestBody) {
        launchWithComposeWithBaseResponse<SecondCommentPaggingResponse>(
            { mRepository.commentSecondPage(req) },
            { result ->
                secondCommentPageList.value = result.records
            },
            isShowDialog = false
        )
    }

    /**
     * 删除一级
     */
    fun removeFirstComment(req: IdRequest) {
        launchWithComposeWithBaseResponse<Any>(
            { mRepository.removeFirstComment(req) },
            {
                // The id posted is the one from the request, and it is posted only once the server
                // call succeeds.
                removeFirstCommentResult.value = req.id
            },
            isShowDialog = true
        )
    }

    /**
     * 删除二级
     */
    fun removeSecondComment(req: IdRequest) {
        launchWithComposeWithBaseResponse<Any>(
            { mRepository.removeSecondComment(req) },
            {
                removeSecondCommentResult.value = req.id
            },
            isShowDialog = true
        )
    }

    /**
     * 动态点赞
     */
    fun dynamicGiveLike(req: DynamicGiveLikeRequestBody) {
        // Server errors (sError) and base-response errors (bError) are handled apart. Only sError
        // posts a failed like result.
        requestWithBaseResponse<GiveLikeResponse>(
            { mRepository.dynamicGiveLike(req) },
            { result ->
                // 成功才把请求的状态赋值，失败取反
                result.androidSuccess = true
                // A flag of "1" means liking, and any other value counts as unliking. For example,
                // a flag of "1" with a likeNum of 5 gives 6, and flag "2" gives 4. A null likeNum
                // becomes 1 when liking and 0 when unliking.
                result.isGiveLike = req.giveLikeFlag == "1"
                //点赞取消点赞成功后，变更显示总数
                mDynamicResponse?.isGiveLike = req.giveLikeFlag.toInt()
                mDynamicResponse?.likeNum =
                    if (result.isGiveLike == true) (mDynamicResponse?.likeNum ?: 0) + 1
                    else (mDynamicResponse?.likeNum ?: 1) - 1
                // When sError fires, the screen gets androidSuccess false and isGiveLike set to
                // the flag being "2", which is the state from before the tap.
                _giveLikeResult.value = result
            },
            sError = { message ->
                errorMessage.value = message
                _giveLikeResult.value = GiveLikeResponse(androidSuccess = false, isGiveLike = req.giveLikeFlag == "2")
            },
            bError = { response -> errorMessage.value = response?.message },
            isShowDialog = false
        )
    }

    /**
     * 更多点赞
     */
    fun loadMoreGiveLikeList(dynamicId: String) {
        // The page is raised before the load, so the first load-more after a refresh asks for page
        // 2.
        mGiveLikePageNum++
        loadGiveLikeList(dynamicId, mGiveLikePageNum)
    }

    /**
     * 刷新点赞列表
     */
    fun refreshGiveLikeList(dynamicId: String) {
        mGiveLikePageNum = 1
        loadGiveLikeList(dynamicId, mGiveLikePageNum)
    }

    private fun loadGiveLikeList(dynamicId: String, pageNum: Int) {
        // The page size of 20 here must match the 20 in the end-of-list check below.
        val body = GiveLikeListRequestBody(dynamicId, pageNum, pageNum, 20, "1")
        // ListCallback gets whether this is page 1 (a refresh) and whether fewer than 20 records
        // came back, which marks the last page. For example, 20 records means more may follow, and
        // 7 means the end.
        launchWithComposeWithBaseResponse<DynamicGiveLikePaggingResponse>(
            { mRepository.dynamicGiveLikeList(body) },
            { result ->
                _dynamicGiveLikeListV2.value = ListCallback(pageNum == 1, result.records.size < 20, result.records)
            },
            isShowDialog = false
        )
    }

    /**
     * 动态详情
     */
    fun dynamicDetail(req: IdRequest) {
        // This call shows the loading dialog, unlike the comment loads.
        launchWithComposeWithBaseResponse<DynamicEntity>(
            { mRepository.dynamicDetail(req) },
            { result ->
                dynamicDetail.value = result
            },
            isShowDialog = true
        )
    }

    /**
     * 删除动态
     */
    fun deleteDynamic(dynamicId: String) {
        val request = IdRequest(dynamicId)
        launchWithComposeWithBaseResponse<Any>(
            { mRepository.dynamicRemove(request) },
            {
                // The deleted post's id is wrapped in the callback for observers.
                _dynamicActionDeleteCallback.value = DynamicActionDeleteCallback(dynamicId)
            },
            isShowDialog = true
        )
    }


    fun reportBrowse(id: String) {
        val manager = DRouter.build(IAccountInfoManager::class.java).getService()
        // With no logged-in user, meaning an empty id, no browse is reported.
        if (manager.getLoginUserId().isEmpty()) {
            //未登录
            return
        }
        val request =
            ScrawlBrowseRequest(id, manager.getLoginUserId(), 1)
        // The success handler is empty, so a result is neither stored nor posted.
        launchWithComposeWithBaseResponse<Any>(
            { mRepository.scrawlBrowse(request) },
            {
            },
            isShowDialog = false
        )
    }

}
