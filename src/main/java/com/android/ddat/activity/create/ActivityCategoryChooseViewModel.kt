/*
 * Loads activity categories from the repository and publishes each result as a ListCallback
 * through LiveData, with a page counter that refresh resets and load-more advances.
 */
package com.android.ddat.activity.create

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.create.entity.ActivityCategoryEntity
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback

class ActivityCategoryChooseViewModel : BaseViewModel() {

    private val mRepository: ActivityRepository by lazy { ActivityRepository() }

    private val _activityCategoryListData = MutableLiveData<ListCallback<ActivityCategoryEntity>>()

    /**
     * 获取活动分类列表
     */
    val activityCategoryListData: LiveData<ListCallback<ActivityCategoryEntity>> =
        _activityCategoryListData

    private var pageNo = 1

    /**
     * The page number only sets the first-page flag of the posted result, so page 1 marks the
     * start of a fresh list.
     */
    private fun getActivityCategoryList(pageNo: Int) {
        launchWithComposeWithBaseResponseList<ActivityCategoryEntity>(
            { mRepository.activityCategoryList() },
            { response ->
                // A page with fewer than 20 entries is the last one
                _activityCategoryListData.postValue(
                    ListCallback(
                        pageNo == 1,
                        response.size < 20, response
                    )
                )
            },
            { errorMsg ->
                errorMessage.value = errorMsg
            },
        )
    }

    fun loadMoreActivityCategory() {
        // Pre-increment: after a refresh the counter is 1, so the first load-more passes 2.
        getActivityCategoryList(++pageNo)
    }

    fun refreshActivityCategory() {
        // Resetting before the call makes the result carry the first-page flag.
        pageNo = 1
        getActivityCategoryList(pageNo)
    }

}
