package com.tornerex.brileren.ui.graffiti.graffiti

import android.Manifest
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.tornerex.core.LoadingDialog
import com.tornerex.brileren.data.bean.database.TextData
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.databinding.IncludeGraffitiTextTemplateBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder.ITextTemplateListener
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.brileren.ui.graffiti.tools.bitmapToCompatCanvas
import com.tornerex.library.utils.ColorUtil
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GraffitiFragment : BaseFragment<FragmentGraffitiBinding>(),
    IGraffitiPreviewItemClickListener, IGraffitiAnimationClickListener, ITextTemplateListener,
    IGraffitiTextEditCallback {

    private var mIsShowingPreview = false

    private lateinit var textTemplateDataBiding: IncludeGraffitiTextTemplateBinding

    /**
     * 恢复文字数据
     * @param textData TextData
     */
    private fun restoreTextData(textData: TextData) {
        // A zero column or row count means the size was never set, so the text area falls back to
        // the full grid size from the view model.
        if (textData.textContentSize.col == 0) {
            textData.textContentSize.col = mViewModel.arrayWidthSize
        }
        if (textData.textContentSize.row == 0) {
            textData.textContentSize.row = mViewModel.arrayHeightSize
        }
        CLog.d(TAG, "restoreTextData $textData")
        // For empty text data, the text bounds are reset to cover the whole grid of the view.
        if (!textData.isEmpty()) {
            mViewBiding.pixelGraffitiView.fontSize = textData.textFontSize.toInt()
            mViewBiding.pixelGraffitiView.fontSpeed = textData.textAnimationSpeed
            mViewBiding.pixelGraffitiView.currentText = textData.text
            mViewBiding.pixelGraffitiView.fontColor =
                ColorUtil.parseColor(textData.textColor ?: "#00000000")
            // Gradient colours apply only when an end colour is present. The start colour reuses
            // textColor, with its own fallback when that is null.
            if (!TextUtils.isEmpty(textData.textEndColor)) {
                mViewBiding.pixelGraffitiView.gradientTextStartColor =
                    ColorUtil.parseColor(textData.textColor ?: ("#32C5FF"))
                mViewBiding.pixelGraffitiView.gradientTextEndColor =
                    ColorUtil.parseColor(textData.textEndColor ?: ("#B620E0"))
                // Gradient drawing is switched on only while no highlighted text entries exist.
                mViewBiding.pixelGraffitiView.gradient = mViewModel.highLightTextList.isEmpty()
                mViewBiding.pixelGraffitiView.textColorDirection = textData.textGradientDirection
            }
            mViewBiding.pixelGraffitiView.textType = textData.textFontName
            mViewBiding.pixelGraffitiView.updateTextMinMaxRectF(
                textData.textOrigin.x,
                textData.textOrigin.y,
                textData.textContentSize.col,
                textData.textContentSize.row
            )
            // The data is cached before the text bitmap is rebuilt. The image height comes from
            // the first text image, or 0 when there are none.
            mViewModel.saveCacheTextData(textData)
            recreateTextBitmap(textData.text)
            mViewBiding.pixelGraffitiView.textImageHeight = textData.textImages?.firstOrNull()?.h ?: 0
        } else {
            mViewBiding.pixelGraffitiView.updateTextMinMaxRectF(
                0, 0,
                mViewBiding.pixelGraffitiView.arrayWidthSize,
                mViewBiding.pixelGraffitiView.arrayHeightSize
            )
        }
    }

    private fun save2Animation() {
        // Both buttons stay disabled so a second tap cannot start another save. They are not
        // re-enabled, because the fragment removes itself when the save finishes.
        mViewBiding.labelText1.isClickable = false
        mViewBiding.saveImageButton.isClickable = false
        lifecycleScope.launch {
            showLoading()
            withContext(Dispatchers.IO) {
                // The save body runs on the IO dispatcher. The finish event and the fragment
                // removal run only after it returns.
                save2AnimationBody(this@GraffitiFragment)
            }
            cancelLoading()
            LiveEventBus.get("update_fragment_finish")
                .post("update_fragment_finish")
            parentFragmentManager.beginTransaction()
                .remove(this@GraffitiFragment)
                .commit()
        }
    }

    private fun saveTextTemplate() {
        // Saving proceeds only when the template panel is GONE. In any other visibility state,
        // this call does nothing.
        if (textTemplateDataBiding.textTemplateLayout.visibility != View.GONE) {
            return
        }
        exitTextTemplateEditMode()
        mViewBiding.pixelGraffitiView.invalidate()
        if (mIsShowingPreview) {
            showUnPreviewStatusUI()
            stopAnim()
        }
        // The frame list is refreshed before the current frame is saved, and the frame view is
        // refreshed after that, without the preview flag.
        refreshFrameListAfterTemplateAndStickers()
        saveCurrentFrame()
        refreshFrame(mViewModel.currentFramePosition, false)
        showOperationWindow()
    }

    internal fun saveCurrentFrame() {
        CLog.d(TAG, "saveCurrentFrame mViewModel.currentFramePosition=${ mViewModel.currentFramePosition}")
        CLog.d(TAG, "文字模板数量 = ${ mViewModel.templatePreviewList.size}")
        // If no frame exists at the current position, nothing is saved.
        val oldItem = mAnimFrameItems.getOrNull(mViewModel.currentFramePosition) ?: return
        oldItem.layers = mViewBiding.pixelGraffitiView.layerList
        oldItem.isEmpty = false

        oldItem.preview = mergeLayerPreview(mViewBiding.pixelGraffitiView.layerList)

        val arrayWidthSize = mViewBiding.pixelGraffitiView.arrayWidthSize
        val arrayHeightSize = mViewBiding.pixelGraffitiView.arrayHeightSize

        if (mViewModel.templatePreviewList.size > 0) {
            oldItem.templatePreview = mViewModel.createCurrentFrameTemplatePreview(
                mViewModel.currentFramePosition,
                arrayWidthSize,
                arrayHeightSize
            )
            oldItem.templateForKeyFramePreview =
                mViewModel.createCurrentFrameKeyFrameTemplatePreview(
                    mViewModel.currentFramePosition,
                    arrayWidthSize,
                    arrayHeightSize
                )
        } else {
            // With no templates left, template previews are cleared on every frame, not only the
            // current one.
            for (animationEntity in mAnimFrameItems) {
                animationEntity.templatePreview = null
                animationEntity.templateForKeyFramePreview = null
            }
        }

        if (mViewModel.stickersPreviewList.size > 0) {
            oldItem.stickersPreview = mViewModel.createCurrentFrameStickerPreview(
                mViewModel.currentFramePosition,
                mViewBiding.pixelGraffitiView.arrayWidthSize,
                mViewBiding.pixelGraffitiView.arrayHeightSize
            )
        } else {
            // With no stickers left, sticker previews are cleared on every frame.
            for (animationEntity in mAnimFrameItems) {
                animationEntity.stickersPreview = null
            }
        }
        
        // This stays null when the view has no text preview bitmap, and that null is then stored
        // on every frame.
        val textCanvas = mViewBiding.pixelGraffitiView.textPreviewBitmap?.let {
            it.bitmapToCompatCanvas(it.width, it.height)
        }
        oldItem.textPreviewMap = textCanvas
        oldItem.apply {
            textMinX = mViewBiding.pixelGraffitiView.textMinX()
            textMinY = mViewBiding.pixelGraffitiView.textMinY()
            textMaxX = mViewBiding.pixelGraffitiView.textMaxX()
            textMaxY = mViewBiding.pixelGraffitiView.textMaxY()
        }

        mAnimFrameItems[mViewModel.currentFramePosition] = oldItem

        // Every frame receives the same text canvas object and the same text bounds. Template and
        // sticker previews are rebuilt per frame index, so the current frame is rebuilt a second
        // time here.
        mAnimFrameItems.forEachIndexed { index, item ->
            item.apply {
                textPreviewMap = textCanvas
                textMinX = mViewBiding.pixelGraffitiView.textMinX()
                textMinY = mViewBiding.pixelGraffitiView.textMinY()
                textMaxX = mViewBiding.pixelGraffitiView.textMaxX()
                textMaxY = mViewBiding.pixelGraffitiView.textMaxY()
                if (!mViewModel.templatePreviewList.isEmpty()) {
                    templatePreview = mViewModel.createCurrentFrameTemplatePreview(
                        index,
                        mViewBiding.pixelGraffitiView.arrayWidthSize,
                        mViewBiding.pixelGraffitiView.arrayHeightSize
                    )
                    templateForKeyFramePreview =
                        mViewModel.createCurrentFrameKeyFrameTemplatePreview(
                            index,
                            mViewBiding.pixelGraffitiView.arrayWidthSize,
                            mViewBiding.pixelGraffitiView.arrayHeightSize
                        )
                }
                if (!mViewModel.stickersPreviewList.isEmpty()) {
                    stickersPreview = mViewModel.createCurrentFrameStickerPreview(
                        index,
                        mViewBiding.pixelGraffitiView.arrayWidthSize,
                        mViewBiding.pixelGraffitiView.arrayHeightSize
                    )
                }
            }
        }

        // The whole list is notified because every item may have changed.
        mAnimFrameAdapter.notifyDataSetChanged()
        mViewModel.setAnimationFrameList(mAnimFrameItems)
    }

    private fun sendDevice(showPreviewAnim: Boolean) {
        lifecycleScope.launch {
            mViewBiding.iconGrid.isClickable = false
            mViewBiding.iconMenu.isClickable = false
            LoadingDialog.showLoadingDialogCantCancel(
                requireActivity(),
                resources.getString(R.string.loading)
            )
            // The millisecond timestamp gives each GIF its own file name in the app's external
            // downloads directory.
            val filePath =
                requireActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath + File.separator + "cache" + System.currentTimeMillis() + ".gif"
            // Frame bitmaps and the GIF are produced on the IO dispatcher. The animation preview
            // starts afterwards on the main thread.
            val allList = withContext(Dispatchers.IO) {
                sendDeviceBitmapList(this@GraffitiFragment, filePath)
            }
            if (showPreviewAnim) {
                startAnim(allList)
                mViewBiding.eraserGroup.visibility = View.VISIBLE
            }
            // The loading dialogs are dismissed here only when sending fails.
            if (!sendGifToPreviewInDevice(filePath)) {
                cancelLoadingDialogNow()
                cancelContextLoadingNow()
            }
            // The grid and menu icons are re-enabled whether or not the send succeeded.
            mViewBiding.iconGrid.isClickable = true
            mViewBiding.iconMenu.isClickable = true
        }
    }

    private fun selectImage(requestCode: Int) {
        // From Android 13 (TIRAMISU), image access is checked with READ_MEDIA_IMAGES. Older
        // versions check WRITE_EXTERNAL_STORAGE. Without the permission, a tips dialog is shown
        // instead of the picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.READ_MEDIA_IMAGES
                ) != PERMISSION_GRANTED
            ) {
                showTipsDialog(requestCode)
            } else {
                showSelectImage(requestCode)
            }
        } else {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PERMISSION_GRANTED
            ) {
                showTipsDialog(requestCode)
            } else {
                showSelectImage(requestCode)
            }
        }
    }

    /**
     * 发送当前帧GIF到设备上
     */
    internal fun sendCurrentFrameGifToDevice() {
        // Sending happens only when the "show_rb_synchronous" setting is on. It defaults to false
        // when the setting is unset.
        if (!DataStoreUtils.getSyncData("show_rb_synchronous", false)) {
            return
        }
        lifecycleScope.launch {
            // The body runs on the main dispatcher.
            withContext(Dispatchers.Main) {
                sendCurrentFrameGifBody(this@GraffitiFragment)
            }
        }
    }

    companion object {
        private const val TAG = "GraffitiFragment"
    }
}
