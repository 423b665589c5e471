package com.tornerex.brileren.ui.graffiti.graffiti

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.databinding.IncludeGraffitiTextTemplateBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment
import com.ixdarex.czh.common.ext.toast
import kotlinx.coroutines.launch

class GraffitiFragment : BaseFragment<FragmentGraffitiBinding>(),
    GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener, TextTemplateViewBinder.ITextTemplateListener,
    IGraffitiTextEditCallback {

    lateinit var colorAdapter: GraffitiColorAdapter

    private var mIsShowingPreview: Boolean = false

    lateinit var textTemplateDataBiding: IncludeGraffitiTextTemplateBinding

    companion object

    override fun initView() {
        /**
         * init click event
         */
        mViewBiding.hiddenLayerMask.setOnClickListener {
            resources.getString(R.string.hide_layer_cant_click).toast()
        }
        mViewBiding.addLayerImageView.setOnClickListener {
            DataStoreUtils.getSyncData("layer_tiped", false).toString()
            // The layer tip is shown only while the stored "layer_tiped" flag is still false.
            if (!DataStoreUtils.getSyncData("layer_tiped", false)) {
                showTipsType(77)
            }
            // 新增图层
            mViewBiding.shapeGroup.visibility = View.GONE
            addLayerAfterChecked(
                GraffitiPreviewBean.createEmptyPreviewBean(
                    mViewBiding.pixelGraffitiView.arrayWidthSize,
                    mViewBiding.pixelGraffitiView.arrayHeightSize)
            )
            mViewBiding.divider.visibility = View.GONE
        }
        colorAdapter.apply {
            setOnItemClickListener { adapter, _, position ->
                if (adapter.getItem(position) != null) {
                    // 只保留当前点击的颜色为选中状态
                    for (entity in colorAdapter.items) {
                        entity.isCheck = false
                    }
                    // The whole range is refreshed so that every cleared check redraws, not just
                    // the clicked item.
                    colorAdapter.notifyItemRangeChanged(0, colorAdapter.items.size)
                    val item = colorAdapter.getItem(position)
                    if (item != null) {
                        colorAdapter[position] = item.apply { isCheck = true }
                        colorAdapter.notifyItemChanged(position)
                        // The canvas color follows the item that was just checked.
                        mViewBiding.pixelGraffitiView.setColor(item.color)
                    }
                }
            }
        }

        mViewBiding.resetScaleButton.setOnClickListener {
            // 重置缩放
            mViewBiding.pixelGraffitiView.resetScale()
        }
        mViewBiding.textTemplateEdit.setOnClickListener {
            // Frames and template previews are saved before the windows close and template mode is
            // switched on.
            mGraffitiFragmentViewModel.saveInfoBeforeEditTextTemp(
                mAnimFrameItems, mViewModel.templatePreviewList
            )
            hideOperationWindow()
            hideRightWindows()
            showTemplateAdd()
            mViewBiding.pixelGraffitiView.setTemplateMode(true)
            mViewBiding.labelText9.visibility = View.VISIBLE
        }
        mViewBiding.quitEdit.setOnClickListener {
            showQuitTextTemplateEdit()
        }
        mViewBiding.confirmEdit.setOnClickListener {
            exitTextTemplateEditMode()
        }
        mViewBiding.backspaceButton.setOnClickListener {
            // Leaving preview stops the animation and redraws the current frame without saving
            // before templates are shown again.
            if (mIsShowingPreview) { //如果正处在预览状态 用户想继续编辑 就退出预览 更新ui
                mViewBiding.pixelGraffitiView.invalidate()
                showUnPreviewStatusUI()
                stopAnim()
                refreshFrame(mViewModel.currentFramePosition, false)
            }

            showTemplateAdd()
        }
        textTemplateDataBiding.timeShadow.setOnClickListener {
            // Tapping the shadow closes the right windows only while the template layout is
            // hidden.
            if (textTemplateDataBiding.textTemplateLayout.visibility == View.GONE) {
                hideRightWindows()
            }
        }

        textTemplateDataBiding.textShadow.setOnClickListener {
            if (textTemplateDataBiding.textTemplateLayout.visibility == View.GONE) {
                hideRightWindows()
            }
        }

        mViewBiding.stepRevoke.setOnClickListener {
            if (mViewBiding.italicCheck.isChecked)
                // `launch` does not block, so the step revoke below runs straight away without
                // waiting for this task.
                lifecycleScope.launch {
                    runStepRevokeCheckedTask()
                }
            mViewBiding.pixelGraffitiView.stepRevoke()
        }
        mViewBiding.stepForward.setOnClickListener {
            if (mViewBiding.italicCheck.isChecked)
                // `launch` does not block, so the step forward below runs straight away without
                // waiting for this task.
                lifecycleScope.launch {
                    runStepForwardCheckedTask()
                }
            mViewBiding.pixelGraffitiView.stepForward()
        }
        //切换上一帧
        mViewBiding.undo.setOnClickListener {
            if (mViewBiding.italicCheck.isChecked)
                // `launch` does not block, so the frame switch below runs straight away without
                // waiting for this task.
                lifecycleScope.launch {
                    runPreviousFrameCheckedTask()
                }
            //最少保留1帧
            saveCurrentFrame()
            // The current frame is saved first, and the guard keeps the position at 0 or above, so
            // going back from the first frame only saves it.
            if (mViewModel.currentFramePosition > 0) {
                mViewModel.currentFramePosition--
                updateFramePositionView()

                var check_o: Int = -1
                for ((index, item) in mAnimFrameItems.withIndex()) {
                    item.isCheck = (index == mViewModel.currentFramePosition)
                    if (item.isCheck) check_o = index
                }
                if (check_o >= 0) {
                    mAnimFrameItems.getOrNull(check_o)?.isCheck = false
                    mAnimFrameAdapter.notifyItemChanged(check_o)
                }
                mAnimFrameItems.getOrNull(check_o - 1)?.isCheck = true
                mAnimFrameAdapter.notifyItemChanged(check_o - 1)

                mViewBiding.pixelGraffitiView.updateStepListFirstFrame()
                refreshFrame(mViewModel.currentFramePosition, true)
            }
        }
        //切换下一帧
        mViewBiding.redo.setOnClickListener {
            if (mViewBiding.italicCheck.isChecked)
                // `launch` does not block, so the frame switch below runs straight away without
                // waiting for this task.
                lifecycleScope.launch {
                    runNextFrameCheckedTask()
                }
            val size = mAnimFrameItems.size
            //最多放置60张图片
            if (mViewModel.currentFramePosition < size && mViewModel.currentFramePosition < 60) {
                // Save before the position changes so that edits are stored under the frame being
                // left.
                saveCurrentFrame()
                if (mViewModel.currentFramePosition + 1 == size) {
                    //添加帧
                    if (mViewModel.isCopylast) {
                        // 复制
                        val gf = mAnimFrameItems[mViewModel.currentFramePosition]
                        CLog.d("GraffitiFragment", "mAnimFrameItems add 1")
                        mAnimFrameItems.add(
                            mViewModel.currentFramePosition + 1,
                            GraffitiAnimationEntity(
                                gf.layers,
                                gf.preview,
                                mViewBiding.pixelGraffitiView.arrayWidthSize,
                                mViewBiding.pixelGraffitiView.arrayHeightSize,
                                false,
                                false
                            )
                        )
                    } else {
                        // 新建
                        CLog.d("GraffitiFragment", "mAnimFrameItems add 2")
                        mAnimFrameItems.add(mViewModel.currentFramePosition + 1, createNewFrame())
                    }

                    //将添加记录做历史保存
                    mViewModel.addHistory(mAnimFrameItems)
                }
                mViewModel.currentFramePosition++
                updateFramePositionView()

                // Exactly one frame, the one at the new position, ends up checked.
                for ((index, item) in mAnimFrameItems.withIndex()) {
                    item.isCheck = (index == mViewModel.currentFramePosition)
                }
                mViewModel.setAnimationFrameList(mAnimFrameItems)
                mAnimFrameAdapter.notifyDataSetChanged()

                mViewBiding.pixelGraffitiView.updateStepListFirstFrame()
                refreshFrame(mViewModel.currentFramePosition, true)
            } else {
                // Reached when the position is already at 60 or beyond the frame list.
                resources.getString(R.string.only60).toast()
            }
        }

        mViewBiding.stickersStartPositionAdapter.setOnClickListener {
            mAnimFrameItems.forEachIndexed { index, it ->
                it.gray = false
                it.isStartPosition = false
                // The frame being selected becomes the new start position. If no frame is
                // selected, the previous start index is kept.
                if (it.isSelectingPosition) {
                    mViewModel.currentStickersStartPosition = index
                }
                it.isSelectingPosition = false
                if (index == mViewModel.currentStickersStartPosition) {
                    it.isStartPosition = true
                    mViewModel.currentStickersStartPosition =
                        mViewModel.currentStickersStartPosition
                } else {
                    it.isStartPosition = false
                }
                it.mergePreview()
            }
            val arel: MutableList<GraffitiAnimationEntity> = ArrayList<GraffitiAnimationEntity>()
            // Temporary frames are left out of the list shown for choosing the start position.
            arel.addAll(mAnimFrameItems.filterNot { it.isTemporary })
            stickersStartPositionAdapter.submitList(arel)
            stickersBiding.stickersLayout.visibility = View.GONE
            hideRightWindows()
            mAnimFrameAdapter.notifyDataSetChanged()
            mViewModel.setAnimationFrameList(mAnimFrameItems)
        }

        mViewBiding.operationLayout.paintBrush.setOnClickListener {
            onOperationClick(0)
        }
        mViewBiding.operationLayout.paintBrush.setOnLongClickListener {
            onOperationLongClick(0)
            true
        }
        // Each button passes its own size (1 to 4) straight to the view and then closes the side
        // window.
        mViewBiding.operationTile.panSize1.setOnClickListener {
            mViewBiding.pixelGraffitiView.setPanSize(1)
            hideRightWindows()
        }
        mViewBiding.operationTile.panSize2.setOnClickListener {
            mViewBiding.pixelGraffitiView.setPanSize(2)
            hideRightWindows()
        }
        mViewBiding.operationTile.panSize3.setOnClickListener {
            mViewBiding.pixelGraffitiView.setPanSize(3)
            hideRightWindows()
        }
        mViewBiding.operationTile.panSize4.setOnClickListener {
            mViewBiding.pixelGraffitiView.setPanSize(4)
            hideRightWindows()
        }
        mViewBiding.operationLayout.eraser.setOnClickListener {
            onOperationClick(1)
        }
        mViewBiding.operationLayout.eraser.setOnLongClickListener {
            onOperationLongClick(1)
            true
        }
        // Each button passes its own size (1 to 4) straight to the view and then closes the side
        // window.
        mViewBiding.operationEraser.size1.setOnClickListener {
            mViewBiding.pixelGraffitiView.setEraserSize(1)
            hideRightWindows()
        }
        mViewBiding.operationEraser.size2.setOnClickListener {
            mViewBiding.pixelGraffitiView.setEraserSize(2)
            hideRightWindows()
        }
        mViewBiding.operationEraser.size3.setOnClickListener {
            mViewBiding.pixelGraffitiView.setEraserSize(3)
            hideRightWindows()
        }
        mViewBiding.operationEraser.size4.setOnClickListener {
            mViewBiding.pixelGraffitiView.setEraserSize(4)
            hideRightWindows()
        }
        // Unlike brush and eraser, a single tap on this tile button runs the long-click handler.
        mViewBiding.operationLayout.tile.setOnClickListener {
            onOperationLongClick(2)
        }
        mViewBiding.operationTile.tile.setOnClickListener {
            // Choosing the tile operation also resets the paint type to 0 and shows the checked
            // brush icon.
            onOperationClick(2)
            mViewBiding.pixelGraffitiView.setPaintType(0)
            mViewBiding.iconBold.setImageResource(R.mipmap.ic_paint_checked)

            hideRightWindows()
        }
    }
}
