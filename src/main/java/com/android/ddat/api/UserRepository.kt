/*
 * Wraps part of IUserApiService: the invite, medal, label, rank, task, activity, content-rule,
 * guide and profile-update calls. Each suspend method forwards its argument to the matching
 * service call and returns the raw Response<BaseResponse>, leaving status checks and parsing to
 * the caller. Login, registration, verification-code, password and binding endpoints have no
 * wrapper here.
 */
package com.android.ddat.api

import com.android.ddat.api.request.GuideTypeRequest
import com.android.ddat.api.request.LabelsRequest
import com.android.ddat.api.request.PurviewRequest
import com.android.ddat.api.request.TaskListRequest
import com.android.ddat.api.request.UpdateUserInfoRequest
import com.android.ddat.api.request.UserRankRequest
import com.android.ddat.social.request.BindInviteCodeRequest
import com.android.ddat.social.request.CreateInviteCodeRequest
import com.android.ddat.social.request.MedalDetailRequest
import com.android.ddat.social.request.PartnerIdRequest
import com.android.ddat.social.request.PartnerTaskPageRequest
import com.android.ddat.social.request.PartnerTaskRequest
import com.android.ddat.social.request.TypeRulesRequest
import com.android.ddat.social.request.UserIdRequest
import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.model.EmptyRequest
import com.tornerex.common.data.model.IdRequest
import com.tornerex.common.data.model.PageRequestBody
import com.tornerex.common.data.network.RetrofitManager
import okhttp3.MultipartBody
import retrofit2.Response

class UserRepository : BaseRepository() {

    /**
     * Lazy, so the Retrofit proxy is built only when a method first runs, and later calls reuse
     * it.
     */
    private val apiService: IUserApiService by lazy {
        RetrofitManager.instance.create(IUserApiService::class.java)
    }


    suspend fun bindInviteCode(req: BindInviteCodeRequest): Response<BaseResponse> {
        return apiService.bindInviteCode(req)
    }


    suspend fun createInviteCode(req: CreateInviteCodeRequest): Response<BaseResponse> {
        return apiService.createInviteCode(req)
    }

    suspend fun detailMedal(req: MedalDetailRequest): Response<BaseResponse> {
        return apiService.detailMedal(req)
    }


    suspend fun detailUserMedal(req: UserIdRequest): Response<BaseResponse> {
        return apiService.detailUserMedal(req)
    }

    suspend fun guideQuery(req: GuideTypeRequest): Response<BaseResponse> {
        return apiService.guideQuery(req)
    }

    /**
     * Passes the shared PageRequestBody through unchanged, so the page values are set entirely by
     * the caller.
     */
    suspend fun inviteUserRecordList(req: PageRequestBody): Response<BaseResponse> {
        return apiService.inviteUserRecordList(req)
    }

    suspend fun partnerMonthStat(req: PartnerIdRequest): Response<BaseResponse> {
        return apiService.partnerMonthStat(req)
    }

    /**
     * Forwards to partnerTaskList despite the different name, so a search for either name alone
     * misses the other.
     */
    suspend fun partnerMonthTaskList(req: PartnerTaskRequest): Response<BaseResponse> {
        return apiService.partnerTaskList(req)
    }


    suspend fun partnerTaskRecord(req: PartnerTaskPageRequest): Response<BaseResponse> {
        return apiService.partnerTaskRecord(req)
    }

    /**
     * Builds a fresh EmptyRequest on each call, so callers pass no argument. queryCanSignActivity
     * below does the same.
     */
    suspend fun queryCanEvaluateActivity(): Response<BaseResponse> {
        return apiService.queryCanEvaluateActivity(EmptyRequest())
    }

    suspend fun queryCanSignActivity(): Response<BaseResponse> {
        return apiService.queryCanSignActivity(EmptyRequest())
    }

    suspend fun queryContentRules(req: TypeRulesRequest): Response<BaseResponse> {
        return apiService.queryContentRules(req)
    }


    suspend fun queryLabels(req: LabelsRequest): Response<BaseResponse> {
        return apiService.queryLabels(req)
    }

    suspend fun queryMedalList(req: UserIdRequest): Response<BaseResponse> {
        return apiService.queryMedalList(req)
    }

    /**
     * Along with updateUserInfo and uploadFile, this is one of the few account-side endpoints
     * wrapped here. getUserinfo and the binding calls are not exposed through this class.
     */
    suspend fun queryPurview(req: PurviewRequest): Response<BaseResponse> {
        return apiService.queryPurview(req)
    }
    suspend fun queryUserRankList(req: UserRankRequest): Response<BaseResponse> {
        return apiService.queryUserRankList(req)
    }

    suspend fun taskList(req: TaskListRequest): Response<BaseResponse> {
        return apiService.taskList(req)
    }


    suspend fun updateUserInfo(req: UpdateUserInfoRequest): Response<BaseResponse> {
        return apiService.updateUserInfo(req)
    }

    suspend fun updateUserLabels(req: IdRequest): Response<BaseResponse> {
        return apiService.updateUserLabels(req)
    }

    /**
     * Passes the part through untouched. The caller must build the MultipartBody.Part, including
     * its form name and media type, before calling.
     */
    suspend fun uploadFile(file: MultipartBody.Part): Response<BaseResponse> {
        return apiService.uploadFile(file)
    }


}
