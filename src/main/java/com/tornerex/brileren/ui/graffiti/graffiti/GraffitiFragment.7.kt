package com.tornerex.brileren.ui.graffiti.graffiti

import android.graphics.Bitmap
import android.view.View
import com.tornerex.common.utils.encoder.Base64Utils
import com.tornerex.common.utils.gif.GifDecoder
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.data.bean.response.StickersResponse
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.chad.library.adapter4.BaseQuickAdapter
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment
import com.ixdarex.czh.common.ext.toast
import java.io.ByteArrayInputStream

/**
 * 涂鸦界面
 */
class GraffitiFragment : BaseFragment<FragmentGraffitiBinding>(),
    GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    TextTemplateViewBinder.ITextTemplateListener,
    IGraffitiTextEditCallback {

    private var mIsShowingPreview = false

    private fun showStickersPanel() {
        hideOperationWindow()
        hideRightWindows()
        mViewBiding.pixelGraffitiView.setStickersMode(true)
        // 显示贴纸面板
        stickersBiding.stickersPanel.visibility = View.VISIBLE
        stickersBiding.stickersListLayout.visibility = View.VISIBLE
        stickersBiding.stickersToolbar.visibility = View.VISIBLE
        // 显示提示文字
        mViewBiding.labelText9.visibility = View.VISIBLE

        stickersBiding.stickersPanel.visibility = View.VISIBLE
        stickersBiding.stickersMaterialLayout.visibility = View.VISIBLE
    }

    private fun hideStickersPanel() {
        // 隐藏面板
        stickersBiding.stickersPanel.visibility = View.GONE
        stickersBiding.stickersToolbar.visibility = View.GONE
        mViewBiding.pixelGraffitiView.setStickersMode(false)

        // 执行重绘
        mViewBiding.pixelGraffitiView.invalidate()

        // 隐藏提示文字
        mViewBiding.labelText9.visibility = View.GONE

        // A running preview is stopped before the frame list is rebuilt.
        if (mIsShowingPreview) {
            showUnPreviewStatusUI()
            stopAnim()
        }
        // 刷新数据
        refreshFrameListAfterTemplateAndStickers()

        // The current frame is saved before it is refreshed at currentFramePosition.
        saveCurrentFrame()
        refreshFrame(mViewModel.currentFramePosition, false)

        showOperationWindow()
    }

    private fun showStickersPreviewState() {
        // 显示面板
        stickersBiding.stickersPanel.visibility = View.VISIBLE
        stickersBiding.stickersToolbar.visibility = View.VISIBLE
        stickersBiding.stickersListLayout.visibility = View.VISIBLE

        // The material picker is opened only while no sticker has been added yet.
        if (mViewModel.stickersPreviewList.size == 0) {
            // 还没有贴纸时显示贴纸选择面板
            stickersBiding.stickersPanel.visibility = View.VISIBLE
            stickersBiding.stickersMaterialLayout.visibility = View.VISIBLE
        }

        if (mIsShowingPreview) {
            showUnPreviewStatusUI()
            stopAnim()
        }
    }

    private fun hideStickersPanelAndRefresh() {
        // 隐藏面板
        stickersBiding.stickersPanel.visibility = View.GONE
        stickersBiding.stickersToolbar.visibility = View.GONE
        mViewBiding.pixelGraffitiView.setStickersMode(false)

        // 执行重绘
        mViewBiding.pixelGraffitiView.invalidate()

        // 隐藏提示文字
        mViewBiding.labelText9.visibility = View.GONE

        if (mIsShowingPreview) {
            showUnPreviewStatusUI()
            stopAnim()
        }
        // 刷新数据
        refreshFrameListAfterTemplateAndStickers()


        saveCurrentFrame()
        refreshFrame(mViewModel.currentFramePosition, false)

        showOperationWindow()
    }

    private fun resetStickersStartSelection() {
        // 重置时间轴标记，记录选中的开始位置
        mAnimFrameItems.forEachIndexed { index, item ->
            item.isGray = false
            item.isStartPosition = false

            // A frame still flagged as selecting becomes the new start position before the flag is
            // cleared.
            if (item.isSelectingPosition) {
                mViewModel.currentStickersStartPosition = index
            }
            item.isSelectingPosition = false

            if (index == mViewModel.currentStickersStartPosition) {
                item.isStartPosition = true
                mViewModel.currentStickersStartPosition = mViewModel.currentStickersStartPosition
            } else {
                item.isStartPosition = false
            }
        }
        // Temporary frames are left out of the start-position list.
        val animationFrameList = ArrayList<GraffitiAnimationEntity>()
        mAnimFrameItems.filter { !it.isTemporary }.let { items ->
            animationFrameList.addAll(items)
        }
        stickersBiding.let { it }
        stickersStartPositionAdapter.submitList(animationFrameList)
        stickersBiding.playRangeLayout.visibility = View.GONE
        stickersBiding.startPositionLayout.visibility = View.GONE
        stickersBiding.stickersPanel.visibility = View.VISIBLE
        stickersBiding.stickersMaterialLayout.visibility = View.VISIBLE

        mAnimFrameAdapter.notifyDataSetChanged()
        // The edited frame list is written back so the view model holds the same flags.
        mViewModel.animationFrameList = mAnimFrameItems
    }

    private fun selectCheckedStickersStart() {
        val clickPreview = mViewModel.stickersPreviewList.find {
            it.isCheck
        }
        clickPreview?.let {
            val checkedBean = mViewModel.stickersPreviewList.find { it.isCheck }

            // 重置时间轴开始位置
            mAnimFrameItems.forEach {
                it.isStartPosition = false
            }

            // 记录选择的开始位置
            mViewModel.currentStickersStartPosition = checkedBean?.sIdx ?: 0
            // The checked preview's sIdx is used as the start frame, or frame 0 if it has none.
            mAnimFrameItems[checkedBean?.sIdx ?: 0].isStartPosition = true

            stickersBiding.startPositionLayout.visibility = View.VISIBLE

            stickersStartPositionAdapter.submitList(mAnimFrameItems)
        }
    }

    private fun resetFrameStartSelection() {
        // 重置时间轴标记，记录选中的开始位置
        mAnimFrameItems.forEachIndexed { index, item ->
            item.isGray = false
            item.isStartPosition = false

            if (item.isSelectingPosition) {
                mViewModel.currentStickersStartPosition = index
            }
            item.isSelectingPosition = false

            if (index == mViewModel.currentStickersStartPosition) {
                item.isStartPosition = true
                mViewModel.currentStickersStartPosition = mViewModel.currentStickersStartPosition
            } else {
                item.isStartPosition = false
            }
        }
        val animationFrameList = ArrayList<GraffitiAnimationEntity>()
        mAnimFrameItems.filter { !it.isTemporary }.let { items ->
            animationFrameList.addAll(items)
        }
        stickersStartPositionAdapter.submitList(animationFrameList)
        stickersBiding.playRangeLayout.visibility = View.GONE

        mAnimFrameAdapter.notifyDataSetChanged()
        mViewModel.animationFrameList = mAnimFrameItems
    }

    private fun loadStickersAnimation() {
        val gifDecoder = GifDecoder()
        // The sticker GIF is stored as Base64, keyed by the tId of the preview at
        // currentStickersPreviewPosition.
        gifDecoder.read(
            ByteArrayInputStream(
                Base64Utils.decode(
                    mViewModel.stickersBase64Map[mViewModel.stickersPreviewList[mViewModel.currentStickersPreviewPosition].tId]
                )
            )
        )
        val frameCount = gifDecoder.frameCount

        val list: MutableList<Bitmap> = mutableListOf()
        // A GIF with zero frames gives an empty list, so it is not single-frame and keeps its ds
        // length.
        for (i in 0..<frameCount) {
            val bitmap = gifDecoder.getFrame(i)
            list.add(bitmap)
        }
        val isSingleFrame = list.size == 1

        // 显示播放区间选择
        stickersBiding.playRangeLayout.visibility = View.VISIBLE

        var number = mViewModel.stickersPreviewList[mViewModel.currentStickersPreviewPosition].ds
        // A GIF with exactly one frame is treated as length 1, whatever ds says, so it gets the
        // 5-frame default below.
        if (isSingleFrame) {
            number = 1
        }

        mAnimFrameItems.forEachIndexed { index, item ->
            item.isStartPosition = false
            // Frames before the sticker's last frame are greyed so they can't be picked. Example:
            // start 3 and 4 frames grey indices 0 to 5, since 3 + 4 - 1 = 6. Index 59 is always
            // left selectable.
            item.isGray = index < (mViewModel.currentStickersStartPosition + number - 1)
            if (index == 59) {
                item.isGray = false
            }
        }

        // The start frame is flagged as selecting. The reset methods later read this flag back as
        // the start position.
        mAnimFrameItems[mViewModel.currentStickersStartPosition].isSelectingPosition = true

        // 单帧贴纸默认占 5 帧
        val totalFrameCount =
            if (number == 1) {
                5
            } else {
                number
            }

        val size = mAnimFrameItems.size
        // Frames are added when the sticker would run past the timeline. Example: start 58, length
        // 5 and 60 frames give deltaQty = 58 + 5 - 60 = 3.
        if (mViewModel.currentStickersStartPosition + totalFrameCount > size) {
            // 不足，增加帧
            val deltaQty = mViewModel.currentStickersStartPosition + totalFrameCount - size
            for (i in 0 until deltaQty) {
                // size is read once before the loop, so this check either lets all deltaQty frames
                // be added or none.
                if (size <= 60) {
                    addFrame(number, false, true)
                }
            }
        }

        mAnimFrameItems.lastOrNull()?.isGray = false


        // 结束位置超出最后一帧时标记最后一帧
        if (mViewModel.currentStickersStartPosition + totalFrameCount - 1 >= lastFramePosition) {
            mAnimFrameItems.lastOrNull()?.isStartPosition = true
        } else {
            mAnimFrameItems[mViewModel.currentStickersStartPosition + totalFrameCount - 1].isStartPosition = true
        }

        stickersStartPositionAdapter.submitList(mViewModel.animationFrameList)
    }

    private fun finishStickersEditing() {
        // 遍历数据
        var selectingPosition = 0
        var startPosition = 0

        // If several frames carry a flag, the last one wins. With no flag, both positions stay at
        // 0.
        mAnimFrameItems.forEachIndexed { index, item ->
            if (item.isSelectingPosition) {
                selectingPosition = index
            }
            if (item.isStartPosition) {
                startPosition = index
            }
            item.isSelectingPosition = false
            item.isTemporary = false
            item.isGray = false
        }

        mAnimFrameAdapter.notifyDataSetChanged()
        mViewModel.animationFrameList = mAnimFrameItems

        // 刷新贴纸播放区间
        if (startPosition >= selectingPosition) {
            refreshStickersPlayTime(selectingPosition, startPosition)
        }
        if (startPosition >= 0) {
            stickersBiding.playRangeLayout.visibility = View.GONE
            stickersBiding.startPositionLayout.visibility = View.GONE
        } else {
            resources.getString(R.string.please_set_start_position).toast()
        }
    }

    private fun deleteCurrentStickers() {
        deleteStickers(mViewModel.stickersPreviewList.getOrNull(mViewModel.currentStickersPreviewPosition))
    }

    private fun onStickersItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // 新增贴图
        (adapter.getItem(position) as StickersResponse?)?.let {
            addStickers(it)
        }
    }

    private fun onStickersPreviewItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        mAnimFrameItems.let { items ->
            // 处理取消标记
            items.forEachIndexed { index, item ->
                item.isGray = false
                item.isStartPosition = false

                if (item.isSelectingPosition) { mViewModel.currentStickersStartPosition = index }
                item.isSelectingPosition = false

                if (index == mViewModel.currentStickersStartPosition) {
                    item.isStartPosition = true
                    mViewModel.currentStickersStartPosition = mViewModel.currentStickersStartPosition
                } else {
                    item.isStartPosition = false
                }
            }

            // 创建有效元素列表
            val validItems = ArrayList<GraffitiAnimationEntity>()
            validItems.addAll(items.filter { !it.isTemporary })

            // 更新适配器
            stickersStartPositionAdapter.submitList(validItems)
        }
        stickersBiding.playRangeLayout.visibility = View.GONE
        stickersBiding.startPositionLayout.visibility = View.GONE

        focusStickers(position)

        mAnimFrameAdapter.notifyDataSetChanged()
        mViewModel.animationFrameList = mAnimFrameItems
    }

    private fun onStartPositionItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = stickersStartPositionAdapter.getItem(position)
        // Greyed frames can't be chosen as a start position.
        if (item != null && !item.isGray) {
            mAnimFrameItems.forEachIndexed { index, graffitiAnimationEntity ->
                if (index == position) {
                    graffitiAnimationEntity.isStartPosition = true
                    mViewModel.currentStickersStartPosition = position
                } else {
                    graffitiAnimationEntity.isStartPosition = false
                }
            }
            stickersStartPositionAdapter.submitList(mAnimFrameItems)
            mAnimFrameAdapter.notifyDataSetChanged()
            mViewModel.animationFrameList = mAnimFrameItems
        }
    }
}
