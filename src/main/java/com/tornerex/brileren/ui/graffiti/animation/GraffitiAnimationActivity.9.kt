package com.tornerex.brileren.ui.graffiti.animation

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import androidx.lifecycle.lifecycleScope
import com.android.ddat.toastexport.IToast
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.databinding.ActivityAnimationBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.entity.DraftCheckCallback
import com.tornerex.brileren.ui.graffiti.view.MultiEditFrameView
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GraffitiAnimationActivity : BaseActivity<ActivityAnimationBinding>(),
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    MultiEditFrameView.IMultiEditFrameClickListener,
    LayerSizeChooseDialogFragment.ILayerSizeChooseListener,
    GraffitiImageImportDialogFragment.IGraffitiImageImportCallback {

    private var anim: ValueAnimator? = null
    private var animationStart = false
    private var mIsEditingMultiFrame = false

    lateinit var mViewModel: GraffitiAnimationViewModel

    /**
     * 切换成多帧编辑面板
     */
    private fun showEditMultiFrameBoard() {
        mIsEditingMultiFrame = true
        mViewBiding.D.hide()
        mViewBiding.j.show()
        mViewBiding.z.text = getString(R.string.done)
    }

    /**
     * 切换成动画编辑面板
     */
    private fun showNormalEditBoard() {
        mIsEditingMultiFrame = false
        mViewBiding.D.show()
        mViewBiding.j.hide()
        mViewBiding.z.text = getString(R.string.select)
        // Leaving multi-frame mode clears every selection, and the whole list is redrawn so no
        // check mark stays visible.
        mAnimationFrameItems.forEach {
            it.isCheck = false
        }
        mAnimationFrameAdapter.notifyDataSetChanged()
    }


    /**
     * 弹出导入图片弹窗，导入位置为选中帧，否则为末尾
     */
    private fun showImportImageSelectDialog() {
        val itemSize = mAnimationFrameItems.size
        val firstItem = mAnimationFrameItems.firstOrNull()
        val checkedIndex = mAnimationFrameItems.indexOfFirst { it.isCheck }
        // A checked frame wins. A lone blank frame is targeted at 0. Otherwise the import is
        // appended after the last frame.
        val index = when {
            checkedIndex != -1 -> checkedIndex
            itemSize == 1 && (firstItem == null || !firstItem.hasContent()) -> 0
            else -> mAnimationFrameItems.size
        }
        GraffitiImageImportDialogFragment.getInstance(
            index,
            mAnimationFrameItems.size,
            mViewModel.arrayWidthSize,
            mViewModel.arrayHeightSize,
            this
        ).show(
            supportFragmentManager,
            "GraffitiImageImportDialogFragment"
        )
    }

    /**
     * 弹出图层大小单选弹窗。
     */
    fun showPixelSizeChooseList() {
        showChoosePixelSizeDialogFragment()
    }

    private fun showChoosePixelSizeDialogFragment() {
        val first = mViewModel.arrayHeightSize
        // Height comes first. For example, height 16 and width 32 give "16x32".
        val select = "${first}x${mViewModel.arrayWidthSize}"
        LayerSizeChooseDialogFragment.getInstance(
            select,
            this
        ).show(supportFragmentManager, "ChoosePixelSizeDialogFragment")
    }

    private fun showReloadDraftRemindDialog(draftCheckCallback: DraftCheckCallback) {
        HisignDialog.MessageDialogBuilder(this)
            .setMessage(R.string.restore_draft)
            .addAction(R.string.cancel) { dialog, _ ->
                mViewModel.deleteDraft(cacheDir.absolutePath)
                // Declining the draft deletes it first, then falls back to the callback's content.
                restoreEditContent(draftCheckCallback)
            }
            .addAction(R.string.continue_edit_draft) { dialog, _ ->
                loadTxt(draftCheckCallback.draftCachePath)
            }.show()
    }


    private fun showToast(msg: String) =
        serviceLocator<IToast>().showToast(msg)

    private fun showAnim(pointList: List<CompactCanvas>) {
        animationStart = true
        // Listeners are detached before cancelling so the old animator cannot push one more stale
        // frame into the preview.
        anim?.removeAllUpdateListeners()
        anim?.cancel()
        // The end value equals the frame count, one past the last index, so the final tick of each
        // cycle maps to no frame and getOrNull skips it.
        anim = ValueAnimator.ofInt(0, pointList.size)
        anim?.apply {
            // Each frame is shown for speed seconds. For example, speed 0.5 with 4 frames gives
            // 0.5 * 1000 * 4 = 2000 ms per loop, about 500 ms per frame.
            duration = (mViewModel.speed * 1000 * pointList.size).toLong()
            startDelay = 0L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
            addUpdateListener {
                val currentValue = it.animatedValue as Int
                pointList.getOrNull(currentValue)?.let { canvas ->
                    mViewBiding.k.setPreviewWithCompactCanvas(canvas)
                }
            }
            start()
        }
    }


    private fun startAnimation() {
        if (mAnimationFrameItems.isEmpty()) {
            mViewBiding.f.show()
            mViewBiding.k.hide()
            return
        }

        stopAnimation()
        lifecycleScope.launch {
            val arrayWidthSize = mViewModel.arrayWidthSize
            val arrayHeightSize = mViewModel.arrayHeightSize
            // Deep copies are taken on the main thread before switching to IO, so later edits do
            // not change the data being rendered.
            val templatePreviewList = mViewModel.templatePreviewList.map { it.deepCopy() }
            val stickersPreviewList = mViewModel.stickersPreviewList.map { it.deepCopy() }
            val textData = mViewModel.textData.deepCopy()
            val animationFrameSnapshot = mAnimationFrameItems.map { it.deepCopy() }
            val isLayerNotEmpty = animationFrameSnapshot.any { frame ->
                frame.layers.any { it.isLayerNotEmpty() }
            }
            val isTextEntityEmpty = textData.isEmpty()
            CLog.d("GraffitiAnimationActivity", "isLayerNotEmpty $isLayerNotEmpty")
            // Nothing to play when no layer, template, sticker or text has content. The empty
            // placeholder is shown instead of the preview.
            if (!isLayerNotEmpty && templatePreviewList.isEmpty() && stickersPreviewList.isEmpty() && isTextEntityEmpty) {
                mViewBiding.f.show()
                mViewBiding.k.hide()
                return@launch
            }
            val textBitmapList = withContext(Dispatchers.IO) {
                textBitmapList(
                    this@GraffitiAnimationActivity,
                    textData,
                    arrayWidthSize,
                    arrayHeightSize
                )
            }
            val (pointList, mapPointList) =
                withContext(Dispatchers.IO) {
                    buildResult(
                        arrayWidthSize,
                        arrayHeightSize,
                        textBitmapList,
                        animationFrameSnapshot,
                        templatePreviewList, stickersPreviewList
                    )
                }
            if (pointList.isEmpty()) {
                mViewBiding.f.show()
                mViewBiding.k.hide()
            } else {
                mViewBiding.k.show()
                mViewBiding.f.hide()
            }
            // This is assigned even when the result is empty, so a previous result is always
            // replaced.
            mViewModel.finalList = mapPointList.toMutableList()
            if (pointList.isNotEmpty()) {
                showAnim(pointList)
            }
        }
    }
}
