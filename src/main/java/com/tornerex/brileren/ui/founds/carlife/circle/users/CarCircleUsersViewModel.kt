/*
 * Runs three club-member network calls and publishes their results to the UI through LiveData
 * fields, since none of the methods returns a value. Each call goes through the base class
 * launcher with the repository request. It then branches on the HTTP response. On a successful
 * body whose success flag is set, it parses the result into a LiveData field. On a body with
 * success false, it posts the logged message to errorMessage. On an HTTP failure, 401 cases lead
 * to the login screen, and any other error body is posted as text. The three failure branches are
 * identical.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.users

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.activity.entity.User
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import com.tornerex.brileren.data.bean.request.IdPaggingRequestBody
import com.tornerex.brileren.data.bean.request.IdRequest
import com.tornerex.brileren.data.bean.response.ClubCreaterUserResponse
import com.tornerex.brileren.data.bean.response.ClubPaggingUserResponse
import com.tornerex.library.utils.DataStoreUtils

class CarCircleUsersViewModel : BaseViewModel() {
    /**
     * Created on first use, so the repository exists only once one of the three calls runs.
     */
    private val mRepository by lazy {
        createRepository<CarCircleUsersRepository>()
    }

    /**
     * Updated only when the parsed response carries a non-null createUser, so a missing creator
     * leaves the previous value in place.
     */
    var clubCreateUser = MutableLiveData<User>()
    var clubManagerUsers = MutableLiveData<List<User>>()
    var clubUserList = MutableLiveData<List<User>>()
    var clubUserTotal = MutableLiveData<Int>()

    /**
     * Holds the author id and the request type joined by a comma, so observers must split the
     * string to tell which author changed and how.
     */
    var attentionPosition = MutableLiveData<String>()

    fun clubCreateUser(req: IdRequest) {
        launchWithComposeWithBaseResponse(false, errorMessage, hasLog = false, {
            mRepository.clubCreateUser(req)
        }, {
            if (isSuccessful) {
                body()?.run {
                    if (success) {
                        val result = ResponseHelper.parseResult(
                            this,
                            ClubCreaterUserResponse::class.java
                        )
                        // The safe cast yields null if the parsed object is not this response
                        // type; then the creator is left unchanged and the admin list becomes
                        // null.
                        val createrUserResponse = result as? ClubCreaterUserResponse
                        createrUserResponse?.let {
                            it.createUser?.let { user ->
                                clubCreateUser.value = user
                            }
                        }
                        // Assigned even when null, so observers of clubManagerUsers must handle a
                        // null list.
                        clubManagerUsers.value = createrUserResponse?.adminList
                    } else {
                        val msg = ResponseHelper.logResponseMessage(this, "HTTP RESPONSE")
                        errorMessage.value = msg
                    }
                }
            } else {
                // A 401 status starts login right away, without the stored user_info check made in
                // the error-body branch below.
                if (401 == code()) {
                    startLogin()
                    errorMessage.value = "请先登录"
                } else {
                    errorBody()?.let {
                        // This branch is taken when the helper matches the error body against
                        // "401". Login is started only if user_info in the data store is
                        // non-empty. Either way the same message is shown.
                        if (ResponseHelper.streamMatches(it, "it", this@CarCircleUsersViewModel, it, "401")) {
                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                errorMessage.value = "请先登录"
                                startLogin()
                            } else {
                                errorMessage.value = "请先登录"
                            }
                        } else {
                            // Any other error body is turned into text and shown as the error
                            // message.
                            errorMessage.value = stream2String(it)
                        }
                    }
                }
            }
        })
    }


    /**
     * Loads one page of club members, using the paging fields in the request.
     */
    fun clubPageUser(req: IdPaggingRequestBody) {
        launchWithComposeWithBaseResponse(false, errorMessage, hasLog = false, {
            mRepository.clubPageUser(req)
        }, {
            if (isSuccessful) {
                body()?.run {
                    if (success) {
                        val result = ResponseHelper.parseResult(
                            this,
                            ClubPaggingUserResponse::class.java
                        )
                        val pageResponse = result as? ClubPaggingUserResponse
                        clubUserList.value = pageResponse?.records
                        // The total falls back to 0 when parsing fails or total is null, while
                        // clubUserList in that case is set to null, not an empty list.
                        clubUserTotal.value = pageResponse?.total ?: 0

                    } else {
                        val msg = ResponseHelper.logResponseMessage(this, "HTTP RESPONSE")
                        errorMessage.value = msg
                    }
                }
            } else {
                if (401 == code()) {
                    startLogin()
                    errorMessage.value = "请先登录"
                } else {
                    errorBody()?.let {
                        if (ResponseHelper.streamMatches(it, "it", this@CarCircleUsersViewModel, it, "401")) {
                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                errorMessage.value = "请先登录"
                                startLogin()
                            } else {
                                errorMessage.value = "请先登录"
                            }
                        } else {
                            errorMessage.value = stream2String(it)
                        }
                    }
                }
            }
        })
    }


    /**
     * Sends a follow or unfollow request for an author and reports which author changed through
     * attentionPosition.
     */
    fun attentionOrCancelAuthor(req: AttentionOrCancelAuthorRequest) {
        launchWithComposeWithBaseResponse(false, errorMessage, hasLog = false, {
            mRepository.attentionOrCancelAuthor(req)
        }, {
            if (isSuccessful) {
                body()?.run {
                    if (success) {
                        // the decrypted result is not inspected; the follow state is reported either way
                        val decryptRes = AesEncode.desEncrypt(result)
                        // Built from the request rather than the response, so it reflects what was
                        // asked. For example, an author id of 42 with type 1 posts "42,1".
                        attentionPosition.value =
                            "${req.authorUserId},${req.type}"
                    } else {
                        val msg = ResponseHelper.logResponseMessage(this, "HTTP RESPONSE")
                        errorMessage.value = msg
                    }
                }
            } else {
                // Failures are handled the same way as in the two loading calls above.
                if (401 == code()) {
                    startLogin()
                    errorMessage.value = "请先登录"
                } else {
                    errorBody()?.let {
                        if (ResponseHelper.streamMatches(it, "it", this@CarCircleUsersViewModel, it, "401")) {
                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                errorMessage.value = "请先登录"
                                startLogin()
                            } else {
                                errorMessage.value = "请先登录"
                            }
                        } else {
                            errorMessage.value = stream2String(it)
                        }
                    }
                }
            }
        })
    }

}
