/*
 * Declares the HTTP endpoints that the app calls on its backend: user accounts, scrawls,
 * templates, community posts and comments, messages, the shop, clubs, devices and file transfer.
 * Retrofit turns the interface into a working client, and each call resolves its relative path
 * against the base URL of whatever Retrofit instance creates it. Nearly all calls are suspend
 * POSTs that send a request object as the body and get back `Response<BaseResponse>`, so callers
 * must check the HTTP status and then read the shared envelope themselves. Three multipart uploads
 * and two streaming downloads are the exceptions.
 */
package com.tornerex.brileren.data.api

import com.android.ddat.api.request.LabelsRequest
import com.android.ddat.app.export.request.AdRequest
import com.android.ddat.graffiti.export.entity.EditScrawlRequest
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.model.EmptyRequest
import com.tornerex.brileren.data.bean.request.AdIdRequest
import com.tornerex.brileren.data.bean.request.AdRenewRequest
import com.tornerex.brileren.data.bean.request.AddBlacklistRequest
import com.tornerex.brileren.data.bean.request.AddClubRequestBody
import com.tornerex.brileren.data.bean.request.AddComplainRequest
import com.tornerex.brileren.data.bean.request.AddDynamicRequestBody
import com.tornerex.brileren.data.bean.request.AddFeedbackRequest
import com.tornerex.brileren.data.bean.request.AddFirstCommentRequestBody
import com.tornerex.brileren.data.bean.request.AddScrawlRequest
import com.tornerex.brileren.data.bean.request.AddSecondCommentRequestBody
import com.tornerex.brileren.data.bean.request.AddressAddRequest
import com.tornerex.brileren.data.bean.request.AddressEditRequest
import com.tornerex.brileren.data.bean.request.AddressRemoveRequest
import com.tornerex.brileren.data.bean.request.AdmireListRequestBody
import com.tornerex.brileren.data.bean.request.AdmireRequest
import com.tornerex.brileren.data.bean.request.ApptypeRequest
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import com.tornerex.brileren.data.bean.request.AttentionRequest
import com.tornerex.brileren.data.bean.request.BackgroundListRequest
import com.tornerex.brileren.data.bean.request.BindEmailRequest
import com.tornerex.brileren.data.bean.request.BindPhoneRequest
import com.tornerex.brileren.data.bean.request.BindingPhoneOrEmailRequestBody
import com.tornerex.brileren.data.bean.request.ChangeEditOrSeeRequest
import com.tornerex.brileren.data.bean.request.ChangeEmailRequest
import com.tornerex.brileren.data.bean.request.ChangePwdRequest
import com.tornerex.brileren.data.bean.request.CheckCodeRequestBody
import com.tornerex.brileren.data.bean.request.ClubApplyApproveRequest
import com.tornerex.brileren.data.bean.request.ClubApplyListRequest
import com.tornerex.brileren.data.bean.request.ClubEditRequestBody
import com.tornerex.brileren.data.bean.request.ClubEditUserRequestBody
import com.tornerex.brileren.data.bean.request.ClubIdRequest
import com.tornerex.brileren.data.bean.request.ClubLocationRequestBody
import com.tornerex.brileren.data.bean.request.ClubPageUserRequestBody
import com.tornerex.brileren.data.bean.request.ClubRemoveMemberRequestBody
import com.tornerex.brileren.data.bean.request.ClubSaveNoticeRequestBody
import com.tornerex.brileren.data.bean.request.CurrentLoginUserIdRequestBody
import com.tornerex.brileren.data.bean.request.DeleteAccountRequest
import com.tornerex.brileren.data.bean.request.DeleteScrawlRequest
import com.tornerex.brileren.data.bean.request.DeviceConnectLog
import com.android.ddat.device.api.request.DeviceFileListRequestBody
import com.tornerex.brileren.data.bean.request.DeviceNumberRequest
import com.tornerex.brileren.data.bean.request.DownloadOrEditNumRequest
import com.tornerex.brileren.data.bean.request.DynamicEveryoneEeeRequest
import com.tornerex.brileren.data.bean.request.DynamicGiveLikeRequestBody
import com.tornerex.brileren.data.bean.request.DynamicShareRequestBody
import com.tornerex.brileren.data.bean.request.EquipmentActivateRequest
import com.tornerex.brileren.data.bean.request.FirstCommentRequestBody
import com.tornerex.brileren.data.bean.request.FollowAndFansRequest
import com.tornerex.brileren.data.bean.request.GiveLikeListRequestBody
import com.tornerex.brileren.data.bean.request.GiveLikeRequest
import com.tornerex.brileren.data.bean.request.GoodsConversionRequest
import com.tornerex.brileren.data.bean.request.GoodsIdRequest
import com.tornerex.brileren.data.bean.request.GroupTypeRequest
import com.tornerex.brileren.data.bean.request.GuideTypeRequest
import com.tornerex.brileren.data.bean.request.IdPaggingRequestBody
import com.tornerex.brileren.data.bean.request.IdRequest
import com.tornerex.brileren.data.bean.request.MarkIdRequest
import com.tornerex.brileren.data.bean.request.MessagePaggingRequest
import com.tornerex.brileren.data.bean.request.MessageReadRequest
import com.tornerex.brileren.data.bean.request.OrderAddressEditRequest
import com.tornerex.brileren.data.bean.request.OrderIdRequest
import com.tornerex.brileren.data.bean.request.OrderPageRequest
import com.tornerex.brileren.data.bean.request.OtherUserInfoRequest
import com.tornerex.brileren.data.bean.request.PageGoodsRequest
import com.tornerex.brileren.data.bean.request.PaggingCurrentLoginUserIdRequest
import com.tornerex.brileren.data.bean.request.PaggingRequestBody
import com.tornerex.brileren.data.bean.request.PaggingScrawRequestBody
import com.tornerex.brileren.data.bean.request.PaggingScrawlPageOtherRequest
import com.tornerex.brileren.data.bean.request.PhoneOrEmailIsBindBody
import com.tornerex.brileren.data.bean.request.PwdCheckRequestBody
import com.tornerex.brileren.data.bean.request.ScrawlBrowseRequest
import com.tornerex.brileren.data.bean.request.ScrawlBuyRequest
import com.tornerex.brileren.data.bean.request.ScrawlDetailRequest
import com.tornerex.brileren.data.bean.request.SearchKeywordRequestBody
import com.tornerex.brileren.data.bean.request.SearchTypeRequest
import com.tornerex.brileren.data.bean.request.SecondCommentRequestBody
import com.tornerex.brileren.data.bean.request.SendCodeRequestBody
import com.tornerex.brileren.data.bean.request.SendEmailMsgBody
import com.tornerex.brileren.data.bean.request.SendSMSBody
import com.tornerex.brileren.data.bean.request.SensitiveHandleRequest
import com.tornerex.brileren.data.bean.request.ServiceMessageRequestBody
import com.tornerex.brileren.data.bean.request.SetInfoRequest
import com.tornerex.brileren.data.bean.request.SetPasswordRequestBody
import com.tornerex.brileren.data.bean.request.SocialDiamondPageRequest
import com.tornerex.brileren.data.bean.request.SoftNewestRequest
import com.tornerex.brileren.data.bean.request.TaskListRequest
import com.tornerex.brileren.data.bean.request.TaskRecordRequest
import com.tornerex.brileren.data.bean.request.TemplateImageListRequest
import com.tornerex.brileren.data.bean.request.TemplateListRequest
import com.tornerex.brileren.data.bean.request.TopicPaggingRequest
import com.tornerex.brileren.data.bean.request.TopicRequest
import com.tornerex.brileren.data.bean.request.TranslateAreaRequest
import com.tornerex.brileren.data.bean.request.UserIdPaggingRequestBody
import com.tornerex.brileren.data.bean.request.UserIdRequestBody
import com.tornerex.brileren.data.bean.request.UserImageRequest
import com.tornerex.brileren.data.bean.request.UserSearchRequest
import com.tornerex.brileren.data.bean.request.WxBindEmailRequest
import com.tornerex.brileren.data.bean.request.WxBindPhoneRequest
import com.tornerex.brileren.ui.device.request.DeviceAuthRequest
import com.tornerex.brileren.ui.device.request.DeviceAuthRequestEntity
import com.tornerex.brileren.ui.founds.carlife.dynamic.request.TopicSearchRequest
import com.tornerex.brileren.ui.graffiti.api.request.StarScrawlRequest
import com.tornerex.brileren.ui.graffiti.api.request.TextImageRequest
import com.tornerex.brileren.ui.speech.request.HighLightRequest

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {
    // ***************************************************** User *****************************************************

    /**
     * 获取用户信息
     */
    @POST("my/user/info")
    suspend fun getUserinfo(@Body req: UserIdRequestBody): Response<BaseResponse>

    /**
     * 发送验证码
     */
    @POST("sys/send/code")
    suspend fun sendCode(@Body req: SendCodeRequestBody): Response<BaseResponse>

    /**
     * 发送短信
     */
    @POST("sys/api/send/sms")
    suspend fun sendSMS(@Body req: SendSMSBody): Response<BaseResponse>

    /**
     * 发送邮件
     */
    @POST("sys/api/sendEmailMsg")
    suspend fun sendEmailMsg(@Body req: SendEmailMsgBody): Response<BaseResponse>

    /**
     * 验证验证码
     */
    @POST("sys/check/code")
    suspend fun checkCode(@Body req: CheckCodeRequestBody): Response<BaseResponse>

    /**
     * 验证密码
     */
    @POST("sys/user/pwd/check")
    suspend fun pwdCheck(@Body req: PwdCheckRequestBody): Response<BaseResponse>

    /**
     * 设置密码
     */
    @POST("sys/set/password")
    suspend fun setPassword(@Body req: SetPasswordRequestBody): Response<BaseResponse>

    /**
     * 验证是否绑定
     */
    @POST("my/phoneOrEmailIsBind/verify")
    suspend fun phoneOrEmailIsBind(@Body req: PhoneOrEmailIsBindBody): Response<BaseResponse>

    /**
     * 绑定手机号码
     */
    @POST("sys/user/phone/bind")
    suspend fun bindPhone(@Body req: BindPhoneRequest): Response<BaseResponse>

    /**
     * 绑定邮箱
     */
    @POST("sys/user/email/bind")
    suspend fun bindEmail(@Body req: BindEmailRequest): Response<BaseResponse>

    /**
     * 绑定邮箱或者手机号
     */
    @POST("sys/binding/phoneOrEmail")
    suspend fun bindingPhoneOrEmail(@Body req: BindingPhoneOrEmailRequestBody): Response<BaseResponse>

    /**
     * 更换手机
     */
    @POST("sys/user/phone/change")
    suspend fun changePhone(@Body req: BindPhoneRequest): Response<BaseResponse>

    /**
     * 更换邮箱
     */
    @POST("sys/user/email/change")
    suspend fun changeEmail(@Body req: ChangeEmailRequest): Response<BaseResponse>

    /**
     * 修改密码
     */
    @POST("sys/user/pwd/change")
    suspend fun changePwd(@Body req: ChangePwdRequest): Response<BaseResponse>

    /**
     * 退出登录
     */
    @POST("sys/logout")
    suspend fun logout(): Response<BaseResponse>

    /**
     * 验证删除账号
     */
    @POST("sys/delete/check")
    suspend fun deleteCheck(): Response<BaseResponse>

    /**
     * 删除账号
     */
    @POST("sys/delete/account")
    suspend fun deleteAccount(@Body req: DeleteAccountRequest): Response<BaseResponse>

    /**
     * 添加问题反馈
     */
    @POST("my/problem/feedback/add")
    suspend fun addFeedback(@Body req: AddFeedbackRequest): Response<BaseResponse>

    /**
     * 添加投诉
     */
    @POST("my/complain/add")
    suspend fun addComplain(@Body req: AddComplainRequest): Response<BaseResponse>

    /**
     * 设置头像
     */
    @POST("my/userImage/set")
    suspend fun userImage(@Body req: UserImageRequest): Response<BaseResponse>

    /**
     * 获取版本最新参数
     */
    @POST("my/version/new")
    suspend fun newVersion(@Body req: ApptypeRequest): Response<BaseResponse>

    /**
     * 最新软件
     */
    @POST("product/soft/newest")
    suspend fun softNewest(@Body req: SoftNewestRequest): Response<BaseResponse>

    /**
     * 产品唤醒次数
     */
    @POST("product/statistics/rouse/times")
    suspend fun times(@Body req: UserIdRequestBody): Response<BaseResponse>

    /**
     * 设置用户信息
     */
    @POST("my/info/set")
    suspend fun setInfo(@Body req: SetInfoRequest): Response<BaseResponse>

    /**
     * 新增粉丝
     */
    @POST("my/fans/new")
    suspend fun fansNew(@Body req: FollowAndFansRequest): Response<BaseResponse>

    /**
     * 服务信息
     */
    @POST("shop/service/message")
    suspend fun serviceMessage(@Body req: ServiceMessageRequestBody): Response<BaseResponse>

    /**
     * 地区
     */
    @POST("translate/area")
    suspend fun translateArea(@Body req: TranslateAreaRequest): Response<BaseResponse>

    /**
     * 查询是否限制
     */
    @POST("product/is/exceed/limit")
    suspend fun limit(@Body req: UserIdRequestBody): Response<BaseResponse>

    /**
     * 产品列表
     */
    @POST("product/list")
    suspend fun productList(): Response<BaseResponse>

    /**
     * 下载或者编辑数量统计
     */
    @POST("scrawl/downloadOrEditNum/count")
    suspend fun downloadOrEditNum(@Body req: DownloadOrEditNumRequest): Response<BaseResponse>

    /**
     * 服务信息分页
     */
    @POST("shop/service/message/page")
    suspend fun serviceMessagePage(@Body req: PaggingRequestBody): Response<BaseResponse>

    /**
     * 绑定手机
     */
    @POST("sys/api/phone/bind")
    suspend fun wxBindPhone(@Body req: WxBindPhoneRequest): Response<BaseResponse>

    /**
     * 绑定邮箱
     */
    @POST("sys/api/email/bind")
    suspend fun wxBindEmail(@Body req: WxBindEmailRequest): Response<BaseResponse>

    /**
     * 验证
     */
    @POST("parameter/app/verify")
    suspend fun verify(@Body req: EmptyRequest): Response<BaseResponse>

    /**
     * 签到
     */
    @POST("my/sign/in")
    suspend fun signIn(@Body req: UserIdRequestBody): Response<BaseResponse>

    /**
     * 分享
     */
    @POST("task/share")
    suspend fun share(@Body req: UserIdRequestBody): Response<BaseResponse>

    /**
     * 任务列表
     */
    @POST("task/list")
    suspend fun taskList(@Body req: TaskListRequest): Response<BaseResponse>

    /**
     * 浏览
     */
    @POST("my/browse")
    suspend fun scrawlBrowse(@Body req: ScrawlBrowseRequest): Response<BaseResponse>

    /**
     * 月份列表
     */
    @POST("integral/flow/month")
    suspend fun monthList(@Body req: EmptyRequest): Response<BaseResponse>

    /**
     * 积分流水分页
     */
    @POST("integral/flow/page")
    suspend fun getScoreList(@Body req: SocialDiamondPageRequest): Response<BaseResponse>

    /**
     * 积分流水详情
     */
    @POST("integral/flow/details")
    suspend fun detailScore(@Body req: IdRequest): Response<BaseResponse>

    /**
     * 任务记录
     */
    @POST("task/record/page")
    suspend fun taskRecord(@Body req: TaskRecordRequest): Response<BaseResponse>




    // Graffiti Module Start === === === === === === === === === === === === === === === === === === === === === === === === === === === === === === === === === === ===

    /**
     * 黑板报列表
     */
    @POST("scrawl/page")
    suspend fun scrawlPage(@Body req: PaggingScrawRequestBody): Response<BaseResponse>

    /**
     * 黑板报列表(其他用户)
     */
    @POST("scrawl/page/other")
    suspend fun scrawlPageOther(@Body req: PaggingScrawlPageOtherRequest): Response<BaseResponse>

    /**
     * 我发布的黑板报列表
     */
    @POST("scrawl/page/me")
    suspend fun scrawlPageMe(@Body req: PaggingRequestBody): Response<BaseResponse>

    /**
     * 星标黑板报列表
     */
    @POST("scrawl/star/page")
    suspend fun starScrawlList(@Body req: StarScrawlRequest): Response<BaseResponse>

    /**
     * 黑板报详情
     */
    @POST("scrawl/detail")
    suspend fun scrawlDetail(@Body req: ScrawlDetailRequest): Response<BaseResponse>

    /**
     * 删除黑板报
     */
    @POST("scrawl/delete")
    suspend fun deleteScrawl(@Body req: DeleteScrawlRequest): Response<BaseResponse>

    /**
     * 黑板报编辑
     */
    @POST("scrawl/edit")
    suspend fun editScrawl(@Body req: EditScrawlRequest): Response<BaseResponse>

    /**
     * 更改黑板报编辑与查看权限
     */
    @POST("scrawl/editOrSee/change")
    suspend fun changeEditOrSee(@Body req: ChangeEditOrSeeRequest): Response<BaseResponse>

    /**
     * 发布黑板报
     */
    @POST("scrawl/add")
    suspend fun addScrawl(@Body req: AddScrawlRequest): Response<BaseResponse>

    /**
     * 黑板报购买
     */
    @POST("scrawl/buy")
    suspend fun scrawlBuy(@Body req: ScrawlBuyRequest): Response<BaseResponse>

    /**
     * 购买历史
     */
    @POST("scrawl/buy/list")
    suspend fun scrawlBuyList(@Body req: SearchKeywordRequestBody): Response<BaseResponse>

    /**
     * 删除购买记录
     */
    @POST("scrawl/buy/remove")
    suspend fun scrawlBuyRemove(@Body req: IdRequest): Response<BaseResponse>

    /**
     * 社群类型
     */
    @POST("club/group/list")
    suspend fun getCommunityType(@Body req: EmptyRequest): Response<BaseResponse>

    /**
     * 查询用户标签列表
     */
    @POST("tags/user/list")
    suspend fun queryLabels(@Body req: LabelsRequest): Response<BaseResponse>
    // Graffiti Module End === === === === === === === === === === === === === === === === === === === === === === === === === === === === === === === === === === ===


    // template Module Start === === === === === === === === === === === === === === === === === === === === === === === === === === === === === === === === === === ===

    /**
     * 图片涂鸦模板
     */
    @POST("template/image/list")
    suspend fun textImageList(@Body req: TextImageRequest): Response<BaseResponse>

    /**
     * 象素图模板
     */
    @POST("template/list")
    suspend fun templateList(@Body req: TemplateListRequest): Response<BaseResponse>

    /**
     * 图片涂鸦模板
     */
    @POST("template/image/list")
    suspend fun templateImageList(@Body req: TemplateImageListRequest): Response<BaseResponse>

    /**
     * 象素图高亮颜色
     */
    @POST("template/text/color")
    suspend fun getHighLightColorList(@Body req: HighLightRequest): Response<BaseResponse>

    /**
     * 背景与背景音乐模板
     */
    @POST("template/background")
    suspend fun backgroundList(@Body req: BackgroundListRequest): Response<BaseResponse>

    /**
     * 像素规则
     */
    @POST("screen/group/pixel")
    suspend fun pixelList(): Response<BaseResponse>

    /**
     * 组合屏规则
     */
    @POST("screen/group/list")
    suspend fun groupList(@Body req: GroupTypeRequest): Response<BaseResponse>

    /**
     * 定位
     */
    @POST("locate/ip")
    suspend fun locateIp(): Response<BaseResponse>

    /**
     * 获取广告列表
     */
    @POST("ad/list")
    suspend fun adList(@Body req: AdRequest): Response<BaseResponse>

    /**
     * 广告详情
     */
    @POST("ad/detail")
    suspend fun adDetail(@Body req: AdIdRequest): Response<BaseResponse>

    /**
     * 设备广告续租
     */
    @POST("shop/device/ad/renew")
    suspend fun adRenew(@Body req: AdRenewRequest): Response<BaseResponse>

    /**
     * 官方消息读取
     */
    @POST("my/official/message/read")
    suspend fun officialMessageRead(@Body req: MarkIdRequest): Response<BaseResponse>

    /**
     * 引导
     */
    @POST("guide/query")
    suspend fun guideQuery(@Body req: GuideTypeRequest): Response<BaseResponse>

    /**
     * 租赁期限规则
     */
    @POST("lease/duration/rule")
    suspend fun getDuringStatisticRules(@Body emptyRequest: EmptyRequest): Response<BaseResponse>

    /**
     * 获取其他用户信息
     */
    @POST("my/other/user/info")
    suspend fun getOtherUserInfo(@Body req: OtherUserInfoRequest): Response<BaseResponse>

    /**
     * 通过IM账号获取其他用户信息
     */
    @POST("my/other/user/im")
    suspend fun getOtherUserInfoByImAccountId(@Body req: OtherUserInfoRequest): Response<BaseResponse>
    // template End === === === === === === === === === === === === === === === === === === === === === === === === === === === === === === === === === === END ===


    // Community Module Start === === === === === === === === === === === === === === === === === === === === === === === === === === === === === === === === === === ===
    /**
     * 话题详情
     */
    @POST("dynamic/topic/detail")
    suspend fun dynamicTopicDetail(@Body req: TopicRequest): Response<BaseResponse>

    /**
     * 话题列表搜索
     */
    @POST("dynamic/topic/search/list")
    suspend fun searchTopicList(@Body request: TopicSearchRequest): Response<BaseResponse>

    /**
     * 推荐话题
     */
    @POST("dynamic/topic/recommend")
    suspend fun recommendTopicList(@Body request: EmptyRequest): Response<BaseResponse>

    /**
     * 历史话题
     */
    @POST("dynamic/topic/history/list")
    suspend fun topicHistoryList(@Body req: UserIdRequestBody): Response<BaseResponse>

    /**
     * 用户动态分页
     */
    @POST("dynamic/user/page")
    suspend fun dynamicUserPage(@Body req: UserIdPaggingRequestBody): Response<BaseResponse>

    /**
     * 点赞列表
     */
    @POST("dynamic/giveLike/list")
    suspend fun dynamicGiveLikeList(@Body req: GiveLikeListRequestBody): Response<BaseResponse>

    /**
     * 点赞
     */
    @POST("dynamic/giveLike/v2")
    suspend fun dynamicGiveLike(@Body req: DynamicGiveLikeRequestBody): Response<BaseResponse>

    /**
     * 点赞
     */
    @POST("dynamic/giveLike")
    suspend fun giveLike(@Body req: GiveLikeRequest): Response<BaseResponse>

    /**
     * 获取话题资料
     */
    @POST("scrawl/topic/info")
    suspend fun topicInfo(@Body req: TopicRequest): Response<BaseResponse>

    /**
     * 话题用户分页
     */
    @POST("scrawl/topic/user/page")
    suspend fun topicUser(@Body req: TopicPaggingRequest): Response<BaseResponse>

    /**
     * 用户搜索
     */
    @POST("search/list")
    suspend fun userSearchList(@Body req: UserSearchRequest): Response<BaseResponse>

    /**
     * 推荐搜索词
     */
    @POST("search/search/recommend")
    suspend fun searchRecommend(@Body req: SearchTypeRequest): Response<BaseResponse>

    /**
     * 动态详情
     */
    @POST("dynamic/detail")
    suspend fun dynamicDetail(@Body req: IdRequest): Response<BaseResponse>

    /**
     * 删除动态
     */
    @POST("dynamic/remove")
    suspend fun dynamicRemove(@Body req: IdRequest): Response<BaseResponse>

    /**
     * 分享
     */
    @POST("dynamic/share")
    suspend fun dynamicShare(@Body req: DynamicShareRequestBody): Response<BaseResponse>

    /**
     * 获取一级评论
     */
    @POST("comment/first/page")
    suspend fun commentFirstPage(@Body req: FirstCommentRequestBody): Response<BaseResponse>

    /**
     * 删除一级评论
     */
    @POST("comment/first/remove")
    suspend fun removeFirstComment(@Body req: IdRequest): Response<BaseResponse>

    /**
     * 添加一级评论
     */
    @POST("comment/first/add")
    suspend fun addFirstComment(@Body req: AddFirstCommentRequestBody): Response<BaseResponse>

    /**
     * 二级评论
     */
    @POST("comment/second/page")
    suspend fun commentSecondPage(@Body req: SecondCommentRequestBody): Response<BaseResponse>

    /**
     * 删除二级评论
     */
    @POST("comment/second/remove")
    suspend fun removeSecondComment(@Body req: IdRequest): Response<BaseResponse>

    /**
     * 添加二级评论
     */
    @POST("comment/second/add")
    suspend fun addSecondComment(@Body req: AddSecondCommentRequestBody): Response<BaseResponse>

    /**
     * 关注或取消关注作者
     */
    @POST("dynamic/attentionOrCancelAuthor")
    suspend fun attentionOrCancelAuthor(@Body req: AttentionOrCancelAuthorRequest): Response<BaseResponse>

    /**
     * 赞赏
     */
    @POST("dynamic/admire")
    suspend fun admire(@Body req: AdmireRequest): Response<BaseResponse>

    /**
     * 赞赏列表
     */
    @POST("dynamic/admire/list")
    suspend fun dynamicAdmireList(@Body req: AdmireListRequestBody): Response<BaseResponse>

    /**
     * 拉黑
     */
    @POST("dynamic/blacklist/add")
    suspend fun addBlacklist(@Body req: AddBlacklistRequest): Response<BaseResponse>

    /**
     * 取消拉黑
     */
    @POST("dynamic/blacklist/cancel")
    suspend fun cancelBlacklist(@Body req: AddBlacklistRequest): Response<BaseResponse>

    /**
     * 发布动态
     */
    @POST("dynamic/add")
    suspend fun addDynamic(@Body req: AddDynamicRequestBody): Response<BaseResponse>

    /**
     * 我的点赞列表
     */
    @POST("my/giveLike/page")
    suspend fun giveLike(@Body req: PaggingCurrentLoginUserIdRequest): Response<BaseResponse>

    /**
     * 我的关注
     */
    @POST("my/attention/page")
    suspend fun attentionPage(@Body req: AttentionRequest): Response<BaseResponse>

    /**
     * 推荐列表
     */
    @POST("my/attention/recommend/list")
    suspend fun attentionRecommend(@Body req: CurrentLoginUserIdRequestBody): Response<BaseResponse>

    /**
     * 我的粉丝
     */
    @POST("my/fans/page")
    suspend fun fansPage(@Body req: AttentionRequest): Response<BaseResponse>

    /**
     * 粉丝推荐列表
     */
    @POST("my/fans/recommend/list")
    suspend fun fansRecommend(@Body req: CurrentLoginUserIdRequestBody): Response<BaseResponse>

    /**
     * 黑名单
     */
    @POST("my/blacklist/page")
    suspend fun blacklist(@Body req: PaggingCurrentLoginUserIdRequest): Response<BaseResponse>

    /**
     * 消息中心分页
     */
    @POST("my/message/center/page")
    suspend fun messageCenterPage(@Body req: PaggingCurrentLoginUserIdRequest): Response<BaseResponse>

    /**
     * 消息分页
     */
    @POST("my/official/message/page")
    suspend fun messagePage(@Body req: MessagePaggingRequest): Response<BaseResponse>

    /**
     * 消息已读
     */
    @POST("my/message/read")
    suspend fun messageRead(@Body req: MessageReadRequest): Response<BaseResponse>

    /**
     * 未读消息数量
     */
    @POST("my/message/unread/num")
    suspend fun unreadNum(@Body req: UserIdRequestBody): Response<BaseResponse>

    /**
     * 消息列表
     */
    @POST("my/official/message/classification")
    suspend fun messageClassification(@Body req: UserIdRequestBody): Response<BaseResponse>

    /**
     * 消息删除
     */
    @POST("my/official/message/delete")
    suspend fun deleteMessage(@Body req: MarkIdRequest): Response<BaseResponse>
    //商品
    /**
     * 分页商品
     */
    @POST("shop/goods/page")
    suspend fun pageGoods(@Body req: PageGoodsRequest): Response<BaseResponse>

    /**
     * 订单分页
     */
    @POST("shop/order/page")
    suspend fun orderPage(@Body req: OrderPageRequest): Response<BaseResponse>

    /**
     * 订单详情
     */
    @POST("shop/order/detail")
    suspend fun orderDetail(@Body req: OrderIdRequest): Response<BaseResponse>

    /**
     * 商品兑换
     */
    @POST("shop/goods/conversion")
    suspend fun goodsConversion(@Body req: GoodsConversionRequest): Response<BaseResponse>

    /**
     * 商品详情
     */
    @POST("shop/goods/detail")
    suspend fun goodsDetail(@Body req: GoodsIdRequest): Response<BaseResponse>

    /**
     * 地址添加
     */
    @POST("shop/user/address/add")
    suspend fun addAddress(@Body req: AddressAddRequest): Response<BaseResponse>

    /**
     * 地址列表
     */
    @POST("shop/user/address/list")
    suspend fun addressList(@Body req: CurrentLoginUserIdRequestBody): Response<BaseResponse>

    /**
     * 地址编辑
     */
    @POST("shop/user/address/edit")
    suspend fun editAddress(@Body req: AddressEditRequest): Response<BaseResponse>

    /**
     * 地址删除
     */
    @POST("shop/user/address/remove")
    suspend fun removeAddress(@Body req: AddressRemoveRequest): Response<BaseResponse>

    /**
     * 订单收货地址编辑
     */
    @POST("shop/order/address/edit")
    suspend fun orderAddressEdit(@Body req: OrderAddressEditRequest): Response<BaseResponse>

    /**
     * 移除社群用户
     */
    @POST("club/remove/user")
    suspend fun clubRemoveUser(@Body req: IdRequest): Response<BaseResponse>

    /**
     * 创建社群用户
     */
    @POST("club/create/user")
    suspend fun clubCreateUser(@Body req: IdRequest): Response<BaseResponse>

    /**
     * 社群编辑
     */
    @POST("club/edit")
    suspend fun clubEdit(@Body req: ClubEditRequestBody): Response<BaseResponse>

    /**
     * 社群用户编辑
     */
    @POST("club/edit/user")
    suspend fun clubEditUser(@Body req: ClubEditUserRequestBody): Response<BaseResponse>

    /**
     * 社群信息获取
     */
    @POST("club/info")
    suspend fun clubInfo(@Body req: IdRequest): Response<BaseResponse>

    /**
     * 申请审核列表
     */
    @POST("club/apply/list")
    suspend fun clubApplyList(@Body req: ClubApplyListRequest): Response<BaseResponse>

    /**
     * 审核申请
     */
    @POST("club/apply/approve")
    suspend fun clubApplyApprove(@Body req: ClubApplyApproveRequest): Response<BaseResponse>

    /**
     * 同意加入
     */
    @POST("club/apply/agree")
    suspend fun clubApplyAgree(@Body req: ClubIdRequest): Response<BaseResponse>

    /**
     * 社群更新
     */
    @POST("club/update")
    suspend fun updateClub(@Body req: AddClubRequestBody): Response<BaseResponse>

    /**
     * 社群经纬度
     */
    @POST("club/update/coordinate")
    suspend fun updateClubLocation(@Body req: ClubLocationRequestBody): Response<BaseResponse>

    /**
     * 社群新增
     */
    @POST("club/add")
    suspend fun addClub(@Body req: AddClubRequestBody): Response<BaseResponse>

    /**
     * 查询用户是否符合创建社群
     */
    @POST("club/purview")
    suspend fun purviewClub(): Response<BaseResponse>

    /**
     * 我加入的社群
     */
    @POST("club/my/join")
    suspend fun clubMyJoin(): Response<BaseResponse>

    /**
     * 社群用户分页
     */
    @POST("club/page/user")
    suspend fun clubPageUser(@Body req: IdPaggingRequestBody): Response<BaseResponse>

    /**
     * 删除社群
     */
    @POST("club/remove")
    suspend fun removeClub(@Body req: IdRequest): Response<BaseResponse>

    /**
     * 移除社群成员
     */
    @POST("club/remove/member")
    suspend fun clubRemoveMember(@Body req: ClubRemoveMemberRequestBody): Response<BaseResponse>

    /**
     * 查询用户管理的社群
     */
    @POST("club/my/club")
    suspend fun myClub(): Response<BaseResponse>

    /**
     * 查找社群用户
     */
    @POST("club/find/user")
    suspend fun clubPageUser(@Body req: ClubPageUserRequestBody): Response<BaseResponse>

    /**
     * 保存社群公告
     */
    @POST("club/save/notice")
    suspend fun clubSaveNotice(@Body req: ClubSaveNoticeRequestBody): Response<BaseResponse>

    /**
     * 设备绑定列表
     */
    @POST("equipment/binding/list")
    suspend fun equipmentList(@Body req: PaggingRequestBody): Response<BaseResponse>

    /**
     * 查询设备绑定
     */
    @POST("equipment/binding/check")
    suspend fun equipmentBindingCheck(@Body req: DeviceNumberRequest): Response<BaseResponse>

    /**
     * 账号下的设备列表
     */
    @POST("equipment/list")
    suspend fun deviceList(@Body req: DeviceAuthRequestEntity): Response<BaseResponse>

    /**
     * 提交设备认证
     */
    @POST("equipment/authentication/add")
    suspend fun submitAuthDevice(@Body req: DeviceAuthRequest): Response<BaseResponse>

    /**
     * 设备激活
     */
    @POST("my/equipment/activate")
    suspend fun equipmentActivate(@Body req: EquipmentActivateRequest): Response<BaseResponse>

    /**
     * 积分收入记录
     */
    @POST("my/integral/income/page")
    suspend fun integralincome(@Body req: PaggingRequestBody): Response<BaseResponse>

    /**
     * 积分支出记录
     */
    @POST("my/integral/pay/page")
    suspend fun integralpay(@Body req: PaggingRequestBody): Response<BaseResponse>

    /**
     * 设备连接日志
     */
    @POST("shop/device/connect/log")
    suspend fun deviceConnectLog(@Body req: DeviceConnectLog): Response<BaseResponse>

    /**
     * 上传文件
     */
    @Multipart
    @POST("sys/oss/file/upload")
    suspend fun uploadFile(@Part file: MultipartBody.Part): Response<BaseResponse>

    @Multipart
    @POST("device/file/save")
    suspend fun deviceFileSave(@Part file: MultipartBody.Part, @Query("deviceId") deviceId: String, @Query("num") num:Int): Response<BaseResponse>

    /**
     * Posts the request object as the body, encoded by whatever converter the Retrofit instance
     * registers. The list comes back inside `BaseResponse`, so the caller must unwrap and convert
     * it. Unlike the upload above, this call carries no query parameters and no multipart parts.
     */
    @POST("device/file/list")
    suspend fun deviceFileList(@Body req: DeviceFileListRequestBody): Response<BaseResponse>

    /**
     * 上传日志文件到服务器
     */
    @Multipart
    @POST("device/log/save")
    suspend fun saveLog(@Part file: MultipartBody.Part): Response<BaseResponse>



    @GET
    @Streaming
    suspend fun suspendDownloadFile(@Url fileUrl: String): ResponseBody

    @Deprecated("废弃")
    @GET
    @Streaming
    fun downloadFile(@Url fileUrl: String): Call<ResponseBody>


    /**
     * Posts a `DynamicEveryoneEeeRequest` to dynamic/everyone/see and returns the usual `Response`
     * envelope, so a failed status surfaces through `isSuccessful` rather than as an exception.
     * The calls that follow, `sensitiveHandle` and `siteDetail`, use the same pattern.
     * `siteDetail` sends an `EmptyRequest` body rather than no body, so the server still receives
     * a JSON object.
     */
    @POST("dynamic/everyone/see")
    suspend fun dynamicEveryoneEee(@Body req: DynamicEveryoneEeeRequest): Response<BaseResponse>

    //敏感词处理
    @POST("sensitive/handle")
    suspend fun sensitiveHandle(@Body req: SensitiveHandleRequest): Response<BaseResponse>

    //场地详情
    @POST("club/site/detail")
    suspend fun siteDetail(@Body req: EmptyRequest): Response<BaseResponse>
}
