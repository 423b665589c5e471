/*
 * Loads the paged list of flower-gift records for one object and publishes each page as a
 * ListCallback through flowerListData. refreshAdmireList and loadMoreAdmireList move the shared
 * pageNo cursor and call getAdmireList. getAdmireList either requests that page or, when offline
 * or on error, steps the cursor back so the next load-more asks for the same page again.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail.flower

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.request.FlowerGiftAdmireRequest
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.brileren.ui.founds.carlife.entity.FlowerRecordEntity

class FlowerViewModel : BaseViewModel() {
    private val mRepo: ActivityRepository by lazy {
        ActivityRepository()
    }

    /**
     * Page cursor starting at 1; it is advanced before a request, not after success.
     */
    private var pageNo = 1

    private val _flowerListData = MutableLiveData<ListCallback<FlowerRecordEntity>>()
    val flowerListData: LiveData<ListCallback<FlowerRecordEntity>> = _flowerListData

    /**
     * The pageNo parameter shadows the field, so here pageNo is the requested page and this.pageNo
     * the cursor. Example: with the cursor at 2, load-more requests 3, and going offline rolls the
     * cursor back to 2.
     */
    private fun getAdmireList(pageNo: Int, objectType: String, objectId: String) {
        val request = FlowerGiftAdmireRequest(
            objectType = objectType,
            objectId = objectId,
            pageNo = pageNo,
            pageSize = 10
        )
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25"
            if (pageNo > 1) this.pageNo = pageNo - 1
            return
        }
        requestRecordsWithBaseResponse<FlowerRecordEntity>({
            mRepo.giftAdmireList(request)
        }, { listResponse ->
            val records = listResponse?.records ?: emptyList()
            // The first flag is true only for page 1. The second is true when fewer than 10
            // records arrived, for example 7 on page 3.
            _flowerListData.postValue(
                ListCallback((pageNo == 1), records.size < 10, listResponse?.records ?: emptyList())
            )
        }, error = {
            // A page that fails to come steps back as offline above, and an empty page that
            // replaces nothing ends the refresh or load-more.
            if (pageNo > 1) this.pageNo = pageNo - 1
            _flowerListData.postValue(ListCallback(false, false, emptyList()))
        }, isShowDialog = false)
    }

    fun refreshAdmireList(objectType: String, objectId: String) {
        this.pageNo = 1
        getAdmireList(pageNo, objectType, objectId)
    }

    fun loadMoreAdmireList(objectType: String, objectId: String) {
        getAdmireList(++pageNo, objectType, objectId)
    }
}
