/*
 * Switches to the main dispatcher and calls adListBlock with the dialog flag, passing the view
 * model's menuConfList as the LiveData to fill.
 */
package com.android.ddat.amap.task

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadAdList(isShowDialog: Boolean, model: BaseViewModel, viewModel: AdTaskCenterViewModel){
    withContext(Dispatchers.Main) {
        adListBlock(
            isShowDialog,
            model,
            viewModel = viewModel,
            mutableLiveData = viewModel.menuConfList
        )
    }
}
