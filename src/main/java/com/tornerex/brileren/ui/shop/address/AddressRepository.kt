/*
 * Forwards the shipping-address calls (list, add, edit, order address edit and remove) one to one
 * to the Retrofit ApiService. Each returns the raw Response, so status and body checks stay with
 * the caller.
 */
package com.tornerex.brileren.ui.shop.address

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.AddressAddRequest
import com.tornerex.brileren.data.bean.request.AddressEditRequest
import com.tornerex.brileren.data.bean.request.AddressRemoveRequest
import com.tornerex.brileren.data.bean.request.CurrentLoginUserIdRequestBody
import com.tornerex.brileren.data.bean.request.OrderAddressEditRequest
import retrofit2.Response

class AddressRepository : BaseRepository() {
    /**
     * The Retrofit proxy is built on first use; the default synchronized lazy yields one instance
     * even if the first calls come from several IO threads.
     */
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    suspend fun addressList(req: CurrentLoginUserIdRequestBody): Response<BaseResponse> = apiService.addressList(req)

    suspend fun addAddress(req: AddressAddRequest): Response<BaseResponse> = apiService.addAddress(req)

    suspend fun editAddress(req: AddressEditRequest): Response<BaseResponse> = apiService.editAddress(req)

    suspend fun orderAddressEdit(req: OrderAddressEditRequest): Response<BaseResponse> = apiService.orderAddressEdit(req)

    suspend fun removeAddress(req: AddressRemoveRequest): Response<BaseResponse> = apiService.removeAddress(req)
}
