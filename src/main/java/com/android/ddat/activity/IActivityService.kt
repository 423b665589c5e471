/*
 * Declares the Retrofit HTTP endpoints for clubs, posts, comments, gifts, activities with their
 * sign-up, sign-in and billing, and account balance and withdrawals. Retrofit builds the
 * implementation at runtime from these annotations, and callers get it through Retrofit.create and
 * call each suspend method from a coroutine. Every method sends a POST and returns
 * Response<BaseResponse>. A non-2xx status therefore arrives as a Response rather than an
 * exception, while I/O failures still throw, so callers must check isSuccessful and a body that
 * may be null. The interface holds no state and needs no order of calls; any ordering between
 * related endpoints is up to the callers.
 */
package com.android.ddat.activity

import com.android.ddat.activity.request.ActivityBillPayRequest
import com.android.ddat.activity.request.ActivityBillSubmitRequest
import com.android.ddat.activity.request.ActivityFlowRequest
import com.android.ddat.activity.request.ActivityPayRequest
import com.android.ddat.activity.request.ApplyWithdrawRequest
import com.android.ddat.activity.request.RemindSignInRequest
import com.android.ddat.activity.request.ActivityDetailRequest
import com.android.ddat.activity.request.ActivityEvaluateRequest
import com.android.ddat.activity.request.ActivityListRequest
import com.android.ddat.activity.request.ActivityOrderUserListRequest
import com.android.ddat.activity.request.ActivityPageListRequest
import com.android.ddat.activity.request.ActivitySignInRequest
import com.android.ddat.activity.request.ActivitySignUpRequest
import com.android.ddat.activity.request.AddFirstCommentRequestBody
import com.android.ddat.activity.request.AddSecondCommentRequestBody
import com.android.ddat.activity.request.AdmireGiftRequest
import com.android.ddat.activity.request.CityCodeRequest
import com.android.ddat.activity.request.ClubListRequest
import com.android.ddat.activity.request.ClubTypeRequest
import com.android.ddat.activity.request.CommunityActivityListRequest
import com.android.ddat.activity.request.CommunityInfoRequest
import com.android.ddat.activity.request.CommunityRatioRequest
import com.android.ddat.activity.request.CreateActivityRequest
import com.android.ddat.activity.request.DynamicEveryoneEeeRequest
import com.android.ddat.activity.request.DynamicGiveLikeRequest
import com.android.ddat.activity.request.DynamicRequest
import com.android.ddat.activity.request.FirstCommentRequestBody
import com.android.ddat.activity.request.FlowerGiftAdmireRequest
import com.android.ddat.activity.request.FollowUnFollowRequest
import com.android.ddat.activity.request.GuideTypeRequest
import com.android.ddat.activity.request.HistoryTemplateRequest
import com.android.ddat.activity.request.HomepageGroupRequest
import com.android.ddat.activity.request.JoinedActivityListRequest
import com.android.ddat.activity.request.RecommendListRequest
import com.android.ddat.activity.request.SecondCommentRequestBody
import com.android.ddat.activity.request.ShareStatisticRequest
import com.android.ddat.activity.request.TopicPostRequest
import com.android.ddat.activity.request.UserActivityListRequest
import com.android.ddat.activity.request.UserInfoRequestBody
import com.android.ddat.activity.request.UserResisterDetailRequest
import com.android.ddat.activity.request.UserSearchRequest
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.model.EmptyRequest
import com.tornerex.common.data.model.IdPageRequestBody
import com.tornerex.common.data.model.IdRequest
import com.tornerex.common.data.model.PageRequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * No path here starts with a slash, so Retrofit resolves each one relative to the base URL's path,
 * which Retrofit requires to end in a slash. Adding a leading slash to any path would drop the
 * base URL's path segments for that call only.
 */
interface IActivityService {
    /**
     * getSquareClubList and getClubList take the same ClubListRequest type but hit different
     * paths. Swapping one call for the other compiles without error and only shows up as different
     * server results.
     */
    @POST("club/page")
    suspend fun getSquareClubList(@Body req: ClubListRequest): Response<BaseResponse>

