package com.tornerex.brileren.ui.graffiti.graffiti

import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.android.ddat.device.IDeviceManager
import com.android.ddat.device.export.IDeviceCommandHandler
import com.tornerex.brileren.R
import com.tornerex.brileren.data.bean.AnimationImgsPreviewBean
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.databinding.IncludeGraffitiTextTemplateBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.brileren.ui.graffiti.tools.compatCanvasToBitmap
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.log.CLog
import com.chad.library.adapter4.dragswipe.QuickDragAndSwipe
import com.ixdarex.czh.common.base.view.BaseFragment
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter

/**
 * Graffiti editing screen. It handles frame preview clicks, animation frame clicks, text template
 * edits and sticker selection.
 */
class GraffitiFragment : BaseFragment<FragmentGraffitiBinding>(), GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener, TextTemplateViewBinder.ITextTemplateListener,
    IGraffitiTextEditCallback {

    private var mIsShowingPreview = false

    /**
     * NONE skips locking, so the first access must not race across threads.
     */
    private val animFrameQuickDragAndSwipe by lazy(LazyThreadSafetyMode.NONE) { QuickDragAndSwipe() }

    lateinit var textTemplateDataBiding: IncludeGraffitiTextTemplateBinding
    private val cacheDirAbsolutePath by lazy {
        File(requireContext().cacheDir, "graffiti_image").takeIf {
            it.exists().not()
        }?.apply {
            mkdirs()
        }?.absolutePath ?: requireContext().cacheDir.absolutePath
    }

    // Rejects newline input
    private val filter = InputFilter { source, start, end, dest, dstart, dend ->
        CLog.d(TAG, "source $source start $start end $end dest $dest dstart $dstart dend $dend")
        if (source.toString().contentEquals("\n")) {
            ""
        } else {
            source
        }
    }

    private fun editStartFramePosition(position: Int) {
        // The launch is tied to the fragment's lifecycle, so the update is dropped once that
        // lifecycle is destroyed.
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                applyStartFramePosition(position)
            }
        }
    }

    private fun exitTextTemplateEditMode() {
        textTemplateDataBiding.rootContainer.visibility = View.GONE
        mViewBiding.labelText9.visibility = View.GONE
        mViewBiding.pixelGraffitiView.templateMode = false
        mViewBiding.pixelGraffitiView.invalidate()

        // A running preview is stopped before the frame list is rebuilt and saved.
        if (mIsShowingPreview) {
            showUnPreviewStatusUI()
            stopAnim()
        }
        refreshFrameListAfterTemplateAndStickers()
        saveCurrentFrame()
        refreshFrame(mViewModel.currentFramePosition, false)
        showOperationWindow()
    }

    private fun finishEditMode() {
        // With no connected device this returns without sending any command.
        val device = DRouter.build(IDeviceManager::class.java).getService().connectedDevice ?: return
        DRouter.build(IDeviceCommandHandler::class.java).getService().sendACCommandToExitPaintMode(device.bleAddress)
    }

    private val frameSize: Int
        get() {
            val size = mAnimFrameItems.size
            mViewModel.animationFrameList.size
            return size
        }

    private fun deleteStickers(bean: AnimationImgsPreviewBean) {
        HisignDialog.Builder(requireContext()).apply {
            setTitle(getString(R.string.common_attention))
            setMessage("确定删除此贴图吗？")
            setPositiveButton(getString(R.string.common_confirm)){
                dialog, index ->
                if (mViewModel.stickersPreviewList.contains(bean).not()) {
                    return@setPositiveButton
                }
                mViewModel.stickersPreviewList.remove(bean)
                // After a removal, the last remaining sticker becomes the selected one, and its
                // bounds are loaded into the view.
                if (mViewModel.stickersPreviewList.size > 0) {
                    mViewModel.currentStickersPreviewPosition = mViewModel.stickersPreviewList.size.minus(1)
                    mViewModel.stickersPreviewList[mViewModel.currentStickersPreviewPosition].check = true
                    mViewBiding.pixelGraffitiView.stickersMode = true
                    mViewBiding.pixelGraffitiView.stickersMinX = mViewModel.stickersPreviewList[mViewModel.currentStickersPreviewPosition].x
                    mViewBiding.pixelGraffitiView.stickersMinY = mViewModel.stickersPreviewList[mViewModel.currentStickersPreviewPosition].y
                    mViewBiding.pixelGraffitiView.stickersMaxX =
                        mViewBiding.pixelGraffitiView.stickersMinX + mViewModel.stickersPreviewList[mViewModel.currentStickersPreviewPosition].w
                    mViewBiding.pixelGraffitiView.stickersMaxY =
                        mViewBiding.pixelGraffitiView.stickersMinY + mViewModel.stickersPreviewList[mViewModel.currentStickersPreviewPosition].h
                    mViewBiding.pixelGraffitiView.stickersDX =
                        mViewBiding.pixelGraffitiView.stickersMaxX - mViewBiding.pixelGraffitiView.stickersMinX
                    mViewBiding.pixelGraffitiView.stickersDY =
                        mViewBiding.pixelGraffitiView.stickersMaxY - mViewBiding.pixelGraffitiView.stickersMinY
                } else {
                    // When no stickers are left, the bounds are zeroed in both the view model and
                    // the view so that no stale box is drawn.
                    mViewBiding.pixelGraffitiView.stickersMode = true
                    mViewModel.stickersMinX = 0
                    mViewModel.stickersMinY = 0
                    mViewModel.stickersMaxX = 0
                    mViewModel.stickersMaxY = 0
                    mViewModel.stickersDX = 0
                    mViewModel.stickersDY = 0
                    mViewBiding.pixelGraffitiView.stickersMinX = 0
                    mViewBiding.pixelGraffitiView.stickersMinY = 0
                    mViewBiding.pixelGraffitiView.stickersMaxX = 0
                    mViewBiding.pixelGraffitiView.stickersMaxY = 0
                    mViewBiding.pixelGraffitiView.stickersDX = 0
                    mViewBiding.pixelGraffitiView.stickersDY = 0
                }
                val stickersPreviewList = mViewModel.stickersPreviewList
                for (i in stickersPreviewList.indices) {
                    val item = stickersPreviewList[i]
                    // This does the same url restore as focusStickers, and it must run before
                    // submitList so the adapter sees the resolved urls.
                    if (item.url.startsWith("http").not()) {
                        val tId = item.tId
                        val value = mViewModel.stickersList.value
                        val find = value?.find {
                            it.id == tId
                        }
                        val downloadPath = find?.pic
                        if (TextUtils.isEmpty(downloadPath).not()) {
                            downloadPath?.let {
                                item.url = it
                            }
                        }
                    }
                }
                stickersEditAdapter.submitList(mViewModel.stickersPreviewList)
                mViewBiding.pixelGraffitiView.invalidate()
                // The frame list is rebuilt and saved only after the sticker list and bounds are
                // final, so the saved frame reflects the deletion.
                refreshFrameListAfterTemplateAndStickers()
                saveCurrentFrame()
                updateFramePositionView()
                refreshFrame(mViewModel.currentFramePosition, false)
                // The empty hints are only ever shown here, never hidden.
                if (mViewModel.stickersPreviewList.size == 0) {
                    stickersBiding.emptyStickersText.visibility = View.VISIBLE
                    stickersBiding.emptyStickersIcon.visibility = View.VISIBLE
                }
            }
            setNegativeButton(getString(R.string.common_cancel),null)
        }.show()
    }

    fun focusStickers(position: Int) {
        val stickersBean = mViewModel.stickersPreviewList[position]
        // A jump happens only when the current frame lies outside the sticker's range sIdx..eIdx.
        // With sIdx 3 and eIdx 7, frame 5 stays put, while frame 1 or frame 9 moves to frame 3.
        val needJumpToFrame = if (mViewModel.currentFramePosition <= stickersBean.eIdx) {
            mViewModel.currentFramePosition < stickersBean.sIdx
        } else {
            true
        }
        if (needJumpToFrame) {
            mViewModel.currentFramePosition = stickersBean.sIdx
            updateFramePositionView()
            refreshFrame(mViewModel.currentFramePosition, false)
        }
        // Only one sticker is checked at a time.
        mViewModel.stickersPreviewList.forEach {
            it.check = false
        }
        mViewModel.stickersPreviewList[position].check = true
        mViewModel.currentStickersPreviewPosition = position
        val stickersPreviewList = mViewModel.stickersPreviewList
        for (i in stickersPreviewList.indices) {
            val bean = stickersPreviewList[i]
            // Entries whose url is not an http link take the pic of the stickersList entry whose
            // id equals their tId. If there is no match or pic is empty, the url is left as it is.
            if (bean.url.startsWith("http").not()) {
                val tId = bean.tId
                val value = mViewModel.stickersList.value
                val find = value?.find {
                    it.id == tId
                }
                val pic = find?.pic
                if (TextUtils.isEmpty(pic).not()) {
                    pic?.let { bean.url = it }
                }
            }
        }
        stickersEditAdapter.submitList(mViewModel.stickersPreviewList)
        mViewBiding.pixelGraffitiView.stickersMode = true
        mViewBiding.pixelGraffitiView.stickersMinX = mViewModel.stickersPreviewList[position].x
        mViewBiding.pixelGraffitiView.stickersMinY = mViewModel.stickersPreviewList[position].y
        // Max is min plus size, so DX and DY end up equal to w and h. With x 2 and w 5, maxX is 7
        // and DX is 5.
        mViewBiding.pixelGraffitiView.stickersMaxX = mViewModel.stickersPreviewList[position].x + mViewModel.stickersPreviewList[position].w
        mViewBiding.pixelGraffitiView.stickersMaxY = mViewModel.stickersPreviewList[position].y + mViewModel.stickersPreviewList[position].h
        mViewBiding.pixelGraffitiView.stickersDX = mViewBiding.pixelGraffitiView.stickersMaxX - mViewBiding.pixelGraffitiView.stickersMinX
        mViewBiding.pixelGraffitiView.stickersDY = mViewBiding.pixelGraffitiView.stickersMaxY - mViewBiding.pixelGraffitiView.stickersMinY
        mViewBiding.pixelGraffitiView.invalidate()
    }

    /**
     * Builds a left-to-right linear gradient from the view's two gradient colors. It returns null
     * if construction throws, so callers must handle null.
     */
    private fun generateGradientDrawable(): GradientDrawable? {
        return try {
            val colors =
                intArrayOf(mViewBiding.pixelGraffitiView.gradientStartColor, mViewBiding.pixelGraffitiView.gradientEndColor)
            GradientDrawable()
                .apply {
                    shape = GradientDrawable.RECTANGLE
                    setColors(colors)
                    this.gradientType = GradientDrawable.LINEAR_GRADIENT
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT
                }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Produces one bitmap per frame, each arrayWidthSize by arrayHeightSize, and the conversion
     * runs on the IO dispatcher. An empty frame list gives an empty result.
     */
    suspend fun getBitmapListFormGraffitiView() : List<Bitmap>{
        val array = withContext(Dispatchers.IO) {
            val pixelGraffitiView = mViewBiding.pixelGraffitiView
            val bitMapWidth = pixelGraffitiView.arrayWidthSize
            val bitMapHeight = pixelGraffitiView.arrayHeightSize
            val listCompactCanvas = getMapListFormFrameList()
            listCompactCanvas.map {
                it.compatCanvasToBitmap(
                    bitMapWidth,
                    bitMapHeight
                )
            }
        }
        return array
    }

    companion object {
        private const val TAG = "GraffitiFragment"
    }
}
