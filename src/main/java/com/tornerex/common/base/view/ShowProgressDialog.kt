/*
 * Shows the progress dialog with the given message, on the caller's thread.
 */
package com.tornerex.common.base.view

class ShowProgressDialog(private val activity: BaseUVActivity, private val message: String) :
    suspend () -> Unit {
    override suspend fun invoke() {
        activity.showProgressDialog(message)
    }
}
