/*
 * Backs member management: it pages members, edits a member's role and removes members, each
 * through one ApiService call that returns the raw Retrofit response.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.users.manage

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.ClubEditUserRequestBody
import com.tornerex.brileren.data.bean.request.ClubPageUserRequestBody
import com.tornerex.brileren.data.bean.request.ClubRemoveMemberRequestBody
import retrofit2.Response

/**
 * 社圈成员管理：查找成员、设置/取消管理员、移除成员，直接返回 Retrofit 的 Response
 */
class CarCircleUsersManageRepository : BaseRepository() {

    /**
     * Built from RetrofitManager's shared instance on first access and shared by the three calls.
     */
    private val apiService: ApiService by lazy {
        RetrofitManager.instance.create(ApiService::class.java)
    }

    /**
     * The method name carries a Request suffix that the ApiService call lacks. Errors are not
     * caught here.
     */
    suspend fun clubEditUserRequest(req: ClubEditUserRequestBody): Response<BaseResponse> = apiService.clubEditUser(req)

    suspend fun clubPageUserRequest(req: ClubPageUserRequestBody): Response<BaseResponse> = apiService.clubPageUser(req)

    suspend fun clubRemoveMemberRequest(req: ClubRemoveMemberRequestBody): Response<BaseResponse> =
        apiService.clubRemoveMember(req)
}
