/*
 * Backs the red-envelope setup screen: it checks the envelope count and diamond inputs against
 * server limits, builds and sends a create request, and loads the sending limits and the user's
 * balance. The checks read the limits held in maxLimitResponse. Until getMaxLimit has posted a
 * value, any count or amount above zero fails its cap check. Each check writes a message to
 * errorTips on failure and sets it to null on success, so the last check run decides what the
 * screen shows. Network calls run on IO and post their LiveData on Main. An HTTP 401, or a
 * matching error body, leads to startLogin.
 */
package com.android.ddat.redenvelope.setting

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.redenvelope.Constants
import com.android.ddat.redenvelope.RedEnvelopeCreateCallback
import com.android.ddat.redenvelope.api.RedEnvelopeRepo
import com.android.ddat.redenvelope.api.request.CreateRedEnvelopeRequest
import com.android.ddat.redenvelope.api.request.MaxLimitRequest
import com.android.ddat.redenvelope.api.request.UserInfoRequestBody
import com.android.ddat.redenvelope.api.response.BalanceResponse
import com.android.ddat.redenvelope.api.response.MaxLimitResponse
import com.android.ddat.statistics.export.IStatisticsManager
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.network.ResponseHelper
import com.didi.drouter.api.DRouter

/**
 * Callers pass the current field text into every check and into createRedEnvelope. Only the loaded
 * limits, the balance and the outcome signals are kept here.
 */
class RedEnvelopeSettingViewModel : BaseViewModel() {

    /**
     * Created on the first network call and reused by all three requests.
     */
    private val mRepo: RedEnvelopeRepo by lazy { RedEnvelopeRepo() }

    /**
     * Null means there is no current validation error. Each check sets it to null when it passes.
     */
    private val _errorTips = MutableLiveData<String>()
    val errorTips: LiveData<String> get() = _errorTips

    /**
     * Posted only after the server answers a create call: code 0 with an empty message on success,
     * otherwise the server's code and message.
     */
    private val _sendErrorCode = MutableLiveData<RedEnvelopeCreateCallback>()
    val sendErrorCode: LiveData<RedEnvelopeCreateCallback> get() = _sendErrorCode

    /**
     * Set true before a create request and false once its response or a failure arrives. The limit
     * and balance loads never touch it.
     */
    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = _loading

    /**
     * Supplies userNumber, singleNumber and number, the caps the input checks compare against. If
     * the parsed result is not a MaxLimitResponse, null is posted.
     */
    private val _maxLimitResponse = MutableLiveData<MaxLimitResponse>()
    val maxLimitResponse: LiveData<MaxLimitResponse> get() = _maxLimitResponse

    /**
     * Written only by getMyBalance and read nowhere else in this class.
     */
    private val _balanceResponse = MutableLiveData<BalanceResponse>()
    val balanceResponse: LiveData<BalanceResponse> get() = _balanceResponse

    // Missing or empty input counts as zero.
    private fun realValue(value: String?): String = if (value.isNullOrEmpty()) "0" else value

