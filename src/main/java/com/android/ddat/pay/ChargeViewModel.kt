/*
 * Drives a recharge screen: it loads purchasable goods, the recharge protocol text and the user's
 * balance, and creates payment orders through Alipay or WeChat. Every request goes through the
 * lazily built PayRepository. Results land in private MutableLiveData fields that are exposed
 * read-only, and failures are written to the inherited errorMessage. createOrder picks the payment
 * path from PayWay. The Alipay path switches dispatchers and toggles showDialog itself, while the
 * other requests go through the inherited launchWithCompose helpers.
 */
package com.android.ddat.pay

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.pay.entity.PayGoods
import com.android.ddat.pay.request.ChargeOrderRequest
import com.android.ddat.pay.request.ChargeProtocolRequest
import com.android.ddat.pay.request.UserInfoRequestBody
import com.android.ddat.pay.response.UserBalanceInfoResponse
import com.android.ddat.payexport.entity.PayWay
import com.android.ddat.payexport.entity.response.AlipayCreateOrderResponse
import com.didi.drouter.api.DRouter
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.model.EmptyRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChargeViewModel : BaseViewModel() {
    internal val mRepo by lazy {
        PayRepository()
    }

    /**
     * Filled by getUserBalanceInfo on each call; nothing is cached.
     */
    private val _userBalanceInfo = MutableLiveData<UserBalanceInfoResponse?>()
    val userBalanceInfo: LiveData<UserBalanceInfoResponse?> = _userBalanceInfo

    private val _payGoods: MutableLiveData<List<PayGoods?>?> = MutableLiveData<List<PayGoods?>?>()
    val payGoods: LiveData<List<PayGoods?>?> = _payGoods


    /**
     * Written only by createAlipayOrder; a null value means the parsed result was not an
     * AlipayCreateOrderResponse.
     */
    private val _alipayOrderResponse = MutableLiveData<AlipayCreateOrderResponse?>()

    val alipayOrderResponse: LiveData<AlipayCreateOrderResponse?> = _alipayOrderResponse

    /**
     * Doubles as a cache: requestChargeProtocol fetches only while this is null or empty.
     */
    private val _chargeProtocol = MutableLiveData<String?>()
    val chargeProtocol: LiveData<String?> = _chargeProtocol

    /** 生成订单
     * @param    goodId
     */

    private fun createAlipayOrder(goodId: String) {
        // The dialog and all LiveData writes run on Main, because LiveData.setValue must be called
        // on the main thread; only the repository call runs on IO.
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                showDialog.value = true
                // The finally block hides the dialog on success, on an exception and on the early
                // 401 return alike.
                try {
                    withContext(Dispatchers.IO) {
                        val response =
                            mRepo.createAlipayOrder(ChargeOrderRequest(goodId))
                        withContext(Dispatchers.Main) {
                            // An HTTP success can still carry a business failure in the success
                            // flag; a null body changes no LiveData and reports no error.
                            if (response.isSuccessful) {
                                val baseResponse: BaseResponse? = response.body()
                                baseResponse?.let {
                                    if (it.success) {
                                        // The as? cast turns a result of another type into null,
                                        // which replaces any earlier order response.
                                        val result = ResponseHelper.parseResult(
                                            it,
                                            AlipayCreateOrderResponse::class.java
                                        ) as? AlipayCreateOrderResponse
                                        _alipayOrderResponse.value = result
                                    } else {
                                        val msg = ResponseHelper.logResponseMessage(
                                            it,
                                            "HTTP RESPONSE"
                                        )
                                        errorMessage.value = msg
                                    }
                                }
                            } else {
                                response.code()
                                // A 401 status opens login, and return@withContext leaves the Main
                                // block, so the error body is never read.
                                if (401 == response.code()) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                    return@withContext
                                }
                                // A null error body emits no message at all.
                                response.errorBody()?.let {
                                    val errorText = stream2String(it)
                                    // This is a substring test, so any error text that contains
                                    // "401", for example "code 401", takes the login branch.
                                    if (errorText.contains("401")) {
                                        //检查本地信息
                                        val info: String? =
                                            DataStoreUtils.readStringData("user_info", "")
                                        // Login is launched only when a non-empty user_info string
                                        // is stored; otherwise only the login prompt is shown.
                                        if (!TextUtils.isEmpty(info)) {
                                            //推送到登录界面
                                            errorMessage.value = "请先登录"
                                            startLogin()
                                        } else {
                                            errorMessage.value = "请先登录"
                                        }
                                    } else {
                                        errorMessage.value = errorText
                                    }
                                }
                            }
                        }
                    }
                } catch (throwable: Throwable) {
                    // Both branches set the exception message, so host-resolution failures are
                    // reported like any other exception.
                    if (throwable.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = throwable.message
                    } else {
                        errorMessage.value = throwable.message
                    }
                } finally {
                    showDialog.value = false
                }
            }
        }
    }


    private fun createWechatPayOrder(goodId: String, appId: String) {
        viewModelScope.launch {
            // Launched in viewModelScope, so the WeChat order work is cancelled when the ViewModel
            // is cleared.
            wechatPayOrderLauncher(true, this@ChargeViewModel, this@ChargeViewModel, goodId, appId)
        }
    }

    fun createOrder(
        goodId: String,
        payWay: PayWay
    ) {
        // A PayWay other than WECHAT or ALIPAY creates no order.
        if (payWay == PayWay.WECHAT) {
            // The WeChat app id is looked up through DRouter on each call; the unchecked cast
            // throws if the lookup yields no IEnvConfig.
            val app: IEnvConfig =
                DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig
            createWechatPayOrder(goodId, app.wxAppId())
        } else if (payWay == PayWay.ALIPAY) {
            createAlipayOrder(goodId)
        }
    }

    fun getCardList() {
        // When offline, the method reports a network failure and sends no request.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
        } else {
            launchWithComposeWithBaseResponseList<PayGoods>(
                { mRepo.payCardList(EmptyRequest()) },
                { _payGoods.value = it },
                { errorMessage.value = it }
            )
        }
    }

    /**
     * 充值协议
     */
    fun requestChargeProtocol() {
        val res = _chargeProtocol.value
        // An empty string counts as missing, so an empty server reply is fetched again on the next
        // call.
        if (res == null || res.isEmpty()) {
            launchWithComposeWithBaseResponse<String>(
                { mRepo.queryGuide(ChargeProtocolRequest(11)) },
                { _chargeProtocol.value = it },
                { errorMessage.value = it }
            )
        } else {
            // Reassigning the cached text notifies observers again, so they get the protocol
            // without a network call.
            _chargeProtocol.value = _chargeProtocol.value
        }
    }

    fun getUserBalanceInfo(userId:String) {
        launchWithComposeWithBaseResponse<UserBalanceInfoResponse>(
            { mRepo.getUserinfo(UserInfoRequestBody(userId)) },
            { _userBalanceInfo.value = it },
            { errorMessage.value = it }
        )
    }
}
