/*
 * Runs the dialog-wrapped evaluate query on the main dispatcher, where its dialog flag updates
 * happen.
 */
package com.android.ddat.task

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SocialTaskCenterViewModel.queryCanEvaluateActivityOnMain(isShowDialog: Boolean) {
    withContext(Dispatchers.Main){
        queryCanEvaluateActivityWithDialog(isShowDialog)
    }
}
