/*
 * Keeps a list of single-choice items and the currently picked item as LiveData, exposing
 * read-only views to observers. Callers push the options through setSingleItemChooseList and
 * report a pick through onChooseSingleItem, and observers of each field see every update.
 */
package com.android.ddat.task.edit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.ddat.task.entity.BaseSingleItemChooseInterface
import com.android.ddat.task.entity.CreateTaskInfoCache
import com.android.ddat.task.entity.TaskInfoTypeChooseEntity
import com.tornerex.common.base.viewmodel.BaseViewModel

class SingleItemChooseViewModel : BaseViewModel() {
    private val mSingleItemChooseList = MutableLiveData<List<BaseSingleItemChooseInterface>>()
    val singleItemChooseList: LiveData<List<BaseSingleItemChooseInterface>> = mSingleItemChooseList

    private val mSingleItemChoose = MutableLiveData<BaseSingleItemChooseInterface>()
    val singleItemChoose: LiveData<BaseSingleItemChooseInterface> = mSingleItemChoose

    private val createTaskCache = CreateTaskInfoCache()

    /**
     * 选择了其中一项
     */
    fun onChooseSingleItem(item: BaseSingleItemChooseInterface) {
        // setValue must be called on the main thread. Observers receive the picked item before any
        // type-specific handling below.
        mSingleItemChoose.setValue(item)
        when (item) {
            is TaskInfoTypeChooseEntity -> {
            }
        }
    }

    /**
     * 设置列表项目
     */
    fun setSingleItemChooseList(list: List<BaseSingleItemChooseInterface>) {
        // Replaces the whole list rather than merging, so an empty list clears all options.
        mSingleItemChooseList.setValue(list)
    }

}
