package com.tornerex.brileren.ui.graffiti.animation

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import com.android.ddat.device.IDeviceManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.AnimationImgsPreviewBean
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.data.bean.database.TextData
import com.tornerex.brileren.data.bean.response.TextTemplateEntity
import com.tornerex.brileren.databinding.ActivityAnimationBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.view.MultiEditFrameView
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.chad.library.adapter4.dragswipe.QuickDragAndSwipe
import com.drakeet.multitype.MultiTypeAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.launch
import com.didi.drouter.api.DRouter

class GraffitiAnimationActivity: BaseActivity<ActivityAnimationBinding>(),
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    MultiEditFrameView.IMultiEditFrameClickListener,
    GraffitiImageImportDialogFragment.IGraffitiImageImportCallback,
    LayerSizeChooseDialogFragment.ILayerSizeChooseListener {

    lateinit var mViewModel: GraffitiAnimationViewModel
    private val mAnimationFrameItems by lazy { arrayListOf<GraffitiAnimationEntity>() }
    private val mAnimationFrameAdapter by lazy { MultiTypeAdapter() }
    /**
     * Frames can be dragged in any direction after a long press, and swipe-to-remove is off.
     */
    private val quickDragAndSwipe: QuickDragAndSwipe by lazy {
        QuickDragAndSwipe()
            .setDataCallback(GraffitiAnimationQuickDragAndSwipeCallback(mAnimationFrameItems))
            .setDragMoveFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            )
            .setSwipeMoveFlags(ItemTouchHelper.START or ItemTouchHelper.END)
            .setLongPressDragEnabled(true)
            .setSwipeEnabled(false)
            .setDragWithSelectOnly(true)
    }
    val mGraffitiPublishTxtImageViewModel: PublishViewModel by lazy { PublishViewModel(PublishHybridRepository()) }

    private var mIsEditingMultiFrame = false

    fun clearItems() {
        // Playback is stopped before the frames it reads are removed.
        stopAnimation()
        mViewModel.currentFramePosition = 0
        mViewModel.clearFrameList()
        mViewModel.finalList = arrayListOf()
        mViewModel.textData = TextData()
        mViewModel.deleteText()
        mViewBiding.k.clearPreviewMap()
        mAnimationFrameItems.clear()
        mAnimationFrameAdapter.notifyDataSetChanged()
        // After clearing, the list always holds one empty frame, so the editor never starts with
        // zero frames.
        addEmptyFrame()
        mViewModel.animationFrameList = mAnimationFrameItems
        mViewBiding.f.visibility = View.VISIBLE
        mViewBiding.k.visibility = View.INVISIBLE
        mViewModel.stickersBase64Map = hashMapOf()
        mViewModel.stickersPreviewList = arrayListOf()
        mViewModel.currentEditingAnimationImgsPreviewBean = AnimationImgsPreviewBean()
        mViewModel.currentStickersPreviewPosition = 0
        mViewModel.currentStickersStartPosition = 0
        mViewModel.stickersMinX = 0
        mViewModel.stickersMinY = 0
        mViewModel.stickersMaxX = 0
        mViewModel.stickersMaxY = 0
        mViewModel.stickersDX = 0
        mViewModel.stickersDY = 0
        mViewModel.templatePreviewList = arrayListOf()
        mViewModel.currentTemplatePreviewPosition = 0
        mViewModel.currentTemplateStartPosition = 0
        mViewModel.currentTemplate = TextTemplateEntity()
        mViewModel.templateMinX = 0
        mViewModel.templateMinY = 0
        mViewModel.templateMaxX = 0
        mViewModel.templateMaxY = 0
        mViewModel.templateDX = 0
        mViewModel.templateDY = 0
        mViewModel.clearHistory()
        mViewModel.updateHighListTextList(arrayListOf())
        // Frame history is dropped before a new baseline is recorded, so undo cannot step back
        // past the clear.
        mAnimationFrameItems.forEach { it.history = null }
        addHistoryList()
    }

    private fun dealWithCopyFrame(selectPosition: Int) {
        val checkFrames = arrayListOf<GraffitiAnimationEntity>()
        mAnimationFrameItems.forEach { item ->
            if (item.isCheck) {
                checkFrames.add(item)
            }
        }
        // Copying adds one frame per checked frame. With 55 frames and 6 checked the total would
        // be 61, so a toast is shown and nothing changes.
        val frameNum = mAnimationFrameItems.size + checkFrames.size
        if (frameNum > 60) {
            showToast(resources.getString(com.brileren.social.R.string.only60))
            return
        }

        //创建一个新列表，用于存储选中帧的拷贝
        val combinedList = arrayListOf<GraffitiAnimationEntity>()
        checkFrames.forEach { item ->
            val copyItem = item.deepCopy()
            item.isCheck = false
            combinedList.add(copyItem)
        }
        combinedList.toString()

        // The copies go right after selectPosition, in their original order, so selectPosition
        // must be between -1 and lastIndex.
        mAnimationFrameItems.addAll(selectPosition + 1, combinedList)
        mAnimationFrameAdapter.notifyItemRangeInserted(selectPosition + 1, combinedList.size)
        // Only the last frame keeps isEmpty set, so the flags are reassigned after every insert.
        mAnimationFrameItems.lastIndex.let { lastIndex ->
            mAnimationFrameItems.forEachIndexed { index, item ->
                item.isEmpty = index == lastIndex
            }
        }
        // The view model gets its own copy of the list here, while clearItems hands it the same
        // list instance.
        mViewModel.animationFrameList = mAnimationFrameItems.toMutableList()

        addHistoryList()
        refreshFrameListAfterTemplateAndStickers()
        startAnimation()
        mViewBiding.j.onCopyDone()
    }

    private fun exitTips() {
        lifecycleScope.launch {
            // The dialog appears only when isEditAgain reports unsaved edits; otherwise the page
            // closes at once.
            if (mViewModel.isEditAgain()) {
                //弹窗告知用户的
                HisignDialog.MessageDialogBuilder(this@GraffitiAnimationActivity)
                    .setTitle(com.brileren.social.R.string.unsaved_editing_content)
                    .setMessage(com.brileren.social.R.string.exit_the_page)
                    .addAction(
                        com.brileren.social.R.string.continue_editing
                    ) { dialog, _ ->
                        dialog.dismiss()
                    }.addAction(
                        com.brileren.social.R.string.exit
                    ) { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    }.show()
            } else {
                finish()
            }
        }
    }

    /**
     * The type is chosen by priority: template plus text, then template, then text, otherwise
     * default_text.
     */
    private fun formatTextType(): String {
        // if 有模版 && 有 文字 ae_plain_text
        // else if 有模版 ae_text
        // else if 有文字 plain_text
        // else default_text
        var textTypeStr = "default_text"
        var hasTemplate = false
        val hasText = mViewModel.textData.let { !it.isTextEmpty() }
        mAnimationFrameItems.forEach { item ->
            if (item.templatePreview?.isNotEmpty() == true) {
                hasTemplate = true
                // This returns only from the lambda for this item, so the remaining frames are
                // still visited; the result is the same.
                return@forEach
            }
        }
        if (hasTemplate && hasText) {
            textTypeStr = "ae_plain_text"
        } else if (hasTemplate) {
            textTypeStr = "ae_text"
        } else if (hasText) {
            textTypeStr = "plain_text"
        }
        return textTypeStr
    }

    /**
     * 是否已经连接设备
     */
    private fun hasConnectDevice(): Boolean {
        val deviceManager = DRouter.build(IDeviceManager::class.java).getService() as IDeviceManager
        val deviceInfo = deviceManager.getConnectedDevice()
        // A device counts as connected whenever getConnectedDevice returns non-null.
        return deviceInfo != null
    }

    private fun showGuideIfNeeded(activity: GraffitiAnimationActivity) {
        // The guide shows only when the guide_animation flag is true (true when unset), there is
        // no isEdit extra, and graffitiTxtEntity is absent or empty.
        if (DataStoreUtils.getSyncData("guide_animation", true) &&
            activity.intent.getStringExtra("isEdit") == null &&
            (activity.intent.getStringExtra("graffitiTxtEntity") == null ||
                TextUtils.isEmpty(activity.intent.getStringExtra("graffitiTxtEntity")))
        ) {
            activity.initHighLightGuide()
        }
    }

    private fun refreshFragmentOnEvent(activity: GraffitiAnimationActivity, s: String) {
        activity.updateFragmentFinish()
    }

    private fun initDraftListener() {
        // Every app_life_cycle event saves a draft, whatever its value. The observer is bound to
        // this activity's lifecycle.
        LiveEventBus.get<String>("app_life_cycle").observe(this) { s: String ->
            onAppLifeCycleEvent(this, s)
        }
    }

    private fun onAppLifeCycleEvent(activity: GraffitiAnimationActivity, s: String) {
        activity.saveDraft()
    }

    /**
     * 编辑多帧动画
     */
    private fun initEditMultiFrameBoard() {
        mViewBiding.j.setIMultiEditFrameClickListener(this)
        // The same button switches between the multi-frame board and the normal board, depending
        // on mIsEditingMultiFrame.
        mViewBiding.z.setOnClickListener {
                if (mIsEditingMultiFrame) {
                    showNormalEditBoard()
                } else {
                    showEditMultiFrameBoard()
                }
            }

    }


}
