/*
 * Handles a confirm action in a dialog by hiding the activity's view f and asking its view model
 * to remove a second-level comment by id.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import android.view.View
import com.tornerex.brileren.data.bean.request.IdRequest
import com.tornerex.brileren.data.bean.response.SecondCommentResponse
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction

class DynamicDetailSecondCommentClickListener(
    private val activity: DynamicDetailActivity,
    private val secondCommentResponse: SecondCommentResponse?,
) : HisignDialogAction.ActionListener {
    override fun onClick(dialog: HisignDialog?, index: Int) {
        activity.mViewBiding.f.visibility = View.GONE
        // The view is hidden before the removal request is made, whatever index the dialog passes.
        activity.mViewModel.removeSecondComment(IdRequest(secondCommentResponse?.id.toString()))
    }
}
