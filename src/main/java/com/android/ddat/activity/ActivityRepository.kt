/*
 * Exposes the server calls for activities, clubs, dynamic posts, comments, gifts, activity bills,
 * account balance and withdrawals as suspend functions. Each one forwards straight to one method
 * of a Retrofit proxy for IActivityService. The proxy is built once, on first use, from
 * RetrofitManager.instance and is then shared by every call made through the same repository
 * instance. No method inspects, retries or transforms the reply; each returns the raw Retrofit
 * Response wrapping a BaseResponse, so checking the HTTP status and reading the body is left to
 * the caller. Because these are suspend functions returning Response, a network failure comes back
 * as an exception from the call rather than as a Response.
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
import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.model.EmptyRequest
import com.tornerex.common.data.model.IdPageRequestBody
import com.tornerex.common.data.model.IdRequest
import com.tornerex.common.data.model.PageRequestBody
import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

/**
 * Besides the lazily created proxy it has no fields, so each method's result depends only on its
 * argument and the server. Calling methods on one instance leaves nothing behind for a later call.
 */
class ActivityRepository : BaseRepository() {

    /**
     * Creation waits for the first method call rather than construction, so building a repository
     * does no Retrofit work. The default lazy mode synchronizes that first access, so coroutines
     * racing on a new instance still get one proxy. A second ActivityRepository asks
     * RetrofitManager for its own proxy.
     */
    private val apiService: IActivityService by lazy {
        RetrofitManager.instance.create(IActivityService::class.java)
    }

    /**
     * Builds a new EmptyRequest so the service method still receives a request object even though
     * the caller supplies nothing. distanceRangeList, activityCategoryList, templateList,
     * getUserAccountBalance and getWithdrawInfo work the same way.
     */
    suspend fun getGiftList(): Response<BaseResponse> = apiService.getGiftList(EmptyRequest())

    /**
     * The repository name speaks of club groups, but the call forwards to the service's
     * getCommunityType and passes the caller's ClubTypeRequest through unchanged.
     */
    suspend fun getClubGroupList(req: ClubTypeRequest): Response<BaseResponse> =
        apiService.getCommunityType(req)

    suspend fun getActivityPageList(request: ActivityPageListRequest): Response<BaseResponse> =
        apiService.getActivityPageList(request)

    /**
     * This is the only method that calls the service with no argument at all, unlike the calls
     * that pass an EmptyRequest. What gets sent is therefore fixed entirely by the service
     * method's declaration.
     */
    suspend fun purviewClub(): Response<BaseResponse> = apiService.purviewClub()

    suspend fun getActivityList(request: ActivityListRequest): Response<BaseResponse> =
        apiService.getActivityList(request)

    suspend fun createActivity(req: CreateActivityRequest): Response<BaseResponse> =
        apiService.createActivity(req)

    suspend fun distanceRangeList(): Response<BaseResponse> =
        apiService.distanceRangeList(EmptyRequest())

    suspend fun getUserinfo(req: UserInfoRequestBody): Response<BaseResponse> =
        apiService.getUserinfo(req)

    suspend fun activityCategoryList(): Response<BaseResponse> =
        apiService.activityCategoryList(EmptyRequest())

    suspend fun clubInfo(request: CommunityInfoRequest): Response<BaseResponse> =
        apiService.clubInfo(request)

    suspend fun clubUserRatio(request: CommunityRatioRequest): Response<BaseResponse> =
        apiService.clubUserRatio(request)

    suspend fun signUpActivity(request: ActivitySignUpRequest): Response<BaseResponse> =
        apiService.signUpActivity(request)

    suspend fun signInActivity(request: ActivitySignInRequest): Response<BaseResponse> =
        apiService.signInActivity(request)

    /**
     * Cancel, delete, exit and similar calls take only an IdRequest. Nothing here validates the
     * id, so an empty or stale id goes to the server as is, and the outcome is visible only in the
     * returned body.
     */
    suspend fun cancelActivity(request: IdRequest): Response<BaseResponse> =
        apiService.cancelActivity(request)

    suspend fun activityRecord(req: IdRequest): Response<BaseResponse> =
        apiService.activityRecord(req)

    suspend fun evaluateActivity(request: ActivityEvaluateRequest): Response<BaseResponse> =
        apiService.evaluateActivity(request)

    suspend fun activityDetail(request: ActivityDetailRequest): Response<BaseResponse> =
        apiService.activityDetail(request)

    suspend fun getUserActivityList(request: UserActivityListRequest): Response<BaseResponse> =
        apiService.getUserActivityList(request)