    @POST("club/list")
    suspend fun getClubList(@Body req: ClubListRequest): Response<BaseResponse>

    @POST("club/group/list")
    suspend fun getCommunityType(@Body req: ClubTypeRequest): Response<BaseResponse>

    @POST("dynamic/page")
    suspend fun getDynamicList(@Body request: DynamicRequest): Response<BaseResponse>

    @POST("club/my/all")
    suspend fun getMyClubList(@Body req: EmptyRequest): Response<BaseResponse>

    @POST("club/recommend")
    suspend fun getRecommendClubList(@Body req: RecommendListRequest): Response<BaseResponse>

    @POST("club/activity/recommend")
    suspend fun getRecommendActivityList(@Body req: RecommendListRequest): Response<BaseResponse>

    @POST("screen/group/list")
    suspend fun getDynamicGroupList(@Body req: HomepageGroupRequest): Response<BaseResponse>

    @POST("my/user/info")
    suspend fun getUserinfo(@Body req: UserInfoRequestBody): Response<BaseResponse>

    /**
     * This is the only method here without a request parameter. Retrofit sends its POST with an
     * empty body, so the server gets no JSON object at all, not even an empty one.
     */
    @POST("club/purview")
    suspend fun purviewClub(): Response<BaseResponse>

    @POST("search/list")
    suspend fun userSearchList(@Body req: UserSearchRequest): Response<BaseResponse>

    @POST("guide/query")
    suspend fun guideQuery(@Body req: GuideTypeRequest): Response<BaseResponse>

    @POST("club/stats")
    suspend fun getClubStatisticInfo(@Body req: CityCodeRequest): Response<BaseResponse>

    @POST("dynamic/giveLike/v2")
    suspend fun dynamicGiveLike(@Body req: DynamicGiveLikeRequest): Response<BaseResponse>

    @POST("dynamic/attentionOrCancelAuthor")
    suspend fun attentionOrCancelAuthor(@Body req: FollowUnFollowRequest): Response<BaseResponse>

    /**
     * First-level and second-level comments use separate page, add and remove paths with different
     * request types. A caller must match the level of the comment to the method it calls.
     */
    @POST("comment/first/page")
    suspend fun commentFirstPage(@Body req: FirstCommentRequestBody): Response<BaseResponse>

    @POST("comment/second/page")
    suspend fun commentSecondPage(@Body req: SecondCommentRequestBody): Response<BaseResponse>

    @POST("comment/first/add")
    suspend fun addFirstComment(@Body req: AddFirstCommentRequestBody): Response<BaseResponse>

    @POST("comment/second/add")
    suspend fun addSecondComment(@Body req: AddSecondCommentRequestBody): Response<BaseResponse>

    /**
     * Both remove calls identify their target only through an IdRequest. Nothing in the type stops
     * a second-level comment's id from being sent to the first-level path.
     */
    @POST("comment/first/remove")
    suspend fun removeFirstComment(@Body req: IdRequest): Response<BaseResponse>

    @POST("comment/second/remove")
    suspend fun removeSecondComment(@Body req: IdRequest): Response<BaseResponse>

    @POST("dynamic/share")
    suspend fun shareStatistic(@Body req: ShareStatisticRequest): Response<BaseResponse>

    @POST("dynamic/everyone/see")
    suspend fun dynamicEveryoneEee(@Body req: DynamicEveryoneEeeRequest): Response<BaseResponse>

    @POST("club/user/ratio")
    suspend fun clubUserRatio(@Body request: CommunityRatioRequest): Response<BaseResponse>

    /**
     * getActivityList is overloaded, and Kotlin picks the overload by the static type of the
     * argument. Passing a CommunityActivityListRequest posts to club/activity/list, while an
     * ActivityListRequest posts to club/activity/page.
     */
    @POST("club/activity/list")
    suspend fun getActivityList(@Body request: CommunityActivityListRequest): Response<BaseResponse>

