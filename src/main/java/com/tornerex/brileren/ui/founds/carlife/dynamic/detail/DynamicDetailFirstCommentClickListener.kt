/*
 * Handles a confirm action in a dialog by hiding the activity's view f and asking its view model
 * to remove a first-level comment by id.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import android.view.View
import com.tornerex.brileren.data.bean.request.IdRequest
import com.tornerex.brileren.data.bean.response.FirstCommentResponse
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction

class DynamicDetailFirstCommentClickListener(
    private val activity: DynamicDetailActivity,
    private val firstCommentResponse: FirstCommentResponse?,
) : HisignDialogAction.ActionListener {
    /**
     * The dialog and index are ignored, so any action wired to this listener triggers the removal.
     */
    override fun onClick(dialog: HisignDialog?, index: Int) {
        activity.mViewBiding.f.visibility = View.GONE
        activity.mViewModel.removeFirstComment(IdRequest(firstCommentResponse?.id.toString()))
    }
}
