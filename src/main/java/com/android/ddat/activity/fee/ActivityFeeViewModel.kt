/*
 * Loads an activity's fee bill and then its settlement records from ActivityRepository, and
 * publishes each through its own LiveData. getActivityFee checks connectivity, runs the bill
 * request on the IO dispatcher, returns to Main to post the result or an error, and in most
 * outcomes then calls getActivitySettlementRecordList, so the records load after the bill whether
 * or not the bill succeeded. Both loaders report problems through the inherited errorMessage and
 * noNetworkMessage, and may call startLogin when a response signals 401.
 */
package com.android.ddat.activity.fee

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.entity.ActivitySettlementRecord
import com.android.ddat.activity.response.ActivityBillAmountResponse
import com.android.ddat.activity.response.BillUser
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.IdRequest
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivityFeeViewModel : BaseViewModel() {
    /**
     * 懒加载，真正第一次使用才会创建 活动仓库类
     */
    private val mRepo: ActivityRepository by lazy {
        ActivityRepository()
    }

    /**
     * Only this class writes this holder; observers read it through the read-only view below.
     */
    private val _activityBillAmountResponse: MutableLiveData<ActivityBillAmountResponse?> =
        MutableLiveData<ActivityBillAmountResponse?>()

    /**
     * 获取活动账单
     */
    val activityBillAmountResponse: LiveData<ActivityBillAmountResponse?> =
        _activityBillAmountResponse

    /**
     * Written only when the records request succeeds, so a failed request leaves the previously
     * posted list in place.
     */
    private val _activitySettlementRecordListResponse: MutableLiveData<List<ActivitySettlementRecord>?> =
        MutableLiveData()

    /**
     * 获取活动结算记录
     */
    val activitySettlementRecordListResponse: LiveData<List<ActivitySettlementRecord>?> =
        _activitySettlementRecordListResponse

    /**
     * 获取活动收费账单，之后再加载结算记录
     *
     * @param activityId
     */
    fun getActivityFee(activityId: String) {
        // The check runs before any coroutine starts, so offline calls post to noNetworkMessage
        // and load neither the bill nor the records.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "network error"
            return
        }

        // Gates the showDialog toggles, so a dialog set in the try block is cleared in the finally
        // block even when an exception escapes.
        val isShowDialog = false
        viewModelScope.launch {
            // Running the body on Main lets the catch and finally blocks assign LiveData values
            // directly.
            withContext(Dispatchers.Main) {
                try {
                    if (isShowDialog) {
                        showDialog.value = true
                    }

                    // The repository request runs on the IO dispatcher, away from the main thread.
                    withContext(Dispatchers.IO) {
                        val response = mRepo.activityBillAmount(IdRequest(activityId))

                        // Switches back to Main before any LiveData value is assigned.
                        withContext(Dispatchers.Main) {
                            // isSuccessful covers only the HTTP status; the body's own success
                            // flag is checked separately below.
                            if (response.isSuccessful) {
                                val baseResponse =
                                    response.body()
                                // A null body posts nothing and does not load the records.
                                if (null != baseResponse) {
                                    if (baseResponse.success) {
                                        val fieldResponse =
                                            ResponseHelper.parseResult(
                                                baseResponse,
                                                ActivityBillAmountResponse::class.java
                                            )
                                        // The safe cast turns a parsed result of any other type
                                        // into null, and that null is still posted to observers.
                                        _activityBillAmountResponse.value =
                                            fieldResponse as? ActivityBillAmountResponse
                                        // Starts the records load in its own coroutine,
                                        // independent of this one.
                                        getActivitySettlementRecordList(activityId)
                                    } else {
                                        val defaultMsg = "HTTP RESPONSE"
                                        // The message is taken from the response body, with
                                        // defaultMsg as the fallback text.
                                        val msg: String =
                                            ResponseHelper.logResponseMessage(baseResponse, defaultMsg)
                                        errorMessage.value = msg
                                        getActivitySettlementRecordList(activityId)
                                    }
                                }
                            } else {
                                response.code()
                                // An HTTP 401 status opens login first, then posts the login
                                // message and still requests the records.
                                if (401 == response.code()) {
                                    // 未登录，跳转到登录界面
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                    getActivitySettlementRecordList(activityId)
                                } else {
                                    response.errorBody()?.let {
                                        // The error body is read as text and searched for the
                                        // substring "401"; a body such as {"code":401} therefore
                                        // counts as a login failure.
                                        val errorText = stream2String(it)
                                        if (errorText.contains("401")) {
                                            // A non-empty stored "user_info" string opens the
                                            // login screen; an empty one only posts the message.
                                            // Both paths load the records.
                                            if (!TextUtils.isEmpty(
                                                    DataStoreUtils.readStringData(
                                                        "user_info",
                                                        ""
                                                    )
                                                )
                                            ) {
                                                errorMessage.value = "请先登录"
                                                getActivitySettlementRecordList(activityId)
                                                startLogin()
                                            } else {
                                                errorMessage.value = "请先登录"
                                                getActivitySettlementRecordList(activityId)
                                            }
                                        } else {
                                            // Any other error body is shown to the user as it
                                            // stands.
                                            errorMessage.value = errorText
                                            getActivitySettlementRecordList(activityId)
                                        }
                                    }
                                }
                            }
                        }

                    }
                } catch (error: Throwable) {
                    // A null message becomes the text "null", which does not match. A
                    // host-resolution failure is treated as offline, and the records are not
                    // loaded.
                    if (error.message.toString().contains("Unable to resolve host")) {
                        noNetworkMessage.value = error.message
                    } else {
                        //处理请求错误逻辑
                        errorMessage.value = error.message
                        // Any other exception still triggers the records load.
                        getActivitySettlementRecordList(activityId)
                    }
                } finally {
                    // Runs after success and failure alike, so the dialog flag is always reset.
                    if (isShowDialog) {
                        showDialog.value = false
                    }
                }

            }
        }
    }

    /**
     * 获取活动结算记录
     *
     * @param activityId
     */
    fun getActivitySettlementRecordList(activityId: String) {
        // Same connectivity guard as getActivityFee, but with a different message posted.
        if (!NetWorkUtils.isNetConnected(
                BaseApplication.baseAppContext
            )
        ) {
            noNetworkMessage.value = "网络连接失败"
            return
        }

        val isShowDialog = false
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                try {
                    if (isShowDialog) {
                        showDialog.value = true
                    }

                    withContext(Dispatchers.IO) {
                        // The records request takes the same IdRequest wrapper as the bill
                        // request.
                        val activitySettlementRecordListRequest =
                            IdRequest(activityId)

                        val response = mRepo.activitySettlementRecordList(
                            activitySettlementRecordListRequest
                        )

                        // Back on Main so the list and error LiveData can be set.
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                val baseResponse =
                                    response.body()
                                if (null != baseResponse) {
                                    if (baseResponse.success) {
                                        // Converts the generic payload into a list of
                                        // ActivitySettlementRecord; the third argument is message
                                        // text passed to the helper.
                                        val settlementRecordList =
                                            ResponseHelper.parseResultList(
                                                baseResponse,
                                                ActivitySettlementRecord::class.java,
                                                "null cannot be cast to non-null type kotlin.collections.List<T of com.tornerex.common.base.viewmodel.BaseViewModel.launchWithComposeWithBaseResponseList.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend\$lambda\$0>"
                                            )
                                        // Replaces the whole list, not merged with earlier
                                        // results.
                                        _activitySettlementRecordListResponse.value =
                                            settlementRecordList
                                    } else {
                                        // A null server message becomes the text "null" through
                                        // toString.
                                        val msg: String = baseResponse.message.toString()
                                        errorMessage.value = msg
                                    }
                                }
                            } else {
                                // Unlike getActivityFee, the HTTP status is not compared with 401
                                // here; only the error body text is checked.
                                response.errorBody()?.let {
                                    val errorText = stream2String(it)
                                    // Login opens only when a stored "user_info" value exists, but
                                    // the login message is posted in both cases.
                                    if (errorText.contains("401")) {
                                        if (!TextUtils.isEmpty(
                                                DataStoreUtils.readStringData(
                                                    "user_info",
                                                    ""
                                                )
                                            )
                                        ) {
                                            startLogin()
                                        }
                                        errorMessage.value = "请先登录"
                                    } else {
                                        // Other error bodies are posted as they stand.
                                        errorMessage.value = errorText
                                    }
                                }
                            }
                        }

                    }
                } catch (error: Throwable) {
                    // A host-resolution failure goes to noNetworkMessage; other exceptions go to
                    // errorMessage. Nothing is chained from here.
                    if (error.message.toString().contains("Unable to resolve host")) {
                        noNetworkMessage.value = error.message
                    } else {
                        //处理请求错误逻辑
                        errorMessage.value = error.message
                    }
                } finally {
                    // Clears the dialog flag on every exit path of the try block.
                    if (isShowDialog) {
                        showDialog.value = false
                    }
                }

            }
        }
    }
}