    suspend fun getJoinActivityList(request: JoinedActivityListRequest): Response<BaseResponse> =
        apiService.getJoinActivityList(request)

    suspend fun deleteActivity(request: IdRequest): Response<BaseResponse> =
        apiService.deleteActivity(request)

    suspend fun clubCreateUser(req: IdRequest): Response<BaseResponse> =
        apiService.clubCreateUser(req)

    suspend fun exitClub(request: IdRequest): Response<BaseResponse> =
        apiService.exitClub(request)

    suspend fun clubAddUser(request: IdRequest): Response<BaseResponse> =
        apiService.clubAddUser(request)

    suspend fun getActivityOrderUsers(req: ActivityOrderUserListRequest): Response<BaseResponse> =
        apiService.getActivityOrderUsers(req)

    suspend fun getRecommendActivityList(req: RecommendListRequest): Response<BaseResponse> =
        apiService.getRecommendActivityList(req)

    suspend fun getRecommendClubList(req: RecommendListRequest): Response<BaseResponse> =
        apiService.getRecommendClubList(req)

    /**
     * Unlike the other parameterless reads, the caller builds and passes the EmptyRequest here
     * instead of the repository creating one.
     */
    suspend fun getMyClubList(req: EmptyRequest): Response<BaseResponse> =
        apiService.getMyClubList(req)

    suspend fun getSquareClubList(req: ClubListRequest): Response<BaseResponse> =
        apiService.getSquareClubList(req)

    suspend fun getClubList(req: ClubListRequest): Response<BaseResponse> =
        apiService.getClubList(req)

    /**
     * This forwards to a service method named getActivityList, the same name used by
     * getActivityList above. The argument is a CommunityActivityListRequest, so the service
     * declaration is chosen by the argument type, not by this method's name.
     */
    suspend fun getClubActivityList(request: CommunityActivityListRequest): Response<BaseResponse> =
        apiService.getActivityList(request)

    /**
     * Paging lives entirely in the request objects the caller builds, here an IdPageRequestBody
     * and elsewhere PageRequestBody or the list requests. This class keeps no page counter, so the
     * caller must advance the page and decide when a page is the last one.
     */
    suspend fun clubPageUser(req: IdPageRequestBody): Response<BaseResponse> =
        apiService.clubPageUser(req)

    suspend fun getDynamicGroupList(req: HomepageGroupRequest): Response<BaseResponse> =
        apiService.getDynamicGroupList(req)

    suspend fun getDynamicList(request: DynamicRequest): Response<BaseResponse> =
        apiService.getDynamicList(request)

    /**
     * First-level and second-level comment pages are fetched by separate calls with separate
     * request types. Loading replies under a comment therefore needs a SecondCommentRequestBody
     * built from data the caller got earlier.
     */
    suspend fun commentFirstPage(req: FirstCommentRequestBody): Response<BaseResponse> =
        apiService.commentFirstPage(req)

    suspend fun commentSecondPage(req: SecondCommentRequestBody): Response<BaseResponse> =
        apiService.commentSecondPage(req)

    suspend fun dynamicGiveLike(req: DynamicGiveLikeRequest): Response<BaseResponse> =
        apiService.dynamicGiveLike(req)

    suspend fun attentionOrCancelAuthor(req: FollowUnFollowRequest): Response<BaseResponse> =
        apiService.attentionOrCancelAuthor(req)

    suspend fun templateList(): Response<BaseResponse> =
        apiService.templateList(EmptyRequest())

    suspend fun resisterDetail(req: UserResisterDetailRequest): Response<BaseResponse> =
        apiService.resisterDetail(req)

    suspend fun dynamicEveryoneEee(req: DynamicEveryoneEeeRequest): Response<BaseResponse> =
        apiService.dynamicEveryoneEee(req)

    suspend fun dynamicRemove(req: IdRequest): Response<BaseResponse> =
        apiService.dynamicRemove(req)

    /**
     * Adding and removing comments mirror the two comment levels. The remove calls take only an
     * IdRequest, so the caller has to choose removeFirstComment or removeSecondComment to match
     * the kind of comment the id belongs to.
     */
    suspend fun addFirstComment(req: AddFirstCommentRequestBody): Response<BaseResponse> =
        apiService.addFirstComment(req)

    suspend fun addSecondComment(req: AddSecondCommentRequestBody): Response<BaseResponse> =
        apiService.addSecondComment(req)

    suspend fun shareStatistic(req: ShareStatisticRequest): Response<BaseResponse> =
        apiService.shareStatistic(req)

