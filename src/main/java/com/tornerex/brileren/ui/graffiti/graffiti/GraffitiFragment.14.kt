package com.tornerex.brileren.ui.graffiti.graffiti

import android.text.TextUtils
import android.view.View
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.data.bean.GraffitiTemplatePreviewBean
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.databinding.IncludeGraffitiTextTemplateBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment
import com.ixdarex.czh.common.ext.toast

class GraffitiFragment : BaseFragment<FragmentGraffitiBinding>(),
    GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    TextTemplateViewBinder.ITextTemplateListener, IGraffitiTextEditCallback {

    lateinit var textTemplateDataBiding: IncludeGraffitiTextTemplateBinding

    private lateinit var textTemplateSelectorAdapter: GraffitiTextTemplateSelectorAdapter


    companion object {
        private const val TAG = "GraffitiFragment"
        private const val MAX_FRAME_NUM = 60
        private const val SP_PAN_TIPED = "pan_tiped"
        private const val SP_ERASER_TIPED = "eraser_tiped"

    }

    private fun observerSnapShot() {
        // The frame list is replaced in place and the adapter refreshed before the view model
        // lists, the selector and edit mode are reset to match the snapshot.
        mGraffitiFragmentViewModel.snapShot.observe(viewLifecycleOwner) { snapShot ->
            //将snapShot的mAnimFrameItems设置给mAnimFrameItems再刷新列表
            mAnimFrameItems.clear()
            CLog.d(TAG,"mAnimFrameItems add 10")
            // A null snapAnimList clears the frames instead of keeping the old ones.
            mAnimFrameItems.addAll(snapShot.snapAnimList ?: mutableListOf())
            mAnimFrameAdapter.notifyDataSetChanged()
            CLog.d(TAG,"observerSnapShot ${snapShot.snapAnimList}")
            mViewModel.setAnimationFrameList(snapShot.snapAnimList ?: mutableListOf())
            mViewModel.setTemplatePreviewList(snapShot.snapShotTextList?.toMutableList() ?: mutableListOf())
            CLog.d(TAG,"textTemplateSelectorAdapter.submitList 5")
            textTemplateSelectorAdapter.submitList(mViewModel.templatePreviewList)
            exitTextTemplateEditMode()
            mViewBiding.pixelGraffitiView.invalidate()
        }
    }

    private fun observerTextTemplateDownload() {
        mViewModel.graffitiDownloadResult.observe(viewLifecycleOwner) {
            CLog.d(TAG, "observerTextTemplateDownload $it")
            mViewModel.setCurrentTemplate(it.textTemplateEntity)
            // onClickConfirmUseTextTemplate only goes on to parse once this path is non-empty.
            mViewModel.currentTemplate.localPath = it.jsonPath
        }
    }


    private fun onChooseTextTemplate(position: Int, isSilence: Boolean = false) {
        CLog.d(TAG, "onChooseTextTemplate position:$position")
        // Exactly one item is checked when position is in range; an out-of-range position unchecks
        // all, and nothing is then selected, scrolled or downloaded.
        mTextTemplateItems.onEachIndexed { index, item ->
            item.isCheck = position == index
        }
        mTextTemplateAdapter.notifyDataSetChanged()

        mTextTemplateItems.firstOrNull { it.isCheck }?.let {
            mViewModel.setCurrentTemplate(it)
            val index = mTextTemplateItems.indexOf(it)
            textTemplateDataBiding.templateList.scrollToPosition(index)
            mViewModel.downloadTextTemplate(cacheDirAbsolutePath, it, isSilence)
        }

    }

    private fun onClickAddNewFrame() {
        // At MAX_FRAME_NUM (60) frames no frame is added and a toast is shown instead.
        if (mAnimFrameItems.size < MAX_FRAME_NUM) {
            val index = mAnimFrameItems.indexOfFirst { it.isCheck }
            // With copy-last on, the new frame is a deep copy of the checked frame, or of the last
            // frame when none is checked, so the list must be non-empty here because last() throws
            // on an empty list.
            val newFrame = if (mViewModel.isCopylast()) {
                if (index >= 0) {
                    mAnimFrameItems[index].deepCopy()
                } else {
                    mAnimFrameItems.last().deepCopy()
                }
            } else {
                GraffitiAnimationEntity.createEmptyFrame(
                    mViewBiding.pixelGraffitiView.arrayWidthSize, mViewBiding.pixelGraffitiView.arrayHeightSize
                )
            }


            // Inserts right after the checked frame, or appends when none is checked. Example:
            // with 5 frames and index 2 checked, insertIndex is 3; with none checked it is
            // lastIndex 4 + 1 = 5.
            val insertIndex = (if (index >= 0) index else mAnimFrameItems.lastIndex) + 1
            CLog.d(TAG,"mAnimFrameItems add 3")
            mAnimFrameItems.add(insertIndex, newFrame)
            refreshFrameListAfterTemplateAndStickers()
            // Runs while currentFramePosition still holds the previous position; the position
            // moves to the new frame only on the next line.
            saveCurrentFrame()
            mViewModel.setCurrentFramePosition(insertIndex)
            updateFramePositionView()
            // Re-marks the flags so only the frame at currentFramePosition stays checked; the
            // lambda's index shadows the outer one.
            mAnimFrameItems.onEachIndexed { index, item ->
                item.isCheck = index == mViewModel.currentFramePosition
            }
            mAnimFrameAdapter.notifyDataSetChanged()
            refreshFrame(mViewModel.currentFramePosition, true)
        } else {
            resources.getString(R.string.only60).toast()
        }
    }

    /**
     * 确认使用该文字模板
     *
     * @param isEdit 是否编辑文字
     */
    private fun onClickConfirmUseTextTemplate(isEdit: Boolean, graffitiTemplatePreviewBean: GraffitiTemplatePreviewBean? = null, position: Int? = null) {
        try {
            val text = textTemplateDataBiding.textTemplateEditText.text
            // Empty text closes both template panels without parsing anything.
            if (!TextUtils.isEmpty(text)) {
                if (!TextUtils.isEmpty(mViewModel.currentTemplate.localPath)) {
                    // first() throws when no template is checked; the catch below only logs it,
                    // and the progress dialog has not been shown yet.
                    val currentTemplate = mTextTemplateItems.first { it.isCheck }
                    showProgressDialog()
                    val textWidth = measureTextWidth(text.toString(), currentTemplate.calligraphyName)
                    mGraffitiFragmentViewModel.parseTemplateJson(
                        currentTemplate,
                        mViewBiding.pixelGraffitiView.arrayWidthSize,
                        mViewBiding.pixelGraffitiView.arrayHeightSize,
                        isEdit,
                        graffitiTemplatePreviewBean,
                        text.toString(),
                        textWidth,
                        mViewModel.currentFramePosition,
                        position,
                        mViewModel.getKeyFrame(currentTemplate.id) ?: 0,
                        mViewModel.fontMap
                    )
                } else {
                    resources.getString(R.string.select_template).toast()
                }
            } else {
                //直接退出编辑
                textTemplateDataBiding.textTemplateLayout.visibility = View.GONE
                textTemplateDataBiding.textTemplateAddLayout.visibility = View.GONE
            }
        } catch (e: Exception) {
            CLog.e(TAG, e)
        }

    }

    /**
     * 删除当前模板
     */
    fun onClickDeleteTextTemplate(wantDeleteTextTemplate: GraffitiTemplatePreviewBean) {
        // Beans not in the preview list are ignored.
        if (!mViewModel.templatePreviewList.contains(wantDeleteTextTemplate)) return
        mViewModel.templatePreviewList.removeAt(mViewModel.currentTemplatePreviewPosition)
        if (mViewModel.templatePreviewList.size > 0) {
            // The last remaining preview becomes selected, and the template bounds are rebuilt
            // from it with Max = Min + nw/nh, so DX/DY equal nw/nh. Example: x 3 and nw 10 give
            // templateMinX 3, templateMaxX 13 and templateDX 10.
            val nextPosition = mViewModel.templatePreviewList.size-1
            mViewModel.currentTemplatePreviewPosition = nextPosition
            mViewModel.templatePreviewList[nextPosition].isCheck = true
            CLog.d(TAG,"textTemplateSelectorAdapter.submitList 6")
            textTemplateSelectorAdapter.submitList(mViewModel.templatePreviewList)
            mViewBiding.pixelGraffitiView.templateMode = true
            val currentTemplatePreviewBean = mViewModel.currentTextTemplatePreviewBean()
            mViewBiding.pixelGraffitiView.templateMinX = currentTemplatePreviewBean?.x ?: 0
            mViewBiding.pixelGraffitiView.templateMinY = currentTemplatePreviewBean?.y ?: 0
            mViewBiding.pixelGraffitiView.templateMaxX = mViewBiding.pixelGraffitiView.templateMinX + (currentTemplatePreviewBean?.nw ?: 0)
            mViewBiding.pixelGraffitiView.templateMaxY = mViewBiding.pixelGraffitiView.templateMinY + (currentTemplatePreviewBean?.nh ?: 0)
            mViewBiding.pixelGraffitiView.templateDX = mViewBiding.pixelGraffitiView.templateMaxX - mViewBiding.pixelGraffitiView.templateMinX
            mViewBiding.pixelGraffitiView.templateDY = mViewBiding.pixelGraffitiView.templateMaxY - mViewBiding.pixelGraffitiView.templateMinY
        } else {
            // With no previews left, every template bound in both the view model and the view goes
            // back to 0.
            mViewModel.currentTemplatePreviewPosition = 0
            CLog.d(TAG,"textTemplateSelectorAdapter.submitList 7")
            textTemplateSelectorAdapter.submitList(mutableListOf())
            mViewModel.templateMinX = 0
            mViewModel.templateMinY = 0
            mViewModel.templateMaxX = 0
            mViewModel.templateMaxY = 0
            mViewModel.templateDX = 0
            mViewModel.templateDY = 0
            mViewBiding.pixelGraffitiView.templateMinX = 0
            mViewBiding.pixelGraffitiView.templateMinY = 0
            mViewBiding.pixelGraffitiView.templateMaxX = 0
            mViewBiding.pixelGraffitiView.templateMaxY = 0
            mViewBiding.pixelGraffitiView.templateDX = 0
            mViewBiding.pixelGraffitiView.templateDY = 0
        }
        mViewBiding.pixelGraffitiView.invalidate()
        saveCurrentFrame()
        refreshFrameListAfterTemplateAndStickers()
        updateFramePositionView()
        refreshFrame(mViewModel.currentFramePosition, false)
    }


    private fun onOperationClick(type: Int) {
        // Every tool switch first hides the text group and turns off the eyedropper.
        mViewBiding.textGroup.visibility = View.GONE
        mViewBiding.pixelGraffitiView.eyedropperTyoe = false
        mViewBiding.backgroundImage.setImageResource(R.mipmap.ic_eyedropper)
        when (type) {
            0 -> {
                // Types 0 and 1 show a tip while their stored flag is still false.
                if (DataStoreUtils.getSyncData(SP_PAN_TIPED, false) == false) {
                    showTipsType(0)
                }
                mViewBiding.pixelGraffitiView.drawMode = type
            }

            1 -> {

                if (DataStoreUtils.getSyncData(SP_ERASER_TIPED, false) == false) {
                    showTipsType(1)
                }
                mViewBiding.pixelGraffitiView.drawMode = type
            }

            2 -> {

                mViewBiding.pixelGraffitiView.drawMode = type
            }

            3 -> {

                mViewBiding.pixelGraffitiView.drawMode = type
            }

            4 -> {
                mViewBiding.pixelGraffitiView.drawMode = type
            }
        }
    }

}
