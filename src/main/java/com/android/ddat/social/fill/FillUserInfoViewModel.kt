/*
 * Validates a user's profile fields, uploads a local avatar image when needed, then submits the
 * profile update and reports the outcome through LiveData. updateUserInfo is the entry point: it
 * checks the required fields, then either hands a remote avatar address straight to
 * realUpdateUserInfo or first calls uploadAvatar to obtain one. realUpdateUserInfo shows the
 * dialog flag around the request, posts the decoded result on success, and routes failures to
 * errorMessage, calling startLogin for unauthorized responses. LiveData values are set on the main
 * dispatcher, while repository calls run on IO.
 */
package com.android.ddat.social.fill

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.api.UserRepository
import com.android.ddat.api.request.UpdateUserInfoRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.net.HttpURLConnection

class FillUserInfoViewModel : BaseViewModel() {
    /**
     * Created on first access and shared by both the upload and the profile update calls.
     */
    val mRepository: UserRepository by lazy {
        UserRepository()
    }

    private val _uploadUserInfoResult : MutableLiveData<String> = MutableLiveData()
    /**
     * The same instance as the private field, so observers see every value set inside this class.
     */
    val uploadUserInfoResult: MutableLiveData<String> = _uploadUserInfoResult

    private fun realUpdateUserInfo(avatarUrl: String,
                                   nickname: String,
                                   birthday: String,
                                   gender: String?){
        val request = UpdateUserInfoRequest(avatarUrl, birthday, nickname, gender)
        viewModelScope.launch {
            // Switching to Main first is what allows the direct value assignments to showDialog
            // and errorMessage.
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        val result = mRepository.updateUserInfo(request)
                        withContext(Dispatchers.Main) {
                            // 直接使用返回的参数
                            if (result.isSuccessful) {
                                result.body()?.let {
                                    if (it.success) {
                                        // A successful payload is passed through
                                        // AesEncode.desEncrypt before observers receive it.
                                        _uploadUserInfoResult.value = AesEncode.desEncrypt(it.result)
                                    } else {
                                        CLog.d("HTTP RESPONSE", it.toString())
                                        errorMessage.value = it.message ?: ""
                                    }
                                }
                            } else {
                                // 401 跳转登录
                                if (HttpURLConnection.HTTP_UNAUTHORIZED == result.code()) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    result.errorBody()?.let {
                                        val errorText = stream2String(it)
                                        // Any error body whose text contains 401 anywhere is
                                        // handled as an unauthorized response.
                                        if (errorText.contains(HttpURLConnection.HTTP_UNAUTHORIZED.toString())) {
                                            // 如果已登录，退出重新登录，如果未登录，弹出登录提醒
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                                startLogin()
                                            }
                                            errorMessage.value = "请先登录"
                                        } else {
                                            errorMessage.value = errorText
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Host resolution failures leave errorMessage unchanged, while every other
                    // exception message is shown.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        // no network: the message is not shown
                        e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    // Runs after success, failure or exception alike, so the dialog flag is always
                    // cleared.
                    showDialog.value = false
                }
            }
        }
    }

    private suspend fun uploadAvatar(filePath: File) : String? {
        // The file is wrapped as a single form field named file, and that one part is what
        // uploadFile receives.
        val body: RequestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), filePath)
        val fileRequestBody = MultipartBody.Builder().addFormDataPart("file",filePath.name,body).setType(
            MultipartBody.FORM
        ).build()
        return withContext(Dispatchers.IO){
            val part = fileRequestBody.parts[0]
            val result = mRepository.uploadFile(part)
            // Yields null when the response has no body, which the caller turns into an empty
            // address.
            return@withContext result.body()?.result
        }
    }

    fun updateUserInfo(avatarPath : String? = null,
                       nickname: String? = null,
                       birthday: String? = null,
                       gender: String? = null){
        // The checks run in order: avatar, nickname, birthday; the first missing one sets its
        // message and stops, while gender may stay null.
        if(avatarPath.isNullOrEmpty()){
            errorMessage.value = "请上传头像"
            return
        }
        if(nickname.isNullOrEmpty()){
            errorMessage.value = "请填写昵称"
            return
        }
        if(birthday.isNullOrEmpty()){
            errorMessage.value = "请填写生日"
            return
        }
        // Values beginning with http, which includes https, are treated as already uploaded and
        // skip uploadAvatar.
        if(avatarPath.startsWith("http")){
            realUpdateUserInfo(avatarPath, nickname, birthday, gender)
        }else{
            // 需要先上传头像，得到地址，在接口请求
            viewModelScope.launch {
                val avatarFile = File(avatarPath)
                val uploadAvatarUrl = try {
                    uploadAvatar(avatarFile) ?: ""
                } catch (e: Throwable) {
                    errorMessage.value = e.message
                    return@launch
                }
                realUpdateUserInfo(uploadAvatarUrl, nickname, birthday, gender)
            }

        }

    }

}
