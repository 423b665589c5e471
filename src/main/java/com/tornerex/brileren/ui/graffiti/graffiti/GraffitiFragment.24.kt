package com.tornerex.brileren.ui.graffiti.graffiti

import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.activity.calendar.CalendarMenuClickListener
import com.tornerex.brileren.data.bean.ColorEntity
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.databinding.IncludeGraffitiTextTemplateBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.brileren.widgets.colorpicker.ColorPickerChangeListener
import com.tornerex.brileren.widgets.colorpicker.ColorPickerView
import com.tornerex.brileren.widgets.pixelgraffiti.PixelGraffitiView
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.SoftKeyboardHelper
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment
import com.ixdarex.czh.common.data.database.AppDatabase
import com.ixdarex.czh.common.ext.toast

// Graffiti screen fragment. initView wires the click, check and change listeners of its views,
// and sets up the colour list, the copy-frame list and the pixel canvas.
// Members used here, declared elsewhere in the class:
//   private fun generateGradientDrawable(): GradientDrawable
//   val mPreviewItems: ArrayList<GraffitiPreviewBean>
//   private fun initAnimFrameRv()
//   private fun initPreviewLayerRv()
//   private fun initStickers()
//   private fun initTextTemplate()
//   private fun showOperationWindow()
//   var colorAdapter: GraffitiColorAdapter
//   var copyFrameAdapter: GraffitiCopyFrameAdapter
//   val stickersBiding: IncludeGraffitiMaterialBinding
class GraffitiFragment : BaseFragment<FragmentGraffitiBinding>(),
    GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    TextTemplateViewBinder.ITextTemplateListener,
    IGraffitiTextEditCallback{

    /**
     * This is read from initView onward, so it has to be assigned before initView or the first
     * access throws UninitializedPropertyAccessException.
     */
    lateinit var textTemplateDataBiding:IncludeGraffitiTextTemplateBinding

    private lateinit var filter: InputFilter

    private var softKeyboardHelper: SoftKeyboardHelper? = null

    companion object

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.back.setOnClickListener(
            CalendarMenuClickListener(
                18
            )
        )
        stickersBiding.allBtn.setOnClickListener(
            CalendarMenuClickListener(
                23
            )
        )
        stickersBiding.galleryBtn.setOnClickListener(
            CalendarMenuClickListener(
                26
            )
        )
        stickersBiding.takePictureBtn.setOnClickListener(
            CalendarMenuClickListener(
                27
            )
        )
        textTemplateDataBiding.textBaseBtn.setOnClickListener(
            CalendarMenuClickListener(
                28
            )
        )
        textTemplateDataBiding.textFileBtn.setOnClickListener(
            CalendarMenuClickListener(
                29
            )
        )
        textTemplateDataBiding.textFontBtn.setOnClickListener(NavigationClickListener(0))
        textTemplateDataBiding.textBackBtn.setOnClickListener(NavigationClickListener(1))
        mViewBiding.onBackBtn.setOnClickListener(GraffitiToolClickListener(this, 28))
        // filter is lateinit and not assigned in initView, so it must be set before initView runs
        // or this access throws UninitializedPropertyAccessException.
        mViewBiding.images.setFilters(arrayOf(filter))

        mViewBiding.closeScreenshotBtn.setOnClickListener(
            GraffitiActionClickListener(
                this,
                6
            )
        )
        //软键盘监听
        softKeyboardHelper = SoftKeyboardHelper(context)

        mViewBiding.textContentBtn.setOnClickListener(
            GraffitiClickListener(
                this,
                9
            )
        )
        mViewBiding.stickers.setOnClickListener(
            CalendarMenuClickListener(
                21
            )
        )
        mViewBiding.layersBtn.setOnClickListener(GraffitiClickListener(this, 20))
        textTemplateDataBiding.textConfirmBtn.setOnClickListener(
            GraffitiClickListener(
                this,
                21
            )
        )
        initStickers()
        mViewBiding.smileBtn.setOnClickListener(GraffitiClickListener(this, 22))
        initPreviewLayerRv()
        mViewBiding.addLayerBtn.setOnClickListener(GraffitiClickListener(this, 23))
        val colorRv = mViewBiding.colorRv
        // LinearLayoutManager with no orientation argument lays the swatches out vertically.
        colorRv.layoutManager = LinearLayoutManager(requireActivity())
        // Each initView creates a fresh adapter, so the saved and fixed colours are not added
        // twice when the view is rebuilt.
        colorAdapter = GraffitiColorAdapter()
        colorRv.adapter = colorAdapter
        val all = AppDatabase.getInstance(requireActivity()).getColorDao().all
        // A null or empty result from the colour DAO adds nothing, which leaves just the nine
        // fixed colours below.
        if (all != null && all.size > 0) {
            colorAdapter.addAll(all)
        }
        // The fixed colours are appended after the saved ones, e.g. three saved colours put red at
        // position 3 and black at position 11.
        colorAdapter.add(ColorEntity(color = colorRv.resources.getColor(R.color.adapter_red)))
        colorAdapter.add(ColorEntity(color = colorRv.resources.getColor(R.color.adapter_orange)))
        colorAdapter.add(ColorEntity(color = colorRv.resources.getColor(R.color.adapter_yellow)))
        colorAdapter.add(ColorEntity(color = colorRv.resources.getColor(R.color.adapter_green)))
        colorAdapter.add(ColorEntity(color = colorRv.resources.getColor(R.color.adapter_blue)))
        colorAdapter.add(ColorEntity(color = colorRv.resources.getColor(R.color.adapter_sky_blue)))
        colorAdapter.add(ColorEntity(color = colorRv.resources.getColor(R.color.adapter_purple)))
        colorAdapter.add(ColorEntity(color = colorRv.resources.getColor(R.color.white)))
        colorAdapter.add(ColorEntity(color = colorRv.resources.getColor(R.color.black)))
        colorAdapter.setOnItemClickListener(GraffitiItemClickListener(this, 0))

        mViewBiding.layerUpBtn.setOnClickListener(GraffitiClickListener(this, 24))
        mViewBiding.layerDownBtn.setOnClickListener(GraffitiClickListener(this, 25))
        mViewBiding.copyFrame.setOnClickListener(GraffitiClickListener(this, 26))
        mViewBiding.layerLockBtn.setOnClickListener(GraffitiClickListener(this, 27))
        mViewBiding.layerDeleteBtn.setOnClickListener(GraffitiClickListener(this, 28))
        // Both are forced visible here, whatever their visibility is in the layout.
        mViewBiding.mergeDown.setVisibility(View.VISIBLE)
        mViewBiding.simplifyLayers.setVisibility(View.VISIBLE)
        mViewBiding.mergeDown.setOnClickListener(GraffitiClickListener(this, 29))

        textTemplateDataBiding.textFontBtn.setOnClickListener(
            CalendarMenuClickListener(
                24
            )
        )
        textTemplateDataBiding.textBaseBtn.setOnClickListener(
            CalendarMenuClickListener(
                25
            )
        )
        textTemplateDataBiding.textColorBtn.setOnClickListener(GraffitiViewClickListener(this, 0))
        textTemplateDataBiding.textSizeBtn.setOnClickListener(GraffitiViewClickListener(this, 1))
        textTemplateDataBiding.textInputBtn.setOnClickListener(GraffitiViewClickListener(this, 2))
        initTextTemplate()
        mViewBiding.textBtn.setOnClickListener(GraffitiViewClickListener(this, 3))
        textTemplateDataBiding.textApplyBtn.setOnClickListener(GraffitiViewClickListener(this, 4))
        stickersBiding.doneBtn.setOnClickListener(GraffitiViewClickListener(this, 5))
        mViewBiding.penTool.setOnClickListener(GraffitiViewClickListener(this, 6))
        mViewBiding.penTool.setOnLongClickListener(GraffitiLongClickListener(this, 0))
        mViewBiding.one.setOnClickListener(GraffitiViewClickListener(this, 7))
        mViewBiding.two.setOnClickListener(GraffitiViewClickListener(this, 8))
        mViewBiding.three.setOnClickListener(GraffitiViewClickListener(this, 9))
        mViewBiding.four.setOnClickListener(GraffitiViewClickListener(this, 10))
        mViewBiding.eraserTool.setOnClickListener(GraffitiViewClickListener(this, 11))
        mViewBiding.eraserTool.setOnLongClickListener(GraffitiLongClickListener(this, 1))
        mViewBiding.eraserOne.setOnClickListener(GraffitiViewClickListener(this, 12))
        mViewBiding.eraserTwo.setOnClickListener(GraffitiViewClickListener(this, 13))
        mViewBiding.eraserThree.setOnClickListener(GraffitiViewClickListener(this, 14))
        mViewBiding.eraserFour.setOnClickListener(GraffitiViewClickListener(this, 15))
        mViewBiding.paintTool.setOnClickListener(GraffitiViewClickListener(this, 16))
        mViewBiding.paintFill.setOnClickListener(GraffitiViewClickListener(this, 17))
        mViewBiding.paintReplace.setOnClickListener(GraffitiViewClickListener(this, 18))
        mViewBiding.figureOne.setOnClickListener(GraffitiViewClickListener(this, 19))
        mViewBiding.figureTwo.setOnClickListener(GraffitiViewClickListener(this, 20))
        mViewBiding.figureThree.setOnClickListener(GraffitiViewClickListener(this, 21))
        mViewBiding.figureFour.setOnClickListener(GraffitiViewClickListener(this, 22))
        mViewBiding.figureFive.setOnClickListener(GraffitiViewClickListener(this, 23))
        mViewBiding.flipHorizontalBtn.setOnClickListener(GraffitiViewClickListener(this, 24))
        mViewBiding.flipVerticalBtn.setOnClickListener(GraffitiViewClickListener(this, 25))
        mViewBiding.rotationPf.setOnClickListener(GraffitiViewClickListener(this, 26))
        mViewBiding.rotationSf.setOnClickListener(GraffitiViewClickListener(this, 27))
        mViewBiding.rotationTf.setOnClickListener(GraffitiViewClickListener(this, 28))
        mViewBiding.rotationFf.setOnClickListener(GraffitiViewClickListener(this, 29))
        mViewBiding.move.setOnClickListener(GraffitiToolClickListener(this, 0))
        mViewBiding.rotate.setOnClickListener(GraffitiToolClickListener(this, 1))
        mViewBiding.scale.setOnClickListener(GraffitiToolClickListener(this, 2))
        mViewBiding.doing.setOnClickListener(GraffitiToolClickListener(this, 3))
        mViewBiding.closeBtnCbxy.setOnClickListener(GraffitiToolClickListener(this, 4))
        mViewBiding.deleteBtn.setOnClickListener(GraffitiToolClickListener(this, 5))
        mViewBiding.undo.setOnClickListener(GraffitiToolClickListener(this, 6))
        mViewBiding.redo.setOnClickListener(GraffitiToolClickListener(this, 7))
        mViewBiding.startColorPreview.setOnClickListener(GraffitiToolClickListener(this, 8))
        mViewBiding.endColorPreview.setOnClickListener(GraffitiToolClickListener(this, 9))

        mViewBiding.colorPickerView.setOnColorPickerChangeListener(object :
            ColorPickerChangeListener {
            override fun onColorChanged(picker: ColorPickerView?, color: Int) {
                // The visible layout decides which gradient end the picker edits. If alphaLayout
                // and blurLayout are both visible, only the start colour changes. If neither is
                // visible, no colour is stored.
                if (mViewBiding.alphaLayout.visibility == View.VISIBLE) {
                    mViewBiding.startColorPreview.setBackgroundColor(color)
                    mViewBiding.pixelGraffitiView.gradientStartColor = (color)
                } else if (mViewBiding.blurLayout.visibility == View.VISIBLE) {
                    mViewBiding.endColorPreview.setBackgroundColor(color)
                    mViewBiding.pixelGraffitiView.gradientEndColor = (color)
                }
                // This runs on every picker change, including when neither branch above stored a
                // colour.
                mViewBiding.lineToColor.setBackgroundDrawable(generateGradientDrawable())
            }

            override fun onStartTrackingTouch(picker: ColorPickerView?) {}

            override fun onStopTrackingTouch(picker: ColorPickerView?) {}
        })
        mViewBiding.done.setOnClickListener(GraffitiToolClickListener(this, 10))
        mViewBiding.currentColor.setOnClickListener(GraffitiToolClickListener(this, 11))
        mViewBiding.rotateL90.setOnClickListener(GraffitiToolClickListener(this, 12))
        mViewBiding.rotateR90.setOnClickListener(GraffitiToolClickListener(this, 13))
        mViewBiding.rotateTck135.setOnClickListener(GraffitiToolClickListener(this, 14))
        mViewBiding.figureTool.setOnClickListener(GraffitiToolClickListener(this, 15))
        mViewBiding.design135.setOnClickListener(GraffitiToolClickListener(this, 16))
        mViewBiding.design45.setOnClickListener(GraffitiToolClickListener(this, 17))
        mViewBiding.design90.setOnClickListener(GraffitiToolClickListener(this, 18))
        mViewBiding.design60.setOnClickListener(GraffitiToolClickListener(this, 19))
        mViewBiding.design80.setOnClickListener(GraffitiToolClickListener(this, 20))
        mViewBiding.mirrorTool.setOnClickListener(GraffitiToolClickListener(this, 21))
        mViewBiding.smooth.setOnClickListener(GraffitiToolClickListener(this, 22))
        mViewBiding.convex.setOnClickListener(GraffitiToolClickListener(this, 23))
        mViewBiding.concave.setOnClickListener(GraffitiToolClickListener(this, 24))
        mViewBiding.next.setOnClickListener(NavigationClickListener(2))
        mViewBiding.nextCbxy.setOnClickListener(NavigationClickListener(3))
        mViewBiding.next2.setOnClickListener(NavigationClickListener(4))
        mViewBiding.clearAll.setOnClickListener(NavigationClickListener(5))
        mViewBiding.clearAll2.setOnClickListener(NavigationClickListener(6))
        mViewBiding.stretching.setOnClickListener(GraffitiToolClickListener(this, 25))
        mViewBiding.flipBtn.setOnClickListener(GraffitiToolClickListener(this, 26))
        mViewBiding.saveBtn.setOnClickListener(GraffitiToolClickListener(this, 27))
        mViewBiding.ai.setOnClickListener(GraffitiToolClickListener(this, 29))
        mViewBiding.radioGroup.setOnCheckedChangeListener(GraffitiRadioListener(this, 0))
        mViewBiding.radioGroup2.setOnCheckedChangeListener(GraffitiRadioListener(this, 1))
        mViewBiding.linearDraw.setOnClickListener(GraffitiActionClickListener(this, 0))
        mViewBiding.lineMinusPixels.setOnClickListener(GraffitiActionClickListener(this, 1))
        mViewBiding.pixelGraffitiView.setOnDrawModeChangeListener(object :
            PixelGraffitiView.OnDrawModeChangeListener {
            override fun onDrawModeChange(drawMode: Int) {
                // All five tool icons go back to their unchecked images first, so at most one tool
                // shows as checked. A mode outside 0 to 4 leaves all five unchecked.
                mViewBiding.penTool.setImageResource(R.mipmap.ic_pan)
                mViewBiding.eraserTool.setImageResource(R.mipmap.ic_eraser)
                mViewBiding.paintTool.setImageResource(R.mipmap.ic_paint)
                mViewBiding.figureTool.setImageResource(R.mipmap.ic_figure)
                mViewBiding.mirrorTool.setImageResource(R.mipmap.ic_mirror)
                when (drawMode) {
                    0 ->
                        mViewBiding.penTool.setImageResource(R.mipmap.ic_pan_checked)

                    1 -> mViewBiding.eraserTool.setImageResource(R.mipmap.ic_eraser_checked)

                    2 ->
                        mViewBiding.paintTool.setImageResource(R.mipmap.ic_paint_checked)

                    3 -> {
                        // This is the generic checked image, kept when the figure type is not 1 to
                        // 5. Types 1 to 5 replace it with their own image.
                        mViewBiding.figureTool.setImageResource(R.mipmap.ic_figure_checked)
                        when (mViewBiding.pixelGraffitiView.getFigureType()) {
                            1 -> mViewBiding.figureTool.setImageResource(R.mipmap.ic_figure_checked1)
                            2 -> mViewBiding.figureTool.setImageResource(R.mipmap.ic_figure_checked2)
                            3 -> mViewBiding.figureTool.setImageResource(R.mipmap.ic_figure_checked3)
                            4 -> mViewBiding.figureTool.setImageResource(R.mipmap.ic_figure_checked4)
                            5 -> mViewBiding.figureTool.setImageResource(R.mipmap.ic_figure_checked5)
                        }
                    }

                    4 -> {
                        mViewBiding.mirrorTool.setImageResource(R.mipmap.ic_mirror_checked)
                        // Direction 1 uses the same image as the one set just above. Only 2 and 3
                        // change it, and any other value keeps that image.
                        when (mViewBiding.pixelGraffitiView.getMirrorDirection()) {
                            1 ->
                                mViewBiding.mirrorTool.setImageResource(R.mipmap.ic_mirror_checked)

                            2 ->
                                mViewBiding.mirrorTool.setImageResource(R.mipmap.ic_mirror_checked2)

                            3 ->
                                mViewBiding.mirrorTool.setImageResource(R.mipmap.ic_mirror_checked3)
                        }
                    }
                }
            }
        })
        mViewBiding.colorSimpleRect.setOnClickListener(GraffitiActionClickListener(this, 2))
        initAnimFrameRv()
        val elementRv = mViewBiding.elementRv
        elementRv.layoutManager = LinearLayoutManager(requireActivity())
        // A fresh adapter on each initView, so previews from an earlier view are not carried over.
        // It stays empty until the canvas reports progress 100.
        copyFrameAdapter = GraffitiCopyFrameAdapter()
        elementRv.adapter = copyFrameAdapter
        mViewBiding.pixelGraffitiView.setOnViewUpdateListener(object :
            PixelGraffitiView.OnViewUpdateListener {
            override fun onViewUpdate(progress: Int) {
                // Previews are rebuilt only when progress is exactly 100. Every other value is
                // ignored, so the previews stay as they were until the view reports 100.
                if (progress == 100) {
                    // The width is set to the full screen width in pixels from the display
                    // metrics, not to the width of any parent view.
                    mViewBiding.pixelCopy.layoutParams.width = resources.displayMetrics.widthPixels
                    mViewBiding.pixelCopy.setImageBitmap(
                        PixelGraffitiUtils.spliceBitmap(
                            icon,
                            mViewBiding.pixelGraffitiView.getPixelMapAll(),
                            mViewBiding.pixelGraffitiView.getPixelWidth(),
                            mViewBiding.pixelGraffitiView.getPixelHeight()
                        )
                    )
                    mViewBiding.pixelCopy2.setImageBitmap(
                        PixelGraffitiUtils.anagram(
                            icon,
                            mViewBiding.pixelGraffitiView.getPixelMapAll()
                        )
                    )
                    mViewBiding.pixelCopy3.setImageBitmap(
                        PixelGraffitiUtils.verselyInverse(
                            icon,
                            mViewBiding.pixelGraffitiView.getPixelMapAll()
                        )
                    )
                    // This uses the same pixel map as pixelCopy2 and pixelCopy3 with both
                    // transforms chained: anagram first, then verselyInverse on the bitmap anagram
                    // returns.
                    mViewBiding.pixelCopy4.setImageBitmap(
                        PixelGraffitiUtils.verselyInverse(
                            PixelGraffitiUtils.anagram(
                                icon,
                                mViewBiding.pixelGraffitiView.getPixelMapAll()
                            ), mViewBiding.pixelGraffitiView.getPixelMapAll()
                        )
                    )
                    // verselyInverse is applied twice in a row, the second time to the bitmap
                    // returned by the first.
                    mViewBiding.pixelCopy5.setImageBitmap(
                        PixelGraffitiUtils.verselyInverse(
                            PixelGraffitiUtils.verselyInverse(
                                icon,
                                mViewBiding.pixelGraffitiView.getPixelMapAll()
                            ), mViewBiding.pixelGraffitiView.getPixelMapAll()
                        )
                    )
                    // The list is cleared and refilled in textureStrings order, so adapter
                    // position i holds the preview for textureStrings[i]. The range passed to
                    // notifyItemRangeChanged below equals the new item count, e.g. five strings
                    // give positions 0 to 4.
                    copyFrameAdapter.clear()
                    for (i in ElementGraffitiPreview.textureStrings.indices) {
                        val string = ElementGraffitiPreview.textureStrings[i]
                        copyFrameAdapter.add(
                            ElementGraffitiPreview(
                                string,
                                PixelGraffitiUtils.spliceBitmap(
                                    icon,
                                    mViewBiding.pixelGraffitiView.getPixelMap(string),
                                    mViewBiding.pixelGraffitiView.getPixelWidth(),
                                    mViewBiding.pixelGraffitiView.getPixelHeight()
                                )
                            )
                        )
                    }
                    copyFrameAdapter.notifyItemRangeChanged(0, ElementGraffitiPreview.textureStrings.size)
                }
            }
        })
        mViewBiding.done3.setOnClickListener(GraffitiActionClickListener(this, 3))
        mViewBiding.recommendation1.setOnClickListener(NavigationClickListener(7))
        mViewBiding.play.setOnClickListener(GraffitiActionClickListener(this, 4))

        mViewBiding.pixelGraffitiView.setOnCurrentColorChangeListener(object :
            PixelGraffitiView.OnCurrentColorChangeListener {
            override fun onCurrentColorChange(color: Int) {
                // The current-colour swatch follows every change, whether or not the eyedropper is
                // active.
                mViewBiding.currentColor.setBackgroundColor(color)
                if (mViewBiding.pixelGraffitiView.isEyedropperTyoe) {
                    // In eyedropper mode every swatch is unchecked and the whole list is rebound
                    // before the toast, so no swatch stays marked after a colour is taken with the
                    // eyedropper.
                    for (entity in colorAdapter.items) {
                        entity.check = false
                    }
                    colorAdapter.notifyItemRangeChanged(0, colorAdapter.itemCount)
                    toast(resources.getString(R.string.color_absorption_successful))
                }
            }
        })

        mViewBiding.edit.setOnClickListener(GraffitiActionClickListener(this, 5))
        mViewBiding.plusPixels.setOnClickListener(GraffitiClickListener(this, 0))
        mViewBiding.colorReverse.setOnClickListener(GraffitiClickListener(this, 1))
        mViewBiding.lastTime.setOnClickListener(GraffitiClickListener(this, 2))
        mViewBiding.delay.setOnClickListener(GraffitiClickListener(this, 3))
        mViewBiding.colorsOpen.setOnClickListener(GraffitiClickListener(this, 4))
        mViewBiding.curveType.setOnClickListener(GraffitiClickListener(this, 5))
        mViewBiding.tilingLine.setOnClickListener(
            CalendarMenuClickListener(
                19
            )
        )
        mViewBiding.graffitiReplacement.setOnClickListener(GraffitiClickListener(this, 6))
        mViewBiding.muralSpec.setOnClickListener(GraffitiClickListener(this, 7))
        mViewBiding.removeBackgroundColor.setOnClickListener(GraffitiClickListener(this, 8))
        mViewBiding.addFrame.setOnClickListener(GraffitiClickListener(this, 10))
        mViewBiding.copyBeforeFrame.setOnClickListener(GraffitiClickListener(this, 11))
        mViewBiding.framesNumber.setOnClickListener(GraffitiClickListener(this, 12))
        mViewBiding.cropGraffitiGraph.setOnClickListener(
            CalendarMenuClickListener(
                20
            )
        )
        mViewBiding.preview.setOnClickListener(GraffitiClickListener(this, 13))
        mViewBiding.correctionImage.setOnClickListener(GraffitiClickListener(this, 14))
        mViewBiding.exportAllFrames.setOnClickListener(GraffitiClickListener(this, 15))
        showOperationWindow()

        // View.post defers this task until after initView returns and runs it from the UI thread's
        // message queue.
        mViewBiding.pixelGraffitiView.post(GraffitiTaskRunnable(this, 1))
        mViewBiding.replaceLayout.setOnClickListener(GraffitiClickListener(this, 16))
        mViewBiding.rbShowColor.setOnCheckedChangeListener(GraffitiCheckedListener(this, 0))
        mViewBiding.rbShowLayer.setOnCheckedChangeListener(GraffitiCheckedListener(this, 1))
        mViewBiding.rbShowTool.setOnCheckedChangeListener(GraffitiCheckedListener(this, 2))
        mViewBiding.rbShowDivisioine.setOnCheckedChangeListener(
            GraffitiCheckedListener(
                this,
                3
            )
        )
        mViewBiding.emptyLayer.setOnClickListener(GraffitiClickListener(this, 17))
        mViewBiding.materialBtn.setOnClickListener(
            CalendarMenuClickListener(
                22
            )
        )
        mViewBiding.portLayerSeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress is treated as a 0 to 255 alpha. The label shows it as a truncated
                // percentage, e.g. 128 gives 128 / 255 * 100 = 50.19, shown as 50%.
                mViewBiding.alpha.setText(resources.getString(R.string.alpha) + (progress / 255f * 100).toInt() + "%")
                // getOrNull returns null when currentLayerPosition is outside mPreviewItems. In
                // that case the preview alpha is skipped, but the layer map is still updated and
                // set.
                val preview = mPreviewItems.getOrNull(
                    mViewBiding.pixelGraffitiView.currentLayerPosition
                )
                // The preview keeps alpha as a fraction, e.g. 128 gives about 0.502, while
                // updateAlpha receives the raw 0 to 255 value.
                preview?.alpha = (progress / 255.0)
                mViewBiding.pixelGraffitiView.currentLayerMap?.updateAlpha(progress)
                // This runs whether or not fromUser is true, so setting progress from code also
                // changes the current layer.
                mViewBiding.pixelGraffitiView.setLayer(
                    mViewBiding.pixelGraffitiView.currentLayerMap,
                    mViewBiding.pixelGraffitiView.currentLayerPosition
                )
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        mViewBiding.detailedPlan.setOnClickListener(GraffitiClickListener(this, 18))
        // A missing key reads as true, so the guide task is posted on every entry until the flag
        // is stored as false. It is posted rather than run, so it starts only after initView
        // returns.
        if (DataStoreUtils.getSyncData("guide_graffiti", true)) {
            mViewBiding.colorSimpleRect.post(GraffitiTaskRunnable(this, 2))
        }
        // The checked listeners were attached above, so assigning isChecked here runs
        // GraffitiCheckedListener whenever the stored value differs from the layout's initial
        // state. A CompoundButton does not call its listener when the state is unchanged. A
        // missing key reads as true, so on first run all four toggles end up on.
        mViewBiding.rbShowColor.isChecked =
            DataStoreUtils.getSyncData("show_rb_color", true)
        mViewBiding.rbShowLayer.isChecked =
            DataStoreUtils.getSyncData("show_rb_layer", true)
        mViewBiding.rbShowTool.isChecked =
            DataStoreUtils.getSyncData("show_rb_tool", true)
        mViewBiding.rbShowDivisioine.isChecked =
            DataStoreUtils.getSyncData("show_rb_divider", true)
        // The background colour is set before the divider colour, and both take effect on the
        // invalidate below.
        mViewBiding.pixelGraffitiView.setPixelBackgroundColor(Color.BLACK)
        // This reads the same key and default as rbShowDivisioine above, so the divider colour
        // agrees with the toggle's stored state. A colour of 0 is fully transparent ARGB, which
        // hides the divider lines without removing them.
        if (DataStoreUtils.getSyncData("show_rb_divider", true)) {
            mViewBiding.pixelGraffitiView.setDividerLineColor(resources.getColor(R.color.graffiti_division))
        } else {
            mViewBiding.pixelGraffitiView.setDividerLineColor(0)
        }
        // This forces a redraw so the background and divider colours set just above are shown.
        mViewBiding.pixelGraffitiView.invalidate()
        mViewBiding.activityFrameSimple.setOnClickListener(GraffitiClickListener(this, 19))
    }
}
