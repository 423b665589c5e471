/*
 * Loads a paged list of rent orders and the detail of a single order, and exposes each through
 * LiveData. Refresh resets the page counter to 1, and load-more asks for the next page. Each list
 * fetch checks connectivity first, calls the repository on the IO dispatcher, decrypts the result
 * with AesEncode and parses it with Gson into a ListCallback. Failures go to the inherited
 * errorMessage, and responses carrying 401 can route to startLogin.
 */
package com.android.ddat.task.partner.list

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.task.TaskRepository
import com.android.ddat.task.entity.partner.RentOrderEntity
import com.android.ddat.task.entity.request.RentOrderDetailRequest
import com.android.ddat.task.entity.request.RentOrderListRequest
import com.android.ddat.taskexport.entity.RentOrderDetailResponse
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.network.ResponseHelper
import retrofit2.Response

class RentOrderListViewModel : BaseViewModel() {

	private val mRepository by lazy {
		TaskRepository()
	}

	private var pageNo = 1

	private val _rentOrderListData = MutableLiveData<ListCallback<RentOrderEntity>>()

	val rentOrderListData: LiveData<ListCallback<RentOrderEntity>> = _rentOrderListData

	private val _rentOrderDetail = MutableLiveData<RentOrderDetailResponse>()

	val rentOrderDetail: LiveData<RentOrderDetailResponse> = _rentOrderDetail


	private fun getRentOrderData(pageNo: Int) {
		val request = RentOrderListRequest(pageNo, 10)

		// Returning here launches no request and leaves the LiveData untouched.
		if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
			errorMessage.value = "网络连接失败"
			return
		}

		viewModelScope.launch {
			val response: Response<BaseResponse>
			try {
				response = withContext(Dispatchers.IO) {
					mRepository.rentOrderList(request)
				}
				try {
					if (response.isSuccessful) {
						response.body()?.run {
							if (this.success) {
								val body = AesEncode.desEncrypt(this.result)
								// The anonymous TypeToken subclass keeps the generic argument, so
								// Gson builds ListResponse<RentOrderEntity> instead of plain maps.
								val listResponse = Gson().fromJson<ListResponse<RentOrderEntity>>(body, object: TypeToken<ListResponse<RentOrderEntity>>(){}.type)
								this@RentOrderListViewModel.pageNo = pageNo
								// Arguments are: first page or not, fewer than 10 records or not,
								// and the records. For example, page 3 with 4 records gives
								// (false, true, those 4), and null records give (false or true,
								// true, empty).
								_rentOrderListData.postValue(ListCallback(pageNo == 1,(listResponse?.records?: emptyList()).size < 10, listResponse?.records?: emptyList()))
							} else {
								errorMessage.value = this.message.toString()
							}
						}
					} else {
						response.errorBody()?.let { error ->
							val errorText = stream2String(error)
							// 401 is detected by a substring match on the error body. startLogin
							// runs only when the stored user_info is non-empty, but the login
							// message is set either way.
							if (errorText.contains("401")) {
								if (!TextUtils.isEmpty(
										DataStoreUtils.readStringData(
											"user_info",
											""
										)
									)
								) {
									startLogin()
								}
								errorMessage.value = "请先登录"
							} else {
								errorMessage.value = errorText
							}
						}
					}
				} catch (e: Exception) {
					// A decrypt or parse failure lands here and leaves pageNo unchanged.
					errorMessage.value = e.message
					CLog.e("BaseViewModel", e)
				}
			} catch (e: Throwable) {
				if (e.message.toString().contains("Unable to resolve host")) {
					errorMessage.value = e.message
				} else {
					errorMessage.value = e.message
				}
			}
		}
	}

	fun getRendOrderDetail(orderNo: String) {
		viewModelScope.launch {
			// The request runs on IO, then switches back to Main because the LiveData .value
			// writes below must happen on the main thread.
			withContext(Dispatchers.Main) {
				try {
					withContext(Dispatchers.IO) {
						val response = mRepository.rentOrderDetail(RentOrderDetailRequest(orderNo))
						withContext(Dispatchers.Main) {
							if (response.isSuccessful) {
								response.body()?.run {
									if (this.success) {
										// The safe cast yields null when parsing returns another
										// type, and that null is published.
										val entity = ResponseHelper.parseResult(this, RentOrderDetailResponse::class.java) as? RentOrderDetailResponse
										_rentOrderDetail.value = entity
									} else {
										// A response with success false is only logged;
										// errorMessage is not set.
										ResponseHelper.logResponse(this, "HTTP RESPONSE")
									}
								}
							} else {
								response.code()
								// An HTTP 401 status starts login without checking stored user
								// data. A 401 found only in the body text, with no stored user,
								// reports nothing.
								if (401 == response.code()) {
									startLogin()
								} else {
									response.errorBody()?.let { error ->
										val errorText = stream2String(error)
										if (errorText.contains("401")) {
											if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
												startLogin()
											}
										} else {
											errorMessage.value = errorText
										}
									}
								}
							}
						}
					}
				} catch (e: Throwable) {
					errorMessage.value = e.message
				}
			}
		}
	}


	fun loadMoreRentOrder() {
		// Requests the next page; the counter advances only once that page loads, so after a
		// refresh the first load-more asks for page 2.
		getRentOrderData(pageNo + 1)
	}

	fun refreshRentOrder() {
		// Resetting here means the next load-more asks for page 2 even if this refresh fails.
		pageNo = 1
		getRentOrderData(pageNo)
	}
}
