/*
 * Loads a user's medal data through UserRepository and publishes it via LiveData: the full medal
 * category list, one user's medal detail, and a medal guide link. Each public method launches a
 * coroutine in viewModelScope, runs the repository call on Dispatchers.IO, then sets LiveData back
 * on the scope's main-thread context. Every request sets showDialog to true before the call and
 * false afterwards, even when an exception was caught. The methods share only the inherited
 * showDialog and errorMessage, so they may be called in any order.
 */
package com.android.ddat.social.medal.mine

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.api.UserRepository
import com.android.ddat.api.request.GuideTypeRequest
import com.android.ddat.social.entity.MedalCategoryEntity
import com.android.ddat.social.request.UserIdRequest
import com.android.ddat.social.response.UserMedalDetailResponse
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyMedalViewModel : BaseViewModel() {

    /**
     * Created lazily, on the first request rather than when the view model is built.
     */
    private val userRepo: UserRepository by lazy { UserRepository() }

    /**
     * Only this class writes the mutable holders; observers get the read-only LiveData views
     * exposed beside them.
     */
    private val _medalDetail = MutableLiveData<UserMedalDetailResponse?>()
    val medalDetailLiveData: LiveData<UserMedalDetailResponse?> = _medalDetail


    /**
     * A successful load whose list cannot be parsed stores an empty list, so null here only means
     * no successful load has happened yet.
     */
    private val _medialList = MutableLiveData<List<MedalCategoryEntity>?>()
    val medialList: LiveData<List<MedalCategoryEntity>?> = _medialList
    private val _medalGuideLink = MutableLiveData<String?>()
    val medalGuideLink: LiveData<String?> = _medalGuideLink

    /**
     * 所有勋章信息
     */
    fun getMedalList(userId: String) {
        // When there is no connection, nothing happens: no dialog, no request and no error
        // message.
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            viewModelScope.launch {
                showDialog.value=true

                try {
                    // LiveData.value must be set on the main thread, so only the network call runs
                    // on IO, and the code resumes in viewModelScope before publishing.
                    val response = withContext(Dispatchers.IO){
                        userRepo.queryMedalList(UserIdRequest(userId))
                    }
                    if (response.isSuccessful) {
                        val result = response.body()
                        result?.let {
                            // An HTTP-successful reply can still carry success=false, and then the
                            // server message is shown and the list is left unchanged.
                            if (it.success) {
                                _medialList.value = ResponseHelper.parseResultList(it, MedalCategoryEntity::class.java) ?: emptyList()

                            } else {
                                errorMessage.value=it.message
                            }
                        }
                    } else {
                        response.errorBody()?.let {
                            // A failed response counts as a login problem when its error body text
                            // contains 401, and login is started only if the stored user_info
                            // string is non-empty.
                            if (stream2String(it).contains("401")) {
                                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                    startLogin()

                                }
                            } else {
                                stream2String(it)
                            }
                        }
                    }

                } catch (e: Throwable) {
                    // Any exception from the request or the parsing ends up here, and the dialog
                    // is still cleared on the next line.
                    errorMessage.value=e.message
                }
                showDialog.value=false
            }
        }

    }

    /**
     * 查询我的勋章信息
     */
    fun getMyMedalInfo(userId: String) {
        // There is no connectivity check here, so the dialog is shown and a failed request goes
        // through the normal error or catch path.
        viewModelScope.launch {
            showDialog.value=true

            try {
                val response = withContext(Dispatchers.IO){

                    userRepo.detailUserMedal(UserIdRequest(userId))
                }
                if (response.isSuccessful) {
                    val result = response.body()
                    result?.let {
                        if (it.success) {
                            // Whatever parseResultT returns replaces the current detail value.
                            val response = ResponseHelper.parseResultT(it, UserMedalDetailResponse::class.java)
                            _medalDetail.value=response
                        } else {
                            // A success=false reply is only logged, so observers see neither new
                            // data nor an error message.
                            CLog.d("HTTP RESPONSE", it.toString())
                        }
                    }
                } else {
                    // A 401 status code starts login directly, without checking user_info; other
                    // codes fall back to scanning the error body.
                    if (401 == response.code()) {
                        startLogin()
                    } else {
                        response.errorBody()?.let {
                            if (stream2String(it).contains("401")) {
                                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                    startLogin()
                                }
                            } else {
                                stream2String(it)
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                errorMessage.value=e.message
            }
            showDialog.value=false

        }
    }

    /**
     * 查询勋章指南链接
     */
    fun queryMedalGuide() {
        val request = GuideTypeRequest(17)
        viewModelScope.launch {
            showDialog.value=true
            try {
                val response = withContext(Dispatchers.IO){
                    userRepo.guideQuery(request)
                }
                if (response.isSuccessful) {
                    val result = response.body()
                    result?.let {
                        if (it.success) {
                            // The result field is passed through AesEncode.desEncrypt, and only
                            // the decrypted text is published as the link.
                            val link = AesEncode.desEncrypt(it.result)
                            _medalGuideLink.value=link
                        } else {
                            errorMessage.value=ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                        }
                    }
                } else {
                    // Here a 401 status both starts login and shows the login prompt text.
                    if (401 == response.code()) {
                        startLogin()
                        errorMessage.value="请先登录"
                    } else {
                        response.errorBody()?.let {
                            val errorText = stream2String(it)
                            // When the body mentions 401, the login prompt is always shown, but
                            // login is started only if user_info is non-empty; any other body text
                            // is shown as the error.
                            if (errorText.contains("401")) {
                                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                    errorMessage.value="请先登录"
                                    startLogin()
                                } else {
                                    errorMessage.value="请先登录"
                                }
                            } else {
                                errorMessage.value=errorText
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                if (e.message.toString().contains("Unable to resolve host")) {
                    errorMessage.value=e.message
                } else {
                    errorMessage.value=e.message
                }
            }
            showDialog.value=false
        }
    }

}
