/*
 * Drives the create-partner screen. checkPartnerName sends a name to the account-safety repository
 * and publishes a message string. createPartnerAccount first uploads two ID-card images through a
 * service looked up with DRouter, then submits the partner request and publishes a Boolean result.
 * Both requests toggle showDialog on Main around a repository call made on IO, then switch back to
 * Main before writing LiveData. Errors split three ways: HTTP 401, an error body that
 * ResponseHelper.streamMatches flags, and any other error body, which is read out as text.
 */
package com.android.ddat.social.partner

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.aitu.safety.AccountSafetyRepository
import com.android.ddat.social.entity.CreatePartnerAccountInfo
import com.android.ddat.social.request.CreatePartnerAccountRequest
import com.android.ddat.social.request.PartnerNameCheckRequest
import com.android.ddat.upload.export.IUploadManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.common.utils.NetWorkUtils
import com.didi.drouter.api.DRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 创建合伙人 VM
 */
class CreatePartnerViewModel : BaseViewModel() {

    /**
     * Built on first use, so a view model that never makes a request never creates the repository;
     * both methods share this one instance.
     */
    private val mRepository by lazy {
        AccountSafetyRepository()
    }

    /**
     * Holds the text of the last name check: the decoded result on success, a server or exception
     * message, or the login prompt. Observers cannot tell success from failure by type, only by
     * content.
     */
    private val _partnerNameCheckResult = MutableLiveData<String>()
    val partnerNameCheckResult: LiveData<String> = _partnerNameCheckResult

    /**
     * Set to true only by a successful create response with success set; every failure path writes
     * false, and the reason goes to errorMessage instead.
     */
    private val _submitResult = MutableLiveData<Boolean>()
    val submitResult: LiveData<Boolean> = _submitResult