    @POST("club/activity/page")
    suspend fun getActivityList(@Body request: ActivityListRequest): Response<BaseResponse>

    @POST("club/activity/list/other")
    suspend fun getUserActivityList(@Body request: UserActivityListRequest): Response<BaseResponse>

    @POST("club/activity/list/join")
    suspend fun getJoinActivityList(@Body request: JoinedActivityListRequest): Response<BaseResponse>

    /**
     * This path is the same one the ActivityListRequest overload of getActivityList uses, but with
     * a different request type. Changing the path on one method leaves the other unchanged, so
     * both must be edited together if the endpoint moves.
     */
    @POST("club/activity/page")
    suspend fun getActivityPageList(@Body request: ActivityPageListRequest): Response<BaseResponse>

    @POST("club/activity/item/list")
    suspend fun activityCategoryList(@Body req: EmptyRequest): Response<BaseResponse>

    @POST("club/activity/coordinate/range")
    suspend fun distanceRangeList(@Body req: EmptyRequest): Response<BaseResponse>

    /**
     * createActivity, cancelActivity, evaluateActivity and deleteActivity each hit their own path.
     * Cancel and delete both take only an IdRequest, so their request types alone can't tell them
     * apart.
     */
    @POST("club/activity/add")
    suspend fun createActivity(@Body request: CreateActivityRequest): Response<BaseResponse>

    @POST("club/activity/cancel")
    suspend fun cancelActivity(@Body request: IdRequest): Response<BaseResponse>

    @POST("club/activity/score")
    suspend fun evaluateActivity(@Body request: ActivityEvaluateRequest): Response<BaseResponse>

    @POST("club/activity/delete")
    suspend fun deleteActivity(@Body request: IdRequest): Response<BaseResponse>

    @POST("club/activity/poster")
    suspend fun activityRecord(@Body req: IdRequest): Response<BaseResponse>

    @POST("gift/list")
    suspend fun getGiftList(@Body request: EmptyRequest): Response<BaseResponse>

    @POST("gift/admire")
    suspend fun admireGift(@Body request: AdmireGiftRequest): Response<BaseResponse>

    @POST("gift/admire/list")
    suspend fun giftAdmireList(@Body request: FlowerGiftAdmireRequest): Response<BaseResponse>

    @POST("club/activity/details")
    suspend fun activityDetail(@Body request: ActivityDetailRequest): Response<BaseResponse>

    @POST("club/activity/sign/up")
    suspend fun signUpActivity(@Body request: ActivitySignUpRequest): Response<BaseResponse>

    /**
     * Signed-up users are fetched with a dedicated ActivityOrderUserListRequest, while signed-in
     * users are fetched further down with a bare IdRequest. The two lists are therefore built from
     * different request shapes.
     */
    @POST("club/activity/sign/up/user")
    suspend fun getActivityOrderUsers(@Body req: ActivityOrderUserListRequest): Response<BaseResponse>

    @POST("club/activity/sign/in")
    suspend fun signInActivity(@Body request: ActivitySignInRequest): Response<BaseResponse>

    @POST("club/info")
    suspend fun clubInfo(@Body request: CommunityInfoRequest): Response<BaseResponse>

    @POST("club/create/user")
    suspend fun clubCreateUser(@Body req: IdRequest): Response<BaseResponse>

    @POST("club/add/user/dynamic")
    suspend fun clubAddUser(@Body req: IdRequest): Response<BaseResponse>

    /**
     * IdPageRequestBody carries an id together with paging fields in one body. It differs from the
     * plain IdRequest the neighbouring club calls use.
     */
    @POST("club/page/user")
    suspend fun clubPageUser(@Body req: IdPageRequestBody): Response<BaseResponse>

    @POST("dynamic/remove")
    suspend fun dynamicRemove(@Body req: IdRequest): Response<BaseResponse>

