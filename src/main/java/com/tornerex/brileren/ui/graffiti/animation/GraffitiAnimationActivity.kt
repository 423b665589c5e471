/*
 * Runs the frame-animation editor. It shows a horizontal strip of GraffitiAnimationEntity frames
 * that can be dragged to reorder, a looping preview and speed controls. It offers multi-frame
 * tools (copy, delete, exchange, import) and save, release and send-to-device actions.
 * mAnimationFrameItems is the working list. Edits are pushed to GraffitiAnimationViewModel, and
 * view-model LiveData results replace the strip and restart the preview. Most edits end with the
 * same steps: notify the adapter, call addHistoryList, call
 * refreshFrameListAfterTemplateAndStickers, and call startAnimation, which also produces the
 * finalList that saving reads. Opening a frame adds GraffitiFragment on top, and
 * updateFragmentFinish reads the edited frames back.
 */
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
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import com.android.ddat.device.IDeviceManager
import com.tornerex.brileren.data.bean.AnimationImgsPreviewBean
import com.tornerex.brileren.data.bean.database.TextData
import com.tornerex.brileren.data.bean.response.TextTemplateEntity
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.dragswipe.listener.OnItemDragListener
import com.tornerex.brileren.ui.graffiti.constants.MAX_FRAME_SIZE
import com.tornerex.brileren.ui.graffiti.font.FontManager
import java.util.Collections
import java.io.File
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.widget.TextView
import app.text.StringUtils
import com.brileren.social.R
import com.quarotra.highlightpro.parameter.Constraints
import com.quarotra.highlightpro.parameter.HighlightParameter
import com.quarotra.highlightpro.parameter.MarginOffset
import com.quarotra.highlightpro.shape.RectShape
import com.quarotra.highlightpro.util.PaintUtils
import com.quarotra.highlightpro.util.getDp
import app.network.ResponseHelper
import com.tornerex.brileren.ui.graffiti.tools.Transform
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.app.Activity
import android.content.Intent
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.device.export.entity.Send2DeviceEntity
import com.android.ddat.graffiti.export.IGraffitiV2PageManager
import com.android.ddat.graffiti.export.entity.EditScrawlRequest
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.ui.graffiti.entity.TxtSaveSuccessCallback
import java.util.Objects
import android.os.Environment
import com.tornerex.brileren.ui.graffiti.entity.DraftCheckCallback
import com.tornerex.library.commondialog.HisignDialogAction
import com.ixdarex.czh.common.data.database.AppDatabase
import android.view.animation.LinearInterpolator
import com.android.ddat.toastexport.IToast
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.SeekBar
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.BarUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import androidx.constraintlayout.widget.ConstraintLayout
import com.tornerex.brileren.data.bean.GraffitiLayerSizeEntity

/**
 * Implements four callback interfaces. Frame taps, multi-edit buttons, the layer-size choice and
 * image import all arrive here, and every one of them mutates the same frame list.
 */
