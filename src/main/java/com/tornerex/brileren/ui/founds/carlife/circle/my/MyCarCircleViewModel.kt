/*
 * Fetches guide text, the user's club list and club permission data from MyCarCircleRepository,
 * and publishes each result through LiveData. Each public method starts a coroutine in
 * viewModelScope. If asked to, that coroutine raises showDialog, runs the repository call on
 * Dispatchers.IO, then switches to Dispatchers.Main to read the Retrofit Response, and it clears
 * the dialog it raised in a finally block. All three handlers follow one pattern: a successful
 * body with its success flag set is parsed and posted, and any other outcome posts to
 * errorMessage. For HTTP 401, or for an error body that mentions 401, the handlers may also call
 * startLogin.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.my

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.GuideTypeRequest
import com.tornerex.brileren.data.bean.response.ClubPurviewResponse
import com.tornerex.brileren.data.bean.response.MyClubResponse
import com.tornerex.brileren.ui.founds.carlife.entity.MyClubTitle
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.drakeet.multitype.Items
import retrofit2.Response

class MyCarCircleViewModel : BaseViewModel() {

    /**
     * The repository is created on first use, so it is only built once a request is made.
     */
    private val mRepository by lazy { MyCarCircleRepository() }

    /**
     * Holds a flat list of section titles and club entries, replaced as a whole on each successful
     * myClub call.
     */
    val clubMyList = MutableLiveData<Items>()

    /**
     * Holds the decrypted guide text, or null when the decrypted value is not a String.
     */
    var guide: MutableLiveData<String> = MutableLiveData()

    /**
     * Holds the parsed permission data, or null when parsing yields anything other than a
     * ClubPurviewResponse.
     */
    var purviewClubResponse: MutableLiveData<ClubPurviewResponse> = MutableLiveData()

    fun guideQuery(req: GuideTypeRequest) {
        // Passes true, so the loading dialog is shown while this request runs.
        viewModelScope.launch { guideQueryLaunch(true, req) }
    }

    fun myClub() {
        // Passes false, so the list loads without touching showDialog.
        viewModelScope.launch { myClubLaunch(false) }
    }

    // 关键点 使用 IO 协程调度器
    private suspend fun guideQueryLaunch(isShowDialog: Boolean, req: GuideTypeRequest) {
        if (isShowDialog) showDialog.value = true
        try {
            // The request switches back to Main by itself, so a failure at any stage (network,
            // parsing or handling) lands in the catch below.
            withContext(Dispatchers.IO) { guideQueryRequest(req) }
        } catch (t: Throwable) {
            // On both branches the Throwable's message, which may be null, is posted to
            // errorMessage.
            if (t.message.toString().contains("Unable to resolve host")) {
                errorMessage.value = t.message
            } else {
                errorMessage.value = t.message
            }
        } finally {
            // This runs on failure as well, so a dialog raised above is always cleared.
            if (isShowDialog) showDialog.value = false
        }
    }

    fun purviewClub() {
        viewModelScope.launch { purviewClubLaunch(true) }
    }

    /**
     * Same shape as guideQueryLaunch, but it delegates to purviewClubRequest.
     */
    private suspend fun purviewClubLaunch(isShowDialog: Boolean) {
        if (isShowDialog) showDialog.value = true
        try {
            withContext(Dispatchers.IO) {
                purviewClubRequest()
            }
        } catch (t: Throwable) {
            if (t.message.toString().contains("Unable to resolve host")) {
                errorMessage.value = t.message
            } else {
                errorMessage.value = t.message
            }
        } finally {
            if (isShowDialog) showDialog.value = false
        }
    }

    // 请求在 IO 线程执行，结果回到主线程处理
    private suspend fun guideQueryRequest(req: GuideTypeRequest) {
        val httpResponse = mRepository.guideQuery(req)
        // MutableLiveData.value must be set on the main thread, which is why the response is
        // handled only after this switch.
        withContext(Dispatchers.Main) {
            handleGuideResponse(httpResponse, this@MyCarCircleViewModel)
        }
    }

    private suspend fun myClubLaunch(isShowDialog: Boolean) {
        if (isShowDialog) showDialog.value = true
        try {
            withContext(Dispatchers.IO) {
                // Here the Main switch is nested inside the IO block, so handling finishes before
                // withContext(IO) returns.
                val httpResponse = mRepository.myClub()
                withContext(Dispatchers.Main) {
                    handleMyClubResponse(httpResponse, this@MyCarCircleViewModel)
                }
            }
        } catch (t: Throwable) {
            if (t.message.toString().contains("Unable to resolve host")) {
                errorMessage.value = t.message
            } else {
                errorMessage.value = t.message
            }
        } finally {
            if (isShowDialog) showDialog.value = false
        }
    }

    /**
     * @param httpResponse 原始 HttpResponse 响应对象
     * @param createWindowResultCallback 负责跳转登录和读取错误内容的 ViewModel
     */
    private fun handleMyClubResponse(
        httpResponse: Response<*>,
        createWindowResultCallback: BaseViewModel
    ) {
        if (httpResponse.isSuccessful) {
            // A null body posts nothing, neither data nor an error message.
            val response = httpResponse.body() as BaseResponse?
            response?.let {
                if (response.success) {
                    val myClubResponse = ResponseHelper.parseResult(
                        response,
                        MyClubResponse::class.java
                    ) as? MyClubResponse
                    // Sections are appended in a fixed order (creator, admin, user), each preceded
                    // by a MyClubTitle with id 1, 2 or 3. A null or empty list skips its title
                    // too. Example: 2 created, 0 managed and 1 joined give 5 items: title 1, two
                    // clubs, title 3, one club.
                    val clubItems = Items()
                    // The non-empty check also proves the list is non-null, which the !! below
                    // relies on.
                    if (!myClubResponse?.creator.isNullOrEmpty()) {
                        clubItems.add(MyClubTitle("我创建的", 1))
                        clubItems.addAll(myClubResponse?.creator!!)
                    }
                    if (!myClubResponse?.admin.isNullOrEmpty()) {
                        clubItems.add(MyClubTitle("我管理的", 2))
                        clubItems.addAll(myClubResponse?.admin!!)
                    }
                    if (!myClubResponse?.user.isNullOrEmpty()) {
                        clubItems.add(MyClubTitle("我加入的", 3))
                        clubItems.addAll(myClubResponse?.user!!)
                    }
                    // If parsing returned null, every check above fails and an empty Items is
                    // posted, which clears the list.
                    clubMyList.value = clubItems
                } else {
                    // The HTTP call succeeded but the server reported failure, so the logged
                    // message text becomes the error shown.
                    ResponseHelper.logResponseMessage(it, "HTTP RESPONSE").let { msg ->
                        errorMessage.value = msg
                    }
                }
            }
        } else {
            httpResponse.code()
            // A real 401 status always opens login, whatever the stored state.
            when (httpResponse.code()) {
                401 -> {
                    createWindowResultCallback.startLogin()
                    errorMessage.value = "请先登录"
                }
                else -> {
                    // With no error body, a non-401 failure posts nothing.
                    httpResponse.errorBody()?.let { it ->
                        val errorText = createWindowResultCallback.stream2String(it)
                        // An error body that merely contains "401" is treated as an auth failure.
                        // Login opens only when a non-empty user_info string is stored; otherwise
                        // only the message is shown.
                        if (errorText.contains("401")) {
                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                errorMessage.value = "请先登录"
                                createWindowResultCallback.startLogin()
                            } else {
                                errorMessage.value = "请先登录"
                            }
                        } else {
                            errorText.let { msg -> errorMessage.value = msg }
                        }
                    }
                }
            }
        }
    }

    /**** <处理网络请求结果区域> ****/
    // 处理 guide 返回内容
    private fun handleGuideResponse(httpResponse: Response<*>, createWindowResultCallback: BaseViewModel) {
        if (httpResponse.isSuccessful) {
            val response = httpResponse.body() as BaseResponse?
            response?.let {
                if (response.success) {
                    // The result field is decrypted before use, and the as? cast below leaves
                    // guide null if the outcome is not a String.
                    val encodeResult = AesEncode.desEncrypt(response.result)
                    guide.value = encodeResult as? String
                } else {
                    ResponseHelper.logResponseMessage(it, "HTTP RESPONSE").let { msg ->
                        errorMessage.value = msg
                    }
                }
            }

        } else {
            httpResponse.code()
            when (httpResponse.code()) {
                401 -> {
                    createWindowResultCallback.startLogin()
                    errorMessage.value = "请先登录"
                }
                else -> {
                    httpResponse.errorBody()?.let { it ->
                        val errorText = createWindowResultCallback.stream2String(it)
                        if (errorText.contains("401")) {
                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                errorMessage.value = "请先登录"
                                createWindowResultCallback.startLogin()
                            } else {
                                errorMessage.value = "请先登录"
                            }
                        } else {
                            errorText.let { msg -> errorMessage.value = msg }
                        }
                    }
                }
            }
        }
    }

    /**
     * This is called inside withContext(IO): the repository call runs there and the handling runs
     * on Main.
     */
    private suspend fun purviewClubRequest() {
        val httpResponse = mRepository.purviewClub()
        withContext(Dispatchers.Main) {
            handlePurviewClubResponse(httpResponse, this@MyCarCircleViewModel)
        }
    }

    /**
     * Mirrors handleGuideResponse, except that the success path parses into ClubPurviewResponse.
     */
    private fun handlePurviewClubResponse(httpResponse: Response<*>, createWindowResultCallback: BaseViewModel) {
        if (httpResponse.isSuccessful) {
            val response = httpResponse.body() as BaseResponse?
            response?.let {
                if (response.success) {
                    val purviewClubResponse = ResponseHelper.parseResult(
                        response,
                        ClubPurviewResponse::class.java
                    ) as? ClubPurviewResponse
                    // The outer this is needed because the local val shadows the property of the
                    // same name.
                    this@MyCarCircleViewModel.purviewClubResponse.value = purviewClubResponse
                } else {
                    ResponseHelper.logResponseMessage(it, "HTTP RESPONSE").let { msg ->
                        errorMessage.value = msg
                    }
                }
            }
        } else {
            httpResponse.code()
            when (httpResponse.code()) {
                401 -> {
                    createWindowResultCallback.startLogin()
                    errorMessage.value = "请先登录"
                }
                else -> {
                    httpResponse.errorBody()?.let { it ->
                        val errorText = createWindowResultCallback.stream2String(it)
                        if (errorText.contains("401")) {
                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                errorMessage.value = "请先登录"
                                createWindowResultCallback.startLogin()
                            } else {
                                errorMessage.value = "请先登录"
                            }
                        } else {
                            errorText.let { msg -> errorMessage.value = msg }
                        }
                    }
                }
            }
        }
    }
    /**** </处理网络请求结果区域> ****/

}
