package com.tornerex.brileren.ui.graffiti.graffiti

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import com.tornerex.brileren.data.bean.AnimationImgsPreviewItem
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.database.TextData
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.brileren.ui.graffiti.tools.TextBitmap
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GraffitiFragment :
    BaseFragment<FragmentGraffitiBinding>(),
    GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    TextTemplateViewBinder.ITextTemplateListener,
    IGraffitiTextEditCallback {

    companion object

    suspend fun realCreateTextBitmap(
        textData: TextData,
        arrayWidthSize: Int,
        arrayHeightSize: Int
    ): TextBitmap.TextBitmapResponse {
        // requireContext runs on the IO thread and throws IllegalStateException if the fragment is
        // no longer attached.
        return withContext(Dispatchers.IO) {
            TextBitmap.transformTextToBitmap(
                requireContext(),
                textData,
                arrayWidthSize,
                arrayHeightSize
            )
        }
    }


    private fun recreateTextBitmap(
        strText: String,
        skipCheckHighlight: Boolean = true
    ) {
        // lifecycleScope cancels this job when the fragment is destroyed.
        lifecycleScope.launch {
            recreateTextBitmapJob(skipCheckHighlight, this@GraffitiFragment, strText)
        }
    }

    fun refreshFrame(position: Int, isNeedAnim: Boolean) {
        CLog.trace("refreshFrame")
        CLog.d("GraffitiFragment","refreshFrame position=$position")
        CLog.d("GraffitiFragment","文字模板数量 = ${mViewModel.templatePreviewList.size}")

        // 图层数据初始化
        mViewBiding.pixelGraffitiView.layerList = arrayListOf()
        // Layers and preview items are cleared first, because addLayer below adds to them and
        // would otherwise stack up the previous frame's layers.
        mPreviewItems.clear()
        mPreviewAdapter.notifyDataSetChanged()

        // 更新图层列表
        mAnimFrameItems.getOrNull(position)?.let {
            it.layers.forEach { layer ->
                it.check = false
                addLayer(layer.copy())
            }
            mViewBiding.pixelGraffitiView.saveCurrentFrame(it)
        }

        // 更新帧数
        mViewBiding.nameText.text = "${resources.getString(R.string.di)}${position + 1}${resources.getString(
            R.string.zhen)}"
        // 刷新表情模板预览效果到视图
        val canvasMaxWidth = mViewBiding.pixelGraffitiView.arrayWidthSize
        val canvasMaxHeight = mViewBiding.pixelGraffitiView.arrayHeightSize
        // 文字模板预览
        if (mViewModel.templatePreviewList.size > 0) {
            val keyFrameBitmap = mViewModel.createCurrentFrameKeyFrameTemplatePreview(
                position, canvasMaxWidth, canvasMaxHeight
            )
            mViewBiding.pixelGraffitiView.updateTextTemplatePreview(keyFrameBitmap)

        } else {
            // Passing null clears the previous frame's template preview when no templates are
            // left. The same applies to stickers below.
            mViewBiding.pixelGraffitiView.updateTextTemplatePreview(null)
        }

        if (mViewModel.stickersPreviewList.size > 0) {
            val keyFrameBitmap = mViewModel.createCurrentFrameStickerPreview(
                position, canvasMaxWidth, canvasMaxHeight
            )
            mViewBiding.pixelGraffitiView.updateStickerTemplatePreview(keyFrameBitmap)
        } else {
            mViewBiding.pixelGraffitiView.updateStickerTemplatePreview(null)
        }

        mViewBiding.pixelGraffitiView.invalidate()

        // After the rebuild the last layer is selected, both in the list and on the view.
        mPreviewItems.forEachIndexed { index, item ->
            if (index == mPreviewItems.lastIndex) {
                item.check = true
                mViewBiding.pixelGraffitiView.clickLayer(index)
            } else {
                item.check = false
            }
        }
        mPreviewAdapter.notifyItemRangeChanged(0, mPreviewItems.size)
        if (isNeedAnim) {
            mViewBiding.pixelGraffitiView.startFrameChangedAnim()
        }
        // Marks only the shown frame as checked. This also resets the check flag cleared in the
        // layer loop above.
        mAnimFrameItems.forEachIndexed { index, item ->
            item.check = index == position
        }
        mAnimFrameAdapter.notifyDataSetChanged()

        validateConnect()
    }


    /**
     * 刷新帧动画集合（当完成模板和贴纸缓存处理后）
     */
    fun refreshFrameListAfterTemplateAndStickers() {
        CLog.d("GraffitiFragment", "refreshFrameListAfterTemplateAndStickers")
        mViewModel.refreshFrameListAfterTemplateAndStickersFor(mAnimFrameItems)
    }


    /**
     * 刷新贴纸单元编辑窗口区域选择后的效果
     * 根据选中的贴纸单元编号索引，将贴纸单元信息渲染到视图
     */
    fun refreshStickersEdit() {
        // 当前表情单元编号
        val currentUnitPosition = mViewModel.currentStickersPreviewPosition
        // 查询到对应编号索引的表情单元信息
        val unit = mViewModel.stickersPreviewList[currentUnitPosition]
        val sIdx = unit.sIdx    // 动作起始分镜数（帧下标从0开始）
        val eIdx = unit.eIdx    // 动作结束分镜数
        val x = unit.x
        val y = unit.y
        val w = unit.w
        val h = unit.h
        val fp = unit.fp   // 当前帧播放类型
        val canvasMaxWidth = mViewBiding.pixelGraffitiView.arrayWidthSize
        val canvasMaxHeight = mViewBiding.pixelGraffitiView.arrayHeightSize
        for (i0 in 0 until unit.animationImgsPreviewItems.size) {
            // 原始帧图块预览
            val frameBlock = unit.animationImgsPreviewItems[i0].originPreviewLayer
            // 倒放位图
            val frameBlock_backwards = unit.animationImgsPreviewItems[i0].flipOriginTemplateLayer

            // 用于提取有效像素点的位图
            val newUsefulBitmap =
                CompactCanvas(canvasMaxWidth, canvasMaxHeight)
            // Copies the w×h block to (x, y) on a fresh full-canvas layer and drops pixels past
            // the right or bottom edge. With a canvas 32 wide, x = 30 and w = 4, only columns 30
            // and 31 are written.
            for (j0 in 0 until w) {
                for (j1 in 0 until h) {
                    if (j0 + x < canvasMaxWidth) {
                        if (j1 + y < canvasMaxHeight) {
                            // fp == 1 draws from the reversed layer. A missing source layer writes
                            // 0 instead of failing.
                            if (fp == 1) {
                                val pixel = frameBlock_backwards?.getPixel(j0, j1) ?: 0
                                newUsefulBitmap.setPixel(j0 + x, j1 + y, pixel)
                            } else {
                                val pixel = frameBlock?.getPixel(j0, j1) ?: 0
                                newUsefulBitmap.setPixel(j0 + x, j1 + y, pixel)
                            }
                        }
                    }
                }
            }
            // Replaces the frame's layer each time, so pixels from the old position do not remain.
            unit.animationImgsPreviewItems[i0].imgsPreviewLayer = newUsefulBitmap
        }
        // The frame list is rebuilt and saved before refreshFrame reloads the current frame from
        // it.
        refreshFrameListAfterTemplateAndStickers()
        saveCurrentFrame()
        refreshFrame(mViewModel.currentFramePosition, false)
    }


    /**
     * 刷新贴纸单元移动后的效果
     * 根据选中的贴纸单元编号索引，将贴纸单元信息渲染到视图
     */
    fun refreshStickersMove() {
        // 查询到对应编号索引的表情单元信息
        val unit = mViewModel.stickersPreviewList[mViewModel.currentStickersPreviewPosition]
        val x = unit.x
        val y = unit.y
        val w = unit.w
        val h = unit.h
        val fp = unit.fp   // 当前帧播放类型
        val canvasMaxWidth = mViewBiding.pixelGraffitiView.arrayWidthSize
        val canvasMaxHeight = mViewBiding.pixelGraffitiView.arrayHeightSize
        for (i0 in 0 until unit.animationImgsPreviewItems.size) {
            // 原始帧图块预览
            val frameBlock = unit.animationImgsPreviewItems[i0].originPreviewLayer
            // 倒放位图
            val frameBlock_backwards = unit.animationImgsPreviewItems[i0].flipOriginTemplateLayer
            // 将图块拷贝到整屏幕位图
            // newUsefulBitmap是用来提取有效像素点的
            val newUsefulBitmap =
                CompactCanvas(canvasMaxWidth, canvasMaxHeight)
            // Same clipped copy as in refreshStickersEdit.
            for (j0 in 0 until w) {
                for (j1 in 0 until h) {
                    if (j0 + x < canvasMaxWidth) {
                        if (j1 + +y < canvasMaxHeight) {
                            if (fp == 1) {
                                val pixel = frameBlock_backwards?.getPixel(j0, j1) ?: 0
                                newUsefulBitmap.setPixel(j0 + x, j1 + y, pixel)
                            } else {
                                val pixel = frameBlock?.getPixel(j0, j1) ?: 0
                                newUsefulBitmap.setPixel(j0 + x, j1 + y, pixel)
                            }
                        }
                    }
                }
            }
            mViewModel.stickersPreviewList[mViewModel.currentStickersPreviewPosition].animationImgsPreviewItems[i0].imgsPreviewLayer =
                newUsefulBitmap
        }

        // Only the sticker preview of the current frame is redrawn. The frame list is not rebuilt
        // or saved here, unlike refreshStickersEdit.
        val keyFrameBitmap = mViewModel.createCurrentFrameStickerPreview(
            mViewModel.currentFramePosition,
            mViewBiding.pixelGraffitiView.arrayWidthSize,
            mViewBiding.pixelGraffitiView.arrayHeightSize
        )
        mViewBiding.pixelGraffitiView.updateStickerTemplatePreview(keyFrameBitmap)
    }


    /**
     * 刷新贴纸单元修改播放起止帧后的效果
     */
    private fun refreshStickersPlayTime(newSIdx: Int, newEIdx: Int) {
        // 查询到对应编号索引的表情单元信息
        val unit = mViewModel.stickersPreviewList[mViewModel.currentStickersPreviewPosition]
        val imgItems = unit.animationImgsPreviewItems
        val mutableList = ArrayList<AnimationImgsPreviewItem>()
        val newIddx = newEIdx - newSIdx
        if (newIddx >= 0) {
            var iddx = 0
            // 取帧的下标，到达原有帧数后从头循环
            var y = 0
            // Builds newEIdx - newSIdx + 1 frames by cycling through the existing frames; with
            // sIdx 2, eIdx 5 and two frames it copies frames 0,1,0,1. An end before the start
            // leaves the list empty, and an empty frame list throws here.
            while (true) {
                val item = imgItems[y]
                // Deep copies keep repeated frames from sharing one layer object, so editing one
                // frame does not change its repeats.
                val firstItem = AnimationImgsPreviewItem(
                    imgsPreviewLayer = item.imgsPreviewLayer?.deepCopy(),
                    originPreviewLayer = item.originPreviewLayer?.deepCopy(),
                    flipOriginTemplateLayer = item.flipOriginTemplateLayer?.deepCopy(),
                    currentPosition = 0
                )
                mutableList.add(firstItem)
                if (++y == imgItems.size) {
                    y = 0
                }
                if (iddx == newIddx) {
                    break
                }
                iddx++
            }
        }
        val frameLength = mutableList.size
        // Numbers the new frames from the new start frame, e.g. 2, 3, 4, 5 for the example above.
        for (i in 0 until frameLength) {
            mutableList[i].currentPosition = newSIdx + i
            mutableList[i].currentPosition.toString()
        }
        // 更新当前选定的动作包状态为新的帧数组
        mViewModel.stickersPreviewList[mViewModel.currentStickersPreviewPosition].animationImgsPreviewItems =
            mutableList
        mViewModel.stickersPreviewList[mViewModel.currentStickersPreviewPosition].sIdx =
            newSIdx    // 当前单元编号的动作包，新的起始帧数
        // 贴纸单元修改时间后，新的结束帧数
        mViewModel.stickersPreviewList[mViewModel.currentStickersPreviewPosition].eIdx =
            newEIdx

        // 重新渲染贴纸
        refreshFrameListAfterTemplateAndStickers()
        // 将渲染后的分镜保存到帧集合
        saveCurrentFrame()

        // 设置当前活动帧数（结束帧）
        mViewModel.currentFramePosition = newEIdx
        // Selects the new end frame, matching currentFramePosition set just above.
        for ((i, item) in mAnimFrameItems.withIndex()) {
            item.check = i == newEIdx
        }
        mAnimFrameAdapter.notifyDataSetChanged()
        // 将帧集合设置到视图模型中
        mViewModel.animationFrameList = mAnimFrameItems
        stickersStartPositionAdapter.submitList(mAnimFrameItems)
        newEIdx.toString()
        updateFramePositionView()
        refreshFrame(newEIdx, false)
    }


    /**
     * 刷新模板编辑区域选择后的效果
     */
    fun refreshTemplateEdit() {
        CLog.d("GraffitiFragment", ("refreshTemplateEdit"))
        // Does nothing when no text template is selected.
        val textTemplateItem = mViewModel.currentTextTemplatePreviewBean() ?: return
        // The preview is built at the current canvas size before the frame is saved, so the saved
        // frame includes it.
        textTemplateItem.createPreview(
            mViewBiding.pixelGraffitiView.arrayWidthSize,
            mViewBiding.pixelGraffitiView.arrayHeightSize
        )

        saveCurrentFrame()
        refreshFrameListAfterTemplateAndStickers()
        updateFramePositionView()
        refreshFrame(mViewModel.currentFramePosition, false)
    }

    fun removeView(ivThumbUp: AppCompatImageView) {
        mViewBiding.canvasContainer.removeView(ivThumbUp)
    }

    private fun resetGraffitiViewText() {
        mViewBiding.pixelGraffitiView.bitmapList.clear()
        mViewBiding.pixelGraffitiView.currentText = ""
        mViewBiding.pixelGraffitiView.fontSize = 16
        mViewBiding.pixelGraffitiView.textType = "Unifont"
        // Opaque red in ARGB. The literal is a Long because it is larger than Int.MAX_VALUE, so
        // toInt() is needed.
        mViewBiding.pixelGraffitiView.currentColor = 0xFFFF0000.toInt()
        mViewBiding.pixelGraffitiView.gradientTextStartColor = resources.getColor(R.color.default_gradient_start)
        mViewBiding.pixelGraffitiView.gradientTextEndColor = resources.getColor(R.color.default_gradient_end)
        mViewBiding.pixelGraffitiView.textColorDirection = 0
        mViewBiding.pixelGraffitiView.gradient = false
        mViewBiding.pixelGraffitiView.textMode = false
        // Resets the text bounds to the whole canvas.
        mViewBiding.pixelGraffitiView.updateTextMinMaxRectF(
            0,
            0,
            mViewModel.arrayWidthSize,
            mViewModel.arrayHeightSize
        )
        mViewBiding.pixelGraffitiView.clearTextPreviewBm()
        mViewBiding.pixelGraffitiView.clearTextLayerArray()
    }

}
