/*
 * Shows the progress dialog with the screen-casting string resource, on the caller's thread.
 */
package com.tornerex.common.base.view

import com.tornerex.common.R

class ShowScreenCastingProgress(private val activity: BaseUVActivity) : suspend () -> Unit {

    override suspend fun invoke() {
        activity.showProgressDialog(activity.resources.getString(R.string.screen_casting_in_progress))
    }
}
