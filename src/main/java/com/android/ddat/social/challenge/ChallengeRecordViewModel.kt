/*
 * Loads a partner's challenge records for a month and record type one page at a time, and
 * publishes them as list items through challengeRecordList. Refresh and load-more both go through
 * getChallengeRecordData. It checks connectivity, fetches on the IO dispatcher and maps each row
 * to a view item chosen by type. The page counter is stored only in the success callback, so a
 * load-more that fails requests the same page again next time.
 */
package com.android.ddat.social.challenge

import android.view.Gravity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.ddat.api.UserRepository
import com.android.ddat.social.entity.PartnerChallengeRecordEntity
import com.android.ddat.social.request.PartnerTaskPageRequest
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.common.utils.NetWorkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChallengeRecordViewModel : BaseViewModel() {

    internal val mRepo by lazy {
        UserRepository()
    }

    /**
     * Page counter: refresh resets it to 1 before requesting, and each successful load stores the
     * page it fetched.
     */
    private var pageNo = 1

    private val _challengeRecordList = MutableLiveData<ListCallback<ChallengeCallback>>()
    val challengeRecordList: LiveData<ListCallback<ChallengeCallback>> get() = _challengeRecordList

    fun loadMoreChallengeRecord(partnerId: String, month: String, type: String) {
        // Requests the page after the last loaded one, so the first load-more after a refresh
        // requests page 2.
        getChallengeRecordData(partnerId, month, pageNo + 1, type)
    }

    fun refreshChallengeRecord(partnerId: String, month: String, type: String) {
        pageNo = 1
        getChallengeRecordData(partnerId, month, pageNo, type)
    }

    /**
     * The pageNo parameter shadows the field, so the success block must write the field through
     * the qualified this.
     */
    private fun getChallengeRecordData(partnerId: String, month: String, pageNo: Int, type: String) {
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            // When offline, no request is made and the list LiveData keeps its previous value.
            noNetworkMessage.value = "网络连接失败"
        } else {
            requestRecordsWithBaseResponse<PartnerChallengeRecordEntity>(isShowDialog = false, block = {
                withContext(Dispatchers.IO) {
                    mRepo.partnerTaskRecord(
                        PartnerTaskPageRequest(month, partnerId, type, PAGE_SIZE, pageNo)
                    )
                }
            }, success = { page ->
                val records = page.records.orEmpty()
                this@ChallengeRecordViewModel.pageNo = pageNo
                // Device sales also show the device count; other types show name and day only
                if (type == "sale_device") {
                    val list = records.map {
                        ChallengeRecordTriple(it.name.orEmpty(), it.formatDeviceNumber(), it.getDay())
                    }
                    // The flags are true for page 1 and for a short page, e.g. 7 rows against a
                    // page size of 10.
                    _challengeRecordList.postValue(ListCallback(pageNo == 1, list.size < PAGE_SIZE, list))
                } else {
                    val gravity = if (type == "publish_activity") {
                        Gravity.START
                    } else Gravity.CENTER
                    val list = records.map {
                        ChallengeRecordDouble(
                            it.name.orEmpty(),
                            it.getDay(),
                            gravity
                        )
                    }
                    _challengeRecordList.postValue(ListCallback(pageNo == 1, list.size < PAGE_SIZE, list))
                }
            })
        }

    }

    companion object {
        /**
         * Sent as the request's page size and used to detect a short page.
         */
        private const val PAGE_SIZE = 10
    }
}
