/*
 * Forwards a click to one of three ReleaseActivity reward handlers, passing along the activity,
 * the holder and the view.
 */
package com.tornerex.brileren.ui.graffiti.release

import android.view.View

import kotlin.jvm.internal.Ref

class ReleaseClickListener2(val activity: ReleaseActivity, val holder: Ref.ObjectRef<*>, val index: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> ReleaseActivity.onRewardCancelClicked(activity, holder, view)
            // Any index other than 0 or 1, negatives included, goes to the confirm handler.
            1 -> ReleaseActivity.onRewardCloseClicked(activity, holder, view)
            else -> ReleaseActivity.onRewardConfirmClicked(activity, holder, view)
        }
    }
}
