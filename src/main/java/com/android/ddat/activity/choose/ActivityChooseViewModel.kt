/*
 * Publishes selection changes as LiveData: onChooseActivity sets the picked id, and
 * onUnChooseActivity clears it to an empty string and publishes the dropped id separately.
 */
package com.android.ddat.activity.choose

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tornerex.common.base.viewmodel.BaseViewModel

class ActivityChooseViewModel : BaseViewModel() {
    // 选中活动的id
    private val _selectActivityId = MutableLiveData<String>()
    val selectActivityId: LiveData<String>
        get() = _selectActivityId

    private val _unSelectActivityId = MutableLiveData<String>()
    val unSelectActivityId: LiveData<String>
        get() = _unSelectActivityId


    fun onChooseActivity(activityId: String) {
        _selectActivityId.value = activityId
    }

    fun onUnChooseActivity(activityId: String) {
        // The selected id is cleared before the unselect value is published.
        _selectActivityId.value = ""
        _unSelectActivityId.value = activityId
    }
}
