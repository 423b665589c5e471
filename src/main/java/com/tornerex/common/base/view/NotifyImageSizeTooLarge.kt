/*
 * Suspends while it switches to the main dispatcher, so it can be called from any dispatcher, then
 * dismisses both loading dialogs and shows the image-too-large toast.
 */
package com.tornerex.common.base.view

import com.tornerex.common.R
import com.ixdarex.czh.common.ext.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun notifyImageSizeTooLarge(activity: BaseUVActivity) {
    withContext(Dispatchers.Main) {
        activity.apply {
            cancelLoadingDialogNow()
            cancelContextLoadingNow()
            toast(resources.getString(R.string.image_size_too_large))
        }
    }
}
