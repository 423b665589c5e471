/*
 * Shows or hides the progress dialog from a Boolean: invoke posts an ActivityValueRunnable to the
 * UI thread, and runLoadingDialogUpdate (runLoadingDialogUpdateUi in Java) shows the dialog on
 * true and cancels it on false.
 */
package com.tornerex.common.base.view

class LoadingStateObserver(private val activity: BaseUVActivity) : (Boolean) -> Unit {

    companion object {
        @JvmName("runLoadingDialogUpdateUi")
        fun runLoadingDialogUpdate(aBoolean: Boolean, activity: BaseUVActivity) {
            updateLoadingDialog(aBoolean, activity)
        }

        private fun updateLoadingDialog(aBoolean: Boolean, activity: BaseUVActivity) {
            if (aBoolean) {
                activity.showProgressDialog()
            } else {
                activity.cancelLoadingDialog()
            }
        }
    }

    override fun invoke(aBoolean: Boolean) {
        activity.runOnUiThread(ActivityValueRunnable(aBoolean, activity))
    }
}
