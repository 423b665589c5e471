/*
 * The view model behind a scrawl detail screen: it pages through scrawl lists in both directions,
 * fetches single details, and sends like, follow, delete, browse, share and count requests through
 * one lazily built ScrawlDetailRepository, publishing results as LiveData for the screen to
 * observe. Paging keeps two cursors, mPrevPageNo and mMorePageNo. initRequest resets both, then
 * loadPrev and loadMore move one before each request and move it back if that request fails. Each
 * list result is tagged 0 for initRequest, 1 for loadPrev, 2 for loadMore and 3 for scrawlDetail.
 * Most calls go through launchWithComposeWithBaseResponse from BaseViewModel, while
 * attentionOrCancelAuthor handles its Retrofit response by hand. Files are downloaded through
 * IDownloadManager, resolved via DRouter, and then saved or parsed on the IO dispatcher.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import androidx.lifecycle.LiveData
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IDownloadManager
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.brileren.data.bean.request.DeleteScrawlRequest
import com.tornerex.brileren.data.bean.request.DownloadOrEditNumRequest
import com.tornerex.brileren.data.bean.request.DynamicShareRequestBody
import com.tornerex.brileren.data.bean.request.GiveLikeRequest
import com.tornerex.brileren.data.bean.request.PaggingRequestBody
import com.tornerex.brileren.data.bean.request.PaggingScrawRequestBody
import com.tornerex.brileren.data.bean.request.PaggingScrawlPageOtherRequest
import com.tornerex.brileren.data.bean.request.ScrawlBrowseRequest
import com.tornerex.brileren.data.bean.request.ScrawlDetailRequest
import com.tornerex.brileren.ui.founds.scrawl.detail.callback.LikeOrCancelLikeCallback
import com.tornerex.brileren.ui.founds.scrawl.detail.callback.SavePhotoCallback
import com.tornerex.brileren.ui.founds.scrawl.detail.callback.TxtDownloadCallback
import com.tornerex.brileren.ui.graffiti.tools.Transform
import retrofit2.Response
import com.tornerex.brileren.data.bean.response.ScrawlPaggingResponse
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter

class ScrawlDetailV2ViewModel : BaseViewModel() {

    /**
     * Follows or unfollows an author. The request runs on IO and the response is handled back on
     * Main, because LiveData.value may only be set on the main thread. When isShowDialog is true,
     * showDialog is raised before the call and cleared in finally, so it also clears when the
     * request throws.
     */
    fun attentionOrCancelAuthor(request: AttentionOrCancelAuthorRequest, isShowDialog: Boolean) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                if (isShowDialog) {
                    showDialog.value = true
                }
                try {
                    withContext(Dispatchers.IO) {
                        val response = mRepository.attentionOrCancelAuthor(request)
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                //200~300
                                val baseResponse = response.body()
                                // A successful status with a null body publishes nothing and sets
                                // no error.
                                baseResponse?.let {
                                    if (baseResponse.success) {
                                        //成功逻辑
                                        val result = baseResponse.result
                                        // the decrypted result is not used; the value is set either way
                                        AesEncode.desEncrypt(result)
                                        // The value comes from the request, not the server result,
                                        // so observers learn which author and which type were
                                        // applied, e.g. "u42,1".
                                        _attentionOrCancelAuthor.value =
                                            "${request.authorUserId},${request.type}"
                                    } else {
                                        // 失败逻辑
                                        errorMessage.value =
                                            ResponseHelper.logResponseMessage(
                                                baseResponse,
                                                "HTTP RESPONSE"
                                            )
                                    }
                                }
                            } else {
                                //其他400+
                                val code = response.code()
                                // HTTP 401 opens login through startLogin and shows the login
                                // prompt.
                                if (401 == code) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    val errorBody = response.errorBody()
                                    errorBody?.let {
                                        val errorText = stream2String(errorBody)
                                        // For any other error status, the error body text is
                                        // checked for "401". If it contains it, login is started
                                        // only when stored user_info is non-empty, and the prompt
                                        // is shown in both cases.
                                        if (errorText.contains("401")) {
                                            val userInfo =
                                                DataStoreUtils.readStringData("user_info", "")
                                            if (!TextUtils.isEmpty(userInfo)) {
                                                errorMessage.value = "请先登录"
                                                startLogin()
                                            } else {
                                                errorMessage.value = "请先登录"
                                            }
                                        } else {
                                            // For any other failure, the raw error body text
                                            // becomes the message shown to the user.
                                            errorMessage.value = errorText
                                        }

                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Any thrown error, including a failure to resolve the host, reports its
                    // message through errorMessage.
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

    companion object {
        const val TAG :String = "ScrawlDetailV2ViewModel"
        /**
         * Page size sent with every paged list request that getRequestBlock builds.
         */
        private const val PAGE_SIZE : Int = 20
    }

    /**
     * Created on first use and then shared by every request in this view model.
     */
    private val mRepository: ScrawlDetailRepository by lazy {
        ScrawlDetailRepository()
    }

    /**
     * Receives the detail fetched by scrawlDetailEdit.
     */
    var scrawlEdit = MutableLiveData<ScrawlResponse>()

    var shareId = ""
    /**
     * Cursor for earlier pages. initRequest sets it, and loadPrev lowers it but never below 1. For
     * example, initRequest with pageNo 3 followed by loadPrev requests page 2.
     */
    private var mPrevPageNo: Int = 1
    /**
     * Cursor for later pages. loadMore raises it before each request and restores it on failure.
     * For example, from 3 it requests 4, and a failure sets it back to 3.
     */
    private var mMorePageNo: Int = 1

    /**
     * Carries the loaded records together with the 0–3 tag saying which call produced them.
     */
    private val _scrawlListRequestCallback = MutableLiveData<ScrawlListRequestCallback>()
    val scrawlListRequestCallback: LiveData<ScrawlListRequestCallback> get() = _scrawlListRequestCallback

    /**
     * Set to false whenever a load ends, including failures and skipped loads, so the screen can
     * stop its loading animations.
     */
    private val _finishLoad = MutableLiveData<Boolean>()
    val finishLoad: LiveData<Boolean> get() = _finishLoad

    /** 喜欢或取消喜欢 */
    private val _likeOrCancelLikeCallback = MutableLiveData<LikeOrCancelLikeCallback>()
    val likeOrCancelLikeCallback: LiveData<LikeOrCancelLikeCallback> get() = _likeOrCancelLikeCallback

    /** 关注或取消关注 */
    private val _attentionOrCancelAuthor = MutableLiveData<String>()
    val attentionOrCancelAuthor: LiveData<String> get() = _attentionOrCancelAuthor

    var downloadErrorMsg = MutableLiveData<String>()

    /**
     * Internal, so other code in this module can post to it as well. The save paths post a
     * SavePhotoCallback whose second flag is true once saving has finished.
     */
    internal val _savePhotoProgress = MutableLiveData<SavePhotoCallback>()
    val savePhotoProgress: LiveData<SavePhotoCallback> get() = _savePhotoProgress

    private val _deleteSuccess = MutableLiveData<String>()
    val deleteSuccess: LiveData<String> get() = _deleteSuccess

    /**
     * Holds the parsed coordinate text along with the scrawl and source it was requested for.
     */
    private val _txtDownloadSuccess = MutableLiveData<TxtDownloadCallback>()
    val txtDownloadSuccess: LiveData<TxtDownloadCallback> get() = _txtDownloadSuccess

    /**
     * Runs a page request. One that throws reports its message, ends the loading and gives null,
     * after rollBack has moved the caller's page cursor back.
     */
    private suspend fun requestPage(
        rollBack: () -> Unit = {},
        request: suspend () -> Response<BaseResponse>?
    ): Response<BaseResponse>? = try {
        // Only exceptions are caught here. A response with an error status is returned unchanged,
        // and the caller's own error callback handles it. A null result, as for
        // SCRAWL_TYPE_DETAIL, passes through without running rollBack.
        request()
    } catch (e: Exception) {
        rollBack()
        errorMessage.value = e.message
        _finishLoad.value = false
        null
    }

    /**
     * 根据加载方向（"prev"/"next"）和页面类型构建分页请求；
     * 负数的分组参数视为不传。
     */
    private suspend fun getRequestBlock(
        loadType: String,
        pageType: String,
        userId: String?,
        paramsGroupValue: Int?,
        paramsGroupType: Int?,
        paramsTopic: String?,
        paramsPixel: String?,
        paramsSearchKeyword: String?,
        scrawlId: String? = null
    ): Response<BaseResponse>? {
        // Example: a group type of -1 is sent as null, while 0 is sent as 0.
        val tmpParamsGroupType = if (paramsGroupType == null) null else if (paramsGroupType < 0) null else paramsGroupType
        val tmpParamsGroupValue = if (paramsGroupValue == null) null else if (paramsGroupValue < 0) null else paramsGroupValue
        // "prev" reads mPrevPageNo and any other loadType reads mMorePageNo, so callers must move
        // the cursor before calling.
        val pageNo = if (loadType == "prev") mPrevPageNo else mMorePageNo
        // The login user id is looked up again on every request rather than cached.
        val mLoginUserId = DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
        return when (pageType) {
            "SCRAWL_TYPE_LIST" -> {
                // The general list sends 0 as its fourth argument, while SCRAWL_TYPE_UNLIKE sends
                // 2 and leaves out the group value, pixel, keyword and topic.
                val body = PaggingScrawRequestBody(mLoginUserId, tmpParamsGroupType, tmpParamsGroupValue, 0, pageNo, PAGE_SIZE, paramsPixel, paramsSearchKeyword, paramsTopic)
                mRepository.scrawlPage(body)
            }
            "SCRAWL_TYPE_LIST_ME" -> {
                val body = PaggingRequestBody(mLoginUserId, pageNo, PAGE_SIZE)
                mRepository.scrawlPageMe(body)
            }
            "SCRAWL_TYPE_DETAIL" -> {
                //详情
                scrawlDetail(scrawlId ?: "", mLoginUserId)
                // Detail requests start a separate scrawlDetail call, whose result arrives tagged
                // 3. Returning null makes the paging caller stop at its ?: return@launch.
                null
            }
            "SCRAWL_TYPE_LIST_USER" -> {
                val body = PaggingScrawlPageOtherRequest(userId ?: "", mLoginUserId, pageNo, PAGE_SIZE)
                mRepository.scrawlPageOther(body)
            }
            "SCRAWL_TYPE_UNLIKE" -> {
                val body = PaggingScrawRequestBody(mLoginUserId, tmpParamsGroupType, null, 2, pageNo, PAGE_SIZE)
                mRepository.scrawlPage(body)
            }
            else -> {
                // An unknown page type ends the loading state and sends no request.
                _finishLoad.postValue(false)
                return null
            }
        }
    }

    /**
     * On success, reports the liked object's id and true when giveLikeFlag is "1", or false for
     * any other flag, such as the "2" that unLike sends.
     */
    private fun likeOrCancelLike(req: GiveLikeRequest) {
        launchWithComposeWithBaseResponse<String>({ mRepository.giveLike(req) }, {
            _likeOrCancelLikeCallback.value = LikeOrCancelLikeCallback(req.giveLikeObjectId, req.giveLikeFlag == "1")
        }, { errorMessage.value = it }, isShowDialog = false)
    }

    /**
     * The paint (white, 9-pixel, left-aligned, antialiased text) is passed with the nickname to
     * saveDownloadedFile. Progress is posted once before the save with the second flag false and
     * once after with it true, and the share flag is always false on this path.
     */
    private suspend fun onDownloadSuccessAndSave2Album(
        context: Context,
        filePath: String,
        nickname: String
    ) {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.textSize = 9f
        paint.textAlign = Paint.Align.LEFT
        paint.color = Color.WHITE
        _savePhotoProgress.postValue(SavePhotoCallback("", false, false))
        withContext(Dispatchers.IO) {
            saveDownloadedFile(filePath, context, nickname, paint)
        }
        _savePhotoProgress.postValue(SavePhotoCallback("", true, false))
    }

    private suspend fun onDownloadSuccessAndShare(
        context: Context,
        filePath: String,
        nickname: String,
        content: String,
        isNeedToShared: Boolean
    ) {
        // Uses the saveDownloadedFile variant that takes content and the share flag. Unlike the
        // album path, it posts no progress value before saving.
        withContext(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                saveDownloadedFile(context, filePath, content, nickname, isNeedToShared)
            }
            // The final progress value carries isNeedToShared.
            _savePhotoProgress.postValue(SavePhotoCallback("", true, isNeedToShared))
        }
    }

    /**
     * Suspends until BitmapSaver has finished running on the IO dispatcher.
     */
    internal suspend fun saveBitmap(bitmap: Bitmap, bitName: String) {
        withContext(Dispatchers.IO) {
            BitmapSaver(bitName, bitmap).run()
        }
    }

    /**
     * Follows or unfollows without showing the dialog.
     */
    fun attentionOrCancelAuthor(req: AttentionOrCancelAuthorRequest, position: Int) {
        attentionOrCancelAuthor(req, false)
    }

    /**
     * On success, publishes the deleted scrawlId so the screen can remove that item. The dialog is
     * shown during the call.
     */
    fun deleteScrawl(req: DeleteScrawlRequest) {
        launchWithComposeWithBaseResponse<String>({ mRepository.deleteScrawl(req) }, {
            _deleteSuccess.value = req.scrawlId
        }, { errorMessage.value = it }, isShowDialog = true)
    }

    /**
     * On success, posts the scrawlId on the "edit_num_add" event channel only when needToToast is
     * false; otherwise nothing is published.
     */
    fun downloadOrEditNum(req: DownloadOrEditNumRequest, position: Int, editPath: String = "", needToToast: Boolean = true) {
        launchWithComposeWithBaseResponse<String>({ mRepository.downloadOrEditNum(req) }, {
            if (!needToToast) LiveEventBus.get("edit_num_add", String::class.java).post(req.scrawlId)
        }, { errorMessage.value = it }, isShowDialog = false)
    }

    /**
     * Downloads the file, then shares it if isNeedToShared is set, otherwise saves it to the album
     * if needToAlbum is set. If neither is set, the file is only downloaded. A null download
     * result is passed on as an empty path.
     */
    fun downloadPictureAlbumOrShare(
        context: Context,
        fileUrl: String,
        localPath: String,
        needToAlbum: Boolean,
        position: Int,
        isSendToDevice: Boolean = false,
        isNeedToPNG2GIF: Boolean = false,
        width: Int = 16,
        height: Int = 16,
        isNeedToShared: Boolean = false,
        userName: String = "",
        content: String = "",
        scrawlId: String
    ) {
        viewModelScope.launch {
            showDialog.postValue(true)
            val file = DRouter.build(IDownloadManager::class.java).getService().download(fileUrl, localPath)
            if (isNeedToShared) {
                onDownloadSuccessAndShare(context, file?.absolutePath ?: "", userName, content, true)
            } else if (needToAlbum) {
                onDownloadSuccessAndSave2Album(context, file?.absolutePath ?: "", userName)
            }
            showDialog.postValue(false)
        }
    }

    /**
     * The text file is parsed from cacheTxtPath only after the download call returns, so the parse
     * reads the freshly downloaded file.
     */
    fun downloadTxtAndUseTemplate(coordinateUrl: String, cacheTxtPath: String, scrawlResponse: ScrawlResponse, fromSource: String) {
        showDialog.postValue(true)
        viewModelScope.launch {
            showDialog.postValue(true)
            DRouter.build(IDownloadManager::class.java).getService().download(coordinateUrl, cacheTxtPath)
            _txtDownloadSuccess.value = TxtDownloadCallback(fromSource, scrawlResponse, Transform.parseTxt(cacheTxtPath))
            showDialog.postValue(false)
        }
    }

    fun dynamicShare(req: DynamicShareRequestBody) {
        launchWithComposeWithBaseResponse<Any>({ mRepository.dynamicShare(req) }, {}, isShowDialog = false)
    }

    fun getUserinfo(userId: String) {
        launchWithComposeWithBaseResponse<Any>({ mRepository.getUserinfo(userId) }, {}, isShowDialog = false)
    }

    /**
     * 喜欢
     */
    fun giveLike(scrawlId: String, scrawlTitle: String, authorUserId: String) {
        // Sends a like (flag "1", type "4") for the current login user.
        val loginUserId = DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
        likeOrCancelLike(
            GiveLikeRequest(
                currentLoginUserId = loginUserId,
                giveLikeFlag = "1",
                giveLikeObjectContent = scrawlTitle,
                giveLikeObjectId = scrawlId,
                type = "4",
                userId = authorUserId
            )
        )
    }

    /**
     * Resets both cursors to pageNo, then loads that page in the "next" direction and publishes it
     * tagged 0. Nothing is rolled back on failure, because pageNo itself is the baseline.
     */
    fun initRequest(
        pageType: String,
        userId: String? = null,
        pageNo: Int,
        paramsGroupValue: Int,
        paramsGroupType: Int,
        paramsTopic: String?,
        paramsPixel: String?,
        paramsSearchKeyword: String?,
        scrawlId: String?
    ) {
        mPrevPageNo = pageNo
        mMorePageNo = pageNo
        viewModelScope.launch {
            val response = requestPage {
                getRequestBlock(
                    "next",
                    pageType,
                    userId ?: "",
                    paramsGroupValue,
                    paramsGroupType,
                    paramsTopic,
                    paramsPixel,
                    paramsSearchKeyword,
                    scrawlId
                )
            } ?: return@launch
            // The response is already fetched; wrapping it in a lambda sends it through the same
            // success, error and complete callbacks as the other calls.
            launchWithComposeWithBaseResponse<ScrawlPaggingResponse>({ response }, {
                _scrawlListRequestCallback.value = ScrawlListRequestCallback(it.records.toMutableList(), 0)
            }, { errorMessage.value = it }, complete = { _finishLoad.value = false }, isShowDialog = true)
        }
    }

    fun loadMore(
        pageType: String,
        userId: String,
        paramsGroupValue: Int?,
        paramsGroupType: Int?,
        paramsTopic: String?,
        paramsPixel: String?,
        paramsSearchKeyword: String?,
        scrawlId: String?
    ) {
        // The cursor is raised before launching so getRequestBlock reads the new page. It is
        // lowered again by requestPage's rollBack when the request throws, or by the error
        // callback when the server reports a failure.
        mMorePageNo += 1
        viewModelScope.launch {
            val response = requestPage({ mMorePageNo -= 1 }) {
                getRequestBlock(
                    "next",
                    pageType,
                    userId,
                    paramsGroupValue,
                    paramsGroupType,
                    paramsTopic,
                    paramsPixel,
                    paramsSearchKeyword,
                    scrawlId
                )
            } ?: return@launch
            launchWithComposeWithBaseResponse<ScrawlPaggingResponse>({ response }, {
                _scrawlListRequestCallback.value = ScrawlListRequestCallback(it.records.toMutableList(), 2)
            }, { mMorePageNo -= 1; errorMessage.value = it }, complete = { _finishLoad.value = false }, isShowDialog = true)
        }
    }

    fun loadPrev(
        pageType: String,
        userId: String,
        paramsGroupValue: Int?,
        paramsGroupType: Int?,
        paramsTopic: String?,
        paramsPixel: String?,
        paramsSearchKeyword: String?,
        scrawlId: String?
    ) {
        //如果，起始页就是1，那么已经不需要再请求，直接停止下拉加载等动画即可；
        if (mPrevPageNo == 1) {
            _finishLoad.postValue(false)
            return
        } else {
            // Lowered first, so loading from page 3 requests page 2. Both failure paths raise it
            // back to 3.
            mPrevPageNo -= 1
        }
        viewModelScope.launch {
            val response = requestPage({ mPrevPageNo += 1 }) {
                getRequestBlock(
                    "prev",
                    pageType,
                    userId,
                    paramsGroupValue,
                    paramsGroupType,
                    paramsTopic,
                    paramsPixel,
                    paramsSearchKeyword,
                    scrawlId
                )
            } ?: return@launch
            // Earlier pages are published tagged 1.
            launchWithComposeWithBaseResponse<ScrawlPaggingResponse>({ response }, {
                _scrawlListRequestCallback.value = ScrawlListRequestCallback(it.records.toMutableList(), 1)
            }, { mPrevPageNo += 1; errorMessage.value = it }, complete = { _finishLoad.value = false }, isShowDialog = true)
        }
    }


    fun reportScrawlBrowse(scrawlId: String, loginUserId: String) {
        // The browse is reported only when both ids are non-empty, with type 2.
        if (scrawlId.isEmpty()) return
        if (loginUserId.isEmpty()) return
        val request = ScrawlBrowseRequest(browseObjectId = scrawlId, currentLoginUserId = loginUserId, type = 2)
        launchWithComposeWithBaseResponse<Any>({ mRepository.scrawlBrowse(request) }, {}, isShowDialog = false)
    }

    /**
     * 获取作品详情
     * loginUserId  登录用户userId
     * scrawlId     作品Id
     */
    fun scrawlDetail(scrawlId: String, loginUserId: String) {
        // The single detail is wrapped in a one-element list tagged 3. getRequestBlock also uses
        // this method for SCRAWL_TYPE_DETAIL.
        val request = ScrawlDetailRequest(loginUserId, scrawlId)
        launchWithComposeWithBaseResponse<ScrawlResponse>({ mRepository.scrawlDetail(request) }, {
            _scrawlListRequestCallback.value = ScrawlListRequestCallback(mutableListOf(it), 3)
        }, { errorMessage.value = it }, complete = { _finishLoad.value = false }, isShowDialog = true)
    }

    /**
     * Sends the same detail request, but delivers the result to scrawlEdit, with no dialog and no
     * finishLoad update.
     */
    fun scrawlDetailEdit(req: ScrawlDetailRequest) {
        launchWithComposeWithBaseResponse<ScrawlResponse>({ mRepository.scrawlDetail(req) }, {
            scrawlEdit.value = it
        }, { errorMessage.value = it }, isShowDialog = false)
    }

    /**
     * @param userId String 用户id
     */
    fun share(userId: String) {
        // Sends the share request and ignores the result.
        launchWithComposeWithBaseResponse<Any>({ mRepository.share(userId) }, {}, isShowDialog = false)
    }

    /**
     * 取消喜欢
     */
    fun unLike(scrawlId: String, scrawlTitle: String, authorUserId: String) {
        // Sends flag "2", so the like callback reports false for this scrawl.
        val loginUserId = DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
        likeOrCancelLike(
            GiveLikeRequest(
                currentLoginUserId = loginUserId,
                giveLikeFlag = "2",
                giveLikeObjectContent = scrawlTitle,
                giveLikeObjectId = scrawlId,
                type = "4",
                userId = authorUserId
            )
        )
    }
}
