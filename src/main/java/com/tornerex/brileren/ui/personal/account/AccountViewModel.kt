/*
 * Account-screen state holder: it loads a user's profile, saves edited profile fields, uploads a
 * new avatar and fetches the user's labels. Each result lands in a LiveData field the screen
 * observes, while failures go to errorMessage from BaseViewModel. The avatar upload is a two-step
 * flow: upload the file, keep the returned address, then send that address with the user id and
 * type, and publish it only after both steps pass.
 */
package com.tornerex.brileren.ui.personal.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.api.request.LabelsRequest
import com.android.ddat.app.export.entity.UserInfo
import com.android.ddat.user.export.entity.LabelEntity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.brileren.data.bean.request.SetInfoRequest
import com.tornerex.brileren.data.bean.request.UserImageRequest
import com.brileren.social.R
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * 账号
 */
class AccountViewModel : BaseViewModel() {
    /**
     * Created on first use and shared by every request method below.
     */
    val mRepository: AccountRepository by lazy { AccountRepository() }

    /**
     * Holds the string the setInfo response carries, so observers can react to a completed save.
     */
    var modifierSuccess = MutableLiveData<String>()
    var userInfo: MutableLiveData<UserInfo> = MutableLiveData()
    private val _userImage = MutableLiveData<String>()
    val userImage: LiveData<String> = _userImage
    private val _userLabels = MutableLiveData<List<LabelEntity>>()
    val userLabels = _userLabels

    /**
     * A null body is skipped, so userInfo keeps its previous value rather than being cleared.
     */
    fun getUserinfo(userId: String) {
        launchWithComposeWithBaseResponse<UserInfo>(
            block = { mRepository.getUserinfo(userId) },
            success = { it?.let { info -> userInfo.value = info } },
            error = { errorMessage.value = it }
        )
    }

    /**
     * 修改个人资料
     */
    fun setInfo(req: SetInfoRequest) {
        // isShowDialog is true here, so a dialog is shown while the save runs, unlike the label
        // query below.
        launchWithComposeWithBaseResponse<String>(
            block = { mRepository.setInfo(req) },
            success = {
                modifierSuccess.value = it
                successMessage.value = "修改成功"
            },
            error = { errorMessage.value = it },
            isShowDialog = true
        )
    }

    /**
     * 上传头像
     */
    fun userImage(
        currentLoginUserId: String,
        type: String,
        filePath: File
    ) {
        // Shared by the first map stage, which writes the uploaded address, and by the second
        // request and collect, which read it.
        val verifyObject = Ref.ObjectRef<String>()
        verifyObject.element = ""
        viewModelScope.launch {
            launchFlow {
                mRepository.uploadFile(
                    MultipartBody.Part.createFormData("file", filePath.name, filePath.asRequestBody("multipart/form-data".toMediaTypeOrNull()))
                )
            }
                .map { response ->
                    // keep the uploaded image address for the follow-up request
                    // launchFlow emits only the body of a response that has one; the address is
                    // taken when the body's own success flag passes.
                    response.run {
                        // A failed body is turned into an exception so the following catch reports
                        // it; catch then ends the flow without emitting, so the second request is
                        // never sent.
                        if (success) {
                            verifyObject.element = result.toString()
                        } else {
                            throw IllegalStateException(message)
                        }
                    }
                    // Passed on unchanged only to trigger flatMapConcat, which ignores its value.
                    response
                }.catch { e ->
                    errorMessage.postValue(e.message)
                }.flatMapConcat {
                    // Runs only after the first stage emitted, so the address is already stored.
                    launchFlow {
                        mRepository.userImage(
                            UserImageRequest(
                                verifyObject = verifyObject.element,
                                currentLoginUserId = currentLoginUserId,
                                type = type
                            )
                        )
                    }
                }.map {
                }.catch { e ->
                    errorMessage.postValue(e.message)
                }.onStart {
                    // Shown before the upload starts and dismissed in onCompletion below, whether
                    // the flow succeeds or fails.
                    showContextDialog.postValue(R.string.str_uploading_dont_quit)
                }.onCompletion {
                    showContextDialog.postValue(R.string.str_loading_cancel)
                }.collect {
                    // Publishes the stored address, not anything from the second response.
                    _userImage.value = verifyObject.element
                    successMessage.postValue("修改成功")
                }
        }
    }

    fun getUserLabels(loginUserId: String) {
        val request = LabelsRequest(
            type = "have"
        )
        // Without a connection no request is made, and userLabels keeps its last value.
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            launchWithComposeWithBaseResponseList<LabelEntity>(
                block = {
                    mRepository.queryLabels(request)
                },
                success = { _userLabels.value = it },
                isShowDialog = false
            )
        }
    }
}
