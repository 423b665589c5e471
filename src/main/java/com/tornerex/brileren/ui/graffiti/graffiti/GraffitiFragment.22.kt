package com.tornerex.brileren.ui.graffiti.graffiti

import android.graphics.Bitmap
import android.graphics.Color
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.tornerex.common.utils.encoder.Base64Utils
import com.tornerex.common.utils.gif.GifDecoder
import com.tornerex.brileren.data.bean.AnimationImgsPreviewItem
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.getVerticalFlip
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.databinding.IncludeGraffitiMaterialBinding
import com.tornerex.brileren.databinding.IncludeGraffitiTextTemplateBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.library.utils.log.CLog
import com.chad.library.adapter4.QuickAdapterHelper
import com.ixdarex.czh.common.base.view.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayInputStream

class GraffitiFragment : BaseFragment<FragmentGraffitiBinding>(), GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    TextTemplateViewBinder.ITextTemplateListener,
    IGraffitiTextEditCallback {


    lateinit var stickersHelper: QuickAdapterHelper
    lateinit var stickersAddAdapter: StickersAddAdapter
    lateinit var textColorAdapter: GraffitiColorHorizontalAdapter
    lateinit var stickersEditAdapter: StickersEditAdapter
    lateinit var textTemplateStartPositionAdapter: GraffitiTextTemplateStartPositionAdapter
    lateinit var stickersStartPositionAdapter: StickersStartPositionAdapter
    lateinit var colorAdapter: GraffitiColorAdapter
    lateinit var copyFrameAdapter: GraffitiCopyFrameAdapter
    lateinit var stickersBiding: IncludeGraffitiMaterialBinding
    private lateinit var textTemplateDataBiding: IncludeGraffitiTextTemplateBinding
    var clickTime: Long = 0
    val filter: InputFilter

 

    private fun useStickers(stickersBase64: String) {
        val animationDecoder = GifDecoder()
        val from = ByteArrayInputStream(Base64Utils.decode(stickersBase64))
        animationDecoder.read(from)
        val frameCount = animationDecoder.frameCount
        val mBitmaps: ArrayList<Bitmap> = ArrayList()
        for (frameIndex in 0 until frameCount) {
            val bitmap = animationDecoder.getFrame(frameIndex)
            mBitmaps.add(bitmap)
        }
        // A single-frame sticker becomes five entries that all point to the same Bitmap object, so
        // it fills five frame positions.
        if (mBitmaps.size == 1) {
            mBitmaps.add(mBitmaps[0])
            mBitmaps.add(mBitmaps[0])
            mBitmaps.add(mBitmaps[0])
            mBitmaps.add(mBitmaps[0])
        }
        if (mBitmaps.size > 0) {
            // Frame positions run from 0 to 59. eIdx changes only when the whole sticker fits. For
            // example, sIdx 10 with 5 frames gives eIdx 14. sIdx 57 with 5 frames leaves eIdx as
            // it was.
            if (mViewModel.currentEditingAnimationImgsPreviewBean.sIdx + mBitmaps.size < 60) {
                mViewModel.currentEditingAnimationImgsPreviewBean.eIdx =
                    mViewModel.currentEditingAnimationImgsPreviewBean.sIdx + mBitmaps.size - 1
            }
            // ds keeps the full frame count, even when the frames past position 59 are dropped
            // below.
            mViewModel.currentEditingAnimationImgsPreviewBean.ds = mBitmaps.size

            lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    useStickersOnMain(this@GraffitiFragment)
                }
            }

            val animationImgsPreviewList = ArrayList<AnimationImgsPreviewItem>()
            for (i in mBitmaps.indices) {
                // Frames that would land at position 60 or later are skipped. With sIdx 57 and 5
                // frames, only positions 57, 58 and 59 are built.
                if (mViewModel.currentEditingAnimationImgsPreviewBean.sIdx + i < 60) {
                    val animationImgsPreviewBean = AnimationImgsPreviewItem()
                    animationImgsPreviewBean.currentPosition =
                        mViewModel.currentEditingAnimationImgsPreviewBean.sIdx + i
                    val mLayerWidth = mViewBiding.pixelGraffitiView.arrayWidthSize
                    val mLayerHeight = mViewBiding.pixelGraffitiView.arrayHeightSize
                    animationImgsPreviewBean.originPreviewLayer =
                        CompactCanvas(mLayerWidth, mLayerHeight)

                    animationImgsPreviewBean.flipOriginTemplateLayer =
                        CompactCanvas(mLayerWidth, mLayerHeight)
                    animationImgsPreviewBean.imgsPreviewLayer =
                        CompactCanvas(mLayerWidth, mLayerHeight)

                    val data = mBitmaps[i]
                    //画的点
                    val previewWidth: Int = data.width
                    val previewHeight: Int = data.height
                    val layerWidth = previewWidth
                    for (x in 0 until layerWidth) {
                        val layerHeight = previewHeight
                        for (y in 0 until layerHeight) {
                            // This is a horizontal mirror: x reads from column width-1-x, so with
                            // a width of 16, x=0 takes column 15. Every pixel is written here,
                            // transparent ones included.
                            animationImgsPreviewBean.flipOriginTemplateLayer?.setPixel(
                                x,
                                y,
                                data.getPixel(data.width - 1 - x, y)
                            )
                            // Transparent pixels are skipped, so the origin and preview layers
                            // keep their initial contents there.
                            if (data.getPixel(x, y) != Color.TRANSPARENT) {
                                animationImgsPreviewBean.originPreviewLayer?.setPixel(
                                    x,
                                    y,
                                    data.getPixel(x, y)
                                )
                                // The sticker is drawn at the x/y offset of the editing bean, and
                                // pixels past the right or bottom edge of the layer are dropped.
                                if (mViewModel.currentEditingAnimationImgsPreviewBean.x + x < mLayerWidth &&
                                    mViewModel.currentEditingAnimationImgsPreviewBean.y + y < mLayerHeight
                                ) {
                                    animationImgsPreviewBean.imgsPreviewLayer?.setPixel(
                                        mViewModel.currentEditingAnimationImgsPreviewBean.x + x,
                                        mViewModel.currentEditingAnimationImgsPreviewBean.y + y,
                                        data.getPixel(x, y)
                                    )
                                }
                            }
                        }
                    }
                    animationImgsPreviewList.add(animationImgsPreviewBean)
                    CLog.d("GraffitiFragment", "item.currentPosition ${animationImgsPreviewBean.currentPosition}")
                    CLog.d("GraffitiFragment", "item.getLastFramePosition() ${getLastFramePosition()}")
                    // When a sticker frame lands past the last existing frame, one frame is
                    // appended for that item.
                    if (animationImgsPreviewBean.currentPosition > getLastFramePosition()) {
                        CLog.d("GraffitiFragment", "mAnimFrameItems add 3067")
                        addFrame(null, true, false)
                    }
                }
            }
            mViewModel.currentEditingAnimationImgsPreviewBean.setAnimationImgsPreviewItems(
                animationImgsPreviewList
            )
        }
        // The bean is inserted at the head even when the GIF yields no frames, because this runs
        // outside the size check.
        mViewModel.stickersPreviewList.add(
            0,
            mViewModel.currentEditingAnimationImgsPreviewBean
        )
        // Only the newly inserted first item stays checked, and the selection is set to it.
        for (item in mViewModel.stickersPreviewList) {
            item.setCheck(false)
        }
        mViewModel.stickersPreviewList[0].setCheck(true)
        mViewModel.setCurrentStickersPreviewPosition(0)
        // Keyed by tId, so a later sticker with the same tId replaces this data.
        mViewModel.stickersBase64Map[mViewModel.currentEditingAnimationImgsPreviewBean.tId] =
            stickersBase64
        for (item in mViewModel.stickersPreviewList) {
            // Items whose url does not start with "http" take the pic of the sticker with the
            // matching id. If no match or an empty pic is found, the url is left as it is.
            if (!item.url.startsWith("http")) {
                val pic =
                    mViewModel.stickersList.value?.firstOrNull { it.id == item.tId }?.pic
                if (!TextUtils.isEmpty(pic)) {
                    item.url = pic!!
                }
            }
        }
        stickersEditAdapter.submitList(mViewModel.stickersPreviewList)
        textTemplateDataBiding.textTemplateLayout.visibility = View.GONE
        textTemplateDataBiding.textTemplateOptionsLayout.visibility = View.GONE
        refreshFrameListAfterTemplateAndStickers()
        saveCurrentFrame()
        updateFramePositionView()
        refreshFrame(mViewModel.getCurrentFramePosition(), false)
        stickersBiding.stickersPanel.visibility = View.GONE
    }

    private suspend fun useStickersOnMain(graffitiFragment: GraffitiFragment) {

    }

    /**
     * An out-of-range position returns without changes. Otherwise the stored item, the adapter row
     * and the view layer are flipped at that same position.
     */
    private fun verticalFlipLayer(position: Int) {
        val item = mPreviewItems.getOrNull(position) ?: return
        item.layer = item.layer.getVerticalFlip()
        mPreviewItems[position] = item
        mPreviewAdapter.notifyItemChanged(position)
        mViewBiding.pixelGraffitiView.verticalFlipLayer(position)
    }

 

}
