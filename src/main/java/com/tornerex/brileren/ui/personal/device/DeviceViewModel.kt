/*
 * Loads one page of bound devices. The request runs on IO, and handleEquipmentListResponse runs on
 * Main and fills equipmentList. A thrown exception goes to errorMessage instead and leaves
 * equipmentList unchanged.
 */
package com.tornerex.brileren.ui.personal.device

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.PaggingRequestBody
import com.tornerex.brileren.data.bean.response.Record
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 我的设备：加载绑定的设备列表
 */
class DeviceViewModel : BaseViewModel() {
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    /** The bound devices; null when the page could not be parsed. */
    var equipmentList: MutableLiveData<List<Record>?> = MutableLiveData()

    fun equipmentList(req: PaggingRequestBody) {
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) { apiService.equipmentList(req) }
                handleEquipmentListResponse(response, this@DeviceViewModel, this@DeviceViewModel)
            } catch (e: Throwable) {
                errorMessage.value = e.message
            }
        }
    }
}
