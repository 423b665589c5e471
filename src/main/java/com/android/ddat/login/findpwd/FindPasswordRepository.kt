/*
 * Forwards password recovery calls to the user API. Each suspend method passes a request body to
 * the IUserApiService created by Retrofit and returns that call's result unchanged. sendSMS and
 * sendEmailMsg wrap a bare phone or email string in their bodies, while the other methods take a
 * body the caller has already built. All methods must be called from a coroutine.
 */
package com.android.ddat.login.findpwd

import com.android.ddat.api.IUserApiService
import com.android.ddat.api.request.FindPwdByEmailBody
import com.android.ddat.api.request.FindPwdByPhoneBody
import com.android.ddat.api.request.PhoneOrEmailIsBindBody
import com.android.ddat.api.request.PwdCheckRequestBody
import com.android.ddat.api.request.SendEmailMsgBody
import com.android.ddat.api.request.SendSMSBody
import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.data.network.RetrofitManager

class FindPasswordRepository : BaseRepository() {

    /**
     * Created from the shared RetrofitManager instance on first access, then reused for every
     * later call.
     */
    val apiServiceManager: IUserApiService by lazy {
        RetrofitManager.instance.create(IUserApiService::class.java)
    }

    suspend fun sendSMS(phone: String) = apiServiceManager.sendSMS(SendSMSBody(phone))

    suspend fun sendEmailMsg(email: String) =
        apiServiceManager.sendEmailMsg(SendEmailMsgBody(email))

    suspend fun findPwdByEmail(req: FindPwdByEmailBody) = apiServiceManager.findPwdByEmail(req)

    suspend fun findPwdByPhone(req: FindPwdByPhoneBody) = apiServiceManager.findPwdByPhone(req)

    suspend fun pwdCheck(req: PwdCheckRequestBody) =
        apiServiceManager.pwdCheck(req)

    /**
     * Delegates to phoneOrEmailRecoverVerify, whose name differs from this method's.
     */
    suspend fun phoneOrEmailIsBind(req: PhoneOrEmailIsBindBody) =
        apiServiceManager.phoneOrEmailRecoverVerify(req)

}
