/*
 * Moves the checked text template so it starts at a new frame, shifting its per-frame items by the
 * same offset. It appends frames whenever an item lands past lastFramePosition. The data work runs
 * on Dispatchers.IO, between showing and cancelling the progress dialog. Afterwards the template
 * panels are hidden, the frame list is refreshed, the current frame is saved, currentFramePosition
 * is set, and the chosen frame is loaded.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import android.view.View
import com.tornerex.library.utils.log.CLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 编辑起始帧 位置
 */
suspend fun GraffitiFragment.editStartFramePositionAction(position: Int) {
    showProgressDialog()
    //处理模板参数
    withContext(Dispatchers.IO) {
        val graffitiTemplatePreviewBean = mViewModel.templatePreviewList.find { it.isCheck }
        // diff is the shift applied to every item. For example, sIdx 2 and position 5 give a diff
        // of 3. With no checked template, sIdx counts as 0.
        val diff = position - (graffitiTemplatePreviewBean?.sIdx ?: 0)
        // The template keeps its length: sIdx 2 and eIdx 6 give 4, so moving to position 5 sets
        // eIdx to 9.
        val index = (graffitiTemplatePreviewBean?.eIdx ?: 0) - (graffitiTemplatePreviewBean?.sIdx ?: 0)
        graffitiTemplatePreviewBean?.w = graffitiTemplatePreviewBean?.w ?: 0
        graffitiTemplatePreviewBean?.h = graffitiTemplatePreviewBean?.h ?: 0
        graffitiTemplatePreviewBean?.sIdx = position
        graffitiTemplatePreviewBean?.eIdx = position + index
        graffitiTemplatePreviewBean?.tId = graffitiTemplatePreviewBean?.tId ?: ""
        graffitiTemplatePreviewBean?.tN = graffitiTemplatePreviewBean?.tN ?: ""
        graffitiTemplatePreviewBean?.tURL = graffitiTemplatePreviewBean?.tURL ?: ""
        graffitiTemplatePreviewBean?.text = graffitiTemplatePreviewBean?.text ?: ""
        graffitiTemplatePreviewBean?.fs = graffitiTemplatePreviewBean?.fs ?: 0
        graffitiTemplatePreviewBean?.ls = graffitiTemplatePreviewBean?.ls ?: 0
        val graffitiTemplatePreviewItems = graffitiTemplatePreviewBean?.graffitiTemplatePreviewItems
        graffitiTemplatePreviewItems?.forEach {
            it.currentPosition += diff
            // One frame is appended for each item past lastFramePosition. When isCopylast is set,
            // the frame is a copy; otherwise it is new, non-empty and unchecked.
            if (it.currentPosition > lastFramePosition) {//添加帧
                if (mViewModel.isCopylast) {
                    val frame = createNewFrameFromCopy()
                    CLog.d("GraffitiFragment", "mAnimFrameItems add 6")
                    mAnimFrameItems.add(frame)
                } else {
                    val frame = createNewFrame().also { animFrameItem ->  animFrameItem.isEmpty = false;animFrameItem.isCheck = false}
                    CLog.d("GraffitiFragment", "mAnimFrameItems add 7")
                    mAnimFrameItems.add(frame)
                }
            }
        }
        graffitiTemplatePreviewItems?.let { graffitiTemplatePreviewBean?.graffitiTemplatePreviewItems = it }
        graffitiTemplatePreviewBean?.let {
            mViewModel.templatePreviewList.set(
                mViewModel.currentTemplatePreviewPosition,
                it
            )
        }
    }
    textTemplateDataBiding.vShadow.visibility =
        View.GONE
    textTemplateDataBiding.textTemplateLayout.visibility =
        View.GONE
    textTemplateDataBiding.textTemplateAddLayout.visibility =
        View.GONE
    refreshFrameListAfterTemplateAndStickers()
    saveCurrentFrame()
    mViewModel.currentFramePosition = position
    refreshFrame(position, false)
    updateFramePositionView()
    cancelLoadingDialog()
}