    /**
     * Runs the checks in order and stops at the first failure, leaving that message in errorTips.
     * The order is the count (groups only), then the diamonds, then, for lucky group envelopes,
     * the rule that total diamonds must be at least the count. With require false, empty fields
     * pass, and the lucky rule runs only when both fields are filled.
     */
    private fun checkInputError(
        sessionType: Int,
        redEnvelopeCount: String? = null,
        diamondCount: String? = null,
        groupRedEnvelopeType: Int? = null,
        require: Boolean
    ): Boolean {
        // Personal sessions skip the count check, because createRedEnvelope fixes their count at
        // one.
        if (sessionType == Constants.SESSION_TYPE_GROUP && !checkInputRedEnvelopeCount(redEnvelopeCount, require)) {
            return false
        }
        if (!checkInputDiamondNumber(sessionType, diamondCount, groupRedEnvelopeType, require)) {
            return false
        }
        // With require true an empty field would read as 0 here, but the earlier checks have
        // already rejected empty fields in that mode.
        if (
            (require || (!diamondCount.isNullOrEmpty() && !redEnvelopeCount.isNullOrEmpty())) &&
            sessionType == Constants.SESSION_TYPE_GROUP &&
            groupRedEnvelopeType != null &&
            groupRedEnvelopeType == Constants.RED_ENVELOPE_TYPE_LUCKY
        ) {
            val diamondAmount = BigDecimal(
                if (diamondCount.isNullOrEmpty()) "0" else diamondCount!!
            )
            val redEnvelopeNumber = BigDecimal(
                if (redEnvelopeCount.isNullOrEmpty()) "0" else redEnvelopeCount!!
            )
            // Example: 5 diamonds over 10 envelopes fails, while 10 over 10 passes.
            if (diamondAmount < redEnvelopeNumber) {
                _errorTips.value = "总钻石不可低于红包个数"
                return false
            }
        }
        // Reached only when every check passed, so any earlier message is cleared.
        _errorTips.value = null
        return true
    }

    /**
     * Entry point for validation while the user types. It runs the same checks with require false,
     * so blank fields raise no error, and the result is seen only through errorTips.
     */
    fun checkInputError(
        sessionType: Int,
        redEnvelopeCount: String? = null,
        diamondCount: String? = null,
        groupRedEnvelopeType: Int? = null
    ) {
        checkInputError(sessionType, redEnvelopeCount, diamondCount, groupRedEnvelopeType, false)
    }

    /**
     * A filled value must be above 0 and not above the group's userNumber. A blank value passes
     * when require is false and fails when it is true. Text that is not a number makes BigDecimal
     * throw.
     */
    fun checkInputRedEnvelopeCount(redEnvelopeCount: String? = null, require: Boolean): Boolean {
        if (!redEnvelopeCount.isNullOrEmpty() || !require) {
            if (redEnvelopeCount?.isNotEmpty() == true) {
                val input = BigDecimal(if (redEnvelopeCount.isEmpty()) "0" else redEnvelopeCount)
                // Zero or a negative count gets the same message as a blank field.
                if (input <= BigDecimal("0")) {
                    _errorTips.value = "请填写红包个数"
                    return false
                }
                // Until the limits load, userNumber is absent and realValue gives 0, so any
                // positive count is rejected. Example: a userNumber of 8 accepts 8 and rejects 9.
                val maxNumber = BigDecimal(realValue(_maxLimitResponse.value?.userNumber?.toString()))
                if (input > maxNumber) {
                    _errorTips.value = "红包个数不可超过当前群聊人数"
                    return false
                }
            }
            _errorTips.value = null
            return true
        } else {
            _errorTips.value = "请填写红包个数"
            return false
        }
    }

    /**
     * Checks one diamond field against the cap that fits the envelope kind. A blank amount passes
     * when require is false, and a filled one is always compared with its cap. The missing-field
     * message depends on the session and envelope type.
     */
    fun checkInputDiamondNumber(
        sessionType: Int,
        diamondCount: String? = null,
        groupRedEnvelopeType: Int? = null,
        require: Boolean
    ): Boolean {
        if (!diamondCount.isNullOrEmpty() || !require) {
            if (diamondCount?.isNotEmpty() == true) {
                val diamondAmount = BigDecimal(if (diamondCount.isEmpty()) "0" else diamondCount)
                val singleMax = BigDecimal(realValue(_maxLimitResponse.value?.singleNumber))
                val totalMax = BigDecimal(realValue(_maxLimitResponse.value?.number))
                // Group envelopes other than normal, including a null type, are capped by the
                // total limit number. Personal and normal group envelopes are capped by
                // singleNumber, since normal amounts are per envelope. Example: a singleNumber of
                // 200 rejects 250 for a personal envelope.
                if (sessionType != Constants.SESSION_TYPE_PERSONAL && groupRedEnvelopeType != Constants.RED_ENVELOPE_TYPE_NORMAL) {
                    if (diamondAmount > totalMax) {
                        _errorTips.value = "红包总钻石数量不可超过${totalMax}"
                        return false
                    }
                } else if (diamondAmount > singleMax) {
                    _errorTips.value = "单个红包钻石数量不可超过${singleMax}"
                    return false
                }
            }
            _errorTips.value = null
            return true
        } else {
            // The missing-field message follows the same three cases as packetType in
            // createRedEnvelope: personal, lucky group, then any other group.
            val message = when {
                sessionType == Constants.SESSION_TYPE_PERSONAL -> "请填写钻石数量"
                groupRedEnvelopeType != null && groupRedEnvelopeType == Constants.RED_ENVELOPE_TYPE_LUCKY -> "请填写总钻石数量"
                else -> "请填写单个红包钻石数量"
            }
            _errorTips.value = message
            return false
        }
    }