    suspend fun removeFirstComment(req: IdRequest): Response<BaseResponse> =
        apiService.removeFirstComment(req)

    suspend fun removeSecondComment(req: IdRequest): Response<BaseResponse> =
        apiService.removeSecondComment(req)

    suspend fun userSearchList(req: UserSearchRequest): Response<BaseResponse> =
        apiService.userSearchList(req)

    suspend fun historyTemplateList(req: HistoryTemplateRequest): Response<BaseResponse> =
        apiService.historyTemplateList(req)

    suspend fun admireGift(req: AdmireGiftRequest): Response<BaseResponse> =
        apiService.admireGift(req)

    suspend fun guideQuery(req: GuideTypeRequest): Response<BaseResponse> =
        apiService.guideQuery(req)

    suspend fun giftAdmireList(req: FlowerGiftAdmireRequest): Response<BaseResponse> =
        apiService.giftAdmireList(req)

    suspend fun detailTopic(req: IdRequest): Response<BaseResponse> =
        apiService.detailTopic(req)

    suspend fun getTopicDynamicList(request: TopicPostRequest): Response<BaseResponse> =
        apiService.getTopicDynamicList(request)

    suspend fun getClubStatisticInfo(req: CityCodeRequest): Response<BaseResponse> =
        apiService.getClubStatisticInfo(req)

    /**
     * This forwards only the creation of the pay order. Any payment data the server returns stays
     * inside the BaseResponse body, which this method does not read, so completing the payment is
     * up to the caller.
     */
    suspend fun createActivityPayOrder(req: ActivityPayRequest): Response<BaseResponse> =
        apiService.createActivityPayOrder(req)

    suspend fun getActivitySignInUsers(req: IdRequest): Response<BaseResponse> =
        apiService.getActivitySignInUsers(req)

    suspend fun remindUserToSignIn(req: RemindSignInRequest): Response<BaseResponse> =
        apiService.remindUserToSignIn(req)

    /**
     * The bill amount, settlement records and bill detail all take just the activity or bill
     * IdRequest. submitActivityBill and createActivityBillPayOrder need their own request types,
     * which the caller fills from those earlier replies.
     */
    suspend fun activityBillAmount(req: IdRequest): Response<BaseResponse> =
        apiService.activityBillAmount(req)

    suspend fun activitySettlementRecordList(req: IdRequest): Response<BaseResponse> =
        apiService.activitySettlementRecordList(req)

    suspend fun submitActivityBill(req: ActivityBillSubmitRequest): Response<BaseResponse> =
        apiService.submitActivityBill(req)

    suspend fun detailActivityBill(req: IdRequest): Response<BaseResponse> =
        apiService.detailActivityBill(req)

    /**
     * This works like createActivityPayOrder but takes an ActivityBillPayRequest, so paying a
     * submitted bill is a separate server call from paying to sign up.
     */
    suspend fun createActivityBillPayOrder(req: ActivityBillPayRequest): Response<BaseResponse> =
        apiService.createActivityBillPayOrder(req)

    suspend fun getAssistantMessage(req: PageRequestBody): Response<BaseResponse> =
        apiService.getAssistantMessage(req)

    /**
     * The account flow list, balance and withdrawal info are separate calls with no caching here.
     * Each call goes to the server again, so results shown together may reflect different moments.
     */
    suspend fun getAccountFlowList(req: ActivityFlowRequest): Response<BaseResponse> =
        apiService.getAccountFlowList(req)

    suspend fun getUserAccountBalance(): Response<BaseResponse> =
        apiService.getUserAccountBalance(EmptyRequest())

    suspend fun getWithdrawInfo(): Response<BaseResponse> =
        apiService.getWithdrawInfo(EmptyRequest())

    /**
     * The withdrawal application is passed through unchanged. This repository stores no withdrawal
     * state, so any id returned by the server is available only in the returned body.
     */
    suspend fun applyWithdraw(req: ApplyWithdrawRequest): Response<BaseResponse> =
        apiService.applyWithdraw(req)

    /**
     * wxTransform and checkWithdrawStatus take only an IdRequest. Any id that links them to an
     * earlier applyWithdraw reply has to be kept by the caller, since nothing here stores it
     * between calls.
     */
    suspend fun wxTransform(req: IdRequest): Response<BaseResponse> =
        apiService.wxTransform(req)

    suspend fun checkWithdrawStatus(req: IdRequest): Response<BaseResponse> =
        apiService.checkWithdrawStatus(req)
}
