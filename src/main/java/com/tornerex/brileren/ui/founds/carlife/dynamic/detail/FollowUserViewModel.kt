/*
 * Sends follow and unfollow requests for an author and reports the outcome through LiveData and
 * toasts. followAuthor and unFollowAuthor build a request from the logged-in user id with type "1"
 * or "2", and doAttentionOrCancelAuthor runs the repository call on the IO dispatcher. It then
 * passes the Response to handleAttentionResponse on the main thread. A successful call publishes
 * an AttentionOrCancelCallback and shows a toast; failures set errorMessage, and some 401 cases
 * call startLogin.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import android.text.TextUtils
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.toastexport.IToast
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import com.tornerex.brileren.ui.personal.follow.FollowRepository
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.liked.callback.AttentionOrCancelCallback
import com.tornerex.library.utils.DataStoreUtils
import com.brileren.social.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.network.ResponseHelper
import retrofit2.Response
import com.didi.drouter.api.DRouter

class FollowUserViewModel : BaseViewModel() {

    /**
     * Created lazily, on the first follow or unfollow request.
     */
    private val mRepository: FollowRepository by lazy { FollowRepository() }

    private val _attentionOrCancelCallback = MutableLiveData<AttentionOrCancelCallback>()

    /**
     * Read-only view of the mutable callback, so observers cannot post values themselves.
     */
    val attentionOrCancelCallback: LiveData<AttentionOrCancelCallback>
        get() = _attentionOrCancelCallback


    /**
     * 显示Toast
     */
    private fun showToast(@StringRes resId: Int) {
        (DRouter.build(IToast::class.java).getService() as IToast).showToast(resId)
    }

    /**
     * Any Throwable from the repository call leaves the IO block and is caught on the main thread,
     * where its message goes into errorMessage.
     */
    fun doAttentionOrCancelAuthor(req: AttentionOrCancelAuthorRequest) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                try {
                    withContext(Dispatchers.IO) {
                        val resp = mRepository.attentionOrCancelAuthor(req)
                        // Switches back to Main because the handler assigns LiveData.value, which
                        // must be set on the main thread.
                        withContext(Dispatchers.Main) {
                            handleAttentionResponse(resp, req)
                        }
                    }
                } catch (e: Throwable) {
                    errorMessage.value = e.message
                }
            }
        }
    }

    private fun handleAttentionResponse(
        response: Response<BaseResponse>,
        req: AttentionOrCancelAuthorRequest
    ) {
        // A successful HTTP status with a null body changes no state and shows no toast.
        if (response.isSuccessful) {
            response.body()?.let {
                // The callback echoes the request's type and author id, so observers can tell
                // which author changed and in which direction.
                if (it.success) {
                    AesEncode.desEncrypt(it.result)
                    _attentionOrCancelCallback.value =
                        AttentionOrCancelCallback(req.type, req.authorUserId)
                    // Type "1" shows the follow toast; any other type, such as "2", shows the
                    // cancel toast.
                    showToast(if (req.type == "1") R.string.follow_successfully else R.string.cancel_follow_successfully)
                } else {
                    val msg = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                    errorMessage.value = msg
                }
            }
        } else {
            response.code()
            // An HTTP 401 calls startLogin before setting the login message.
            if (401 == response.code()) {
                startLogin()
                errorMessage.value = "请先登录"
            } else {
                response.errorBody()?.let {
                    val errorText = stream2String(it)
                    // For other error statuses, the error body text is searched for "401". If
                    // user_info is non-empty, the message is set, startLogin is called, and the
                    // early return skips the outer assignment. If user_info is empty, only the
                    // message is set.
                    errorMessage.value = if (errorText.contains("401")) {
                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                            errorMessage.value = "请先登录"
                            startLogin()
                            return
                        } else {
                            "请先登录"
                        }
                    } else {
                            errorText
                    }

                }
            }

        }
    }

    /**
     * Type "1" marks a follow request.
     */
    fun followAuthor(authorUserId: String) {
        doAttentionOrCancelAuthor(
            AttentionOrCancelAuthorRequest(
                authorUserId = authorUserId,
                currentLoginUserId = (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).getLoginUserId(),
                type = "1"
            )
        )
    }

    /**
     * Type "2" marks an unfollow request.
     */
    fun unFollowAuthor(authorUserId: String) {
        doAttentionOrCancelAuthor(
            AttentionOrCancelAuthorRequest(
                authorUserId = authorUserId,
                currentLoginUserId = (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).getLoginUserId(),
                type = "2"
            )
        )
    }


}