    /**
     * Validates with require true and returns without sending on failure, leaving the message in
     * errorTips. Otherwise it builds the request and sends it.
     */
    fun createRedEnvelope(
        sessionType: Int,
        sessionId: String,
        redEnvelopeCount: String? = null,
        diamondCount: String? = null,
        message: String? = null,
        groupRedEnvelopeType: Int? = null
    ) {
        if (!checkInputError(sessionType, redEnvelopeCount, diamondCount, groupRedEnvelopeType, true)) {
            return
        }
        _loading.value = true

        // A blank or whitespace-only message falls back to the default greeting.
        val msg = message?.trim().takeUnless { it.isNullOrEmpty() } ?: "恭喜发财，大吉大利"
        // Sessions that are not groups send one envelope. For groups, the required check has
        // already ensured the count is non-empty, so toString below never sees null.
        val count = when (sessionType) {
            Constants.SESSION_TYPE_GROUP -> redEnvelopeCount
            else -> "1"
        }
        val packetType = when {
            sessionType == Constants.SESSION_TYPE_PERSONAL -> "exclusive"
            groupRedEnvelopeType == Constants.RED_ENVELOPE_TYPE_LUCKY -> "luck"
            else -> "common"
        }
        val targetType = when (sessionType) {
            Constants.SESSION_TYPE_PERSONAL -> "user"
            else -> "club"
        }

        // For normal envelopes diamondCount is per envelope, so the total is count times amount: 3
        // envelopes of 10 give 30. Lucky and personal envelopes send diamondCount as the total.
        val request = CreateRedEnvelopeRequest(
            packetContent = msg,
            packetNum = count.toString(),
            packetTotalIntegral = "${
                (if (groupRedEnvelopeType != null && groupRedEnvelopeType == Constants.RED_ENVELOPE_TYPE_NORMAL) {
                    BigDecimal(realValue(count)).multiply(BigDecimal(realValue(diamondCount)))
                } else {
                    BigDecimal(realValue(diamondCount))
                })
            }",
            packetType = packetType,
            receiveObjectId = sessionId,
            receiveObjectType = targetType
        )