    /**
     * When offline, nothing is launched, so neither the dialog nor partnerNameCheckResult changes.
     */
    fun checkPartnerName(partnerName: String) {
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            viewModelScope.launch {
                // Wrapping the whole call in Main keeps the showDialog writes, including the one
                // in finally, on the main thread even when the IO block throws.
                withContext(Dispatchers.Main) {
                    showDialog.value = true
                    try {
                        withContext(Dispatchers.IO) {
                            val body = PartnerNameCheckRequest(
                                partnerName = partnerName
                            )
                            val response = mRepository.checkPartnerName(body)
                            // LiveData.value may only be set on the main thread, so the code
                            // switches back before any write.
                            withContext(Dispatchers.Main) {
                                if (response.isSuccessful) {
                                    // A successful HTTP response with a null body posts nothing.
                                    response.body()?.let { data ->
                                        if (data.success) {
                                            _partnerNameCheckResult.value =
                                                AesEncode.desEncrypt(data.result)
                                        } else {
                                            _partnerNameCheckResult.value =
                                                ResponseHelper.logResponseMessage(data, "HTTP RESPONSE")
                                        }
                                    }
                                } else {
                                    response.code()
                                    // An HTTP 401 always triggers login. Other error bodies may
                                    // still count as unauthorized through
                                    // ResponseHelper.streamMatches, handled below.
                                    if (401 == response.code()) {
                                        // Here the prompt is posted whatever is stored locally;
                                        // the error-body branch below calls startLogin only when
                                        // user_info is non-empty.
                                        startLogin()
                                        _partnerNameCheckResult.value = "请先登录"
                                    } else {
                                        response.errorBody()?.let {
                                            if (ResponseHelper.streamMatches(
                                                    it, "it", this@CreatePartnerViewModel, it, "401"
                                                )
                                            ) {
                                                // 没有权限
                                                if (!TextUtils.isEmpty(
                                                        DataStoreUtils.readStringData("user_info", "")
                                                    )
                                                ) {
                                                    // 登录信息不为空 弹提示消息
                                                    _partnerNameCheckResult.value = "请先登录"
                                                    startLogin()
                                                } else {
                                                    // 登录信息为空
                                                    _partnerNameCheckResult.value = "请先登录"
                                                }
                                            } else {
                                                // Any error body that is not flagged is converted by
                                                // stream2String and posted unchanged as the check
                                                // result.
                                                val message = stream2String(it)
                                                _partnerNameCheckResult.value = message
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // The match is on message text. A throwable whose message contains that
                        // phrase leaves the LiveData untouched. Any other throwable posts
                        // e.message. A null message becomes "null" through toString, fails the
                        // match, and posts null.
                        if (e.message.toString().contains("Unable to resolve host")) {
                            e.message
                        } else {
                            _partnerNameCheckResult.value = e.message
                        }
                    } finally {
                        showDialog.value = false
                    }
                }
            }
        }
    }

    /**
     * Order matters: images are uploaded first, the request is built from the upload result, and
     * only then is connectivity checked and the request sent.
     */
    fun createPartnerAccount(
        context: Context,
        info: CreatePartnerAccountInfo,
        businessEmployeeUserCode: String,
    ) {
        viewModelScope.launch {
            try {
                // If the lookup returns null or an object that is not an IUploadManager, the cast
                // throws and the outer catch posts false.
                val uploadApi = DRouter.build(IUploadManager::class.java).getService() as IUploadManager
                // Null local paths become "", so the list always has two entries in a fixed order:
                // portrait side, then emblem side.
                val filePaths = arrayListOf(
                    info.idCardAvatarLocalPath ?: "",
                    info.idCardCountryLocalPath ?: ""
                )
                val uploadResult = uploadApi.uploadFileWithQn(context, filePaths)
                // Uploaded values are looked up by local path. For example, if
                // idCardAvatarLocalPath is "/a.jpg" and pairList has an entry for "/a.jpg", avatar
                // gets that entry's value. A missing key or a null pairList yields "". When both
                // paths are null, both lookups use the key "".
                val pairList = uploadResult.pairList
                // 身份证人像
                val avatar = pairList?.get(info.idCardAvatarLocalPath ?: "") ?: ""
                // 身份证国徽面
                val country = pairList?.get(info.idCardCountryLocalPath ?: "") ?: ""
                // The emblem-side value goes into idCardFrontUrl and the portrait value into
                // idCardBackUrl, both on info and in the request below; keep the two assignments
                // in step.
                info.idCardFrontUrl = country
                info.idCardBackUrl = avatar
                // Null fields become empty strings, so the request is still built and sent when
                // info is incomplete.
                val body = CreatePartnerAccountRequest(
                    partnerName = info.partnerName ?: "",
                    idCardFrontUrl = country,
                    idCardBackUrl = avatar,
                    relName = info.fullName ?: "",
                    idCardNo = info.idCardNumber ?: "",
                    idCardStartTime = info.idCardStartDate ?: "",
                    idCardEndTime = info.idCardEndDate ?: "",
                    businessEmployeeUserCode = businessEmployeeUserCode
                )

                // The check happens after the upload, so an offline device still attempts the
                // upload. If the device is offline at this point, submitResult is never set.
                if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
                    // This separate child coroutine handles its own exceptions; a failure inside
                    // it does not reach the outer catch.
                    viewModelScope.launch {
                        withContext(Dispatchers.Main) {
                            showDialog.value = true
                            try {
                                withContext(Dispatchers.IO) {
                                    val response = mRepository.createPartner(body)
                                    withContext(Dispatchers.Main) {
                                        if (response.isSuccessful) {
                                            response.body()?.let { data ->
                                                if (data.success) {
                                                    val result =
                                                        AesEncode.desEncrypt(data.result)
                                                    _submitResult.value = true
                                                } else {
                                                    val message =
                                                        ResponseHelper.logResponseMessage(data, "HTTP RESPONSE")
                                                    _submitResult.value = false
                                                    // Failure text goes to errorMessage, while
                                                    // submitResult only carries false.
                                                    errorMessage.value = message
                                                }
                                            }
                                        } else {
                                            response.code()
                                            if (401 == response.code()) {
                                                startLogin()
                                                _submitResult.value = false
                                                errorMessage.value = "请先登录"
                                            } else {
                                                response.errorBody()?.let {
                                                    // When the error body is flagged, both branches post
                                                    // false and the login prompt. startLogin is called
                                                    // only when stored user_info is non-empty.
                                                    if (ResponseHelper.streamMatches(
                                                            it, "it", this@CreatePartnerViewModel, it, "401"
                                                        )
                                                    ) {
                                                        // 没有权限
                                                        if (!TextUtils.isEmpty(
                                                                DataStoreUtils.readStringData("user_info", "")
                                                            )
                                                        ) {
                                                            // 登录信息不为空 弹提示消息
                                                            _submitResult.value = false
                                                            errorMessage.value = "请先登录"
                                                            startLogin()
                                                        } else {
                                                            // 登录信息为空
                                                            _submitResult.value = false
                                                            errorMessage.value = "请先登录"
                                                        }
                                                    } else {
                                                        // An unflagged error body is read as text and
                                                        // becomes the error message.
                                                        val message = stream2String(it)
                                                        _submitResult.value = false
                                                        errorMessage.value = message
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (e: Throwable) {
                                // As in the name check, a host-resolution message leaves
                                // submitResult unset. Any other throwable posts false with
                                // e.message, which may be null.
                                if (e.message.toString().contains("Unable to resolve host")) {
                                    e.message
                                } else {
                                    _submitResult.value = false
                                    errorMessage.value = e.message
                                }
                            } finally {
                                showDialog.value = false
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Covers the steps before the request is sent: service lookup, cast, upload and
                // building the request. No errorMessage is set here, so the cause is not shown.
                _submitResult.value = false
            }
        }
    }
}