class GraffitiAnimationActivity : BaseActivity<ActivityAnimationBinding>(),
    MultiEditFrameView.IMultiEditFrameClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    LayerSizeChooseDialogFragment.ILayerSizeChooseListener,
    GraffitiImageImportDialogFragment.IGraffitiImageImportCallback {

    /**
     * Cleared on the first onResume, so loadLocalTxt runs once per activity instance and not on
     * every return to the foreground.
     */
    private var isFirstTimeLoad: Boolean = true

    /**
     * 导入的图片的位置
     */
    private var mImportPosition: Int = Int.MAX_VALUE


    /**
     * True when the launching intent carries a non-empty "graffitiTxtEntity" extra. In that case
     * initFrameRecyclerView does not seed the strip with a blank frame, and the strip is filled
     * later by a load.
     */
    private val isEdit by lazy {
        !TextUtils.isEmpty(intent.getStringExtra("graffitiTxtEntity"))
    }

    /**
     * Job of the one-second tick loop started by startDraftAutoSave. releaseToWorkShop cancels it
     * after opening the release page, so no further timed drafts are written from then on.
     */
    private var autoSaveDraftJob: Job? = null


    /**
     * Decides what a frame tap does: open the editor when false, toggle a selection or paste when
     * true. showEditMultiFrameBoard sets it; showNormalEditBoard clears it and also unchecks every
     * frame.
     */
    private var mIsEditingMultiFrame = false

    /**
     *  是否连接成功了 true成功
     * */
    var isConnectDevice: Boolean = false

    /**
     * Assigned in initView. Every observer and click handler reads it, so nothing that touches it
     * may run before initView.
     */
    lateinit var mViewModel: GraffitiAnimationViewModel


    /**
     * Drives saving, drafts, gallery export and device compression. Its results come back through
     * the LiveData observed in initObserver.
     */
    val mGraffitiPublishTxtImageViewModel by lazy {
        getViewModel(PublishViewModel::class.java)
    }


    /**
     * Backing list of the frame strip. The adapter holds this same instance as its items, so every
     * in-place change must be followed by a matching notify call. Several handlers pass a copy to
     * the view model instead of this instance.
     */
    private val mAnimationFrameItems by lazy { ArrayList<GraffitiAnimationEntity>() }

    /**
     * One item type only. Each GraffitiAnimationEntity is bound by
     * GraffitiAnimationFrameViewBinder, which reports taps and long presses back to this activity.
     */
    private val mAnimationFrameAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(
                GraffitiAnimationEntity::class.java,
                GraffitiAnimationFrameViewBinder(this@GraffitiAnimationActivity)
            )
            items = mAnimationFrameItems
        }
    }

    /**
     * Dragging is allowed in all four directions. It is started from
     * onLongClickGraffitiAnimationFrameItem rather than by touch alone.
     */
    private val quickDragAndSwipe: QuickDragAndSwipe by lazy {
        QuickDragAndSwipe()
            .setDragMoveFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            )
    }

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

    /**
     *  画板显示的时候为true
     * */
    var graffitiFragmentVisiable: Boolean = false

    /**
     * Created anew by each jumpToEditAnimation call. onKeyDown checks isInitialized before
     * forwarding the back key to it.
     */
    lateinit var graffitiFragment: GraffitiFragment

    /**
     * Holds the guide overlay currently shown, so jumpToEditAnimation and a repeated
     * initHighLightGuide call can dismiss it.
     */
    private var mHighlightPro: HighlightPro? = null



    /**
     * Appends a blank frame at the current array width and height and flags it isEmpty.
     * validateEmptyAnimation treats that flag as blocking a send to the device.
     */
    private fun addEmptyFrame() {
        CLog.d(TAG, "addEmptyFrame")
        val width = mViewModel.arrayWidthSize
        val height = mViewModel.arrayHeightSize
        val frameItem = GraffitiAnimationEntity.createEmptyFrame(width, height)
        frameItem.isCheck = false
        frameItem.isEmpty = true
        mAnimationFrameItems.add(frameItem)
        mAnimationFrameAdapter.notifyItemInserted(mAnimationFrameItems.size - 1)
    }

    /**
     * Inserts a blank frame right after the first checked frame, or at the end when none is
     * checked, and returns that index so the caller can scroll to it. Example: with five frames
     * and frame 2 checked, the new frame lands at index 3. isEmpty is not set here.
     */
    private fun addNewFrame(): Int {
        CLog.d(TAG, "addNewFrame")
        val width = mViewModel.arrayWidthSize
        val height = mViewModel.arrayHeightSize
        val frameItem = GraffitiAnimationEntity.createEmptyFrame(width, height)
        frameItem.isCheck = false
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

    /**
     * Duplicates the first checked frame, or the last frame when none is checked, and places the
     * copy by the same rule as addNewFrame. With an empty strip nothing is inserted and the return
     * value is size - 1, that is -1.
     */
    private fun addNewFrameCopyFromLastFrame(): Int {
        val lastFrame: GraffitiAnimationEntity? =
            mAnimationFrameItems.firstOrNull { it.isCheck } ?: mAnimationFrameItems.lastOrNull()


        if (lastFrame == null) {
            return mAnimationFrameItems.size - 1
        } else {
            val width = mViewModel.arrayWidthSize
            val height = mViewModel.arrayHeightSize
            val frameItem = GraffitiAnimationEntity.createEmptyFrame(width, height)
            // Layers, preview, text preview map and text bounds are taken from the source. The
            // template, keyframe-template and sticker previews stay null here; onClickAddNewFrame
            // follows up with refreshFrameListAfterTemplateAndStickers.
            frameItem.layers = lastFrame.copyLayer()
            frameItem.preview = lastFrame.createPreview()
            frameItem.textPreviewMap = lastFrame.textPreviewMap
            frameItem.textMinX = lastFrame.textMinX
            frameItem.textMinY = lastFrame.textMinY
            frameItem.textMaxX = lastFrame.textMaxX
            frameItem.textMaxY = lastFrame.textMaxY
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

    /**
     * Pushes a new list holding the current frame objects onto mViewModel.originalList. It is
     * called once, after a file has been loaded into the strip.
     */
    private fun addOrignalList() {
        val list = ArrayList<GraffitiAnimationEntity>()
        list.addAll(mAnimationFrameItems)
        mViewModel.originalList.add(list)
    }

    /**
     * Opens the device list page through DRouter. No permission is requested here.
     */
    private fun checkAudioPermission() {

        DRouter.build(IDevicePageManager::class.java).getService().startDeviceListActivity(this)
    }


    companion object {
        private const val TAG = "GraffitiAnimationActivity"

        /**
         * Hides E, i and d together. The x and i click listeners use it, and saveLocal repeats the
         * same three steps inline once a name is confirmed.
         */
        private fun hideSaveViews(activity: GraffitiAnimationActivity, view: View) {
            activity.apply {
                mViewBiding.E.visibility = View.GONE
                mViewBiding.i.visibility = View.GONE
                mViewBiding.d.visibility = View.GONE
            }
        }

        /**
         * Builds a GraffitiEntity from the callback's paths, with missing txt and compress paths
         * becoming empty strings, and the current array size. It inserts the entity into the local
         * database, posts "refresh_local", shows the saved toast and deletes the draft in
         * cacheDir. No dispatcher switch happens here, so the insert runs on the caller's thread.
         */
        private fun releaseToWorkShopAction(
            callback: TxtSaveSuccessCallback,
            activity: GraffitiAnimationActivity,
            dialog: HisignDialog,
            state: Int,
        ) {
            val txtPath = callback.txtPath ?: ""
            val compressPath = callback.compressPath ?: ""
            val entity = GraffitiEntity(name = callback.scrawlName.toString(),
                picturePath = callback.picturePath.toString(),
                compressPath = compressPath,
                txtPath = txtPath,
                width = activity.mViewModel.arrayWidthSize,
                height = activity.mViewModel.arrayHeightSize
            )
            // 保存到本地数据库
            AppDatabase.getInstance(activity).graffitiDao.insert(entity)
            LiveEventBus.get<String>("refresh_local").post("refresh_local")
            activity.showToast(activity.resources.getString(com.brileren.social.R.string.successfully_saved))
            activity.mViewModel.deleteDraft(activity.cacheDir.absolutePath)
        }
    }

    /**
     * Resets the editor to a single blank frame, as onLayerSizeChoose requires after a size
     * change. Frames, text, templates, stickers and all their offsets and positions are cleared,
     * the preview map is wiped, and f is shown instead of previewView. Anything drawn before is
     * discarded.
     */
    fun clearItems() {
        stopAnimation()
        mViewModel.currentFramePosition = 0
        mViewModel.clearFrameList()
        mViewModel.finalList = arrayListOf()
        mViewModel.setTextData(TextData())
        mViewModel.deleteText()
        mViewBiding.previewView.clearPreviewMap()
        mAnimationFrameItems.clear()
        mAnimationFrameAdapter.notifyDataSetChanged()
        // The strip is never left empty: one blank frame is added before the list is handed to the
        // view model.
        addEmptyFrame()
        mViewModel.setAnimationFrameList(mAnimationFrameItems)
        mViewBiding.f.visibility = View.VISIBLE
        mViewBiding.previewView.visibility = View.INVISIBLE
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
        // History is cleared before the addHistoryList call at the end, so the blank frame becomes
        // the only history entry.
        mViewModel.clearHistory()
        mViewModel.updateHighListTextList(arrayListOf())
        mAnimationFrameItems.forEach { it.history = null }
        addHistoryList()
    }

    /**
     * Pastes deep copies of all checked frames, in strip order, right after selectPosition, and
     * unchecks the originals. Example: with ten frames, frames 2 and 4 checked and a tap on frame
     * 6, the copies land at 7 and 8, giving twelve frames.
     */
    private fun dealWithCopyFrame(selectPosition: Int) {
        val checkFrames = arrayListOf<GraffitiAnimationEntity>()
        mAnimationFrameItems.forEach { item ->
            if (item.isCheck) {
                checkFrames.add(item)
            }
        }
        // The limit is checked before anything changes, so a paste rejected for exceeding
        // MAX_FRAME_SIZE keeps the current selection intact.
        val frameNum = mAnimationFrameItems.size + checkFrames.size
        if (frameNum > MAX_FRAME_SIZE) {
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

        // Later frames shift by the number of copies, and the adapter is told about exactly that
        // inserted range.
        mAnimationFrameItems.addAll(selectPosition + 1, combinedList)
        mAnimationFrameAdapter.notifyItemRangeInserted(selectPosition + 1, combinedList.size)
        // Each frame's isEmpty flag follows its content, so the flags are reassigned after every
        // insert.
        mAnimationFrameItems.forEach { item ->
            item.isEmpty = !item.hasContent()
        }
        // The view model receives a copy of the list, not the adapter's instance.
        mViewModel.setAnimationFrameList(mAnimationFrameItems.toMutableList())

        addHistoryList()
        refreshFrameListAfterTemplateAndStickers()
        startAnimation()
        mViewBiding.j.onCopyDone()
    }

    /**
     * Asks for confirmation only when mViewModel.isEditAgain() is true; otherwise the activity
     * finishes at once. The continue choice just closes the dialog and keeps the editor open.
     */
    private fun exitTips() {
        lifecycleScope.launch {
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
     * hasTemplate becomes true when any frame has a non-empty templatePreview. hasText comes from
     * the view model's text data. The result goes to the release page as textType, and
     * usingTemplate treats anything but "default_text" as template use.
     */
    private fun formatTextType(): String {
        // if 有模版 && 有 文字 ae_plain_text
        // else if 有模版 ae_text
        // else if 有文字 plain_text
        // else default_text
        var textTypeStr = "default_text"
        var hasTemplate = false
        val hasText = mViewModel.getTextData().let { !it.isTextEmpty() }
        mAnimationFrameItems.forEach { item ->
            if (item.templatePreview?.isNotEmpty() == true) {
                hasTemplate = true
                // return@forEach only ends this lambda call. The remaining frames are still
                // visited, which cannot change the result once hasTemplate is true.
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
        // A device counts as connected whenever getConnectedDevice returns non-null. initView and
        // every onResume use this to set isConnectDevice.
        val deviceManager = DRouter.build(IDeviceManager::class.java).getService() as IDeviceManager
        val deviceInfo = deviceManager.getConnectedDevice()
        return deviceInfo != null
    }

    /**
     * Shows the guide only while the "guide_animation" setting is true, which is its default. The
     * activity must also have been opened for a new work: no "isEdit" extra and no non-empty
     * "graffitiTxtEntity" extra.
     */
    private fun showGuideIfNeeded(activity: GraffitiAnimationActivity) {
        if (DataStoreUtils.getSyncData("guide_animation", true) &&
            activity.intent.getStringExtra("isEdit") == null &&
            (activity.intent.getStringExtra("graffitiTxtEntity") == null ||
                TextUtils.isEmpty(activity.intent.getStringExtra("graffitiTxtEntity")))
        ) {
            activity.initHighLightGuide()
        }
    }

    /**
     * Ignores the event text and pulls the edited frames back from the view model through
     * updateFragmentFinish.
     */
    private fun refreshFragmentOnEvent(activity: GraffitiAnimationActivity, s: String) {
        activity.updateFragmentFinish()
    }

    /**
     * Any "app_life_cycle" event, whatever its text, triggers saveDraft. The observer is bound to
     * this activity's lifecycle.
     */
    private fun initDraftListener() {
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
        // The z listener flips between the two boards, using mIsEditingMultiFrame as the current
        // state.
        mViewBiding.j.setIMultiEditFrameClickListener(this)
        mViewBiding.z.setOnClickListener {
                if (mIsEditingMultiFrame) {
                    showNormalEditBoard()
                } else {
                    showEditMultiFrameBoard()
                }
            }

    }

    /**
     * Copies every font-to-path entry loaded by FontManager into mViewModel.fontMap. loadTxtV2
     * later drops entries whose path is null before it loads a file.
     */
    private fun initFontMap() {
        FontManager.INSTANCE.loadLocalFonts()
        FontManager.INSTANCE.fontMap.forEach { (font, path) ->
            mViewModel.fontMap[font] = path
        }
    }

    /**
     * Sets up the horizontal strip and drag support. A new work starts with one blank frame as its
     * first history entry. When isEdit is true, the strip stays empty until loaded content fills
     * it.
     */
    private fun initFrameRecyclerView() {
        mViewBiding.rvAnimation.run {
            layoutManager = LinearLayoutManager(
                this@GraffitiAnimationActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            adapter = mAnimationFrameAdapter
            // During a drag, onItemDragMoving swaps the from and to entries in
            // mAnimationFrameItems at each step. After the drop, the list already matches the
            // order on screen.
            quickDragAndSwipe.attachToRecyclerView(this)
                .setItemDragListener(object : OnItemDragListener {
                    /**
                     * item 放置之后，通时只调用一次
                     */
                    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                        // Reordering is already done by this point, so this only rebuilds template
                        // and sticker previews, records the new order in history and restarts the
                        // preview.
                        CLog.d(TAG, "onItemDragEnd $pos")
                        refreshFrameListAfterTemplateAndStickers()
                        addHistoryList()
                        startAnimation()
                    }

                    /**
                     * 开始拖动 只调用一次
                     */
                    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                    }

                    /**
                     * 拖动item移动 可用多次调用
                     * 移动过程中，不断的去交互对应的Item的数据的位置
                     */
                    override fun onItemDragMoving(
                        source: RecyclerView.ViewHolder,
                        from: Int,
                        target: RecyclerView.ViewHolder,
                        to: Int
                    ) {
                        //更改数据源中Item数据的位置
                        Collections.swap(mAnimationFrameItems, from, to);
                        //通知Adapter去刷新Item数据的位置
                        mAnimationFrameAdapter.notifyItemMoved(from, to)
                    }
                })
        }
        if (!isEdit) {
            addEmptyFrame()
            addHistoryList()
        }
    }

    /**
     * Builds a four-step guide overlay. It points in turn at tvEmptyBottom, ivAddFrame, the first
     * frame in the strip, and tvSelectFrame. The first three tip texts are assembled from string
     * parts, each part coloured black or purple. When the editor fragment is visible, nothing is
     * built and any existing guide is dismissed.
     */
    private fun initHighLightGuide() {
        if (graffitiFragmentVisiable) {
            if (mHighlightPro != null) {
                mHighlightPro!!.dismiss()
            }
            return
        }
        //provide text for guide
        val tipsView1 = LayoutInflater.from(this)
            .inflate(R.layout.guide_animation_gotograffiti, null)
        val tvContent1 = tipsView1.findViewById<TextView>(R.id.tv_content)
        // Japanese text uses three parts coloured black, purple, black. Other languages use two
        // parts coloured black, purple.
        if (currentLanguage.equals("ja")) {
            val str = resources.getString(R.string.animation_guide1_ja1) +
                resources.getString(R.string.animation_guide1_ja2) +
                resources.getString(R.string.animation_guide1_ja3)
            val spannableString = SpannableString(str)
            // UnderlineSpan only serves as a carrier for updateDrawState. The text colour is set,
            // and underline, link colour and background are switched off.
            val clickableSpan11 =
                object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(resources.getColor(R.color.text_black))
                        ds.linkColor = 0
                        ds.bgColor = 0
                        ds.isUnderlineText = false
                    }
                }
            // Span offsets are cumulative. Example: if the first part measures 5 and the second
            // part has length 3, the spans cover [0,5), [5,8) and [8, 8 + length of the third
            // part).
            spannableString.setSpan(
                clickableSpan11, 0,
                AnimationUtils.getResourceStringLength(this, R.string.animation_guide1_ja1),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val clickableSpan12 =
                object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(resources.getColor(R.color.text_purple))
                        ds.linkColor = 0
                        ds.bgColor = 0
                        ds.isUnderlineText = false
                    }
                }
            spannableString.setSpan(
                clickableSpan12,
                AnimationUtils.getResourceStringLength(this, R.string.animation_guide1_ja1),
                AnimationUtils.getResourceStringLength(this, R.string.animation_guide1_ja1) +
                        resources.getString(R.string.animation_guide1_ja2).length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val clickableSpan13 =
                object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(resources.getColor(R.color.text_black))
                        ds.linkColor = 0
                        ds.bgColor = 0
                        ds.isUnderlineText = false
                    }
                }
            spannableString.setSpan(
                clickableSpan13,
                AnimationUtils.getResourceStringLength(this, R.string.animation_guide1_ja1) +
                        resources.getString(R.string.animation_guide1_ja2).length,
                AnimationUtils.getResourceStringLength(this, R.string.animation_guide1_ja1) +
                        resources.getString(R.string.animation_guide1_ja2).length +
                        resources.getString(R.string.animation_guide1_ja3).length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvContent1.text = spannableString
        } else {
            val str = StringUtils.concatStrings(
                resources.getString(R.string.animation_guide1),
                resources.getString(R.string.animation_editing)
            )
            val spannableString = SpannableString(str)
            val clickableSpan1 =
                object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(resources.getColor(R.color.text_black))
                        ds.linkColor = 0
                        ds.bgColor = 0
                        ds.isUnderlineText = false
                    }
                }
            spannableString.setSpan(
                clickableSpan1, 0,
                AnimationUtils.getResourceStringLength(this, R.string.animation_guide1),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val clickableSpan2 =
                object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(resources.getColor(R.color.text_purple))
                        ds.linkColor = 0
                        ds.bgColor = 0
                        ds.isUnderlineText = false
                    }
                }
            spannableString.setSpan(
                clickableSpan2,
                AnimationUtils.getResourceStringLength(this, R.string.animation_guide1),
                AnimationUtils.getResourceStringLength(this, R.string.animation_guide1) +
                        resources.getString(R.string.animation_editing).length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvContent1.text = spannableString
        }
        // Tips sit above tvEmptyBottom, starting at its left edge. The left margin is -(62dp -
        // half of tvEmptyBottom's measured width) + 8dp, so it depends on tvEmptyBottom having
        // been measured first.
        val mHighlightParameter1 =
            HighlightParameter.Builder() //set the view id that you want to highlight
                .setHighlightViewId(R.id.tv_empty_bottom) //set the view of tips
                .setTipsView(tipsView1) //set the style of highlight shape
                .setHighlightShape(
                    RectShape(
                        getDp(4f),
                        getDp(4f),
                        getDp(4f)
                    ).apply { paint = PaintUtils.dashPaint })
                .setConstraints(
                    Constraints.StartToStartOfHighlight.plus(
                        Constraints.BottomToTopOfHighlight
                    )
                ) // make the margin for tips a little offset
                .setMarginOffset(
                    MarginOffset(
                        -(getDp(62) - mViewBiding.tvEmptyBottom.measuredWidth / 2) +
                                getDp(8),
                        getDp(0),
                        getDp(0),
                        getDp(8)
                    )
                )
                .build()


        val ivAddFrame = mViewBiding.ivAddFrame
        val tipsView2 = LayoutInflater.from(this).inflate(R.layout.guide_animation_add, null)
        val tvContent2 = tipsView2.findViewById<TextView>(R.id.tv_content)
        if (currentLanguage.equals("ja")) {
            val str = resources.getString(R.string.animation_guide2_ja1) +
                resources.getString(R.string.animation_guide2_ja2) +
                resources.getString(R.string.animation_guide2_ja3)
            val spannableString = SpannableString(str)
            val clickableSpan21 =
                object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(resources.getColor(R.color.text_black))
                        ds.linkColor = 0
                        ds.bgColor = 0
                        ds.isUnderlineText = false
                    }
                }
            spannableString.setSpan(
                clickableSpan21, 0,
                AnimationUtils.getResourceStringLength(
                    this@GraffitiAnimationActivity,
                    R.string.animation_guide2_ja1
                ),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val clickableSpan22 =
                object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(resources.getColor(R.color.text_purple))
                        ds.linkColor = 0
                        ds.bgColor = 0
                        ds.isUnderlineText = false
                    }
                }
            spannableString.setSpan(
                clickableSpan22,
                AnimationUtils.getResourceStringLength(
                    this@GraffitiAnimationActivity,
                    R.string.animation_guide2_ja1
                ),
                AnimationUtils.getResourceStringLength(
                    this@GraffitiAnimationActivity,
                    R.string.animation_guide2_ja1
                ) +
                        resources.getString(R.string.animation_guide2_ja2).length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val clickableSpan23 =
                object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(resources.getColor(R.color.text_black))
                        ds.linkColor = 0
                        ds.bgColor = 0
                        ds.isUnderlineText = false
                    }
                }
            spannableString.setSpan(
                clickableSpan23,
                AnimationUtils.getResourceStringLength(
                    this@GraffitiAnimationActivity,
                    R.string.animation_guide2_ja1
                ) +
                        resources.getString(R.string.animation_guide2_ja2).length,
                AnimationUtils.getResourceStringLength(
                    this@GraffitiAnimationActivity,
                    R.string.animation_guide2_ja1
                ) +
                        resources.getString(R.string.animation_guide2_ja2).length +
                        resources.getString(R.string.animation_guide2_ja3).length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvContent2.text = spannableString
        } else {
            val str = StringUtils.concatStrings(
                resources.getString(R.string.animation_guide2),
                resources.getString(R.string.gif_animations)
            )
            val spannableString = SpannableString(str)
            val clickableSpan1 =
                object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(resources.getColor(R.color.text_black))
                        ds.linkColor = 0
                        ds.bgColor = 0
                        ds.isUnderlineText = false
                    }
                }
            spannableString.setSpan(
                clickableSpan1, 0,
                AnimationUtils.getResourceStringLength(
                    this@GraffitiAnimationActivity,
                    R.string.animation_guide2
                ),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val clickableSpan2 =
                object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(resources.getColor(R.color.text_purple))
                        ds.linkColor = 0
                        ds.bgColor = 0
                        ds.isUnderlineText = false
                    }
                }
            spannableString.setSpan(
                clickableSpan2,
                AnimationUtils.getResourceStringLength(
                    this@GraffitiAnimationActivity,
                    R.string.animation_guide2
                ),
                AnimationUtils.getResourceStringLength(
                    this@GraffitiAnimationActivity,
                    R.string.animation_guide2
                ) +
                        resources.getString(R.string.gif_animations).length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvContent2.text = spannableString
        }
        // Tips go below ivAddFrame, shifted left by half of tipsView2's width plus 5dp, and down
        // by 8dp.
        val mHighlightParameter2 =
            HighlightParameter.Builder() // or you can set the highlight view reference directly
                .setHighlightView(ivAddFrame) // set the view of tips
                .setTipsView(tipsView2) //set the style of highlight shape
                .setHighlightShape(
                    RectShape(
                        getDp(4f),
                        getDp(4f),
                        getDp(4f)
                    ).apply { paint = PaintUtils.dashPaint })
                // set the constraint direction of the tips view to the highlight view
                .setConstraints(
                    Constraints.StartToStartOfHighlight.plus(
                        Constraints.TopToBottomOfHighlight
                    )
                )
                // make the margin for tips a little offset
                .setMarginOffset(
                    MarginOffset(
                        -tipsView2.width / 2 - getDp(5), getDp(8), getDp(0), getDp(
                            0)
                    )
                )
                .build()

        //highlight面板引导
        val viewHolder = mViewBiding.rvAnimation.layoutManager
            ?.findViewByPosition(0)
        // The third step highlights the view at position 0 of the strip. Its tips are offset right
        // and down by a quarter of frameContainer's width and height, plus 8dp down.
        val tipsView3 = LayoutInflater.from(this).inflate(R.layout.guide_animation_editnow, null)
        val tvContent3 = tipsView3.findViewById<TextView>(R.id.tv_content)
        // Four parts, coloured purple, black, purple, black in turn.
        val str = resources.getString(R.string.animation_guide31) +
            resources.getString(R.string.animation_guide32) +
            resources.getString(R.string.animation_guide33) +
            resources.getString(R.string.animation_guide34)
        val spannableString = SpannableString(str)
        val clickableSpan1 =
            object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.setColor(resources.getColor(R.color.text_purple))
                    ds.linkColor = 0
                    ds.bgColor = 0
                    ds.isUnderlineText = false
                }
            }
        spannableString.setSpan(
            clickableSpan1, 0,
            AnimationUtils.getResourceStringLength(
                this@GraffitiAnimationActivity,
                R.string.animation_guide31
            ),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val clickableSpan2 =
            object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.setColor(resources.getColor(R.color.text_black))
                    ds.linkColor = 0
                    ds.bgColor = 0
                    ds.isUnderlineText = false
                }
            }
        spannableString.setSpan(
            clickableSpan2,
            AnimationUtils.getResourceStringLength(
                this@GraffitiAnimationActivity,
                R.string.animation_guide31
            ),
            AnimationUtils.getResourceStringLength(
                this@GraffitiAnimationActivity,
                R.string.animation_guide31
            ) +
                    resources.getString(R.string.animation_guide32).length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val clickableSpan3 =
            object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.setColor(resources.getColor(R.color.text_purple))
                    ds.linkColor = 0
                    ds.bgColor = 0
                    ds.isUnderlineText = false
                }
            }
        spannableString.setSpan(
            clickableSpan3,
            AnimationUtils.getResourceStringLength(
                this@GraffitiAnimationActivity,
                R.string.animation_guide31
            ) +
                    resources.getString(R.string.animation_guide32).length,
            AnimationUtils.getResourceStringLength(
                this@GraffitiAnimationActivity,
                R.string.animation_guide31
            ) +
                    resources.getString(R.string.animation_guide32).length +
                    resources.getString(R.string.animation_guide33).length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val clickableSpan4 =
            object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.setColor(resources.getColor(R.color.text_black))
                    ds.linkColor = 0
                    ds.bgColor = 0
                    ds.isUnderlineText = false
                }
            }
        spannableString.setSpan(
            clickableSpan4,
            AnimationUtils.getResourceStringLength(
                this@GraffitiAnimationActivity,
                R.string.animation_guide31
            ) +
                    resources.getString(R.string.animation_guide32).length +
                    resources.getString(R.string.animation_guide33).length,
            AnimationUtils.getResourceStringLength(
                this@GraffitiAnimationActivity,
                R.string.animation_guide31
            ) +
                    resources.getString(R.string.animation_guide32).length +
                    resources.getString(R.string.animation_guide33).length +
                    resources.getString(R.string.animation_guide34).length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvContent3.text = spannableString
        val mHighlightParameter3 =
            HighlightParameter.Builder()
                .setHighlightView(viewHolder!!).setTipsView(tipsView3) // set the constraint direction
                .setConstraints(
                    Constraints.StartToStartOfHighlight.plus(
                        Constraints.TopToTopOfHighlight
                    )
                ) // make the margin for tips a little offset
                .setMarginOffset(
                    MarginOffset(
                        (mViewBiding.frameContainer.width / 4),
                        (mViewBiding.frameContainer.height / 4) + getDp(8),
                        getDp(0),
                        getDp(0)
                    )
                ).setHighlightShape(RectShape(
                    getDp(4f),
                    getDp(4f),
                    getDp(4f)
                ).apply { paint = PaintUtils.dashPaint }).build()

        // The last step has no tips view, only the dashed rectangle around tvSelectFrame.
        val mHighlightParameter4 =
            HighlightParameter.Builder()
                .setHighlightViewId(R.id.tvSelectFrame)
                .setHighlightShape(
                    RectShape(
                        getDp(4f),
                        getDp(4f),
                        getDp(4f)
                    ).apply { paint = PaintUtils.dashPaint }).build()

        //create highlight
        val highlightPro = HighlightPro.with(this)
            .setHighlightParameter { mHighlightParameter1 }
            .setHighlightParameter { mHighlightParameter2 }
            .setHighlightParameters(listOf(mHighlightParameter3, mHighlightParameter4))
        // Kept so jumpToEditAnimation, or a repeated call while the editor is open, can dismiss
        // it.
        mHighlightPro = highlightPro
        highlightPro.show()
        // A click on each tips text moves the guide to its next step. Step 4 has no tips
        // view and so gets no listener.
        tvContent1.setOnClickListener { highlightPro.showNext() }
        tvContent2.setOnClickListener { highlightPro.showNext() }
        tvContent3.setOnClickListener { highlightPro.showNext() }
    }

    /**
     * Registers all LiveData and event-bus observers with this activity as lifecycle owner. It
     * reads mViewModel, so it must run after initView has assigned it.
     */
    private fun initObserver() {
        initDraftListener()
        observerHistory()
        observerDraftResult()
        // Result of refreshFrameListAfterTemplateAndStickersFor. The returned frames replace the
        // strip, with null treated as an empty list. The preview restarts, and the progress dialog
        // opened by refreshFrameListAfterTemplateAndStickers is closed here.
        mViewModel.refreshFrameListAfterTemplateAndStickers.observe(this) {
            mAnimationFrameItems.clear()
            mAnimationFrameItems.addAll(it.orEmpty())
            mAnimationFrameAdapter.notifyDataSetChanged()
            startAnimation()
            cancelLoadingDialog()
        }


        // A successful local save deletes the draft and calls saveCurrentHash. The same call
        // follows gallery export and the end of txt saving below.
        mGraffitiPublishTxtImageViewModel.saveLocalStatus.observe(this) {
            if (it.success) {
                showToast(this@GraffitiAnimationActivity.resources.getString(R.string.successfully_saved))
                val ljId = this@GraffitiAnimationActivity.cacheDir.absolutePath
                mViewModel.deleteDraft(ljId)
                mViewModel.saveCurrentHash()
            }

        }
        //保存到图库
        mGraffitiPublishTxtImageViewModel.savePhotoProgress.observe(this) {
            // While export is not finished, the loading text shows "progress/all", for example
            // "3/12".
            val isEnd = it.end
            if (!isEnd) {
                showContextLoading("${it.progress}/${it.all}")
            } else {
                cancelContextLoadingNow()
                mViewModel.saveCurrentHash()
            }
        }

        // loading true shows the progress dialog; false closes both the context loading dialog and
        // the loading dialog.
        mGraffitiPublishTxtImageViewModel.saveTxtLoadingStatus.observe(this) {
            val isLoading = it.loading
            if (isLoading) {
                showProgressDialog()
            } else {
                cancelContextLoadingDialog()
                cancelLoadingDialog()
                mViewModel.saveCurrentHash()
            }

        }
        //发布到作品库
        mGraffitiPublishTxtImageViewModel.saveTxtReleaseStatus.observe(this) {
            CLog.d("GraffitiAnimationActivity", "saveTxtReleaseStatus:${it}")
            // A finished txt save for release continues in releaseToWorkShop. notifyEditNum then
            // reports the "editNum" extra, if one was passed.
            releaseToWorkShop(it)
            notifyEditNum()
        }
        // A non-empty result is the path of the compressed file, which onGifCompressSuccess sends
        // to the connected device.
        mGraffitiPublishTxtImageViewModel.compressPhotoForDeviceResponse.observe(this) {
            if (!it.isNullOrEmpty()) {
                onGifCompressSuccess(it)
            }

        }

        // Any "refresh_scrawl_add" event closes this editor, whatever its text.
        LiveEventBus.get<String>("refresh_scrawl_add").observe(this) {
            finish()
        }
    }

    /**
     * Opens the frame at position in GraffitiFragment. The guide is dismissed, a copy of the strip
     * and the position are placed on the view model for the fragment, and the fragment is added
     * over R.id.container.
     */
    private fun jumpToEditAnimation(position: Int) {
        ResponseHelper.logConcatWithInt("jumpToEditAnimation position ", position, "GraffitiAnimationActivity")
        mHighlightPro?.dismiss()
        val frameList = ArrayList<GraffitiAnimationEntity>()
        frameList.addAll(mAnimationFrameItems)
        // The fragment works on the view model's list. Its edits come back through
        // getAnimationFrameList in updateFragmentFinish.
        mViewModel.setAnimationFrameList(frameList)
        mViewModel.currentFramePosition = position
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        graffitiFragment = GraffitiFragment()
        ft.add(R.id.container, graffitiFragment)
        ft.commit()
        // While this is true, the auto-save timer skips its ticks, initHighLightGuide shows
        // nothing, and the back key goes to the fragment first.
        graffitiFragmentVisiable = true
        cancelLoadingDialog()
    }

    /**
     * Runs LoadLocalTxtTask on the main dispatcher. It is called from the first onResume only.
     */
    private fun loadLocalTxt() {//加载本地元素
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                LoadLocalTxtTask(this@GraffitiAnimationActivity).run()
            }
        }
    }

    /**
     * Common entry for loading a work file. Draft restore and edit restore both go through it.
     */
    private fun loadTxt(path: String) {
        loadTxtV2(path)
    }

    /**
     * Rebuilds the whole editor from a saved file: canvas size, name, speed, text, frames,
     * template and sticker lists and lottie data, then previews and animation. When
     * Transform.loadLocalTxt returns null, a toast is shown and the editor is left unchanged.
     */
    private fun loadTxtV2(path: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            //加载耗时操作
            showProgressDialog()
            ResponseHelper.logConcatPair("loadTxtV2 1 path ", path, "GraffitiAnimationActivity")
            // Font entries with a null path are removed before the map is passed on.
            val tempInfo = Transform.loadLocalTxt(this@GraffitiAnimationActivity,path,mViewModel.fontMap.filterValues { it != null }.mapValues { it.value!! })
            CLog.d("GraffitiAnimationActivity", "loadTxtV2 2")
            if (tempInfo == null){
                showToast("加载失败")
                cancelLoadingDialog()
                return@launch
            }
            //把 导入的图片 加载到draft
            mGraffitiPublishTxtImageViewModel.copyToDraft(path,cacheDir.absolutePath)
            mViewModel.lotties = tempInfo.lotties ?: HashMap()
            // Missing sizes fall back to width 72 and height 24, which sizeText shows as "24x72"
            // (height first).
            val arrayWidthSize = tempInfo.arrayWidthSize ?: 72
            val arrayHeightSize = tempInfo.arrayHeightSize ?: 24
            mViewModel.arrayWidthSize =  arrayWidthSize
            mViewModel.arrayHeightSize =  arrayHeightSize
            //更新画布尺寸
            mViewBiding.previewView.previewChangeArraySize(arrayWidthSize,arrayHeightSize)
            //界面更新
            mViewBiding.etScawlName.setText(tempInfo.etScawlName ?: "")

            mViewBiding.sizeText.text = "${arrayHeightSize}x$arrayWidthSize"

            // A missing speed falls back to 0.05 s per frame.
            mViewModel.speed = tempInfo.speed?:0.05
            // animDuration is speed × finalSize × 1000 ms. With both fallbacks it is 0.05 × 1 ×
            // 1000 = 50 ms.
            animDuration = (((tempInfo.speed?:0.05) * ((tempInfo.finalSize ?: 1)) * 1000).toLong())
            // Inverse of the seek bar rule speed = (105 - progress) / 100. For example, 0.05 s
            // gives progress 100 and 0.25 s gives 80.
            mViewBiding.pbSpeed.progress = 105 - (mViewModel.speed * 100).toInt()
            mViewBiding.tvSpeed.text =resources.getString(R.string.animation_speed) + ": " + String.format("%.2f", mViewModel.speed) + "s/" + resources.getString(R.string.frame_unit)
            val text = tempInfo.text ?: TextData()
            mViewModel.setTextData(text)
            mViewModel.updateHighListTextList(text.highlightTexts)
            // Selects the last template. With no templates the position becomes -1.
            mViewModel.currentTemplatePreviewPosition = tempInfo.textTemplateList.size-1//设置当前选中的文本模板
            mAnimationFrameItems.clear()
            mAnimationFrameItems.addAll(tempInfo.animationFrameList?: listOf())
            mAnimationFrameItems.forEach{ anim ->
                anim.mergePreview()
            }
            mAnimationFrameAdapter.notifyDataSetChanged()



            mViewModel.templatePreviewList = tempInfo.textTemplateList.toMutableList()
            mViewModel.stickersPreviewList = tempInfo.stickersPreviewList.toMutableList()
            mViewModel.stickersBase64Map = tempInfo.stickersBase64Map ?: HashMap()
            mViewModel.lottieIdAndKeyFrameMap = tempInfo.lottieIdAndKeyFrameMap.toMutableMap()
            // An absent draftId is passed as an empty string.
            mViewModel.checkScrawlEfficient(tempInfo.draftId?:"")
            refreshFrameListAfterTemplateAndStickers()
            // The snapshot is taken after the loaded frames are in the strip, so originalList
            // holds the loaded state.
            addOrignalList()
            startAnimation()
            cancelLoadingDialog()
        }

    }

    /**
     * Posts the "editNum" extra on "edit_num" only when the intent carries it. Because -1 means
     * absent, an editNum of -1 is never posted.
     */
    private fun notifyEditNum() {
        if (intent.getIntExtra("editNum", -1) != -1)
            LiveEventBus.get<Int>("edit_num").post(intent.getIntExtra("editNum", -1))
    }

    /**
     * Null callbacks are ignored. When a draft was found, the user chooses between the draft and
     * the original content; otherwise the original content is restored directly.
     */
    private fun observerDraftResult(){
        mViewModel.draftCheckCallback.observe(this) {
            if (it == null) return@observe
            cancelLoadingDialogNow()
            if (it.loadDraftSuccess) { showReloadDraftRemindDialog(it) }
            else {  restoreEditContent(it) }
        }
    }

    /**
     * Each non-null history entry replaces the strip, the template and sticker lists (null becomes
     * empty) and the text data, then previews and animation are rebuilt. No new history entry is
     * recorded here.
     */
    private fun observerHistory() {
        mViewModel.lastHistory.observe(this) {
            if (it != null) {
                mAnimationFrameItems.clear()
                val list = arrayListOf<GraffitiAnimationEntity>()
                list.addAll(it.frameList ?: arrayListOf())
                mAnimationFrameItems.addAll(list)
                mAnimationFrameAdapter.notifyDataSetChanged()
                mViewModel.templatePreviewList = it.textTemplateList?.toMutableList() ?: arrayListOf()
                mViewModel.stickersPreviewList = it.stickerTemplateList?.toMutableList() ?: arrayListOf()
                mViewModel.setTextData(it.textData)

                refreshFrameListAfterTemplateAndStickers()
                startAnimation()
            }
        }
        mViewModel.revokeEnable.observe(this){
            mViewBiding.j.setRevokeEnable(it)
        }
    }

    /**
     * 添加新帧
     */
    private fun onClickAddNewFrame() {
        // Adding stops at MAX_FRAME_SIZE frames. In multi-edit mode at most one frame may be
        // checked, because the new frame is placed after the first checked one.
        if (mAnimationFrameItems.size >= MAX_FRAME_SIZE) {
            showToast(resources.getString(R.string.only60))
            return
        }
        if (mIsEditingMultiFrame) {
            val checkList = mAnimationFrameItems.filter {
                it.isCheck
            }
            if (checkList.size > 1) {
                showToast(getString(R.string.please_select_frame_to_add))
                return
            }
        }
        // When b is checked, the new frame copies the selected or last frame; otherwise it is
        // blank.
        val index = if (mViewBiding.b.isChecked) addNewFrameCopyFromLastFrame() else addNewFrame()
        // All rows are rebound, not only the inserted one.
        mAnimationFrameAdapter.notifyItemRangeChanged(0, mAnimationFrameItems.size)
        refreshFrameListAfterTemplateAndStickers()
        addHistoryList()
        mViewBiding.rvAnimation.scrollToPosition(index)
    }

    /**
     * 保存到动涂模板
     */
    private fun onClickReleaseToTemplate() {
        // Newlines are removed from the name. The name is passed on only when an existing work is
        // being edited; a new work is released with an empty name.
        val scrawlName = mViewBiding.etScawlName.text.toString().trim().replace("\n", "")
        saveLocalOrRelease(
            isSaveGallery = false,
            isRelease = true,
            scrawlName = if (mViewModel.oldGraffitiEntity != null) scrawlName else "",
            mGraffitiEntity = GraffitiEntity(),
            isTemplate = true
        )
    }

    /**
     * 保存到动涂工坊
     */
    private fun onClickReleaseToWorkshop() {
        // Same as onClickReleaseToTemplate except isTemplate is false.
        val scrawlName = mViewBiding.etScawlName.text.toString().trim().replace("\n", "")
        saveLocalOrRelease(
            isSaveGallery = false,
            isRelease = true,
            scrawlName = if (mViewModel.oldGraffitiEntity != null) scrawlName else "",
            mGraffitiEntity = GraffitiEntity(),
            isTemplate = false
        )
    }

    private fun onClickSaveToAPPGallery() {
        //区分是否是模版成画
        val isTemplate = usingTemplate()
        // A drawing made from a template is saved as a template.
        saveLocal(isTemplate = isTemplate)
    }

    /**
     * 对外输出（推送gif指令）
     */
    private fun onGifCompressSuccess(it: String) {
        // Sends the compressed file to the connected BLE device, together with the current canvas
        // size. With no device, the loading dialog is closed and nothing is sent. A null BLE
        // address is sent as an empty string.
        val connectBleDevice = DRouter.build(IV2DeviceManager::class.java).getService()
            .getConnectBleDevice()
        if (connectBleDevice == null) {
            cancelLoadingDialog()
            return
        }
        val entity = Send2DeviceEntity(
            filePath = it,
            width = mViewModel.arrayWidthSize,
            height = mViewModel.arrayHeightSize
        )

        DRouter.build(IDeviceCommandHandler::class.java).getService()
            .send5ASingleFileCommand(connectBleDevice.ble_address ?: "", entity)
    }

    /**
     * 删除选中帧：按下标倒序移除后重置其余帧的预览缓存
     */
    private fun deleteFramesAt(needDeleteIndexList: ArrayList<Int>) {
        // Indices are removed from highest to lowest so the lower ones stay valid; for example,
        // [1, 3] removes 3 and then 1. This holds only if the list is in ascending order.
        for (index in needDeleteIndexList.reversed()) {
            mAnimationFrameItems.removeAt(index)
        }
        Objects.toString(needDeleteIndexList)
        Objects.toString(mAnimationFrameItems)
        // When no frames are left, the text data is deleted too, and a blank frame is added below
        // so the strip is never empty.
        if (mAnimationFrameItems.isEmpty()) {
            mViewModel.deleteText()
        }
        // Every remaining frame loses its selection and its cached template, sticker and merged
        // previews. The refresh below then runs over all of them.
        for (entity in mAnimationFrameItems) {
            entity.isCheck = false
            entity.templatePreview = null
            entity.templateForKeyFramePreview = null
            entity.stickersPreview = null
            entity.cacheHashKey = null
            entity.cacheMergedPreview = null
        }
        if (mAnimationFrameItems.isEmpty()) {
            val entity = GraffitiAnimationEntity.createEmptyFrame(
                mViewModel.arrayWidthSize,
                mViewModel.arrayHeightSize
            )
            entity.isEmpty = true
            mAnimationFrameItems.add(entity)
        }
        mAnimationFrameAdapter.notifyDataSetChanged()
        mViewModel.setAnimationFrameList(mAnimationFrameItems.toMutableList())
        addHistoryList()
        refreshFrameListAfterTemplateAndStickers()
        startAnimation()
    }

    /**
     * Shows the progress dialog and asks the view model to rebuild frames with templates and
     * stickers. The observer in initObserver replaces the strip with the result and closes the
     * dialog.
     */
    private fun refreshFrameListAfterTemplateAndStickers() {
        showProgressDialog()
        mViewModel.refreshFrameListAfterTemplateAndStickersFor(mAnimationFrameItems)
    }

    /**
     * 发布 - 动涂工坊
     */
    private fun releaseToWorkShop(callback: TxtSaveSuccessCallback) {
        // Handles a finished release save. When offline, it offers a local save instead and keeps
        // the draft. When opened from ReleaseActivity, it returns the updated request as the
        // activity result. Otherwise it opens the release page and stops auto-save.
        mViewModel.saveCurrentHash()

        if (!NetWorkUtils.isNetConnected(this)) {
            //无网络,是否保存到相册
            runOnUiThread {
                HisignDialog.MessageDialogBuilder(this)
                    .setTitle(R.string.release_no_network)
                    .setMessage(R.string.save_galler_ornot)
                    .addAction(R.string.cancel) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .addAction(R.string.save) { dialog, _ ->
                        dialog.dismiss()
                        // Passes isSaveGallery = true along with the callback's template flag.
                        saveLocal(true, callback.isTemplate)
                    }
                    .show()
            }
            return
        }

        val isFrom = intent.getStringExtra("isFrom")
        val isTemplate = callback.isTemplate
        // When the "isFrom" extra equals "ReleaseActivity", the passed EditScrawlRequest receives
        // the new paths, the preview's array size and the scrawl type. It is set as the result,
        // and the editor finishes.
        if ("ReleaseActivity" == isFrom) {
            // A missing "editRequest" extra gives null here, and null is still put in the result
            // under "editRequest".
            intent.getParcelableExtra<EditScrawlRequest>("editRequest").also {
                it?.pics = callback.picturePath ?: ""
                it?.compressPics = callback.compressPath ?: ""
                it?.coordinateUrl = callback.txtPath ?: ""
                it?.wide = mViewBiding.previewView.arrayWidth
                it?.high = mViewBiding.previewView.arrayHeight
                it?.scrawlType = if (callback.isTemplate) "template" else "scrawl"
            }.let {
                setResult(
                    Activity.RESULT_OK, Intent()
                        .putExtra("editRequest", it)
                        .putExtra("isTemplate", callback.isTemplate)
                )
            }

            finish()
        } else {
            //跳转到发布页
            //文字转成文字列表
            val text = mViewModel.templatePreviewList.map { it.text }.reduceRightOrNull { t, s -> "$t,$s" }
            DRouter.build(IGraffitiV2PageManager::class.java).getService().startReleaseGraffitiActivity(
                this,
                txtPath = callback.txtPath, //txt
                picturePath = callback.picturePath,    //原图
                compressPath = callback.compressPath,  //缩略图
                scrawlName = mViewBiding.etScawlName.text.toString(),
                scrawlSize = "${mViewModel.arrayHeightSize}x${mViewModel.arrayWidthSize}",
                scrawlId = mViewModel.scrawlId, //id
                isTemplate = isTemplate,
                templateText = text,
                textType = formatTextType()
            )
            // Auto-save is cancelled only on this path.
            autoSaveDraftJob?.cancel()
        }

        // Reached on both online paths. The offline branch returned earlier and keeps the draft.
        mViewModel.deleteDraft(cacheDir.absolutePath)
    }

    private fun restoreEditContent(editContent: DraftCheckCallback) {
        // A scrawl response adopts its scrawl id only when its userId matches the stored
        // "user_id"; otherwise scrawlId is left as it was. An old local entity is kept for the
        // cover choice in saveLocal, and its name fills etScawlName. Both cases load
        // detailTxtPath, with null treated as empty. When neither field is set, nothing happens.
        when {
            editContent.scrawlResponse != null -> {
                if (editContent.scrawlResponse.userId == DataStoreUtils.readStringData("user_id")) {
                    mViewModel.scrawlId = editContent.scrawlResponse.optScrawlId
                }
                loadTxt(editContent.detailTxtPath ?: "")
            }

            editContent.oldGraffitiEntity != null -> {
                mViewModel.oldGraffitiEntity = editContent.oldGraffitiEntity
                mViewBiding.etScawlName.setText(editContent.oldGraffitiEntity.name.toString())
                loadTxt(editContent.detailTxtPath ?: "")
            }
        }
    }

    //撤销
    private fun revoke() {
        // Asks before calling mViewModel.revoke(). The history observer then applies the entry the
        // view model publishes.
        HisignDialog.MessageDialogBuilder(this)
            .setMessage(R.string.revoke_the_layer)
            .addAction(R.string.cancel,
                object : HisignDialogAction.ActionListener {
                    override fun onClick(dialog: HisignDialog?, index: Int) {
                        dialog?.dismiss()
                    }

                }).addAction(
                R.string.recover_immediately,
                object : HisignDialogAction.ActionListener {
                    override fun onClick(dialog: HisignDialog?, index: Int) {
                        mViewModel.revoke()
                    }

                }).show()
    }

    /**
     * Writes a draft to cacheDir only when isEditAgain is true. It is called by app life-cycle
     * events, the auto-save timer and the edit-locally choice in checkScreenParam. The live frame
     * list is passed, not a copy.
     */
    fun saveDraft() {
        lifecycleScope.launch {
            if (mViewModel.isEditAgain()) {
                mGraffitiPublishTxtImageViewModel.saveDraftTxt(
                    mViewModel.scrawlId,
                    mViewModel.arrayWidthSize,
                    mViewModel.arrayHeightSize,
                    mAnimationFrameItems,
                    mViewModel.speed,
                    mViewModel.getTextData(),
                    mViewModel.templatePreviewList,
                    mViewModel.lotties,
                    mViewModel.stickersPreviewList,
                    mViewModel.stickersBase64Map,
                    cacheDir.absolutePath,
                    mViewModel.templateList.value ?: emptyList(),
                    mViewModel.lottieIdAndKeyFrameMap
                )
            }
        }
    }

    /**
     * Exports mViewModel.finalList, the frame data from the last completed startAnimation, to the
     * app's Pictures folder. An unavailable folder gives an empty path.
     */
    private fun saveGallery() {
        mGraffitiPublishTxtImageViewModel.saveToGallery(this,
            mViewModel.finalList,
            mViewModel.arrayWidthSize,
            mViewModel.arrayHeightSize,
            mViewModel.speed,
            getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath ?: ""
        )
    }

    /**
     * Shows the naming panel and binds its buttons. Confirm needs a non-blank name after trimming
     * and removing newlines. If an existing work is open, the user picks: "not covered" saves with
     * a fresh GraffitiEntity, and "cover" passes the old entity. Listeners are rebound on every
     * call, so the latest isSaveGallery and isTemplate apply.
     */
    private fun saveLocal(isSaveGallery: Boolean = false, isTemplate: Boolean = false) {
        mViewBiding.i.visibility = View.GONE
        mViewBiding.d.visibility = View.VISIBLE
        mViewBiding.x.setOnClickListener { hideSaveViews(this, it) }
        mViewBiding.y.setOnClickListener {
            val str = mViewBiding.etScawlName.text.toString().trim().replace("\n", "")
            if (TextUtils.isEmpty(str)) {
                showToast(resources.getString(R.string.name_cannot_empty))
            } else {
                mViewBiding.E.visibility = View.GONE
                mViewBiding.i.visibility = View.GONE
                mViewBiding.d.visibility = View.GONE
                if (mViewModel.oldGraffitiEntity != null) {
                    HisignDialog.MessageDialogBuilder(this)
                        .setMessage(R.string.cover_work)
                        .addAction(R.string.not_covered,
                            object : HisignDialogAction.ActionListener {
                                override fun onClick(dialog: HisignDialog?, index: Int) {
                                    dialog?.dismiss()
                                    saveLocalOrRelease(isSaveGallery,
                                        false,
                                        str,
                                        GraffitiEntity(),
                                        isTemplate)
                                }
                            }).addAction(
                            R.string.cover,
                            object : HisignDialogAction.ActionListener {
                                override fun onClick(dialog: HisignDialog?, index: Int) {
                                    dialog?.dismiss()
                                    saveLocalOrRelease(isSaveGallery,
                                        false,
                                        str,
                                        mViewModel.oldGraffitiEntity ?: GraffitiEntity(),
                                        isTemplate)
                                }
                            }).show()
                } else {
                    saveLocalOrRelease(isSaveGallery,
                        false,
                        str,
                        GraffitiEntity(),
                        isTemplate)
                }
            }
        }
    }

    /**
     * Guarded by checkScreenParam. After that it runs SendDeviceTask on the main dispatcher.
     */
    fun sendDevice() {
        if (!checkScreenParam()) return
        lifecycleScope.launch {
            withContext(Dispatchers.Main) { SendDeviceTask(this@GraffitiAnimationActivity).run() }
        }
    }

    /**
     * 切换成多帧编辑面板
     */
    private fun showEditMultiFrameBoard() {
        // Hides D, shows j and relabels z. Selections made earlier are kept.
        mIsEditingMultiFrame = true
        mViewBiding.D.hide()
        mViewBiding.j.show()
        mViewBiding.z.text = getString(R.string.done)
    }

    /**
     * 切换成动画编辑面板
     */
    private fun showNormalEditBoard() {
        // Leaving multi-edit clears every selection, so frame taps open the editor again.
        mIsEditingMultiFrame = false
        mViewBiding.D.show()
        mViewBiding.j.hide()
        mViewBiding.z.text = getString(R.string.select)
        mAnimationFrameItems.forEach {
            it.isCheck = false
        }
        mAnimationFrameAdapter.notifyDataSetChanged()
    }

    /**
     * 弹出导入图片弹窗，导入位置为选中帧，否则为末尾
     */
    private fun showImportImageSelectDialog() {
        // Chooses the import index: the first checked frame if any; otherwise 0 when the strip is
        // a single frame without content; otherwise the end. For example, one blank frame gives 0,
        // and three frames with none checked give 3. The frame count and canvas size are also
        // passed to the dialog.
        val itemSize = mAnimationFrameItems.size
        val firstItem = mAnimationFrameItems.firstOrNull()
        val checkedIndex = mAnimationFrameItems.indexOfFirst { it.isCheck }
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
        // Public entry to the size dialog. It has no device check, unlike the s button.
        showChoosePixelSizeDialogFragment()
    }

    private fun showChoosePixelSizeDialogFragment() {
        // The current size is passed as "HxW" with height first, for example "24x72".
        // onLayerSizeChoose parses the same order.
        val first = mViewModel.arrayHeightSize
        val select = "${first}x${mViewModel.arrayWidthSize}"
        LayerSizeChooseDialogFragment.getInstance(
            select,
            this
        ).show(supportFragmentManager, "ChoosePixelSizeDialogFragment")
    }

    /**
     * Cancel deletes the cached draft and restores the original content from the callback.
     * Continue loads the draft file at draftCachePath instead.
     */
    private fun showReloadDraftRemindDialog(draftCheckCallback: DraftCheckCallback) {
        HisignDialog.MessageDialogBuilder(this)
            .setMessage(R.string.restore_draft)
            .addAction(R.string.cancel) { dialog, _ ->
                mViewModel.deleteDraft(cacheDir.absolutePath)
                restoreEditContent(draftCheckCallback)
            }
            .addAction(R.string.continue_edit_draft) { dialog, _ ->
                loadTxt(draftCheckCallback.draftCachePath)
            }.show()
    }

    /**
     * All toasts go through the IToast service obtained from DRouter.
     */
    private fun showToast(msg: String) =
        DRouter.build(IToast::class.java).getService().showToast(msg)

    /**
     * Plays the rendered canvases in an endless loop after removing and cancelling the old
     * animator. The value runs linearly from 0 to the canvas count over speed × 1000 × count ms;
     * for example, 0.1 s and 20 canvases give 2000 ms, or 100 ms per canvas. The end value equals
     * the count and has no canvas, so getOrNull skips it and the last canvas stays shown.
     */
    private fun showAnim(pointList: List<CompactCanvas>) {
        animationStart = true
        anim?.removeAllUpdateListeners()
        anim?.cancel()
        anim = ValueAnimator.ofInt(0, pointList.size)
        anim?.apply {
            duration = (mViewModel.speed * 1000 * pointList.size).toLong()
            startDelay = 0L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
            addUpdateListener {
                val currentValue = it.animatedValue as Int
                pointList.getOrNull(currentValue)?.let { canvas ->
                    mViewBiding.previewView.setPreviewWithCompactCanvas(canvas)
                }
            }
            start()
        }
    }

    /**
     * Renders the preview off the main thread and starts it. When the strip is empty, or nothing
     * is drawable, f is shown instead of previewView. finalList is replaced with the rendered map
     * data, so saves see the state from the last completed run.
     */
    private fun startAnimation() {
        if (mAnimationFrameItems.isEmpty()) {
            mViewBiding.f.show()
            mViewBiding.previewView.hide()
            return
        }

        stopAnimation()
        lifecycleScope.launch {
            val arrayWidthSize = mViewModel.arrayWidthSize
            val arrayHeightSize = mViewModel.arrayHeightSize
            // Deep copies are taken on the main thread before the switch to Dispatchers.IO, so the
            // background work reads snapshots instead of lists that click handlers keep changing.
            val templatePreviewList = mViewModel.templatePreviewList.map { it.deepCopy() }
            val stickersPreviewList = mViewModel.stickersPreviewList.map { it.deepCopy() }
            val textData = mViewModel.getTextData().deepCopy()
            val animationFrameSnapshot = mAnimationFrameItems.map { it.deepCopy() }
            val isLayerNotEmpty = animationFrameSnapshot.any { frame ->
                frame.layers.any { it.isLayerNotEmpty() }
            }
            val isTextEntityEmpty = textData.isEmpty()
            CLog.d("GraffitiAnimationActivity", "isLayerNotEmpty $isLayerNotEmpty")
            if (!isLayerNotEmpty && templatePreviewList.isEmpty() && stickersPreviewList.isEmpty() && isTextEntityEmpty) {
                // Nothing is drawable: no layer content, templates, stickers or text. finalList
                // keeps its previous value in this case.
                mViewBiding.f.show()
                mViewBiding.previewView.hide()
                return@launch
            }
            // Text bitmaps are rendered first because startAnimationResult takes them as input.
            val textBitmapList = withContext(Dispatchers.IO) {
                textBitmapList(
                    textData,
                    arrayWidthSize,
                    arrayHeightSize
                )
            }
            val (pointList, mapPointList) =
                withContext(Dispatchers.IO) {
                    startAnimationResult(
                        arrayWidthSize,
                        arrayHeightSize,
                        textBitmapList,
                        animationFrameSnapshot.toMutableList(),
                        templatePreviewList.toMutableList(), stickersPreviewList.toMutableList()
                    )
                }
            if (pointList.isEmpty()) {
                mViewBiding.f.show()
                mViewBiding.previewView.hide()
            } else {
                mViewBiding.previewView.show()
                mViewBiding.f.hide()
            }
            // Saving, gallery export and release all read this list.
            mViewModel.finalList = mapPointList.toMutableList()
            if (pointList.isNotEmpty()) {
                showAnim(pointList)
            }
        }
    }

    /**
     * Saves a draft on every tick that is a positive multiple of delayTimes while the editor
     * fragment is hidden. With 60, ticks 60 and 120 and so on trigger a save. A tick that arrives
     * while the fragment is open is skipped, not postponed.
     */
    private fun startDraftAutoSave(delayTimes: Int) {
        // Endless tick source, one value per second
        val timer = (0..Int.MAX_VALUE)
            .asSequence()
            .asFlow()
            .flowOn(Dispatchers.IO)
            .onEach {
                // The delay runs in onEach before each value reaches the collector, so tick n
                // arrives about n + 1 seconds after start.
                delay(1000)
            }
        autoSaveDraftJob = lifecycleScope.launch {
            timer.collect { tick ->
                if (tick > 0 && tick % delayTimes == 0 && !graffitiFragmentVisiable) {
                    saveDraft()
                }
            }
        }
    }

    /**
     * A savePhotoProgress of -1 shows the failure toast and 100 shows the success toast; other
     * values show nothing. Auto-save with a 60-tick period is started through rvAnimation.post. An
     * "update_fragment_finish" event carrying true reads the edited frames back.
     */
    override fun initData() {
        mViewModel.savePhotoProgress.observe(this, Observer {
            if (it == -1) {
                showToast(getString(R.string.home_window_save_failed))
            } else if (it == 100) {
                showToast(getString(R.string.home_window_save_success))
            }
        })

        mViewBiding.rvAnimation.post {
            startDraftAutoSave(60)
        }

        LiveEventBus.get<Boolean>("update_fragment_finish")
            .observe(this) { success ->
                if (success) {
                    lifecycleScope.launch {
                        updateFragmentFinish()
                    }
                }
            }
    }

    /**
     * Cancels the animator but keeps the object and its listener; showAnim removes them on the
     * next start. Setting animationStart to false lets onResume restart the preview.
     */
    private fun stopAnimation() {
        animationStart = false
        anim?.cancel()
    }

    /**
     * Runs when the editor fragment closes. It clears the visible flag, takes the frame list from
     * the view model, unchecks every frame, replaces the strip, records history and restarts the
     * preview.
     */
    private fun updateFragmentFinish(){
        CLog.d("GraffitiAnimationActivity", "updateFragmentFinish ")
        graffitiFragmentVisiable = false
        val frameList = mViewModel.getAnimationFrameList()
        frameList.forEach {
            it.isCheck = false
        }
        mAnimationFrameItems.clear()
        mAnimationFrameItems.addAll(frameList)
        mAnimationFrameAdapter.notifyDataSetChanged()
        addHistoryList()
        startAnimation()
    }

    /**
     * Pushes the current strip to mViewModel.addHistory. Every structural edit in this activity
     * calls it.
     */
    fun addHistoryList(replaceLast: Boolean = false) {
        CLog.d("GraffitiAnimationActivity", "addHistoryList")
        mViewModel.addHistory(mAnimationFrameItems)
    }

    /**
     * Returns false at once while the dialog is still pending, so callers abort the action. The
     * "edit locally" choice sets isConnectDevice true, so guarded controls then work without
     * showing this dialog again.
     */
    fun checkScreenParam(): Boolean {
        // The dialog is posted through runOnUiThread. The connect-other-device choice opens the
        // device list and leaves isConnectDevice false.
        if (!isConnectDevice) {
            runOnUiThread {
                HisignDialog.MessageDialogBuilder(this)
                    .setTitle(R.string.is_no_this_screen)
                    .setMessage(R.string.edit_screen_hint)
                    .addAction(R.string.edit_local) { dialog, _ ->
                        dialog.dismiss()
                        saveDraft()
                        isConnectDevice = true
                    }
                    .addAction(R.string.connect_other_device) { dialog, _ ->
                        dialog.dismiss()
                        DRouter.build(IDevicePageManager::class.java).getService().startDeviceListActivity(this)
                    }.show()
            }
            return false
        }
        return true
    }

    /**
     * Hides the status bar, keeps the screen on, obtains mViewModel and wires all controls. Most
     * buttons call checkScreenParam first and do nothing until a device is connected or
     * edit-locally has been chosen. isConnectDevice is set from the device manager near the end.
     */
    override fun initView(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarVisibility(this, false)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mViewModel = getViewModel(GraffitiAnimationViewModel::class.java)

        mViewBiding.previewView.setPixelBackgroundColor(
            resources.getColor(
                R.color.graffiti_animation_background
            )
        )
        mViewBiding.previewView.showDividerLine(true)

        mViewBiding.A.setOnClickListener {
            if (!checkScreenParam()) return@setOnClickListener
            revoke()
        }

        // Preset: 0.25 s per frame. Exactly one of the four preset buttons is selected
        // and shown in white; the others are greyed.
        mViewBiding.E.setOnClickListener {
            if (!checkScreenParam()) return@setOnClickListener
            mViewModel.speed = 0.25

            mViewBiding.E.isSelected = true
            mViewBiding.v.isSelected = false
            mViewBiding.u.isSelected = false
            mViewBiding.w.isSelected = false

            val light = resources.getColor(R.color.color_999999)
            mViewBiding.E.setTextColor(Color.WHITE)
            mViewBiding.v.setTextColor(light)
            mViewBiding.u.setTextColor(light)
            mViewBiding.w.setTextColor(light)

            startAnimation()
        }

        // Preset: 0.1 s per frame.
        mViewBiding.v.setOnClickListener {
            if (!checkScreenParam()) return@setOnClickListener
            mViewModel.speed = 0.1

            mViewBiding.v.isSelected = true
            mViewBiding.E.isSelected = false
            mViewBiding.u.isSelected = false
            mViewBiding.w.isSelected = false

            val light = resources.getColor(R.color.color_999999)
            mViewBiding.v.setTextColor(Color.WHITE)
            mViewBiding.E.setTextColor(light)
            mViewBiding.u.setTextColor(light)
            mViewBiding.w.setTextColor(light)

            startAnimation()
        }

        // Preset: 0.1 s per frame.
        mViewBiding.u.setOnClickListener {
            if (!checkScreenParam()) return@setOnClickListener
            mViewModel.speed = 0.1

            mViewBiding.u.isSelected = true
            mViewBiding.v.isSelected = false
            mViewBiding.E.isSelected = false
            mViewBiding.w.isSelected = false

            val light = resources.getColor(R.color.color_999999)
            mViewBiding.u.setTextColor(Color.WHITE)
            mViewBiding.E.setTextColor(light)
            mViewBiding.v.setTextColor(light)
            mViewBiding.w.setTextColor(light)

            startAnimation()
        }

        // Preset: 0.1 s per frame.
        mViewBiding.w.setOnClickListener {
            if (!checkScreenParam()) return@setOnClickListener
            mViewModel.speed = 0.1

            mViewBiding.w.isSelected = true
            mViewBiding.v.isSelected = false
            mViewBiding.u.isSelected = false
            mViewBiding.E.isSelected = false

            val light = resources.getColor(R.color.color_999999)
            mViewBiding.w.setTextColor(Color.WHITE)
            mViewBiding.E.setTextColor(light)
            mViewBiding.v.setTextColor(light)
            mViewBiding.u.setTextColor(light)

            startAnimation()
        }

        // Sending records history first. It then refuses if any frame is flagged isEmpty, so a
        // single blank frame anywhere blocks the send.
        mViewBiding.r.setOnClickListener {
            if (!checkScreenParam()) return@setOnClickListener
            addHistoryList()
            if (validateEmptyAnimation()) {
                showToast(getString(R.string.save_animation_warn))
                return@setOnClickListener
            } else {
                sendDevice()
            }
        }

        mViewBiding.s.setOnClickListener {
            if (!checkScreenParam()) return@setOnClickListener
            showChoosePixelSizeDialogFragment()
        }

        // tvSave only shows i. The three entries behind it start their own save or release flows.
        mViewBiding.tvSave.setOnClickListener { mViewBiding.i.visibility = View.VISIBLE }
        mViewBiding.i.setOnClickListener { hideSaveViews(this, it) }
        mViewBiding.tvReleaseToTemplate.setOnClickListener { onClickReleaseToTemplate() }
        mViewBiding.tvReleaseToWorkshop.setOnClickListener { onClickReleaseToWorkshop() }
        mViewBiding.tvSaveToAppGallery.setOnClickListener { onClickSaveToAPPGallery() }

        mViewBiding.tvSpeed.text =
            "${getString(R.string.animation_speed)}: ${"%.2f".format(mViewModel.speed)}s/${getString(R.string.frame_unit)}"
        // Progress maps to seconds per frame as (105 - progress) / 100, so progress 95 gives 0.10
        // s and 80 gives 0.25 s. The label updates while dragging, but the preview restarts only
        // when the thumb is released.
        mViewBiding.pbSpeed.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mViewModel.speed = (105 - progress) / 100.0
                mViewBiding.tvSpeed.setText("${getString(R.string.animation_speed)}: ${"%.2f".format(mViewModel.speed)}s/${getString(R.string.frame_unit)}")
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                startAnimation()
            }

        })
        // The initial position comes from the current speed through the inverse rule.
        mViewBiding.pbSpeed.setProgress(105 - (mViewModel.speed * 100).toInt())

        mViewBiding.B.setOnClickListener {
            if (!checkScreenParam()) return@setOnClickListener
            showImportImageSelectDialog()
        }

        // Adding a frame has no device check.
        mViewBiding.ivAddFrame.setOnClickListener { onClickAddNewFrame() }

        mViewBiding.b.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!checkScreenParam()) {
                // Reverts the user's toggle so the box keeps showing the unchanged copy-last-frame
                // setting.
                buttonView.isChecked = !isChecked
                return@setOnCheckedChangeListener
            }

            // Stored on the view model. onClickAddNewFrame reads b.isChecked directly rather than
            // this value.
            mViewModel.isCopylast = isChecked
        }
        initFrameRecyclerView()
        initEditMultiFrameBoard()

        if (hasConnectDevice()) {
            isConnectDevice = true
        } else {
            isConnectDevice = false
        }
        initFontMap()

    }

    /**
     * Outside multi-edit, a tap opens the frame in the editor. Inside multi-edit, when
     * j.copyChecked() is true the tap pastes the checked frames after this one; otherwise it
     * toggles this frame's selection and rebinds its row.
     */
    override fun onClickGraffitiAnimationFrameItem(
        graffitiAnimationEntity: GraffitiAnimationEntity,
        position: Int
    ) {
        if (!mIsEditingMultiFrame) {
            jumpToEditAnimation(position)
        } else {
            if (mViewBiding.j.copyChecked()) {
                dealWithCopyFrame(position)
                return
            }
            graffitiAnimationEntity.isCheck = !graffitiAnimationEntity.isCheck
            mAnimationFrameAdapter.notifyItemChanged(position)
        }
    }

    /**
     * initObserver runs after super.onCreate and reads mViewModel, so initView must have assigned
     * it by then. A "graffiti_image" folder is created under cacheDir and passed to
     * mViewModel.cache with the current size.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initObserver()
        // the editor's folder (GraffitiFragment), where it reads the cached stickers offline
        val path = File(cacheDir, "graffiti_image").apply { mkdirs() }.absolutePath
        mViewModel.cache(
            path,
            mViewModel.arrayWidthSize,
            mViewModel.arrayHeightSize
        )
    }

    /**
     * Merges imported frames at importPosition. Int.MAX_VALUE appends them. Any other position
     * overwrites from there to the end and appends the rest. Example: with five frames, position 3
     * and four imports, items 3 and 4 become imports 0 and 1, and imports 2 and 3 are appended,
     * giving seven. At least size - position imported frames are needed.
     */
    override fun onImportImageCallback(callbackEntity: GraffitiImageImportCallbackEntity) {
        val importPosition = callbackEntity.importPosition
        val frames = callbackEntity.list
        if (callbackEntity.imageType == "gif") {
            // A GIF also sets the speed, 0.1 s when absent, which puts the seek bar at 105 - 10 =
            // 95.
            mViewModel.speed = (callbackEntity.speed ?: 0.1)

            mViewBiding.tvSpeed.text =
                "${getString(R.string.animation_speed)}: ${"%.2f".format(mViewModel.speed)}s/${getString(R.string.frame_unit)}"
            mViewBiding.pbSpeed.setProgress(105 - (mViewModel.speed * 100).toInt())

            // insertCount, default 1, only sizes the range notification. The whole frames list is
            // always appended.
            val count = callbackEntity.insertCount ?: 1
            if (importPosition != Int.MAX_VALUE) {
                val createAndCopy = mAnimationFrameItems.size - importPosition
                for (j in 0 until createAndCopy) {
                    mAnimationFrameItems[j + importPosition] = frames[j]
                }
                mAnimationFrameItems.addAll(frames.subList(createAndCopy, frames.size))
                mAnimationFrameAdapter.notifyDataSetChanged()
            } else {
                mAnimationFrameItems.addAll(frames)
                mAnimationFrameAdapter.notifyItemRangeInserted(
                    mAnimationFrameItems.size - count,
                    count
                )
            }
        } else {
            if (importPosition != Int.MAX_VALUE) {
                val createAndCopy = mAnimationFrameItems.size - importPosition
                for (j in 0 until createAndCopy) {
                    mAnimationFrameItems[j + importPosition] = frames[j]
                }
                mAnimationFrameItems.addAll(frames.subList(createAndCopy, frames.size))
                mAnimationFrameAdapter.notifyDataSetChanged()
            } else {
                mAnimationFrameItems.addAll(frames)
                mAnimationFrameAdapter.notifyItemInserted(mAnimationFrameItems.size - 1)
            }
        }
        // After either path, selections are cleared and the whole strip is rebound before history,
        // refresh and preview.
        mAnimationFrameItems.forEach {
            it.isCheck = false
        }
        mAnimationFrameAdapter.notifyDataSetChanged()
        addHistoryList()
        refreshFrameListAfterTemplateAndStickers()
        startAnimation()
    }

    /**
     * True when any frame has a template preview or the text data is not empty, because every type
     * other than "default_text" counts.
     */
    private fun usingTemplate(): Boolean {
        return formatTextType() != "default_text"
    }

    /**
     * True as soon as any frame carries the isEmpty flag.
     */
    private fun validateEmptyAnimation(): Boolean {
        return mAnimationFrameItems.any {
            it.isEmpty
        }
    }

    /**
     * Consumes every back key press. While the editor fragment is shown it gets the key first, and
     * exitTips runs only when it returns false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //按返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event!!.action == KeyEvent.ACTION_DOWN) {
            if (this::graffitiFragment.isInitialized && graffitiFragmentVisiable) {
                return if (graffitiFragment.onKeyDown()) {
                    true
                } else
                    run {
                        exitTips()
                        true
                    }
            } else {
                exitTips()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Parses "HxW" with height first, resizes the preview and then clears all frames, so a size
     * change discards the work. The ratio comes from integer w / h: 24x72 gives 3 and "H,3:1",
     * 32x32 gives 1 and "W,1:1", and 16x64 gives 4 and "H,4:1".
     */
    override fun onLayerSizeChoose(layerSize: GraffitiLayerSizeEntity) {
        val s = layerSize.size.split("x")
        val w = s[1].toInt()
        val h = s[0].toInt()
        mViewModel.arrayWidthSize = w
        mViewModel.arrayHeightSize = h
        val params = mViewBiding.previewView.layoutParams as ConstraintLayout.LayoutParams
        params.dimensionRatio = when (w / h) {
            1 -> {
                "W,1:1"
            }
            2 -> {
                "H,2:1"
            }
            3 -> {
                "H,3:1"
            }
            else -> {
                "H,${w / h}:1"
            }
        }
        mViewBiding.previewView.layoutParams = params

        //重新配置矩阵大小
        mViewBiding.previewView.previewChangeArraySize(w, h)
        mViewBiding.sizeText.text = "${mViewModel.arrayHeightSize}x${mViewModel.arrayWidthSize}"
        clearItems()
    }

    /**
     * A long press starts dragging that row.
     */
    override fun onLongClickGraffitiAnimationFrameItem(
        graffitiAnimationEntity: GraffitiAnimationEntity,
        position: Int
    ) {
        quickDragAndSwipe.startDrag(position)
    }

    /**
     * Only checks that at least one frame is selected, then prompts. The paste itself happens on
     * the next frame tap, through dealWithCopyFrame.
     */
    override fun onMultiEditFrameClickCopy(copyChecked: Boolean) {
        val size = mAnimationFrameItems.filter { it.isCheck }.size
        if (size == 0) {
            showToast(getString(R.string.please_select_copy_frame))
            return
        }
        showToast(getString(R.string.please_select_to_paste))
    }

    /**
     * Asks for confirmation, showing the count of checked frames, then deletes them.
     */
    override fun onMultiEditFrameClickDelete() {
        val size = mAnimationFrameItems.count { it.isCheck }
        // Captured before the dialog opens. It only gates the call, and deleteFramesAt
        // checks isCheck again on confirm.
        val positions = mAnimationFrameItems.indices.filter { mAnimationFrameItems[it].isCheck }
        if (size == 0) {
            showToast(getString(R.string.please_choose_delete_frame))
            return
        }
        val message = getString(R.string.confirm_delete_tips, size)
        HisignDialog.MessageDialogBuilder(this)
            .setMessage(message)
            .addAction(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .addAction(R.string.delete) { dialog, _ ->
                dialog.dismiss()
                // the checked frames at these positions are removed
                if (positions.isNotEmpty()) {
                    // deleteFramesAt removes exactly these captured indices, highest first. It
                    // does not look at isCheck again and clears it on the remaining frames.
                    deleteFramesAt(ArrayList(positions))
                }
            }
            .show()
    }

    /**
     * Needs exactly two checked frames. It swaps layers and previews between the first and last
     * checked frame, unchecks both and merges their previews again. The first frame's layers and
     * preview are copied before they are overwritten.
     */
    override fun onMultiEditFrameClickExchange() {
        val checkFrames = mAnimationFrameItems.filter { it.isCheck }
        if (checkFrames.size != 2) {
            showToast(getString(R.string.please_select_two_frame))
            return
        }
        val first = mAnimationFrameItems.indexOfFirst { it.isCheck }
        val firstValue = mAnimationFrameItems[first]
        val last = mAnimationFrameItems.indexOfLast { it.isCheck }
        val lastValue = mAnimationFrameItems[last]

        //交换图层以及预览图
        val firstLayer = firstValue.copyLayer()
        val firstPreview = firstValue.createPreview()

        firstValue.layers = lastValue.layers
        // Created before lastValue.layers is replaced two statements below, so it still shows the
        // last frame's own content.
        firstValue.preview = lastValue.createPreview()
        firstValue.isCheck = false
        firstValue.mergePreview()

        lastValue.layers = firstLayer
        lastValue.preview = firstPreview
        lastValue.isCheck = false
        lastValue.mergePreview()

        mAnimationFrameAdapter.notifyItemChanged(first)
        mAnimationFrameAdapter.notifyItemChanged(last)
        // Unlike delete and paste, this passes the adapter's own list instance to the view model.
        mViewModel.setAnimationFrameList(mAnimationFrameItems)
        addHistoryList()
        startAnimation()
        showToast(getString(R.string.operation_done))
    }

    /**
     * At most one frame may be checked. mImportPosition becomes the slot after it, or
     * Int.MAX_VALUE when none is checked. The dialog receives the index computed in
     * showImportImageSelectDialog.
     */
    override fun onMultiEditFrameClickImport() {
        val checkFrames = mAnimationFrameItems.filter { it.isCheck }
        if (checkFrames.size > 1) {
            val string = getString(R.string.please_select_frame_to_import)
            showToast(string)
            return
        }
        val first = mAnimationFrameItems.indexOfFirst { it.isCheck }
        mImportPosition = if (first == -1) {
            Int.MAX_VALUE
        } else {
            first + 1
        }
        showImportImageSelectDialog()
    }

    /**
     * Same confirmation as the A button, but without the device check.
     */
    override fun onMultiEditFrameClickRevoke() {
        revoke()
    }

    /**
     * Stops the preview. onResume restarts it because animationStart is then false.
     */
    override fun onPause() {
        super.onPause()
        stopAnimation()
    }

    /**
     * Re-applies the aspect ratio and array size from the view model, using the same w / h rule as
     * onLayerSizeChoose. It then refills the strip from getAnimationFrameList.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        val params = mViewBiding.previewView.layoutParams as ConstraintLayout.LayoutParams
        val w = mViewModel.arrayWidthSize
        val h = mViewModel.arrayHeightSize
        params.dimensionRatio = when (w / h) {
            1 -> {
                "W,1:1"
            }
            2 -> {
                "H,2:1"
            }
            3 -> {
                "H,3:1"
            }
            else -> {
                "H,${w / h}:1"
            }
        }
        //重新配置矩阵大小
        mViewBiding.previewView.previewChangeArraySize(w, h)
        mViewBiding.sizeText.text = "${mViewModel.arrayHeightSize}x${mViewModel.arrayWidthSize}"
        mViewBiding.previewView.layoutParams = params
        mAnimationFrameItems.clear()
        mAnimationFrameItems.addAll(mViewModel.getAnimationFrameList())
        mAnimationFrameAdapter.notifyDataSetChanged()
    }

    /**
     * isConnectDevice is read again on every resume. When no device is connected, an earlier
     * edit-locally choice lasts only until the next resume.
     */
    override fun onResume() {
        super.onResume()
        isConnectDevice = hasConnectDevice()
        if (!animationStart) {
            startAnimation()
        }
        if (isFirstTimeLoad) {
            isFirstTimeLoad = false
            loadLocalTxt()
        }
    }

    /**
     * Copies the current frame references into the view model's animationAdapterList.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mViewModel.animationAdapterList = ArrayList()
        mViewModel.animationAdapterList.addAll(mAnimationFrameItems)
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * 保存作品
     * true 保存到本地 + 相册 <br></br>
     * false 只是保存到本地
     * 是模板 true
     */
    fun saveLocalOrRelease(
        isSaveGallery: Boolean,
        isRelease: Boolean,
        scrawlName: String,
        mGraffitiEntity: GraffitiEntity,
        isTemplate: Boolean
    ) {
        // Forwards everything to the publish view model. finalList is whatever the last completed
        // startAnimation produced. An unavailable Pictures folder gives an empty savePrePath.
        mGraffitiPublishTxtImageViewModel.saveLocalOrRelease(
            context = this,
            isSaveGallery = isSaveGallery,
            isRelease = isRelease,
            scrawlName = scrawlName,
            mGraffitiEntity = mGraffitiEntity,
            isTemplate = isTemplate,
            finalList = mViewModel.finalList,
            arrayWidthSize = mViewModel.arrayWidthSize,
            arrayHeightSize = mViewModel.arrayHeightSize,
            mAnimationFrameItems = mAnimationFrameItems,
            speed = mViewModel.speed,
            textData= mViewModel.getTextData(),
            templatePreviewList = mViewModel.templatePreviewList,
            lotties = mViewModel.lotties,
            stickersPreviewList = mViewModel.stickersPreviewList,
            stickersBase64Map = mViewModel.stickersBase64Map,
            savePrePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath ?: "",
            templateList = mViewModel.templateList.value ?: emptyList(),
            lottieIdAndKeyFrameMap = mViewModel.lottieIdAndKeyFrameMap
        )
    }

    override fun getViewBiding(): ActivityAnimationBinding = ActivityAnimationBinding.inflate(layoutInflater)
}
