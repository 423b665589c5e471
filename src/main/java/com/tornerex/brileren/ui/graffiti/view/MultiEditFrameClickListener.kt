package com.tornerex.brileren.ui.graffiti.view

import android.view.View

// Dispatches a click on one of the frame's buttons, selected by kind, to the matching handler
class MultiEditFrameClickListener(
    private val frameView: MultiEditFrameView,
    private val kind: Int,
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // Kinds come from MultiEditFrameView.initView. Any kind outside 0 to 4 matches no branch,
        // so the click is ignored.
        when (kind) {
            0 -> MultiEditFrameView.handleCopyClick(frameView, view)
            1 -> MultiEditFrameView.handleDeleteClick(frameView, view)
            2 -> MultiEditFrameView.handleExchangeClick(frameView, view)
            3 -> MultiEditFrameView.handleImportClick(frameView, view)
            4 -> MultiEditFrameView.handleRevokeClick(frameView, view)
        }
    }
}
