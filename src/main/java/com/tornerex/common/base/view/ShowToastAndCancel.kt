/*
 * Shows a toast from a string resource, then dismisses both loading dialogs, all on the caller's
 * thread.
 */
package com.tornerex.common.base.view

import androidx.annotation.StringRes
import com.ixdarex.czh.common.ext.toast

internal fun showToastAndCancel(activity: BaseUVActivity, @StringRes id: Int) {
    activity.apply {
        toast(resources.getString(id))
        cancelLoadingDialogNow()
        cancelContextLoadingNow()
    }
}
