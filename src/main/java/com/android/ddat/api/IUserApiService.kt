/*
 * Declares the Retrofit endpoints for user accounts and social features. These cover login and
 * registration, verification codes, password recovery, account binding, profile data, file upload,
 * points and tasks, activity sign-in and rating, invite codes, labels, ranks, medals and content
 * rules. Every method is a suspend POST returning Response<BaseResponse>, with one JSON body,
 * except uploadFile, which sends a single multipart part. Because the result is wrapped in
 * Response, an HTTP error status comes back as a Response to inspect rather than as an exception,
 * while a network failure still throws. Paths are relative to the base URL of the Retrofit
 * instance that creates the service.
 */
package com.android.ddat.api

import com.android.ddat.api.request.BindingPhoneOrEmailRequestBody
import com.android.ddat.api.request.BindingPhoneRequest
import com.android.ddat.api.request.BindingThirdRequest
import com.android.ddat.social.request.CreateWithdrawAccountRequest
import com.android.ddat.api.request.CheckCodeRequestBody
import com.android.ddat.api.request.FindPwdByEmailBody
import com.android.ddat.api.request.FindPwdByPhoneBody
import com.android.ddat.api.request.GuideTypeRequest
import com.android.ddat.api.request.IsRegisterBody
import com.android.ddat.api.request.LabelsRequest
import com.android.ddat.api.request.LoginReqBody
import com.android.ddat.api.request.PhoneOrEmailIsBindBody
import com.android.ddat.api.request.PurviewRequest
import com.android.ddat.api.request.PwdChangeRequestBody
import com.android.ddat.api.request.PwdCheckRequestBody
import com.android.ddat.api.request.RegisterBody
import com.android.ddat.api.request.SendCodeRequestBody
import com.android.ddat.api.request.SendEmailMsgBody
import com.android.ddat.api.request.SendSMSBody
import com.android.ddat.api.request.SetPasswordRequestBody
import com.android.ddat.api.request.SmsLoginRequest
import com.android.ddat.api.request.SocialWechatLoginRequest
import com.android.ddat.api.request.TaskListRequest
import com.android.ddat.api.request.UnBindingThirdRequest
import com.android.ddat.api.request.UpdateUserInfoRequest
import com.android.ddat.api.request.UserIdRequestBody
import com.android.ddat.api.request.UserRankRequest
import com.android.ddat.api.request.VerifyPhoneAvailableRequest
import com.android.ddat.api.request.WeChatLoginRequest
import com.android.ddat.api.request.WxBindEmailRequest
import com.android.ddat.api.request.WxBindPhoneRequest
import com.android.ddat.social.request.BindInviteCodeRequest
import com.android.ddat.social.request.CreateInviteCodeRequest
import com.android.ddat.social.request.MedalDetailRequest
import com.android.ddat.social.request.PartnerIdRequest
import com.android.ddat.social.request.PartnerTaskPageRequest
import com.android.ddat.social.request.PartnerTaskRequest
import com.android.ddat.social.request.TypeRulesRequest
import com.android.ddat.social.request.UserIdRequest
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.model.EmptyRequest
import com.tornerex.common.data.model.IdRequest
import com.tornerex.common.data.model.PageRequestBody
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface IUserApiService {

    // ====== 登录登出/修改密码/个人中心/上传文件等 ======
    @POST("sys/mLogin")
    suspend fun login(@Body req: LoginReqBody): Response<BaseResponse>

    /**
     * pwdCheck and verifyOriginPwd further down both send a PwdCheckRequestBody, but to different
     * paths. They are separate server calls that happen to share a body type.
     */
    @POST("sys/user/pwd/check")
    suspend fun pwdCheck(@Body req: PwdCheckRequestBody): Response<BaseResponse>

    @POST("sys/set/password")
    suspend fun setPassword(@Body req: SetPasswordRequestBody): Response<BaseResponse>

    @POST("sys/user/app/register")
    suspend fun register(@Body req: RegisterBody): Response<BaseResponse>

    @POST("sys/user/isRegister")
    suspend fun isRegister(@Body req: IsRegisterBody): Response<BaseResponse>

    @POST("sys/send/code")
    suspend fun sendCode(@Body req: SendCodeRequestBody): Response<BaseResponse>

    @POST("sys/check/code")
    suspend fun checkCode(@Body req: CheckCodeRequestBody): Response<BaseResponse>

    @POST("sys/api/send/sms")
    suspend fun sendSMS(@Body req: SendSMSBody): Response<BaseResponse>

    @POST("sys/api/sendEmailMsg")
    suspend fun sendEmailMsg(@Body req: SendEmailMsgBody): Response<BaseResponse>

    @POST("sys/user/phone/retrieve/password")
    suspend fun findPwdByPhone(@Body req: FindPwdByPhoneBody): Response<BaseResponse>

    @POST("sys/user/email/retrieve/password")
    suspend fun findPwdByEmail(@Body req: FindPwdByEmailBody): Response<BaseResponse>

    @POST("app/phone/login")
    suspend fun loginWithSmsCode(@Body req: SmsLoginRequest): Response<BaseResponse>

    @POST("sys/weChatLogin")
    suspend fun weChatLogin(@Body req: WeChatLoginRequest): Response<BaseResponse>

    /**
     * wxBindEmail and wxBindPhone use sys/api paths with their own bodies, while
     * bindingPhoneOrEmail and bindingPhone below use other paths and types. Each is a distinct
     * endpoint, and they cannot be swapped by changing only the body.
     */
    @POST("sys/api/email/bind")
    suspend fun wxBindEmail(@Body req: WxBindEmailRequest): Response<BaseResponse>

    @POST("sys/api/phone/bind")
    suspend fun wxBindPhone(@Body req: WxBindPhoneRequest): Response<BaseResponse>

    @POST("app/wx/login")
    suspend fun socialWechatLogin(@Body req: SocialWechatLoginRequest): Response<BaseResponse>

    @POST("app/user/binding/third")
    suspend fun bindingThird(@Body req: BindingThirdRequest): Response<BaseResponse>

    @POST("app/user/unbind/third")
    suspend fun unbindingThird(@Body req: UnBindingThirdRequest): Response<BaseResponse>

    /**
     * This body type comes from the social request package, unlike most bodies here, which live in
     * api.request.
     */
    @POST("account/withdraw/account/create")
    suspend fun createWithdrawAccount(@Body req: CreateWithdrawAccountRequest): Response<BaseResponse>

    @POST("sys/binding/phoneOrEmail")
    suspend fun bindingPhoneOrEmail(@Body req: BindingPhoneOrEmailRequestBody): Response<BaseResponse>

    @POST("app/phone/binding")
    suspend fun bindingPhone(@Body req: BindingPhoneRequest): Response<BaseResponse>

    /**
     * Reads the profile through a POST body rather than a query parameter. updateUserInfo further
     * down is the matching write.
     */
    @POST("my/user/info")
    suspend fun getUserinfo(@Body req: UserIdRequestBody): Response<BaseResponse>

    @POST("my/user/purview/new")
    suspend fun queryPurview(@Body req: PurviewRequest): Response<BaseResponse>

    @POST("app/modify/pwd")
    suspend fun changePassword(@Body req: PwdChangeRequestBody): Response<BaseResponse>

    @POST("app/phone/verify")
    suspend fun verifyPhoneAvailable(@Body req: VerifyPhoneAvailableRequest): Response<BaseResponse>

    @POST("app/pwd/verify")
    suspend fun verifyOriginPwd(@Body req: PwdCheckRequestBody): Response<BaseResponse>

    @POST("my/user/info/update")
    suspend fun updateUserInfo(@Body req: UpdateUserInfoRequest): Response<BaseResponse>


    @POST("my/phoneOrEmailIsBind/verify")
    suspend fun phoneOrEmailIsBind(@Body req: PhoneOrEmailIsBindBody): Response<BaseResponse>

    /**
     * Shares PhoneOrEmailIsBindBody with phoneOrEmailIsBind above, so the same body shape serves
     * both checks and only the path differs.
     */
    @POST("my/phoneOrEmail/recover/verify")
    suspend fun phoneOrEmailRecoverVerify(@Body req: PhoneOrEmailIsBindBody): Response<BaseResponse>


    @Multipart
    @POST("sys/oss/file/upload")
    suspend fun uploadFile(@Part file: MultipartBody.Part): Response<BaseResponse>


    // ====== 积分/等级/勋章/标签等 ======
    @POST("kpi/month/stat")
    suspend fun partnerMonthStat(@Body req: PartnerIdRequest): Response<BaseResponse>

    /**
     * Takes PartnerTaskRequest, while partnerTaskRecord below takes the paged
     * PartnerTaskPageRequest. UserRepository exposes this call as partnerMonthTaskList.
     */
    @POST("kpi/task")
    suspend fun partnerTaskList(@Body req: PartnerTaskRequest): Response<BaseResponse>

    @POST("kpi/task/record")
    suspend fun partnerTaskRecord(@Body req: PartnerTaskPageRequest): Response<BaseResponse>

    @POST("task/list")
    suspend fun taskList(@Body req: TaskListRequest): Response<BaseResponse>


    // ====== 签到  - 评价 =====
    @POST("club/activity/sign/in/one")
    suspend fun queryCanSignActivity(@Body req: EmptyRequest): Response<BaseResponse>

    /**
     * Like the sign-in query above, this sends an EmptyRequest. UserRepository builds that body
     * itself, so its callers pass nothing.
     */
    @POST("club/activity/score/one")
    suspend fun queryCanEvaluateActivity(@Body req: EmptyRequest): Response<BaseResponse>

    // ====== 邀请码 =====
    @POST("invite/new/user")
    suspend fun bindInviteCode(@Body req: BindInviteCodeRequest): Response<BaseResponse>

    @POST("invite/code")
    suspend fun createInviteCode(@Body req: CreateInviteCodeRequest): Response<BaseResponse>


    /**
     * Paged with the shared PageRequestBody, so the paging fields come from that common type
     * rather than from an invite-specific request.
     */
    @POST("invite/user/list")
    suspend fun inviteUserRecordList(@Body req: PageRequestBody): Response<BaseResponse>

    @POST("tags/user/list")
    suspend fun queryLabels(@Body req: LabelsRequest): Response<BaseResponse>

    /**
     * Saves labels with the generic IdRequest, while queryLabels above reads them with
     * LabelsRequest.
     */
    @POST("tags/user/save")
    suspend fun updateUserLabels(@Body req: IdRequest): Response<BaseResponse>

    @POST("level/top/list")
    suspend fun queryUserRankList(@Body req: UserRankRequest): Response<BaseResponse>

    /**
     * queryMedalList and detailUserMedal both take the social package's UserIdRequest, not the
     * api.request.UserIdRequestBody that getUserinfo uses.
     */
    @POST("medal/list")
    suspend fun queryMedalList(@Body req: UserIdRequest): Response<BaseResponse>

    @POST("medal/user/detail")
    suspend fun detailUserMedal(@Body req: UserIdRequest): Response<BaseResponse>

    /**
     * Unlike the two calls above, this takes a MedalDetailRequest.
     */
    @POST("medal/detail")
    suspend fun detailMedal(@Body req: MedalDetailRequest): Response<BaseResponse>

    @POST("parameter/content")
    suspend fun queryContentRules(@Body req: TypeRulesRequest): Response<BaseResponse>

    /**
     * Uses the same guide/query path as IMapApiService.queryGuide but sends a GuideTypeRequest
     * body instead of a ProtocolRequest.
     */
    @POST("guide/query")
    suspend fun guideQuery(@Body req: GuideTypeRequest): Response<BaseResponse>
}
