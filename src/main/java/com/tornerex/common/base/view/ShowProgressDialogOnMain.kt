/*
 * Runs ShowProgressDialog under the main dispatcher, so callers on any thread get the dialog shown
 * on the UI thread.
 */
package com.tornerex.common.base.view

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShowProgressDialogOnMain(private val activity: BaseUVActivity, private val message: String) :
    suspend () -> Unit {
    override suspend fun invoke() {
        withContext(Dispatchers.Main) {
            ShowProgressDialog(activity, message).invoke()
        }
    }
}