    @POST("club/remove/user")
    suspend fun exitClub(@Body req: IdRequest): Response<BaseResponse>

    @POST("dynamic/topic/page")
    suspend fun getTopicDynamicList(@Body request: TopicPostRequest): Response<BaseResponse>

    @POST("dynamic/topic/detail")
    suspend fun detailTopic(@Body req: IdRequest): Response<BaseResponse>

    /**
     * The information templates take an EmptyRequest, and the history list takes a
     * HistoryTemplateRequest. The two template sources thus come from separate endpoints with
     * different inputs.
     */
    @POST("club/activity/information/template/list")
    suspend fun templateList(@Body req: EmptyRequest): Response<BaseResponse>

    @POST("club/activity/history/list")
    suspend fun historyTemplateList(@Body req: HistoryTemplateRequest): Response<BaseResponse>

    @POST("club/activity/user/information")
    suspend fun resisterDetail(@Body req: UserResisterDetailRequest): Response<BaseResponse>

    /**
     * Activity payment and bill payment use distinct paths and distinct request types,
     * ActivityPayRequest and ActivityBillPayRequest. One can't be sent through the other's method
     * by mistake.
     */
    @POST("club/activity/pay")
    suspend fun createActivityPayOrder(@Body req: ActivityPayRequest): Response<BaseResponse>

    @POST("club/activity/sign/in/user")
    suspend fun getActivitySignInUsers(@Body req: IdRequest): Response<BaseResponse>

    @POST("club/activity/sign/in/remind")
    suspend fun remindUserToSignIn(@Body req: RemindSignInRequest): Response<BaseResponse>

    /**
     * The bill amount, settlement list and bill detail calls take only an IdRequest, while
     * submitting a bill needs the full ActivityBillSubmitRequest.
     */
    @POST("club/activity/bill/amount")
    suspend fun activityBillAmount(@Body req: IdRequest): Response<BaseResponse>

    @POST("club/activity/settlement/list")
    suspend fun activitySettlementRecordList(@Body req: IdRequest): Response<BaseResponse>

    @POST("club/activity/bill/submit")
    suspend fun submitActivityBill(@Body req: ActivityBillSubmitRequest): Response<BaseResponse>

    @POST("club/activity/bill/detail")
    suspend fun detailActivityBill(@Body req: IdRequest): Response<BaseResponse>

    @POST("club/activity/bill/pay")
    suspend fun createActivityBillPayOrder(@Body req: ActivityBillPayRequest): Response<BaseResponse>

    /**
     * This call uses the shared PageRequestBody, not a request type from this package. Paging
     * fields added there also change this call's body.
     */
    @POST("club/activity/assistant/page")
    suspend fun getAssistantMessage(@Body req: PageRequestBody): Response<BaseResponse>

    /**
     * The account endpoints sit under the account prefix, not club. Balance and withdraw-limit
     * send an EmptyRequest, and the flow list sends an ActivityFlowRequest.
     */
    @POST("account/flow/page")
    suspend fun getAccountFlowList(@Body req: ActivityFlowRequest): Response<BaseResponse>

    @POST("account/balance")
    suspend fun getUserAccountBalance(@Body req: EmptyRequest): Response<BaseResponse>

    @POST("account/withdraw/limit")
    suspend fun getWithdrawInfo(@Body req: EmptyRequest): Response<BaseResponse>

    /**
     * Only the apply step takes a full ApplyWithdrawRequest. The transfer and status calls below
     * identify their target solely by an IdRequest, so the caller has to supply that id itself.
     */
    @POST("account/withdraw/apply")
    suspend fun applyWithdraw(@Body req: ApplyWithdrawRequest): Response<BaseResponse>

    @POST("account/withdraw/transfer")
    suspend fun wxTransform(@Body req: IdRequest): Response<BaseResponse>

    @POST("account/withdraw/status")
    suspend fun checkWithdrawStatus(@Body req: IdRequest): Response<BaseResponse>
}
