/*
 * Maps an error string to user feedback. invoke posts an ActivityStringRunnable to the UI thread,
 * while runErrorMessageUpdate (named runErrorMessageUpdateUi for Java) applies the mapping:
 * session errors log the user out and prompt sign-in, host-resolution failures show a no-network
 * toast, and anything else is toasted verbatim.
 */
package com.tornerex.common.base.view

import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.toastexport.IToast
import com.tornerex.common.R
import com.ixdarex.czh.common.ext.toast
import com.didi.drouter.api.DRouter

class ErrorMessageObserver(private val activity: BaseUVActivity) : (String?) -> Unit {

    companion object {
        @JvmName("runErrorMessageUpdateUi")
        fun runErrorMessageUpdate(activity: BaseUVActivity, s: String?) {
            showErrorMessage(s, activity)
        }

        private fun showErrorMessage(s: String?, activity: BaseUVActivity) {
            // A null message shows nothing.
            if (s != null) {
                // Branches are tried in order, so a message containing both a host-resolution
                // error and ":401" gets the no-network toast, not a logout.
                when {
                    // Not logged in or session expired: log out and ask the user to sign in
                    s == "请先登录" -> {
                        DRouter.build(IAccountInfoManager::class.java).getService().clearUserInfoAndLogoutIm()
                        DRouter.build(
                            IToast::class.java
                        ).getService().showToast(R.string.please_log_in_first)
                    }

                    s.contains("Unable to resolve host") -> {
                        val noNetwork = activity.resources.getString(R.string.no_network)
                        activity.toast(noNetwork)
                    }

                    // ":401" anywhere in the message triggers the same logout and sign-in toast as
                    // the exact-match case above.
                    s.contains(":401") -> {
                        DRouter.build(IAccountInfoManager::class.java).getService().clearUserInfoAndLogoutIm()
                        DRouter.build(
                            IToast::class.java
                        ).getService().showToast(R.string.please_log_in_first)
                    }

                    else -> {
                        activity.toast(s)
                    }
                }
            }
        }
    }

    override fun invoke(message: String?) {
        activity.runOnUiThread(ActivityStringRunnable(message, activity, 0))
    }
}