        // The outer Main context and try let failures from the IO request reach the catch below,
        // which resets loading on Main.
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                try {
                    withContext(Dispatchers.IO) {
                        val response = mRepo.addRedEnvelope(request)
                        withContext(Dispatchers.Main) {
                            // Loading ends as soon as the server answers, whatever the outcome.
                            _loading.value = false
                            if (response.isSuccessful) {
                                val body = response.body()
                                if (body != null) {
                                    when (body.success) {
                                        true -> {
                                            AesEncode.desEncrypt(body.result)
                                            _loading.value = false
                                            // Observers read code 0 with an empty message as
                                            // success. The statistics service then records a sent
                                            // message for this session.
                                            _sendErrorCode.value = RedEnvelopeCreateCallback(0, "")
                                            DRouter.build(IStatisticsManager::class.java)
                                                .getService()
                                                .onSendMessage(sessionId, sessionType)
                                        }
                                        else -> {
                                            CLog.d("HTTP RESPONSE", body.toString())
                                            _loading.value = false
                                            _sendErrorCode.value = RedEnvelopeCreateCallback(body.code, body.message.orEmpty())
                                        }
                                    }
                                } else {
                                    // An empty body is reported as a send failure through the
                                    // inherited errorMessage.
                                    errorMessage.value = "发红包失败，请稍后再试"
                                }
                            } else {
                                val code = response.code()
                                // HTTP 401 goes straight to login. For other failures, login
                                // starts only if ResponseHelper.streamMatches matches the error
                                // body against "401" and a user_info value is stored. Otherwise
                                // the retry message is posted.
                                if (401 == code) {
                                    startLogin()
                                } else {
                                    response.errorBody()?.apply {
                                        if (ResponseHelper.streamMatches(this, "it", this@RedEnvelopeSettingViewModel, this, "401")) {
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                                startLogin()
                                            }
                                        } else {
                                            errorMessage.value = "发红包失败，请稍后再试"
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Any failure ends loading and posts the retry message.
                    _loading.value = false
                    errorMessage.value = "发红包失败，请稍后再试"
                }
            }
        }
    }

    /**
     * Loads the limits for the given group, and a null id is sent as a null clubImId. A success
     * posts the parsed limits, which the input checks then use. A server-reported failure only
     * logs, leaving any earlier limits in place.
     */
    fun getMaxLimit(groupSessionId: String? = null) {
        val request = MaxLimitRequest(clubImId = groupSessionId)
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                try {
                    withContext(Dispatchers.IO) {
                        val response = mRepo.maxLimit(request)
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                val base = response.body()
                                if (base != null) {
                                    when (base.success) {
                                        true -> {
                                            val payload = ResponseHelper.parseResult(base, MaxLimitResponse::class.java) as? MaxLimitResponse
                                            _maxLimitResponse.value = payload
                                        }
                                        else -> ResponseHelper.logResponse(base, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                val code = response.code()
                                if (401 == code) {
                                    startLogin()
                                } else {
                                    response.errorBody()?.apply {
                                        if (ResponseHelper.streamMatches(this, "it", this@RedEnvelopeSettingViewModel, this, "401")) {
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                                startLogin()
                                            }
                                        } else {
                                            errorMessage.value = "获取红包限额失败，请稍后再试"
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Any thrown error, whether from the request or from parsing, posts the limit
                    // failure message.
                    errorMessage.value = "获取红包限额失败，请稍后再试"
                }
            }
        }
    }

    /**
     * Follows the same request and 401 flow as getMaxLimit but posts to balanceResponse. No error
     * message is posted on the failure paths shown.
     */
    fun getMyBalance(userId: String) {
        val request = UserInfoRequestBody(userId = userId)
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                try {
                    withContext(Dispatchers.IO) {
                        val response = mRepo.getUserinfo(request)
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                val base = response.body()
                                if (base != null) {
                                    when (base.success) {
                                        true -> {
                                            val payload = ResponseHelper.parseResult(base, BalanceResponse::class.java) as? BalanceResponse
                                            _balanceResponse.value = payload
                                        }
                                        else -> ResponseHelper.logResponse(base, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                val code = response.code()
                                if (401 == code) {
                                    startLogin()
                                } else {
                                    response.errorBody()?.apply {
                                        if (ResponseHelper.streamMatches(this, "it", this@RedEnvelopeSettingViewModel, this, "401")) {
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                                startLogin()
                                            }
                                        } else {
                                            stream2String(this)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    if (e.message.toString().contains("Unable to resolve host")) {
                        e.message
                    } else {
                        e.message
                    }
                }
            }
        }
    }
}
