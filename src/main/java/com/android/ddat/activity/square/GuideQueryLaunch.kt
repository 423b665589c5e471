/*
 * Switches to the main dispatcher before calling guideQueryDialog, so its showDialog and error
 * message writes happen on the main thread.
 */
package com.android.ddat.activity.square

import com.android.ddat.activity.request.GuideTypeRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun guideQueryLaunch(
    isShowDialog: Boolean,
    baseModel: BaseViewModel,
    viewModel: ClubSquareViewModel,
    params: GuideTypeRequest) {
    withContext(Dispatchers.Main) {
        guideQueryDialog(isShowDialog, baseModel, viewModel,params)
    }
}
