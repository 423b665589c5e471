package com.tornerex.brileren.ui.graffiti.animation

import android.animation.ValueAnimator
import android.text.TextUtils
import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.databinding.ActivityAnimationBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.graffiti.GraffitiFragment
import com.tornerex.brileren.ui.graffiti.view.MultiEditFrameView
import com.tornerex.library.utils.log.CLog
import com.chad.library.adapter4.dragswipe.QuickDragAndSwipe
import com.drakeet.multitype.MultiTypeAdapter
import com.quarotra.highlightpro.HighlightPro
import kotlinx.coroutines.Job
import com.didi.drouter.api.DRouter

class GraffitiAnimationActivity : BaseActivity<ActivityAnimationBinding>(),
    MultiEditFrameView.IMultiEditFrameClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    LayerSizeChooseDialogFragment.ILayerSizeChooseListener,
    GraffitiImageImportDialogFragment.IGraffitiImageImportCallback {

    private var isFirstTimeLoad: Boolean = true

    /**
     * 导入的图片的位置
     */
    private var mImportPosition: Int = Int.MAX_VALUE


    private val isEdit by lazy {
        // A null or empty "graffitiTxtEntity" extra means the screen is not in edit mode.
        !TextUtils.isEmpty(intent.getStringExtra("graffitiTxtEntity"))
    }

    private var autoSaveDraftJob: Job? = null


    private var mIsEditingMultiFrame = false

    private var isConnectDevice = false

    private lateinit var mViewModel: GraffitiAnimationViewModel


    private val mGraffitiPublishTxtImageViewModel by lazy {
        getViewModel(PublishViewModel::class.java)
    }


    private val mAnimationFrameItems by lazy { ArrayList<GraffitiAnimationEntity>() }

    private val mAnimationFrameAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(
                GraffitiAnimationEntity::class.java,
                GraffitiAnimationFrameViewBinder(this@GraffitiAnimationActivity)
            )
            // The adapter holds this same list object, so every change to mAnimationFrameItems
            // must be followed by a matching notify call.
            items = mAnimationFrameItems
        }
    }

    private val quickDragAndSwipe by lazy { QuickDragAndSwipe() }

    /**
     * 播放动画
     */
    private var anim: ValueAnimator? = null

    /**
     * 当前动画的播放速率
     */
    private var animDuration = 100L

    /**
     * 动画是否开始
     */
    private var animationStart = false

    var graffitiFragmentVisiable = false

    lateinit var graffitiFragment: GraffitiFragment

    private var mHighlightPro: HighlightPro? = null



    private fun addEmptyFrame() {
        CLog.d(TAG, "addEmptyFrame")
        val width = mViewModel.arrayWidthSize
        val height = mViewModel.arrayHeightSize
        val frameItem = GraffitiAnimationEntity.createEmptyFrame(width, height)
        // Empty frames are always appended unchecked, never inserted after the selection.
        frameItem.isCheck = false
        frameItem.isEmpty = true
        mAnimationFrameItems.add(frameItem)
        mAnimationFrameAdapter.notifyItemInserted(mAnimationFrameItems.size - 1)
    }

    private fun addNewFrame(): Int {
        CLog.d(TAG, "addNewFrame")
        val width = mViewModel.arrayWidthSize
        val height = mViewModel.arrayHeightSize
        val frameItem = GraffitiAnimationEntity.createEmptyFrame(width, height)
        frameItem.isCheck = false
        // The new frame goes right after the checked frame, or at the end if none is checked. With
        // 5 frames and index 2 checked it lands at 3; with none checked it lands at 5.
        val selectIndex: Int = mAnimationFrameItems.indexOfFirst { it.isCheck }
        val insertIndex = if (selectIndex >= 0) {
            selectIndex + 1
        } else {
            mAnimationFrameItems.size
        }
        mAnimationFrameItems.add(insertIndex, frameItem)
        mAnimationFrameAdapter.notifyItemInserted(insertIndex)
        return insertIndex
    }

    private fun addNewFrameCopyFromLastFrame(): Int {
        // The source is the checked frame, falling back to the last frame.
        val lastFrame: GraffitiAnimationEntity? =
            mAnimationFrameItems.firstOrNull { it.isCheck } ?: mAnimationFrameItems.lastOrNull()


        // With no frames at all, nothing is inserted and -1 (size 0 minus 1) is returned, so
        // callers must not treat the result as a valid index.
        if (lastFrame == null) {
            return mAnimationFrameItems.size - 1
        } else {
            val width = mViewModel.arrayWidthSize
            val height = mViewModel.arrayHeightSize
            val frameItem = GraffitiAnimationEntity.createEmptyFrame(width, height)
            frameItem.layers = lastFrame.copyLayer()
            frameItem.preview = lastFrame.createPreview()
            // The text preview map is assigned by reference here, not copied, so both frames point
            // at the same map.
            frameItem.textPreviewMap = lastFrame.textPreviewMap
            frameItem.textMinX = lastFrame.textMinX
            frameItem.textMinY = lastFrame.textMinY
            frameItem.textMaxX = lastFrame.textMaxX
            frameItem.textMaxY = lastFrame.textMaxY
            // Template and sticker previews are cleared and not carried into the copy.
            frameItem.templatePreview = null
            frameItem.templateForKeyFramePreview = null
            frameItem.stickersPreview = null
            frameItem.isEmpty = lastFrame.isEmpty
            frameItem.createPreview()

            val selectIndex: Int = mAnimationFrameItems.indexOfFirst { it.isCheck }
            val insertIndex = if (selectIndex >= 0) {
                selectIndex + 1
            } else {
                mAnimationFrameItems.size
            }
            mAnimationFrameItems.add(insertIndex, frameItem)
            mAnimationFrameAdapter.notifyItemInserted(insertIndex)
            return insertIndex
        }
    }

    private fun addOrignalList() {
        // The frames are copied into a new list so later edits to mAnimationFrameItems don't
        // change the recorded entry. The frame objects themselves are still shared.
        val list = ArrayList<GraffitiAnimationEntity>()
        list.addAll(mAnimationFrameItems)
        mViewModel.originalList.add(list)
    }

    private fun checkAudioPermission() {

        DRouter.build(IDevicePageManager::class.java).getService().startDeviceListActivity(this)
    }


    companion object {
        private const val TAG = "GraffitiAnimationActivity"

    }
}
