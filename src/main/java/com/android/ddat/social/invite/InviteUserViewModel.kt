/*
 * Loads paged invite records and creates invite codes over the network, and publishes the results
 * through LiveData. Both refreshInviteRecord and loadMoreInviteRecord go through
 * getInviteRecordData. It fetches a page of 20 on the IO dispatcher, AES-decrypts the result
 * string, parses it with Gson and posts a ListCallback. The shared pageNo counter changes only
 * after a page loads. createInviteCode sends a request and parses the reply with ResponseHelper
 * into inviteCode. Both paths report failures through errorMessage, noNetworkMessage or
 * startLogin.
 */
package com.android.ddat.social.invite

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.api.UserRepository
import com.android.ddat.social.entity.InviteRecordEntity
import com.android.ddat.social.request.CreateInviteCodeRequest
import com.android.ddat.social.response.CreateInviteCodeResponse
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.data.model.PageRequestBody
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 邀请信息界面
 */
class InviteUserViewModel : BaseViewModel() {
    /**
     * Built lazily, so the repository is created on the first request rather than with the view
     * model.
     */
    private val mRepo by lazy { UserRepository() }

    /**
     * 邀请码
     */
    private val _inviteCode = MutableLiveData<CreateInviteCodeResponse>()
    /**
     * Returns the same mutable instance as _inviteCode, not a read-only view.
     */
    val inviteCode: MutableLiveData<CreateInviteCodeResponse>
        get() = _inviteCode

    /**
     * 请求页码
     */
    private var pageNo = 1

    /**
     * 邀请记录
     */
    private val _inviteRecordList = MutableLiveData<ListCallback<InviteRecordEntity>>()
    val inviteRecordList: LiveData<ListCallback<InviteRecordEntity>> = _inviteRecordList

    /**
     * Example: after page 3 has loaded, this asks for page 4. pageNo becomes 4 only if that load
     * succeeds, so after a failure the next call asks for page 4 again.
     */
    fun loadMoreInviteRecord() {
        // Request the next page; the counter advances only when that page loads.
        getInviteRecordData(pageNo + 1)
    }

    fun refreshInviteRecord() {
        // Reset before the fetch. A successful load sets the counter to 1 again.
        pageNo = 1
        getInviteRecordData(pageNo)
    }

    /**
     * 请求邀请记录
     */
    private fun getInviteRecordData(pageNo: Int) {
        // Without a connection the method returns before launching, and the record list is left
        // unchanged.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "网络连接失败"
            return
        }
        viewModelScope.launch {
            // With this flag fixed at false, record loading never shows or hides the loading
            // dialog.
            val isShowDialog = false
            if (isShowDialog) {
                showDialog.value = true
            }
            try {
                val response = withContext(Dispatchers.IO) {
                    // The page size of 20 must match the end-of-list test when the ListCallback is
                    // built.
                    val body = PageRequestBody(pageNo, 20)
                    mRepo.inviteUserRecordList(body)
                }
                try {
                    if (response.isSuccessful) {
                        response.body()?.let { it ->
                            if (it.success) {
                                // The result field is encrypted and must be decrypted before Gson
                                // can parse it.
                                val data = AesEncode.desEncrypt(it.result)
                                val type = object :
                                    TypeToken<ListResponse<InviteRecordEntity>>() {}
                                    .type
                                val cList = Gson().fromJson<ListResponse<InviteRecordEntity>>(data, type)
                                // A null parse or missing records gives an empty list, which then
                                // counts as the last page.
                                val list = cList?.records ?: listOf()
                                // The qualified name is needed because the parameter pageNo hides
                                // the property.
                                this@InviteUserViewModel.pageNo = pageNo
                                // The first flag is true only for page 1. The second is true when
                                // fewer than 20 records came back. Example: page 3 with 7 records
                                // gives false and true.
                                _inviteRecordList.value = ListCallback(pageNo == 1, list.size < 20, list)
                            } else {
                                errorMessage.value = it.message.toString()
                            }
                        }
                    } else {
                        response.errorBody()?.let {
                            val errorText = stream2String(it)
                            // A 401 is detected by searching the error body text. The login screen
                            // opens only if a non-empty user_info value is stored, but the "please
                            // log in" message is set in both cases.
                            if (errorText.contains("401")) {
                                val token =
                                    DataStoreUtils.readStringData(
                                        "user_info",
                                        ""
                                    )
                                if (!TextUtils.isEmpty(token)) {
                                    //登录过期
                                    startLogin()
                                }
                                errorMessage.value = "请先登录"
                            } else {
                                errorMessage.value = errorText
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                    // This inner catch covers decryption and parsing failures, which are both
                    // reported and logged.
                    errorMessage.value = e.message
                    CLog.e("BaseViewModel", e)
                }
            } catch (e: Throwable) {
                // Exceptions from the call itself land here. A host-resolution failure is treated
                // as a network problem rather than a general error.
                if (e.message.toString().contains("Unable to resolve host")) {
                    noNetworkMessage.value = e.message
                } else {
                    errorMessage.value = e.message
                }
            } finally {
                // Runs on success and on every failure path, so a shown dialog is always
                // dismissed.
                if (isShowDialog) {
                    showDialog.value = false
                }
            }
        }
    }


    /**
     * 生成邀请码
     */
    fun createInviteCode(type: String, partnerId: String? = null) {
        viewModelScope.launch {
            // The body runs on the main thread, so showDialog and the other LiveData values can be
            // set directly.
            withContext(Dispatchers.Main) {
                val isShowDialog = true
                if (isShowDialog) {
                    showDialog.value = true
                }
                try {
                    // The request runs on IO. The reply is then handled back on Main, because
                    // LiveData.setValue must be called on the main thread.
                    withContext(Dispatchers.IO) {
                        val body = CreateInviteCodeRequest(type, partnerId = partnerId)
                        val response = mRepo.createInviteCode(body)
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                response.body()?.let { it ->
                                    if (it.success) {
                                        // If the parsed object is not a CreateInviteCodeResponse,
                                        // the safe cast posts null to observers.
                                        _inviteCode.value = ResponseHelper.parseResult(
                                            it,//结果
                                            CreateInviteCodeResponse::class.java//需要解析的类
                                        ) as? CreateInviteCodeResponse
                                    } else {
                                        //错误日志
                                        ResponseHelper.logResponse(it, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                // An HTTP 401 status opens login directly with no token check.
                                // Other statuses fall through to the body-text check.
                                if (response.code() == 401) {
                                    startLogin()
                                } else {
                                    response.errorBody()?.let {
                                        val errorText = stream2String(it)
                                        // Unlike record loading, a "401" found in the body sets no
                                        // error message here, and login opens only when a token is
                                        // stored.
                                        if (errorText.contains("401")) {
                                            val token =
                                                DataStoreUtils.readStringData("user_info", "")
                                            if (!TextUtils.isEmpty(token)) {
                                                //登录过期
                                                startLogin()
                                            }
                                        } else {
                                            errorMessage.value = errorText
                                        }
                                    }
                                }
                            }

                        }
                    }
                } catch (e: Throwable) {
                    // A host-resolution failure goes to noNetworkMessage; any other exception's
                    // message goes to errorMessage.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        noNetworkMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    // The dialog opened at the start is closed on every outcome.
                    if (isShowDialog) {
                        showDialog.value = false
                    }
                }
            }

        }
    }
}
