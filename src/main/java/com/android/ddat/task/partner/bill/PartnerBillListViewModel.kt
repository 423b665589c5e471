/*
 * Loads a partner's bill list in pages of 20 for a partner id and type, publishing each page
 * through a LiveData and failures through the inherited errorMessage. refreshPartnerBill restarts
 * at page 1, and loadMorePartnerBill asks for the page after the last stored one; both go through
 * getPartnerBillList. That method checks connectivity, fetches on the IO dispatcher, decrypts and
 * parses the result, then posts the records with first-page and last-page flags. The page counter
 * is the only state shared between calls.
 */
package com.android.ddat.task.partner.bill

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.task.TaskRepository
import com.android.ddat.task.entity.partner.PartnerBillEntity
import com.android.ddat.task.entity.request.PartnerBillListRequest
import com.tornerex.common.base.application.BaseApplication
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

class PartnerBillListViewModel : BaseViewModel() {

    private val mRepository: TaskRepository by lazy { TaskRepository() }
    /**
     * Holds the last page that loaded successfully, or 1 right after a refresh. A failed request
     * leaves it unchanged, so the next load-more retries the same page.
     */
    private var pageNo = 1

    private val _partnerBillListData = MutableLiveData<ListCallback<PartnerBillEntity>>()
    val partnerBillListData: LiveData<ListCallback<PartnerBillEntity>> get() = _partnerBillListData

    private fun getPartnerBillList(
        pageNo: Int,
        partnerId: String,
        type: String
    ) {
        val request = PartnerBillListRequest(pageNo, 20, partnerId, type)
        // Without a connection the method returns before launching anything, so pageNo is not
        // touched.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
            return
        }
        viewModelScope.launch {
            try {
                // Only the repository call runs on the IO dispatcher. Decryption, parsing and the
                // LiveData updates run back on the launching coroutine's dispatcher.
                val response = withContext(Dispatchers.IO) {
                    mRepository.getPartnerBillList(request)
                }
                try {
                    if (response.isSuccessful) {
                        val responseBody = response.body()
                        if (responseBody?.success == true) {
                            // The result payload is encrypted and must be decrypted before parsing
                            val result: String = AesEncode.desEncrypt(responseBody.result)
                            val mResponse: ListResponse<PartnerBillEntity> = Gson().fromJson(
                                result,
                                object : TypeToken<ListResponse<PartnerBillEntity>>() {}.type
                            )
                            // After a refresh, a load-more requests page 2 and sets pageNo to 2
                            // here, so the next one asks for page 3.
                            this@PartnerBillListViewModel.pageNo = pageNo
                            // A page with fewer than 20 records counts as the last, so 13 records
                            // on page 3 post ListCallback(false, true, records). A full page of
                            // exactly 20 is flagged false even if nothing follows, and the next,
                            // empty page is then flagged true.
                            if ((mResponse?.records ?: emptyList()).size < 20) {
                                _partnerBillListData.postValue(
                                    ListCallback(
                                        pageNo == 1,
                                        true,
                                        mResponse?.records ?: emptyList()
                                    )
                                )
                            } else {
                                _partnerBillListData.postValue(
                                    ListCallback(
                                        pageNo == 1,
                                        false,
                                        mResponse?.records ?: emptyList()
                                    )
                                )
                            }

                        } else if (responseBody != null) errorMessage.value = responseBody.message.toString()
                    } else {
                        val body = response.errorBody()
                        if (body != null) {
                            val bodyText = stream2String(body)
                            // A stored user_info entry decides whether startLogin is called.
                            // Either way the same login message is set.
                            if (bodyText.contains("401")) {
                                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    errorMessage.value = "请先登录"
                                }
                            } else {
                                errorMessage.value = bodyText
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Decryption and parsing failures end up here.
                    errorMessage.value = e.message
                    CLog.e("BaseViewModel", e)
                }
            } catch (e: Throwable) {
                // Exceptions from the repository call itself reach this outer catch.
                if (e.message.toString().contains("Unable to resolve host")) {
                    errorMessage.value = e.message
                } else {
                    errorMessage.value = e.message
                }
            }
        }
    }

    fun loadMorePartnerBill(
        partnerId: String,
        type: String
    ) {
        // Requesting pageNo + 1 means the first load-more after a refresh asks for page 2.
        getPartnerBillList(
            pageNo + 1,
            partnerId,
            type
        )
    }

    fun refreshPartnerBill(
        partnerId: String,
        type: String
    ) {
        // Resetting before the request leaves pageNo at 1 even if the refresh fails.
        pageNo = 1
        getPartnerBillList(
            pageNo,
            partnerId,
            type
        )
    }
}
