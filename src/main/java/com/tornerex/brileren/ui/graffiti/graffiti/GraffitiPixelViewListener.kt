/*
 * Relays callbacks from PixelGraffitiView into GraffitiFragment and its view model. Step and
 * update callbacks refresh the preview list and its adapter, then save the current frame.
 * Rectangle callbacks for stickers, templates and text first copy the bounds into view-model
 * fields (min, max, DX, DY), then apply them to the selected item. Point clicks hit-test the items
 * whose sIdx..eIdx range covers currentFramePosition. Every handler works on the fragment's shared
 * state, so it needs the fragment's binding and view model to be set up before the view fires
 * events.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.brileren.widgets.pixelgraffiti.PixelGraffitiView
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction.ActionListener
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R

class GraffitiPixelViewListener(private val fragment: GraffitiFragment) :
    PixelGraffitiView.OnViewUpdateListener {

    /**
     * Passes each painted cell straight to the fragment.
     */
    override fun onEditModePaint(x: Int, y: Int, color: Int) {
        fragment.sendPaintPointMode(x, y, color)
    }

    /**
     * The area is arrayWidthSize times arrayHeightSize, and the check is strict. For example,
     * 32×32 gives 1024, so the animation plays, while 64×64 gives 4096 and an area of exactly 3456
     * also skips it.
     */
    override fun onSingleTapAnim(x: Float, y: Float) {
        // Skip the diffusion animation on large canvases
        if (fragment.mViewBiding.pixelGraffitiView.arrayWidthSize * fragment.mViewBiding.pixelGraffitiView.arrayHeightSize < 3456)
            fragment.playDiffusionAnimator(x, y)
    }

    /**
     * The preview list is rebuilt from the view's layerList before saveCurrentFrame runs. The
     * frame is sent to the device only when italicCheck is checked and checkScreenParam() returns
     * true. onStepRevoke has the same body, so a change here should be mirrored there.
     */
    override fun onStepNext(
        currentLayerPosition: Int,
        layerList: MutableList<GraffitiPreviewBean>,
        currentLayer: CompactCanvas?
    ) {
        fragment.showLoading()
        fragment.mPreviewItems.clear()
        fragment.mPreviewItems.addAll(layerList)
        fragment.mPreviewAdapter.notifyDataSetChanged()

        fragment.saveCurrentFrame()
        if (fragment.mViewBiding.italicCheck.isChecked) {
            if (fragment.checkScreenParam()) {
                fragment.sendCurrentFrameGifToDevice()
            }
        }
        fragment.cancelLoading()
    }

    /**
     * This body is identical to onStepNext: rebuild the previews, save, then conditionally send to
     * the device.
     */
    override fun onStepRevoke(
        currentLayerPosition: Int,
        layerList: MutableList<GraffitiPreviewBean>,
        currentLayer: CompactCanvas?
    ) {
        fragment.showLoading()
        fragment.mPreviewItems.clear()
        fragment.mPreviewItems.addAll(layerList)
        fragment.mPreviewAdapter.notifyDataSetChanged()

        fragment.saveCurrentFrame()
        if (fragment.mViewBiding.italicCheck.isChecked) {
            if (fragment.checkScreenParam()) {
                fragment.sendCurrentFrameGifToDevice()
            }
        }
        fragment.cancelLoading()
    }

    /**
     * DX and DY are the extents, for example minX 3 and maxX 10 give DX 7. Only the origin of the
     * checked sticker is moved; its w and h are not touched here. If the position is out of range
     * or the sticker is unchecked, only the view-model bounds change.
     */
    override fun onStickersRectChanged(minX: Int, minY: Int, maxX: Int, maxY: Int) {
        fragment.mViewModel.stickersMinX = minX
        fragment.mViewModel.stickersMinY = minY
        fragment.mViewModel.stickersMaxX = maxX
        fragment.mViewModel.stickersMaxY = maxY
        fragment.mViewModel.stickersDX = maxX - minX
        fragment.mViewModel.stickersDY = maxY - minY

        val position = fragment.mViewModel.currentStickersPreviewPosition
        val bean = fragment.mViewModel.stickersPreviewList.getOrNull(position)
        if (null != bean && bean.isCheck) {
            // This reads the same element that getOrNull returned, mutates it, and writes it back
            // at the same index.
            val item = fragment.mViewModel.stickersPreviewList[position]
            item.x = minX
            item.y = minY
            fragment.mViewModel.stickersPreviewList[position] = item

            // Mid-drag refresh; onStickersRectEnd calls refreshStickersEdit instead.
            fragment.refreshStickersMove()
        }
    }

    /**
     * Same bookkeeping as onStickersRectChanged, but at the end of the gesture it calls
     * refreshStickersEdit.
     */
    override fun onStickersRectEnd(minX: Int, minY: Int, maxX: Int, maxY: Int) {
        fragment.mViewModel.stickersMinX = minX
        fragment.mViewModel.stickersMinY = minY
        fragment.mViewModel.stickersMaxX = maxX
        fragment.mViewModel.stickersMaxY = maxY
        fragment.mViewModel.stickersDX = maxX - minX
        fragment.mViewModel.stickersDY = maxY - minY

        val position = fragment.mViewModel.currentStickersPreviewPosition
        val bean = fragment.mViewModel.stickersPreviewList.getOrNull(position)
        if (null != bean && bean.isCheck) {
            val item = fragment.mViewModel.stickersPreviewList[position]
            item.x = minX
            item.y = minY
            fragment.mViewModel.stickersPreviewList[position] = item

            fragment.refreshStickersEdit()
        }
    }

    /**
     * On the checked template, this stores the bounds and copies x, y and the DX/DY extents into
     * nW/nH. It then rebuilds the template preview for the current frame and pushes it to the
     * view.
     */
    override fun onTemplateRectChanged(minX: Int, minY: Int, maxX: Int, maxY: Int) {
        CLog.d(
            "GraffitiFragment",
            "onTemplateRectChanged minX = $minX minY = $minY maxX = $maxX maxY = $maxY"
        )
        fragment.mViewModel.templateMinX = minX
        fragment.mViewModel.templateMinY = minY
        fragment.mViewModel.templateMaxX = maxX
        fragment.mViewModel.templateMaxY = maxY
        fragment.mViewModel.templateDX = maxX - minX
        fragment.mViewModel.templateDY = maxY - minY

        val bean = fragment.mViewModel.currentTextTemplatePreviewBean()
        if (bean != null && bean.isCheck) {
            bean.x = minX
            bean.y = minY
            bean.nW = fragment.mViewModel.templateDX
            bean.nH = fragment.mViewModel.templateDY
            fragment.mViewModel.templatePreviewList[fragment.mViewModel.currentTemplatePreviewPosition] =
                bean

            // This re-fetch happens after x, y, nW and nH were written. Because of that order,
            // createPreview and the key-frame preview for currentFramePosition are built from the
            // new rectangle.
            val templatePreviewBean = fragment.mViewModel.currentTextTemplatePreviewBean()
            if (null != templatePreviewBean) {
                templatePreviewBean.createPreview(
                    fragment.mViewBiding.pixelGraffitiView.arrayWidthSize,
                    fragment.mViewBiding.pixelGraffitiView.arrayHeightSize
                )

                val currentPosition = fragment.mViewModel.currentFramePosition
                val currentTemplatePreviewCanvas =
                    fragment.mViewModel.createCurrentFrameKeyFrameTemplatePreview(
                        currentPosition,
                        fragment.mViewBiding.pixelGraffitiView.arrayWidthSize,
                        fragment.mViewBiding.pixelGraffitiView.arrayHeightSize
                    )
                fragment.mViewBiding.pixelGraffitiView.updateTextTemplatePreview(
                    currentTemplatePreviewCanvas
                )
            }
        }
    }

    /**
     * Edit mode on the view is turned off for any checked template, whether or not the editor is
     * shown. Nothing happens when no template is current or it is unchecked.
     */
    override fun onTemplateRectClick(needToShowEdit: Boolean) {
        val bean = fragment.mViewModel.currentTextTemplatePreviewBean()
        if (bean != null && bean.isCheck) {
            if (needToShowEdit) {
                fragment.showTemplateEdit(
                    bean,
                    fragment.mViewModel.currentTemplatePreviewPosition
                )
            }
            fragment.mViewBiding.pixelGraffitiView.setTemplateEdit(false)
        }
    }

    /**
     * Same field updates as onTemplateRectChanged. Instead of rebuilding the preview here, it
     * leaves that to refreshTemplateEdit.
     */
    override fun onTemplateRectEnd(minX: Int, minY: Int, maxX: Int, maxY: Int) {
        CLog.d("GraffitiFragment", "onTemplateRectEnd")
        fragment.mViewModel.templateMinX = minX
        fragment.mViewModel.templateMinY = minY
        fragment.mViewModel.templateMaxX = maxX
        fragment.mViewModel.templateMaxY = maxY
        fragment.mViewModel.templateDX = maxX - minX
        fragment.mViewModel.templateDY = maxY - minY

        val bean = fragment.mViewModel.currentTextTemplatePreviewBean()
        if (bean != null && bean.isCheck) {
            bean.x = minX
            bean.y = minY
            bean.nW = fragment.mViewModel.templateDX
            bean.nH = fragment.mViewModel.templateDY
            fragment.mViewModel.templatePreviewList[fragment.mViewModel.currentTemplatePreviewPosition] =
                bean

            fragment.refreshTemplateEdit()
        }
    }

    /**
     * Deletion is confirmed first. The "no" action does nothing, and only "yes" calls
     * onTextDelete.
     */
    override fun onTextCancelClick() {
        HisignDialog.MessageDialogBuilder(fragment.requireActivity())
            .setMessage(R.string.delete_this_text)
            .addAction(
                R.string.no,
                ActionListener { _, _ -> })
            .addAction(
                R.string.yes,
                ActionListener { _, _ ->
                    fragment.onTextDelete()
                }).show()
    }

    /**
     * The rectangle becomes origin plus size: col is the width and row is the height. For example,
     * minX 2 and maxX 12 give col 10. invalidate() redraws the view with the new text box.
     */
    override fun onTextRectChanged(minX: Int, minY: Int, maxX: Int, maxY: Int) {
        CLog.d(
            "GraffitiFragment",
            "onTextRectChanged minX = $minX minY = $minY maxX = $maxX maxY = $maxY"
        )
        fragment.mViewModel.getTextData().textOrigin.x = minX
        fragment.mViewModel.getTextData().textOrigin.y = minY
        fragment.mViewModel.getTextData().textContentSize.col = maxX - minX
        fragment.mViewModel.getTextData().textContentSize.row = maxY - minY
        fragment.mViewBiding.pixelGraffitiView.invalidate()
    }

    override fun onTextRectClick() {
        fragment.showTextEditView()
    }

    /**
     * Same updates as onTextRectChanged, applied while the text box is being moved.
     */
    override fun onTextRectMove(minX: Int, minY: Int, maxX: Int, maxY: Int) {
        CLog.d(
            "GraffitiFragment",
            "onTextRectMove minX = $minX minY = $minY maxX = $maxX maxY = $maxY"
        )
        fragment.mViewModel.getTextData().textOrigin.x = minX
        fragment.mViewModel.getTextData().textOrigin.y = minY
        fragment.mViewModel.getTextData().textContentSize.col = maxX - minX
        fragment.mViewModel.getTextData().textContentSize.row = maxY - minY
        fragment.mViewBiding.pixelGraffitiView.invalidate()
    }

    /**
     * The size check rejects positions at or past the end, and getOrNull also yields null for
     * negative ones. Only that row is re-bound. The frame is saved even when no preview item
     * matched.
     */
    override fun onViewUpdate(position: Int, colorArray: CompactCanvas) {
        if (position < fragment.mPreviewItems.size) {
            fragment.mPreviewItems.getOrNull(position)?.let {
                it.layer = colorArray
                fragment.mPreviewAdapter.notifyItemChanged(position)
            }
        }

        fragment.saveCurrentFrame()
    }

    /**
     * The frame is saved before validateConnect runs.
     */
    override fun updateEditMode() {
        fragment.saveCurrentFrame()
        fragment.validateConnect()
    }

    /**
     * Every preview item gets its own new CompactCanvas of the new dimensions, and then the whole
     * list is re-bound.
     */
    override fun onLayerSizeChanged(arrayWidth: Int, arrayHeight: Int) {
        fragment.mPreviewItems.onEach {
            it.layer = CompactCanvas(arrayWidth, arrayHeight)
        }
        fragment.mPreviewAdapter.notifyDataSetChanged()
    }

    /**
     * This single-size overload is empty.
     */
    override fun onLayerSizeChanged(layerSize: Int) {
    }

    override fun onStickersPointClick(x: Int, y: Int) {
        // Scans from the last sticker to the first and stops at the first hit, so where stickers
        // overlap, the topmost (highest) matching index becomes current.
        for (index in (fragment.mViewModel.stickersPreviewList.size - 1) downTo 0) {
            // Only stickers whose sIdx..eIdx range includes the current frame are tested, and both
            // ends are inclusive.
            if (fragment.mViewModel.stickersPreviewList[index].sIdx <= fragment.mViewModel.currentFramePosition
                && fragment.mViewModel.currentFramePosition <= fragment.mViewModel.stickersPreviewList[index].eIdx
            ) {
                // The hit box is inclusive on all sides. For example, x 4 and w 8 accept taps from
                // 4 through 12.
                val sX = fragment.mViewModel.stickersPreviewList[index].x
                val eX = fragment.mViewModel.stickersPreviewList[index].x +
                        fragment.mViewModel.stickersPreviewList[index].w

                val sY = fragment.mViewModel.stickersPreviewList[index].y
                val eY = fragment.mViewModel.stickersPreviewList[index].y +
                        fragment.mViewModel.stickersPreviewList[index].h
                if (sX <= x && x <= eX && sY <= y && y <= eY) {
                    fragment.mViewModel.currentStickersPreviewPosition = index
                    fragment.focusStickers(fragment.mViewModel.currentStickersPreviewPosition)
                    break
                }
            }
        }
    }

    /**
     * Toggles fp: 0 becomes 1, and any other value becomes 0. It indexes directly, so
     * currentStickersPreviewPosition must be a valid index.
     */
    override fun onStickersFlipClick() {
        if (fragment.mViewModel.stickersPreviewList[fragment.mViewModel.currentStickersPreviewPosition].fp == 0) {
            fragment.mViewModel.stickersPreviewList[fragment.mViewModel.currentStickersPreviewPosition].fp =
                1
        } else {
            fragment.mViewModel.stickersPreviewList[fragment.mViewModel.currentStickersPreviewPosition].fp =
                0
        }
        fragment.refreshStickersEdit()
    }

    /**
     * getOrNull means an out-of-range position passes null to deleteStickers.
     */
    override fun onStickersCancelClick() {
        fragment.deleteStickers(
            fragment.mViewModel.stickersPreviewList.getOrNull(
                fragment.mViewModel.currentStickersPreviewPosition
            )
        )
    }

    /**
     * Scans from first to last, skips hidden templates, and has no break. Where templates overlap,
     * the last matching index ends up selected, and each hit re-runs the selection and submitList.
     */
    override fun onTemplatePointClick(x: Int, y: Int) {
        for (index in 0 until fragment.mViewModel.templatePreviewList.size) {
            if (!fragment.mViewModel.templatePreviewList[index].isHidden) {
                if (fragment.mViewModel.templatePreviewList[index].sIdx <= fragment.mViewModel.currentFramePosition
                    && fragment.mViewModel.currentFramePosition <= fragment.mViewModel.templatePreviewList[index].eIdx
                ) {
                    val sX = fragment.mViewModel.templatePreviewList[index].x
                    val eX = fragment.mViewModel.templatePreviewList[index].x +
                            fragment.mViewModel.templatePreviewList[index].nW

                    val sY = fragment.mViewModel.templatePreviewList[index].y
                    val eY = fragment.mViewModel.templatePreviewList[index].y +
                            fragment.mViewModel.templatePreviewList[index].nH
                    if (sX <= x && x <= eX && sY <= y && y <= eY) {
                        // Clearing every isCheck first keeps a single template checked after the
                        // hit.
                        fragment.mViewModel.templatePreviewList.onEach {
                            it.isCheck = false
                        }

                        fragment.mViewModel.currentTemplatePreviewPosition = index
                        fragment.mViewModel.templatePreviewList[fragment.mViewModel.currentTemplatePreviewPosition].isCheck =
                            true

                        // The max values are derived as x + nW and y + nH, so DX equals nW. For
                        // example, x 5 and nW 20 give max 25 and DX 20.
                        fragment.mViewModel.templateMinX =
                            fragment.mViewModel.templatePreviewList[fragment.mViewModel.currentTemplatePreviewPosition].x
                        fragment.mViewModel.templateMinY =
                            fragment.mViewModel.templatePreviewList[fragment.mViewModel.currentTemplatePreviewPosition].y
                        fragment.mViewModel.templateMaxX =
                            fragment.mViewModel.templatePreviewList[fragment.mViewModel.currentTemplatePreviewPosition].x +
                                    fragment.mViewModel.templatePreviewList[fragment.mViewModel.currentTemplatePreviewPosition].nW
                        fragment.mViewModel.templateMaxY =
                            fragment.mViewModel.templatePreviewList[fragment.mViewModel.currentTemplatePreviewPosition].y +
                                    fragment.mViewModel.templatePreviewList[fragment.mViewModel.currentTemplatePreviewPosition].nH
                        fragment.mViewModel.templateDX =
                            fragment.mViewModel.templateMaxX - fragment.mViewModel.templateMinX
                        fragment.mViewModel.templateDY =
                            fragment.mViewModel.templateMaxY - fragment.mViewModel.templateMinY

                        // Pushes the selected rectangle into the view, switches it into template
                        // mode, and redraws.
                        fragment.mViewBiding.pixelGraffitiView.apply {
                            setTemplateMode(true)
                            setTemplateMinX(fragment.mViewModel.templateMinX)
                            setTemplateMinY(fragment.mViewModel.templateMinY)
                            templateMaxX = fragment.mViewModel.templateMaxX
                            setTemplateMaxY(fragment.mViewModel.templateMaxY)
                            setTemplateDX(fragment.mViewModel.templateDX)
                            setTemplateDY(fragment.mViewModel.templateDY)

                            invalidate()
                        }

                        CLog.d("GraffitiFragment", "textTemplateSelectorAdapter.submitList 1")
                        fragment.textTemplateSelectorAdapter.submitList(fragment.mViewModel.templatePreviewList)
                    }
                }
            }
        }
    }

    /**
     * Acts on the first checked template. If none is checked, no dialog appears. Delete passes
     * that template to onClickDeleteTextTemplate, and cancel does nothing.
     */
    override fun onTemplateCancelClick() {
        fragment.mViewModel.templatePreviewList.firstOrNull { it.isCheck }?.let {
            HisignDialog.MessageDialogBuilder(fragment.context)
                .setMessage(R.string.is_delete_template)
                .addAction(R.string.cancel) { _: HisignDialog?, _: Int -> }
                .addAction(R.string.delete) { _: HisignDialog?, _: Int ->
                    fragment.onClickDeleteTextTemplate(it)
                }.show()
        }
    }

    /**
     * Empty handler.
     */
    override fun onStickersRectClick() {

    }
}
