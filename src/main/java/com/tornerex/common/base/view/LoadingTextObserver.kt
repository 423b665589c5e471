package com.tornerex.common.base.view

class LoadingTextObserver(private val activity: BaseUVActivity) : (Int) -> Unit {

    companion object {
        @JvmName("runContextLoadingUpdateUi")
        fun runContextLoadingUpdate(activity: BaseUVActivity, id: Int) {
            updateContextLoading(activity, id)
        }

        private fun updateContextLoading(activity: BaseUVActivity, id: Int) {
            val s = activity.resources.getString(id)
            activity.showContextLoading(s)
        }
    }

    override fun invoke(id: Int) {
        // getString throws Resources.NotFoundException for an id that does not exist.
        val string = activity.resources.getString(id)
        // Any resource whose text is "cancel" hides the loading view instead of showing it. That
        // call is posted to the UI thread.
        if (string == "cancel") {
            activity.runOnUiThread { activity.cancelContextLoadingNow() }
        } else {
            activity.runOnUiThread(ActivityValueRunnable(activity, id))
        }
    }
}
