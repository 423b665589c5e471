/*
 * Runs the pixel graffiti and animation editor screen. The fragment keeps a list of animation
 * frames in mAnimFrameItems, loads one frame at a time into the pixel graffiti view, and mirrors
 * that frame's layers in a layer preview list. Text templates and stickers are overlays stored in
 * the activity-scoped view model, each with a start and end frame index. After an edit, the usual
 * order is refreshFrameListAfterTemplateAndStickers, then saveCurrentFrame, then refreshFrame:
 * overlay previews are rebuilt, the edited frame is written back, and the canvas is reloaded. When
 * a device is connected, DRouter services send it GIF files, and single points when the
 * synchronous option is on.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.text.InputFilter
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.brileren.data.bean.response.TextTemplateEntity
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.databinding.IncludeGraffitiMaterialBinding
import com.tornerex.brileren.databinding.IncludeGraffitiTextTemplateBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.animation.GraffitiAnimationViewModel
import com.tornerex.brileren.ui.graffiti.animation.GraffitiFragmentViewModel
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.library.utils.SoftKeyboardHelper
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.dragswipe.QuickDragAndSwipe
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import androidx.lifecycle.lifecycleScope
import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.android.ddat.device.IDeviceManager
import com.tornerex.core.LoadingDialog
import com.tornerex.brileren.data.bean.AnimationImgsPreviewBean
import com.tornerex.brileren.data.bean.response.StickersResponse
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction
import com.tornerex.library.utils.log.CLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import com.android.ddat.device.export.IDeviceCommandHandler
import com.tornerex.brileren.ui.graffiti.constants.MAX_LAYER_SIZE
import com.tornerex.brileren.ui.graffiti.tools.compatCanvasToBitmap
import java.io.File
import android.graphics.Color
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.getHorizontalFlip
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter4.dragswipe.listener.OnItemDragListener
import com.noober.background.drawable.DrawableCreator
import java.util.Collections
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.tornerex.brileren.data.bean.ColorEntity
import com.tornerex.brileren.ui.graffiti.font.FontManager
import com.tornerex.library.utils.DataStoreUtils
import com.ixdarex.czh.common.data.database.AppDatabase
import com.quarotra.highlightpro.HighlightPro
import com.quarotra.highlightpro.parameter.Constraints
import com.quarotra.highlightpro.parameter.HighlightParameter
import com.quarotra.highlightpro.parameter.MarginOffset
import com.quarotra.highlightpro.shape.RectShape
import com.quarotra.highlightpro.util.PaintUtils
import com.quarotra.highlightpro.util.getDp
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import app.network.ResponseHelper
import com.tornerex.brileren.data.bean.request.TemplateImageListRequest
import com.tornerex.brileren.utils.brvah.CustomLoadMoreAdapter
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.tornerex.common.utils.encoder.Base64Utils
import com.tornerex.common.utils.gif.GifDecoder
import com.chad.library.adapter4.BaseQuickAdapter
import com.ixdarex.czh.common.ext.toast
import java.io.ByteArrayInputStream
import android.annotation.SuppressLint
import com.tornerex.brileren.data.bean.GraffitiTemplatePreviewBean
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.quarotra.highlightpro.util.dp
import android.content.Context
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import com.tornerex.brileren.ui.graffiti.color.ColorPickerActivity
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.tornerex.brileren.widgets.RoundCornerOutlineProvider
import android.graphics.Paint
import android.graphics.Typeface
import com.tornerex.brileren.data.bean.mergeToOneReversed
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.tornerex.brileren.ui.graffiti.entity.LottieParseCallback
import com.tornerex.brileren.data.bean.AnimationImgsPreviewItem
import com.tornerex.brileren.data.bean.database.TextData
import com.tornerex.brileren.ui.graffiti.tools.TextBitmap
import android.Manifest
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build
import android.os.Environment
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder.ITextTemplateListener
import com.tornerex.brileren.ui.graffiti.tools.bitmapToCompatCanvas
import com.tornerex.library.utils.ColorUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import androidx.core.view.updateLayoutParams
import com.android.ddat.device.export.entity.Send2DeviceEntity
import com.tornerex.library.commondialog.DisplayUtil
import com.tornerex.brileren.data.bean.request.TemplateListRequest
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.GraffitiLayerOperationDialog
import android.graphics.BitmapFactory
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.GraffitiTextEditDialogFragment
import com.tornerex.brileren.ui.imagepicker.bean.MimeType
import com.tornerex.brileren.ui.imagepicker.bean.selectconfig.MultiSelectConfig
import com.tornerex.brileren.ui.imagepicker.presenter.RedBookPresenter
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.brileren.ui.imagepicker.ImagePicker
import android.graphics.Matrix
import android.text.Spanned
import android.view.animation.LinearInterpolator
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.tornerex.brileren.data.bean.getVerticalFlip
import androidx.core.view.GravityCompat
import com.tornerex.common.utils.NetWorkUtils
import android.os.Bundle
import android.widget.SeekBar
import com.tornerex.brileren.widgets.colorpicker.ColorPickerChangeListener
import com.tornerex.brileren.widgets.colorpicker.ColorPickerView
import com.tornerex.brileren.widgets.pixelgraffiti.PixelGraffitiView
import com.tornerex.brileren.widgets.pixelgraffiti.VaryType
import android.app.Activity
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.tornerex.brileren.data.bean.database.HighlightText
import com.tornerex.brileren.data.bean.database.TextImage
import kotlinx.coroutines.delay
import kotlinx.coroutines.yield
import kotlin.math.max
import kotlin.math.min
import com.android.ddat.device.export.entity.Send2DevicePaintEntity

/**
 *
 * 涂鸦功能
 *
 */
class GraffitiFragment : BaseFragment<FragmentGraffitiBinding>(),
    GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    TextTemplateViewBinder.ITextTemplateListener,
    IGraffitiTextEditCallback {

    /**
     * Holds the request codes that selectImage passes on, the ColorPickerActivity request code,
     * and the text-template handlers. These handlers take the fragment as an explicit parameter
     * because they live outside the instance.
     */
    companion object {
        private const val TAG = "GraffitiFragment"

        /**
         * 拉伸
         */
        const val REQUEST_CODE_STRETCH = 0

        /**
         * 等比
         */
        const val REQUEST_CODE_EQUAL = 2

        /**
         * 选择颜色
         */
        const val REQUEST_CHOOSE_COLOR = 3

        /**
         * 平铺
         */
        const val REQUEST_CODE_TILE = 4

        /**
         * Holds the same text as TAG and is used only by the log lines of the companion handlers.
         */
        private const val TAG_NAME = "GraffitiFragment"

        /**
         * Makes the tapped row the single selected template and pushes its bounding box to the
         * canvas. If the current frame lies outside the template's frame span, it jumps to the
         * template's first frame. Every write goes through the shared view model list, so the
         * selector adapter is resubmitted afterwards.
         */
        private fun onTemplateItemSelected(
            fragment: GraffitiFragment,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            // Clears every check flag first, so at most one template is checked once this handler
            // returns.
            for (mTemplatePreviewListBean in fragment.mViewModel.templatePreviewList) {
                mTemplatePreviewListBean.isCheck = false
            }
            fragment.mViewModel.currentTemplatePreviewPosition = position
            fragment.mViewModel.templatePreviewList[position].isCheck = true
            // The box is derived from the template's origin and size. For example, x=3, y=2, nW=10
            // and nH=5 give min (3,2), max (13,7), DX 10 and DY 5, so DX and DY always equal nW
            // and nH.
            fragment.mViewModel.templateMinX = fragment.mViewModel.templatePreviewList[position].x
            fragment.mViewModel.templateMinY = fragment.mViewModel.templatePreviewList[position].y
            fragment.mViewModel.templateMaxX =
                fragment.mViewModel.templatePreviewList[position].nW + fragment.mViewModel.templatePreviewList[position].x
            fragment.mViewModel.templateMaxY =
                fragment.mViewModel.templatePreviewList[position].nH + fragment.mViewModel.templatePreviewList[position].y
            fragment.mViewModel.templateDX =
                fragment.mViewModel.templateMaxX - fragment.mViewModel.templateMinX
            fragment.mViewModel.templateDY =
                fragment.mViewModel.templateMaxY - fragment.mViewModel.templateMinY
            // Template mode goes on before the bounds are set. A hidden template sends all-zero
            // bounds to the view, while the view model keeps the real ones so they can be restored
            // when the template is shown again.
            fragment.mViewBiding.pixelGraffitiView.setTemplateMode(true)
            val item = adapter.getItem(position) as? GraffitiTemplatePreviewBean
            if (item != null && item.isHidden) {
                fragment.mViewBiding.pixelGraffitiView.setTemplateMinX(0)
                fragment.mViewBiding.pixelGraffitiView.setTemplateMinY(0)
                fragment.mViewBiding.pixelGraffitiView.templateMaxX = 0
                fragment.mViewBiding.pixelGraffitiView.setTemplateMaxY(0)
                fragment.mViewBiding.pixelGraffitiView.setTemplateDX(0)
                fragment.mViewBiding.pixelGraffitiView.setTemplateDY(0)
            } else {
                fragment.mViewBiding.pixelGraffitiView.setTemplateMinX(fragment.mViewModel.templateMinX)
                fragment.mViewBiding.pixelGraffitiView.setTemplateMinY(fragment.mViewModel.templateMinY)
                fragment.mViewBiding.pixelGraffitiView.templateMaxX = fragment.mViewModel.templateMaxX
                fragment.mViewBiding.pixelGraffitiView.setTemplateMaxY(fragment.mViewModel.templateMaxY)
                fragment.mViewBiding.pixelGraffitiView.setTemplateDX(fragment.mViewModel.templateDX)
                fragment.mViewBiding.pixelGraffitiView.setTemplateDY(fragment.mViewModel.templateDY)
            }
            fragment.mViewBiding.pixelGraffitiView.invalidate()
            CLog.d(TAG_NAME, "textTemplateSelectorAdapter.submitList 3")
            // The same templatePreviewList object is resubmitted so that the selector rows redraw
            // with the new check state.
            fragment.textTemplateSelectorAdapter.submitList(fragment.mViewModel.templatePreviewList)
            val currentTextTemplatePreviewBean = fragment.mViewModel.currentTextTemplatePreviewBean()
            // With no current template both ends fall back to 0. In that case any frame other than
            // frame 0 counts as outside the span.
            val sIdx = currentTextTemplatePreviewBean?.sIdx ?: 0
            val eIdx = currentTextTemplatePreviewBean?.eIdx ?: 0
            // Jumps only when the current frame is outside sIdx..eIdx. With span 4..9, frame 12
            // moves to frame 4 and frame 6 stays. The jump uses refreshFrame without the change
            // animation.
            if (sIdx > fragment.mViewModel.currentFramePosition || fragment.mViewModel.currentFramePosition > eIdx) {
                fragment.mViewModel.currentFramePosition = currentTextTemplatePreviewBean?.sIdx ?: 0
                fragment.updateFramePositionView()
                fragment.refreshFrame(fragment.mViewModel.currentFramePosition, false)
            }
            // Last, this syncs the start-position list to this template; the sync only runs while
            // that panel is showing.
            fragment.onTextTemplateEditItemClick(fragment.mViewModel.templatePreviewList[position])
        }

        /**
         * Toggles the hidden flag of a template row. Only when the row is the selected template
         * are the canvas bounds restored (on show) or zeroed (on hide). Afterwards the overlays of
         * all frames are rebuilt, the current frame is saved and the canvas is reloaded, so the
         * new state shows on every frame.
         */
        private fun onTemplateItemChildClick(
            fragment: GraffitiFragment,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            val item = adapter.getItem(position) as? GraffitiTemplatePreviewBean
            if (item != null && item.isHidden) {
                (adapter.getItem(position) as? GraffitiTemplatePreviewBean)?.isHidden = false
                // The flag is written both on the adapter's item and on the view model list entry,
                // so the row and the shared list report the same state.
                fragment.mViewModel.templatePreviewList[position].isHidden = false
                fragment.mViewBiding.pixelGraffitiView.setTemplateMode(true)
                // Showing the template recomputes the bounds from x, y, nW and nH, in the same way
                // as onTemplateItemSelected, but only when the toggled row is the selected one.
                if (fragment.mViewModel.currentTemplatePreviewPosition == position) {
                    fragment.mViewModel.templateMinX =
                        fragment.mViewModel.templatePreviewList[position].x
                    fragment.mViewModel.templateMinY =
                        fragment.mViewModel.templatePreviewList[position].y
                    fragment.mViewModel.templateMaxX =
                        fragment.mViewModel.templatePreviewList[position].nW + fragment.mViewModel.templatePreviewList[position].x
                    fragment.mViewModel.templateMaxY =
                        fragment.mViewModel.templatePreviewList[position].nH + fragment.mViewModel.templatePreviewList[position].y
                    fragment.mViewModel.templateDX =
                        fragment.mViewModel.templateMaxX - fragment.mViewModel.templateMinX
                    fragment.mViewModel.templateDY =
                        fragment.mViewModel.templateMaxY - fragment.mViewModel.templateMinY
                    fragment.mViewBiding.pixelGraffitiView.setTemplateMinX(fragment.mViewModel.templateMinX)
                    fragment.mViewBiding.pixelGraffitiView.setTemplateMinY(fragment.mViewModel.templateMinY)
                    fragment.mViewBiding.pixelGraffitiView.templateMaxX = fragment.mViewModel.templateMaxX
                    fragment.mViewBiding.pixelGraffitiView.setTemplateMaxY(fragment.mViewModel.templateMaxY)
                    fragment.mViewBiding.pixelGraffitiView.setTemplateDX(fragment.mViewModel.templateDX)
                    fragment.mViewBiding.pixelGraffitiView.setTemplateDY(fragment.mViewModel.templateDY)
                    fragment.mViewBiding.pixelGraffitiView.invalidate()
                }
            } else {
                (adapter.getItem(position) as? GraffitiTemplatePreviewBean)?.isHidden = true
                fragment.mViewModel.templatePreviewList[position].isHidden = true
                if (fragment.mViewModel.currentTemplatePreviewPosition == position) {
                    // Hiding the selected template also closes the start-position panel and zeroes
                    // the view's bounds. The view model's bounds are left untouched here.
                    fragment.textTemplateDataBiding.startPositionLayout.visibility = View.GONE
                    fragment.mViewBiding.pixelGraffitiView.setTemplateMinX(0)
                    fragment.mViewBiding.pixelGraffitiView.setTemplateMinY(0)
                    fragment.mViewBiding.pixelGraffitiView.templateMaxX = 0
                    fragment.mViewBiding.pixelGraffitiView.setTemplateMaxY(0)
                    fragment.mViewBiding.pixelGraffitiView.setTemplateDX(0)
                    fragment.mViewBiding.pixelGraffitiView.setTemplateDY(0)
                    fragment.mViewBiding.pixelGraffitiView.invalidate()
                }
            }
            // The row is redrawn first. The three later calls must stay in this order: overlay
            // caches, then the saved frame, then the canvas reload.
            adapter.notifyItemChanged(position)
            fragment.refreshFrameListAfterTemplateAndStickers()
            fragment.saveCurrentFrame()
            fragment.refreshFrame(fragment.mViewModel.currentFramePosition, false)
        }

        /**
         * Opens the edit panel for the checked template. Nothing happens when no template is
         * checked.
         */
        private fun onTemplateEditClick(
            fragment: GraffitiFragment,
            view: View
        ) {
            val checkedTemplate =
                fragment.mViewModel.templatePreviewList.firstOrNull { item -> item.isCheck }
            if (checkedTemplate != null) {
                for (index in 0 until fragment.mViewModel.templatePreviewList.size) {
                    if (fragment.mViewModel.templatePreviewList[index].isCheck) {
                        fragment.showTemplateEdit(checkedTemplate, index)
                    }
                }
            }
        }

        /**
         * Shows the start-frame panel for the checked template and marks that template's start
         * frame in the panel list.
         */
        private fun onTemplateStartPositionShow(
            fragment: GraffitiFragment,
            view: View
        ) {
            val checkedTemplate =
                fragment.mViewModel.templatePreviewList.firstOrNull { item -> item.isCheck }
            if (checkedTemplate != null) {
                fragment.textTemplateDataBiding.startPositionLayout.visibility = View.VISIBLE
                fragment.onTextTemplateEditItemClick(checkedTemplate)
            }
        }

        /**
         * Closes the start-frame panel and passes the stored currentTemplateStartPosition to
         * editStartFramePosition, which applies it on the main dispatcher.
         */
        private fun onTemplateStartPositionHide(
            fragment: GraffitiFragment,
            view: View
        ) {
            fragment.textTemplateDataBiding.startPositionLayout.visibility = View.GONE
            fragment.editStartFramePosition(fragment.mViewModel.currentTemplateStartPosition)
        }

        /**
         * Set on panels and on their inner views: it takes the tap, so the views beneath don't get it.
         */
        @JvmStatic
        fun consumeClick(view: View) {
        }

        /**
         * Upper limit on the number of frames. onNextFrameClick, onClickAddNewFrame,
         * loadStickersAnimation, useStickers and the template parse callback all check it before
         * adding frames.
         */
        private const val MAX_FRAME_NUM = 60

        /**
         * DataStore key that records whether the brush tip was shown. onOperationClick shows tip 0
         * while the key is false, and closing the tip writes the same key as true.
         */
        private const val SP_PAN_TIPED = "pan_tiped"

        /**
         * Eraser counterpart of SP_PAN_TIPED, read by onOperationClick before it shows tip 1.
         */
        private const val SP_ERASER_TIPED = "eraser_tiped"
    }

    /**
     * Set to true when addStickers had to start a download. The stickersDownloadSuccess observer
     * applies a download only while this is true.
     */
    private var isNeedToDownloadStickers = false
    /**
     * True after showTemplateEdit and false after showTemplateAdd. onTextTemplateConfirmClick
     * reads it to choose between replacing a template and adding a new one.
     */
    private var isEditTextTemplate = false

    /**
     * Sticker panel binding, read through the main binding on each access.
     */
    val stickersBiding: IncludeGraffitiMaterialBinding
        get() = mViewBiding.stickersBiding

    /**布局：文字模板 大布局**/
    internal lateinit var textTemplateDataBiding: IncludeGraffitiTextTemplateBinding


    /**动画帧**/
    internal val mViewModel: GraffitiAnimationViewModel by lazy {
        // Scoped to the activity, so the frames, templates, stickers and current frame position
        // outlive this fragment's view.
        ViewModelProvider(requireActivity()).get(
            GraffitiAnimationViewModel::class.java
        )
    }

    /**
     * Scoped to this fragment. It parses template JSON, keeps the snapshot taken before template
     * editing, and reports back through parseLottieCallback and snapShot.
     */
    private val mGraffitiFragmentViewModel: GraffitiFragmentViewModel by lazy {
        ViewModelProvider(this).get(GraffitiFragmentViewModel::class.java)
    }

    /**动画预览**/
    private var mIsShowingPreview = false
    /**
     * Layer previews of the frame on the canvas, with index 0 as the bottom layer. refreshFrame
     * and initAddPreviewLayers rebuild it, and the layer menu callbacks edit it by index next to
     * the view's own layer list.
     */
    internal val mPreviewItems: ArrayList<GraffitiPreviewBean> by lazy {
        arrayListOf()
    }
    /**
     * The adapter reads mPreviewItems directly, so every change to that list must be followed by a
     * notify call on this adapter.
     */
    internal val mPreviewAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(GraffitiPreviewBean::class.java, GraffitiPreviewBeanViewBinder(this@GraffitiFragment))
            items = mPreviewItems
        }
    }

    /**预览播放动画**/
    var mPreviewAnim: ValueAnimator? = null

    /**
     * Drag helper for the frame strip, built lazily by AnimFrameQuickDragAndSwipeProvider without
     * synchronization.
     */
    private val animFrameQuickDragAndSwipe by lazy(LazyThreadSafetyMode.NONE, AnimFrameQuickDragAndSwipeProvider)
    /**
     * Frames of the animation in playback order; the index plus 1 is the frame number shown to the
     * user. It is edited in place and then handed to the view model with setAnimationFrameList.
     */
    internal val mAnimFrameItems: ArrayList<GraffitiAnimationEntity> by lazy {
        arrayListOf()
    }
    /**
     * The frame strip adapter works over mAnimFrameItems itself and asks for stable ids.
     */
    private val mAnimFrameAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter(mAnimFrameItems).apply {
            register(
                GraffitiAnimationEntity::class.java, GraffitiAnimationFrameViewBinder(
                    this@GraffitiFragment
                )
            )
            setHasStableIds(true)
        }
    }

    /**
     * Template catalogue rows. The templateList observer replaces them on page 1 and appends to
     * them on later pages.
     */
    private val mTextTemplateItems: ArrayList<TextTemplateEntity> by lazy {
        arrayListOf()
    }
    private val mTextTemplateAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter(mTextTemplateItems).apply {
            register(
                TextTemplateEntity::class.java, TextTemplateViewBinder(
                    this@GraffitiFragment
                )
            )
        }
    }

    /**
     * Cache directory for downloaded stickers and templates, created on first access; mkdirs
     * leaves an existing directory as it is.
     */
    private val cacheDirAbsolutePath by lazy {
        File(requireContext().cacheDir, "graffiti_image").apply {
            mkdirs()
        }.absolutePath
    }

    /**软键盘弹起及收起时,view调整辅助**/
    private var softKeyboardHelper: SoftKeyboardHelper? = null

    // Rejects newline input
    private val filter = InputFilter { source, start, end, dest, dstart, dend ->
        CLog.d(TAG, "source $source start $start end $end dest $dest dstart $dstart dend $dend")
        // Only an inserted text that is exactly one newline is replaced by an empty string. Pasted
        // text that contains a newline among other characters passes through unchanged.
        if (source.toString().contentEquals("\n")) {
            ""
        } else {
            source
        }
    }

    /**
     * Pause icon that showPreviewStatusUI puts on labelText9 while the preview plays. It is built
     * once, on first use.
     */
    private val mPausePreviewIconDrawable by lazy {
        DrawableCreator.Builder().setSolidColor(Color.parseColor("#669966"))
            .setCornersRadius(SizeUtils.dp2px(2f).toFloat())
            .setStrokeColor(Color.parseColor("#5C935C"))
            .setStrokeWidth(SizeUtils.dp2px(1f).toFloat())
            .setSizeWidth(SizeUtils.dp2px(3.5f))
            .setSizeHeight(SizeUtils.dp2px(9f))
            .build()
    }
    /**
     * Play icon that showUnPreviewStatusUI puts back on labelText9 when the preview stops.
     */
    private val mPlayPreviewIconDrawable by lazy {
        DrawableCreator.Builder().setShapePolygonValue(3, SizeUtils.dp2px(-6.5f))
            .setCornersRadius(SizeUtils.dp2px(2f).toFloat())
            .setSolidColor(Color.parseColor("#669966"))
            .setCornersRadius(SizeUtils.dp2px(2f).toFloat())
            .setStrokeColor(Color.parseColor("#5C935C"))
            .setStrokeWidth(SizeUtils.dp2px(1f).toFloat())
            .setRotate(30).setSizeWidth(
                SizeUtils.dp2px(9f)
            )
            .setSizeHeight(SizeUtils.dp2px(9f))
            .build()
    }

    /**
     * Time of the last accepted tap on a frame. onClickGraffitiAnimationFrameItem ignores taps
     * that come within 1000 ms of it.
     */
    private var clickTime = 0L

    /**页数**/
    private val stickersRow = 100
    /**
     * Sticker catalogue paging starts at page 1 with 100 rows per page. onLoad stops once
     * stickersPage times stickersRow reaches stickersTotal; for example, page 3 covers 300 rows.
     */
    private var stickersPage = 1
    /**
     * Page size and page number for the text template catalogue, sent with each
     * TemplateListRequest.
     */
    private val row = 50
    private var page = 1

    /**
     * One row per square in playDiffusionAnimator: x offset, y offset, and the scale each square
     * shrinks to from 1, all over 300 ms.
     */
    private val animatorConfig = arrayListOf(
        arrayListOf(-44f, -56f, 0.3f),
        arrayListOf(48f, -72f, 0.3f),
        arrayListOf(64f, -4f, 0.3f),
        arrayListOf(-80f, -4f, 0.3f)
    )

    /**
     * Assigned in initView(savedInstanceState) before initView() registers its click handler, so
     * that order must be kept.
     */
    lateinit var colorAdapter: GraffitiColorAdapter

    /**文字 颜色**/
    var textColorAdapter = GraffitiColorHorizontalAdapter()

    /**
     * Paging helper around stickersAddAdapter, built in initStickers and used by
     * ResponseHelper.setNotLoading.
     */
    lateinit var stickersHelper: QuickAdapterHelper

    /**
     * Lateinit adapters, all assigned in initView(savedInstanceState), initStickers or
     * initTextTemplate. Using any of them before those setup methods run throws.
     */
    lateinit var copyFrameAdapter: GraffitiCopyFrameAdapter
    lateinit var stickersAddAdapter: StickersAddAdapter
    lateinit var stickersEditAdapter: StickersEditAdapter
    lateinit var stickersStartPositionAdapter: StickersStartPositionAdapter
    lateinit var textTemplateStartPositionAdapter: GraffitiTextTemplateStartPositionAdapter
    lateinit var textTemplateSelectorAdapter: GraffitiTextTemplateSelectorAdapter
    /**
     * Loop length in milliseconds of the local preview. startAnim recomputes it from the view
     * model's speed and the frame count.
     */
    var animDuration = 100L
    /**
     * Assigned only when startAnim plays more than one frame, which is why stopAnim checks
     * isInitialized before cancelling it.
     */
    private lateinit var anim: ValueAnimator

    /**
     * Starts placing a catalogue sticker at the current frame, with its box at (0,0) and its size
     * taken from the sticker. The editing bean is stored in the view model before any decoding
     * starts, because useStickers reads it from there.
     */
    private fun addStickers(wantAddSticker: StickersResponse) {
        mViewModel.currentEditingAnimationImgsPreviewBean = AnimationImgsPreviewBean(
            0,
            0,
            wantAddSticker.high,
            wantAddSticker.wide,
            tId = wantAddSticker.id,
            sIdx = mViewModel.currentFramePosition,
            url = wantAddSticker.pic
        )
        // A non-empty cached Base64 string is used at once. A missing or empty entry starts a
        // download into the cache directory, and the result comes back through
        // stickersDownloadSuccess to useStickers.
        mViewModel.stickersBase64Map[wantAddSticker.id]
            .takeIf {
                !it.isNullOrEmpty()
            }?.let {
                useStickers(it)
            } ?: kotlin.run {
                isNeedToDownloadStickers = true
                mViewModel.downloadSticker(wantAddSticker, cacheDirAbsolutePath)
            }
    }

    /**
     * Returns true only when a device is connected. Otherwise it shows a dialog whose second
     * action opens the device list, and returns false at once without waiting for the dialog.
     */
    internal fun checkScreenParam(): Boolean {
        val mDeviceManager = DRouter.build(IDeviceManager::class.java).getService() as IDeviceManager
        if (mDeviceManager.getConnectedDevice() == null) {
            HisignDialog.MessageDialogBuilder(requireActivity())
                .setMessage(resources.getString(R.string.device_not_connected))
                .addAction(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .addAction(R.string.connected_device) { _, _ ->
                    checkAudioPermission()
                }
                .show()
            return false
        }
        return true
    }

    /**
     * Returns a blank frame sized to the canvas grid.
     */
    internal fun createNewFrame(): GraffitiAnimationEntity {
        return GraffitiAnimationEntity.createEmptyFrame(mViewBiding.pixelGraffitiView.arrayWidthSize, mViewBiding.pixelGraffitiView.arrayHeightSize)
    }

    /**
     * Builds a frame from the last frame in the list, not from the current one. Layers, merged
     * preview and history are deep-copied, so later edits to either frame do not touch the other.
     */
    internal fun createNewFrameFromCopy(ds: Int? = null, copyPreview: Boolean = false, temporary: Boolean = false): GraffitiAnimationEntity {
        val lastFrame = mAnimFrameItems.last()
        val newFrame = GraffitiAnimationEntity.createEmptyFrame(
            mViewBiding.pixelGraffitiView.arrayWidthSize,
            mViewBiding.pixelGraffitiView.arrayHeightSize
        )

        // 深拷贝图层数据
        val copyLayers = lastFrame.layers.map { it.deepCopy() }
        newFrame.layers = copyLayers

        // 复制预览图
        val copyPreviewBitmap = lastFrame.preview?.deepCopy()
        newFrame.preview = copyPreviewBitmap

        // 设置其他属性
        newFrame.isCheck = false
        newFrame.isEmpty = false
        // The frame is greyed only when ds is given and is not 1. For example, null or 1 gives
        // false, and 4 gives true.
        newFrame.isGray = ds != null && ds != 1
        // Temporary frames are the ones added while a sticker play range is being picked;
        // finishStickersEditing clears the flag.
        newFrame.isTemporary = temporary

        // 处理历史记录
        lastFrame.history.let { history ->
            newFrame.history = history?.deepCopy()
        }

        return newFrame
    }

    /**
     * Duplicates a layer in the view, then inserts an unchecked copy of its preview at the same
     * index. The copy sits at position and the original moves to position+1.
     */
    private fun copyLayer(position: Int) {
        mViewBiding.pixelGraffitiView.copyLayer(position)
        mPreviewItems.getOrNull(position)?.let { catIndex ->
            catIndex.isCheck = false // 清空选中状态
            mPreviewItems.add(position, catIndex.copy()) // 浅拷贝
            mPreviewAdapter.notifyItemInserted(position)
        }
    }

    /**
     * Runs addLayerAction on the main dispatcher inside lifecycleScope, so it is cancelled with
     * the fragment's lifecycle.
     */
    private fun addLayer(layout: GraffitiPreviewBean) {
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                addLayerAction(layout)
            }
        }
    }

    /**
     * Same pattern as addLayer, but runs addLayerAfterCheckedAction, which onAddLayerClick uses to
     * add a new blank layer.
     */
    private fun addLayerAfterChecked(layout: GraffitiPreviewBean) {
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                addLayerAfterCheckedAction(layout)
            }
        }
    }

    /**
     * Closes the global loading dialog that showLoading opened.
     */
    internal fun cancelLoading() {
        LoadingDialog.cancelDialogForLoading()
    }

    /**
     * Opens the device list screen through the DRouter page manager; it is reached from the
     * not-connected dialog.
     */
    private fun checkAudioPermission() {
        val mDevicePageManager = DRouter.build(IDevicePageManager::class.java).getService() as IDevicePageManager
        mDevicePageManager.startDeviceListActivity(requireContext())
    }

    /**
     * Appends a deep copy of the last frame at the end of the list and notifies only the new row.
     */
    private fun addNewFrameCopyFromLastFrame(ds: Int? = null, copyPreview: Boolean = false, isTemporary: Boolean = false) {
        // 创建新帧并复制最后一帧数据
        val newFrame = createNewFrameFromCopy(ds,copyPreview,isTemporary)
        CLog.d("GraffitiFragment", "mAnimFrameItems add 4")
        // The new frame always goes to the end, whichever frame is current.
        mAnimFrameItems.add(newFrame)
        mAnimFrameAdapter.notifyItemInserted(mAnimFrameItems.size - 1)
    }

    /**
     * Appends a blank frame, with the same grey and temporary rules as createNewFrameFromCopy.
     */
    private fun addNewFrame(ds: Int? = null, isTemporary: Boolean = false) {
        val newFrame = createNewFrame()
        newFrame.isCheck = false
        newFrame.isEmpty = false
        newFrame.isGray = ds != null && ds != 1
        newFrame.isTemporary = isTemporary
        CLog.d("GraffitiFragment", "mAnimFrameItems add 5")
        mAnimFrameItems.add(newFrame)
        mAnimFrameAdapter.notifyItemInserted(mAnimFrameItems.size - 1)
    }

    /**
     * Chooses between copying the last frame and a blank frame from the view model's isCopylast
     * flag. Either way the frame is appended.
     */
    private fun addFrame(ds: Int? = null, copyPreview: Boolean = false, isTemporary: Boolean = false) {
        if (mViewModel.isCopylast) {
            addNewFrameCopyFromLastFrame(ds, copyPreview, isTemporary)
        } else {
            addNewFrame(ds, isTemporary)
        }

    }

    /**
     * Applies a new start frame to the checked template on the main dispatcher inside
     * lifecycleScope.
     */
    private fun editStartFramePosition(position: Int) {
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                editStartFramePositionAction(position)
            }
        }
    }

    /**
     * Leaves template editing: hides the template panel and hint, turns template mode off, and
     * stops a running preview. It then rebuilds overlays, saves, and reloads the current frame
     * before showing the tool panels again.
     */
    fun exitTextTemplateEditMode() {
        textTemplateDataBiding.rootContainer.visibility = View.GONE
        mViewBiding.labelText9.visibility = View.GONE
        mViewBiding.pixelGraffitiView.setTemplateMode(false)
        mViewBiding.pixelGraffitiView.invalidate()

        // Preview must be turned off before the reload, or refreshFrame would draw into a canvas
        // that is hidden behind the preview view.
        if (mIsShowingPreview) {
            showUnPreviewStatusUI()
            stopAnim()
        }
        refreshFrameListAfterTemplateAndStickers()
        saveCurrentFrame()
        refreshFrame(mViewModel.currentFramePosition, false)
        showOperationWindow()
    }

    /**
     * Tells a connected device to leave paint mode. Nothing is sent when there is no device or it
     * has no address.
     */
    private fun finishEditMode() {
        val device = DRouter.build(IDeviceManager::class.java).getService().getConnectedDevice() ?: return
        DRouter.build(IDeviceCommandHandler::class.java).getService().sendACCommandToExitPaintMode(device.ble_address ?: return)
    }

    /**
     * Number of frames in the local list; the view model's list is not used for the result.
     */
    private val frameSize: Int
        get() {
            val size = mAnimFrameItems.size
            mViewModel.getAnimationFrameList().size
            return size
        }

    /**
     * Asks for confirmation, then removes a sticker. The last remaining sticker becomes current
     * and its box is sent to the canvas. Overlays, the saved frame, the frame label and the canvas
     * are then refreshed in that order.
     */
    internal fun deleteStickers(bean: AnimationImgsPreviewBean?) {
        bean ?: return
        HisignDialog.MessageDialogBuilder(requireContext()).apply {
            setTitle(getString(R.string.common_attention))
            setMessage("确定删除此贴图吗？")
            addAction(getString(R.string.common_cancel)) { dialog, _ -> dialog.dismiss() }
            addAction(getString(R.string.common_confirm)){
                dialog, index ->
                dialog.dismiss()
                // If the bean is no longer in the list when the user confirms, nothing else
                // happens.
                if (mViewModel.stickersPreviewList.contains(bean).not()) {
                    return@addAction
                }
                mViewModel.stickersPreviewList.remove(bean)
                // The new current sticker's box comes from its origin and size. For example, x=4,
                // y=6, w=8 and h=8 give max (12,14) and DX=DY=8.
                if (mViewModel.stickersPreviewList.size > 0) {
                    mViewModel.currentStickersPreviewPosition = mViewModel.stickersPreviewList.size.minus(1)
                    mViewModel.stickersPreviewList[mViewModel.currentStickersPreviewPosition].isCheck = true
                    mViewBiding.pixelGraffitiView.setStickersMode(true)
                    mViewBiding.pixelGraffitiView.setStickersMinX(mViewModel.stickersPreviewList[mViewModel.currentStickersPreviewPosition].x)
                    mViewBiding.pixelGraffitiView.setStickersMinY(mViewModel.stickersPreviewList[mViewModel.currentStickersPreviewPosition].y)
                    mViewBiding.pixelGraffitiView.setStickersMaxX(
                        mViewBiding.pixelGraffitiView.stickersMinX + mViewModel.stickersPreviewList[mViewModel.currentStickersPreviewPosition].w)
                    mViewBiding.pixelGraffitiView.setStickersMaxY(
                        mViewBiding.pixelGraffitiView.stickersMinY + mViewModel.stickersPreviewList[mViewModel.currentStickersPreviewPosition].h)
                    mViewBiding.pixelGraffitiView.setStickersDX(
                        mViewBiding.pixelGraffitiView.stickersMaxX - mViewBiding.pixelGraffitiView.stickersMinX)
                    mViewBiding.pixelGraffitiView.setStickersDY(
                        mViewBiding.pixelGraffitiView.stickersMaxY - mViewBiding.pixelGraffitiView.stickersMinY)
                } else {
                    // With no stickers left, zero bounds go to both the view model and the view,
                    // and sticker mode stays on so the panel keeps working.
                    mViewBiding.pixelGraffitiView.setStickersMode(true)
                    mViewModel.stickersMinX = 0
                    mViewModel.stickersMinY = 0
                    mViewModel.stickersMaxX = 0
                    mViewModel.stickersMaxY = 0
                    mViewModel.stickersDX = 0
                    mViewModel.stickersDY = 0
                    mViewBiding.pixelGraffitiView.setStickersMinX(0)
                    mViewBiding.pixelGraffitiView.setStickersMinY(0)
                    mViewBiding.pixelGraffitiView.setStickersMaxX(0)
                    mViewBiding.pixelGraffitiView.setStickersMaxY(0)
                    mViewBiding.pixelGraffitiView.setStickersDX(0)
                    mViewBiding.pixelGraffitiView.setStickersDY(0)
                }
                // Entries whose url does not start with "http" get the catalogue picture of the
                // sticker with the same tId, when one is found. Entries that find no match keep
                // their url.
                val stickersPreviewList = mViewModel.stickersPreviewList
                for (i in stickersPreviewList.indices) {
                    val item = stickersPreviewList[i]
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
                // Overlay caches are rebuilt before saving so that the saved frame no longer
                // contains the deleted sticker.
                refreshFrameListAfterTemplateAndStickers()
                saveCurrentFrame()
                updateFramePositionView()
                refreshFrame(mViewModel.currentFramePosition, false)
                // Shows the empty hint once the last sticker is gone.
                if (mViewModel.stickersPreviewList.size == 0) {
                    stickersBiding.emptyStickersText.visibility = View.VISIBLE
                    stickersBiding.emptyStickersIcon.visibility = View.VISIBLE
                }
            }
        }.show()
    }

    /**
     * Makes a sticker current, jumps to its first frame if the current frame is outside its span,
     * fixes the urls in the edit grid, and sends its box to the canvas.
     */
    fun focusStickers(position: Int) {
        val stickersBean = mViewModel.stickersPreviewList[position]
        // Jumps when the current frame is after eIdx or before sIdx. With span 3..7, frame 2 or 8
        // jumps to 3, and frame 5 stays.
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
        // Only the focused sticker stays checked.
        mViewModel.stickersPreviewList.forEach {
            it.isCheck = false
        }
        mViewModel.stickersPreviewList[position].isCheck = true
        mViewModel.currentStickersPreviewPosition = position
        val stickersPreviewList = mViewModel.stickersPreviewList
        for (i in stickersPreviewList.indices) {
            val bean = stickersPreviewList[i]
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
        // Box = origin plus size, as in deleteStickers, with DX and DY equal to w and h.
        mViewBiding.pixelGraffitiView.setStickersMode(true)
        mViewBiding.pixelGraffitiView.setStickersMinX(mViewModel.stickersPreviewList[position].x)
        mViewBiding.pixelGraffitiView.setStickersMinY(mViewModel.stickersPreviewList[position].y)
        mViewBiding.pixelGraffitiView.setStickersMaxX(mViewModel.stickersPreviewList[position].x + mViewModel.stickersPreviewList[position].w)
        mViewBiding.pixelGraffitiView.setStickersMaxY(mViewModel.stickersPreviewList[position].y + mViewModel.stickersPreviewList[position].h)
        mViewBiding.pixelGraffitiView.setStickersDX(mViewBiding.pixelGraffitiView.stickersMaxX - mViewBiding.pixelGraffitiView.stickersMinX)
        mViewBiding.pixelGraffitiView.setStickersDY(mViewBiding.pixelGraffitiView.stickersMaxY - mViewBiding.pixelGraffitiView.stickersMinY)
        mViewBiding.pixelGraffitiView.invalidate()
    }

    /**
     * Builds a left-to-right linear gradient between the view's gradient start and end colours for
     * the preview swatches. It returns null if building it throws.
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
     * Turns each frame's merged canvas into a bitmap of grid size on the IO dispatcher, one bitmap
     * per frame, in frame order.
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

    /**
     * Index of the last frame, or -1 when the list is empty.
     */
    internal val lastFramePosition: Int
        get() = mAnimFrameItems.lastIndex

    /**
     * Hides the three views toggled by showOperationWindow's counterpart.
     */
    private fun hideOperationWindow() {
        mViewBiding.n2.visibility = View.GONE
        mViewBiding.j2.visibility = View.GONE
        mViewBiding.l2.visibility = View.GONE
    }

    /**
     * Hides the side panels of the main layout, the template include and the sticker include.
     * Callers run it before they show a single panel.
     */
    private fun hideRightWindows() {
        mViewBiding.b2.visibility = View.GONE
        mViewBiding.A0.visibility = View.GONE
        mViewBiding.q0.visibility = View.GONE
        mViewBiding.r0.visibility = View.GONE
        mViewBiding.y0.visibility = View.GONE
        mViewBiding.z0.visibility = View.GONE
        mViewBiding.f.visibility = View.GONE
        mViewBiding.o.visibility = View.GONE
        mViewBiding.m.visibility = View.GONE
        mViewBiding.e.visibility = View.GONE
        mViewBiding.x0.visibility = View.GONE
        mViewBiding.p0.visibility = View.GONE
        textTemplateDataBiding.c.visibility = View.GONE
        textTemplateDataBiding.d.visibility = View.GONE
        textTemplateDataBiding.b.visibility = View.GONE
        textTemplateDataBiding.w.visibility = View.GONE
        stickersBiding.e.visibility = View.GONE
        stickersBiding.d.visibility = View.GONE
        stickersBiding.b.visibility = View.GONE
        stickersBiding.v.visibility = View.GONE
    }

    /**
     * Flips the preview first, then the view's layer. If there is no preview at the position, it
     * returns before touching the view.
     */
    private fun horizontalFlipLayer(position: Int) {
        mPreviewItems.getOrNull(position)?.let { layer ->
            layer.layer = layer.layer.getHorizontalFlip()
            mPreviewItems[position] = layer
            mPreviewAdapter.notifyItemChanged(position)
        } ?: return
        mViewBiding.k.horizontalFlipLayer(position)
    }

    /**
     * Rebuilds the preview list from the given layers at full alpha. Only index 0 starts checked,
     * and each layer's visibility is kept.
     */
    private fun initAddPreviewLayers(layerList: MutableList<GraffitiPreviewBean>) {
        mPreviewItems.clear()
        layerList.forEachIndexed { index, graffitiPreviewBean ->
            mPreviewItems.add(
                GraffitiPreviewBean(
                    graffitiPreviewBean.layer,
                    mViewBiding.k.arrayWidthSize,
                    mViewBiding.k.arrayHeightSize,
                    1.0,
                    index == 0,
                    graffitiPreviewBean.isVisiable
                )
            )
        }
        mPreviewAdapter.notifyDataSetChanged()
    }

    /**
     * Loads frames from the view model into the local list and restores the current frame. The
     * view model must hold at least one frame and a valid currentFramePosition, or the index read
     * below throws.
     */
    private fun initAnimData() {
        CLog.d("GraffitiFragment", " initAnimData")
        // The list is cleared and refilled rather than replaced, because the frame strip adapter
        // holds this same list object.
        mAnimFrameItems.clear()
        CLog.d("GraffitiFragment", "mAnimFrameItems add 9")
        mAnimFrameItems.addAll(mViewModel.getAnimationFrameList())

        CLog.d("GraffitiFragment", "mViewModel.frameList :${mViewModel.getAnimationFrameList().size}")
        CLog.d("GraffitiFragment", "mViewModel.templatePreviewList :${mViewModel.templatePreviewList.size}")
        mAnimFrameItems.forEachIndexed { index, graffitiAnimationEntity ->
            graffitiAnimationEntity.isCheck = index == mViewModel.currentFramePosition
        }
        mAnimFrameAdapter.notifyDataSetChanged()
        updateFramePositionView()
        // Must come after changeArraySize? No: it reads the frame before the grid is resized, and
        // both reads use the same currentFramePosition.
        val currentItem = mAnimFrameItems[mViewModel.currentFramePosition]
        val textDataList = mViewModel.getTextData()
        val width = mViewModel.arrayWidthSize
        val height = mViewModel.arrayHeightSize
        // Resizes k to the grid size stored in the view model before any layers are added.
        mViewBiding.k.changeArraySize(width, height)
        mViewBiding.q1.text =
            "${resources.getString(R.string.di)}${mViewModel.currentFramePosition + 1}${
                resources.getString(
                                    R.string.zhen
                                )
                            }"
        // Layers are re-added one by one through addLayer, which posts each one to the main
        // dispatcher, so they arrive after this method returns.
        if (currentItem.layers.size > 0) {
            mViewBiding.k.setLayerList(arrayListOf())
            mPreviewItems.clear()
            mPreviewAdapter.notifyDataSetChanged()
            currentItem.layers.forEach {
                addLayer(it)
            }
        }

        // The frame is handed to k right away, while the posted layers are still pending.
        mViewBiding.k.saveCurrentFrame(currentItem)
        val currentItem2 = mAnimFrameItems[mViewModel.currentFramePosition]
        // An empty or missing template preview clears the template overlay; otherwise the
        // key-frame version is shown.
        if (currentItem2.templatePreview?.isNotEmpty() != true) {
            mViewBiding.k.updateTextTemplatePreview(null)
        } else {
            currentItem2.let {
                mViewBiding.k.updateTextTemplatePreview(it.templateForKeyFramePreview)
            }
        }
        mViewBiding.k.updateStickerTemplatePreview(currentItem2.stickersPreview)
        // Text is restored last, because restoreTextData redraws the text bitmap against the sizes
        // set above.
        restoreTextData(textDataList)
    }

    /**
     * Sets up the horizontal frame strip and its drag helper. Dragging reorders frames live, and
     * dropping makes the dropped frame current.
     */
    private fun initAnimFrameRv() {
        mViewBiding.j1.layoutManager =
            LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        mViewBiding.j1.adapter = mAnimFrameAdapter
        // Drag starts through startDrag from onLongClickGraffitiAnimationFrameItem.
        animFrameQuickDragAndSwipe.attachToRecyclerView(mViewBiding.j1)
            .setItemDragListener(
                object : OnItemDragListener {
                    override fun onItemDragMoving(
                        source: RecyclerView.ViewHolder,
                        from: Int,
                        target: RecyclerView.ViewHolder,
                        to: Int
                    ) {
                        // Swap the two frames and rebuild the merged preview of each
                        Collections.swap(mAnimFrameItems, from, to)
                        mAnimFrameItems.getOrNull(from)?.mergePreview()
                        mAnimFrameItems.getOrNull(to)?.mergePreview()
                        mAnimFrameAdapter.notifyItemMoved(from, to)
                    }

                    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {

                    }

                    // Once dropped, the frame at pos becomes current. Overlays are rebuilt for the
                    // new order, the canvas is reloaded with animation, and the reordered list is
                    // stored in the view model last.
                    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                        mViewModel.currentFramePosition = pos
                        refreshFrameListAfterTemplateAndStickers()
                        refreshFrame(mViewModel.currentFramePosition, true)
                        mViewModel.setAnimationFrameList(mAnimFrameItems)
                    }
                }
            )
    }

    /**
     * Reads the grid size and current text bounds from k and delegates to the overload that builds
     * one merged canvas per frame. The overload takes the bounds in the order max Y, min Y, max X,
     * min X.
     */
    internal suspend fun getMapListFormFrameList(): List<CompactCanvas> {
        val arrayWidthSize = mViewBiding.k.arrayWidthSize
        val arrayHeightSize = mViewBiding.k.arrayHeightSize
        val textMinX = mViewBiding.k.textMinX()
        val textMaxX = mViewBiding.k.textMaxX()
        val textMinY = mViewBiding.k.textMinY()
        val textMaxY = mViewBiding.k.textMaxY()
        return getMapListFormFrameList(arrayWidthSize, arrayHeightSize, textMaxY, textMinY, textMaxX, textMinX)
    }

    // Rebuilds both colour lists: the saved colours first, then the preset palette.
    private fun refreshColorAdapters(value: String) {
        // Reads the saved colours synchronously. A null result leaves both lists exactly as they
        // were.
        val all = AppDatabase.getInstance(requireActivity()).colorDao.getAll()
        if (all != null) {
            // Each list is emptied before refilling, so repeated refresh_color events do not pile
            // up duplicates.
            colorAdapter.submitList(ArrayList())
            if (all.size > 0) {
                colorAdapter.addAll(all)
            }
            // Nine preset colours, in the same order used by initView and onActivityResult.
            colorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_red)))
            colorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_orange)))
            colorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_yellow)))
            colorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_green)))
            colorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_blue)))
            colorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_sky_blue)))
            colorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_purple)))
            colorAdapter.add(ColorEntity(color = resources.getColor(R.color.white)))
            colorAdapter.add(ColorEntity(color = resources.getColor(R.color.black)))
            // The text colour list gets the same saved colours plus the same presets.
            textColorAdapter.submitList(ArrayList())
            if (all.size > 0) {
                textColorAdapter.addAll(all)
            }
            textColorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_red)))
            textColorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_orange)))
            textColorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_yellow)))
            textColorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_green)))
            textColorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_blue)))
            textColorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_sky_blue)))
            textColorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_purple)))
            textColorAdapter.add(ColorEntity(color = resources.getColor(R.color.white)))
            textColorAdapter.add(ColorEntity(color = resources.getColor(R.color.black)))
        }
    }

    /**
     * Loads local fonts and copies each one into the view model's font map, overwriting entries
     * with the same name.
     */
    private fun initFontMap() {
        FontManager.INSTANCE.loadLocalFonts()
        FontManager.INSTANCE.fontMap.forEach {
            mViewModel.fontMap[it.key] = it.value
        }
    }

    /**
     * Builds and shows the two-step guide, highlighting first the current frame label and then the
     * GIF edit button. The tip text is split into coloured parts whose span ranges are running
     * sums of the part lengths.
     */
    private fun initHighLightGuide() {
        val tipRemind1 = LayoutInflater.from(requireActivity()).inflate(R.layout.guide_animation_add, null)
        val guideTips1 = tipRemind1.findViewById<TextView>(R.id.tv_content)
        // Only Japanese uses three parts; every other language, including the default, uses two.
        if (DataStoreUtils.getSyncData("Language", "zh") == "ja"){
            val ss = resources.getString(R.string.graffiti_guide1_ja1) +
                resources.getString(R.string.graffiti_guide1_ja2) +
                resources.getString(R.string.graffiti_guide1_ja3)
            val spannableString = SpannableString(ss)
            // Span ranges are prefix lengths. With part lengths 5, 3 and 4, the spans cover 0 to 5
            // in black, 5 to 8 in purple and 8 to 12 in black.
            spannableString.setSpan(object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.text_black)
                    ds.linkColor = 0
                    ds.bgColor =0
                    ds.isUnderlineText = false
                }
            }, 0, resources.getString(R.string.graffiti_guide1_ja1).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.text_purple)
                    ds.linkColor = 0
                    ds.bgColor =0
                    ds.isUnderlineText = false
                }
            }, resources.getString(R.string.graffiti_guide1_ja1).length, resources.getString(R.string.graffiti_guide1_ja1).length + resources.getString(R.string.graffiti_guide1_ja2).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.text_black)
                    ds.linkColor = 0
                    ds.bgColor =0
                    ds.isUnderlineText = false
                }
            }, resources.getString(R.string.graffiti_guide1_ja1).length + resources.getString(R.string.graffiti_guide1_ja2).length, resources.getString(R.string.graffiti_guide1_ja1).length + resources.getString(R.string.graffiti_guide1_ja2).length +
                    resources.getString(R.string.graffiti_guide1_ja3).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            guideTips1.text = spannableString
        }else{
            val ss = resources.getString(R.string.graffiti_guide11) +
                resources.getString(R.string.graffiti_guide12)
            val spannableString = SpannableString(ss)
            spannableString.setSpan(object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.text_black)
                    ds.linkColor = 0
                    ds.bgColor =0
                    ds.isUnderlineText = false
                }
            }, 0, resources.getString(R.string.graffiti_guide11).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.text_purple)
                    ds.linkColor = 0
                    ds.bgColor =0
                    ds.isUnderlineText = false
                }
            }, resources.getString(R.string.graffiti_guide11).length, resources.getString(R.string.graffiti_guide11).length + resources.getString(R.string.graffiti_guide12).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            guideTips1.text = spannableString
        }

        mViewBiding.nameText.measuredWidth.toString()
        // The first tip is placed below the frame label. Its start is pulled left by 62 dp minus
        // half of nameText's measured width, then pushed 8 dp right.
        val builder1 = HighlightParameter.Builder()
            .setHighlightViewId(R.id.tv_current_frame)
            .setTipsView(tipRemind1)
            .setHighlightShape(
                RectShape(4.0f.getDp(), 4.0f.getDp(), 4.0f.getDp()).apply { setPaint(PaintUtils.dashPaint) }
            )
            .setConstraints(Constraints.StartToStartOfHighlight + Constraints.TopToBottomOfHighlight)
            .setMarginOffset(
                MarginOffset(
                    -(62.getDp() - mViewBiding.nameText.measuredWidth / 2) + 8.getDp(), 8.getDp(), 0.getDp(), 0.getDp()
                )
            ).build()

        // The second tip is always three parts, whatever the language.
        val tipRemind2 = LayoutInflater.from(requireActivity()).inflate(R.layout.guide_animation_editgif, null)
        val guideTips2 = tipRemind2.findViewById<TextView>(R.id.tv_content)
        val ss2 = resources.getString(R.string.graffiti_guide21) +
            resources.getString(R.string.graffiti_guide22) +
            resources.getString(R.string.graffiti_guide23)
        val spannableString2 = SpannableString(ss2)
        spannableString2.setSpan(object : UnderlineSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.text_black)
                ds.linkColor = 0
                ds.bgColor =0
                ds.isUnderlineText = false
            }
        }, 0, resources.getString(R.string.graffiti_guide21).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString2.setSpan(object : UnderlineSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.text_purple)
                ds.linkColor = 0
                ds.bgColor =0
                ds.isUnderlineText = false
            }
        }, resources.getString(R.string.graffiti_guide21).length, resources.getString(R.string.graffiti_guide21).length + resources.getString(R.string.graffiti_guide22).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString2.setSpan(object : UnderlineSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.text_black)
                ds.linkColor = 0
                ds.bgColor =0
                ds.isUnderlineText = false
            }
        }, resources.getString(R.string.graffiti_guide21).length + resources.getString(R.string.graffiti_guide22).length, resources.getString(R.string.graffiti_guide21).length + resources.getString(R.string.graffiti_guide22).length +
                resources.getString(R.string.graffiti_guide23).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        guideTips2.text = spannableString2

        // The second tip is aligned to the end of the GIF edit button, 8 dp below it and 10 dp
        // inward.
        val builder2 = HighlightParameter.Builder()
            .setHighlightViewId(R.id.tv_gif_edit)
            .setTipsView(tipRemind2)
            .setHighlightShape(
                RectShape(4.0f.getDp(), 4.0f.getDp(), 4.0f.getDp()).apply { setPaint(PaintUtils.dashPaint) }
            )
            .setConstraints(Constraints.EndToEndOfHighlight  + Constraints.TopToBottomOfHighlight)
            .setMarginOffset(
                MarginOffset(0.getDp(), 8.getDp(), -10.getDp(), 0.getDp())
            ).build()

        // Tapping the first tip moves to the second. Tapping the second dismisses the guide and
        // stores guide_graffiti as false, which initView checks before posting the guide again.
        HighlightPro.with(this)
            .setHighlightParameter { builder1 }
            .setHighlightParameter { builder2 }
            .let { highlightPro ->
                highlightPro.show()
                guideTips1.setOnClickListener {
                    highlightPro.showNext()
                }
                guideTips2.setOnClickListener {
                    highlightPro.dismiss()
                    DataStoreUtils.putSyncData("guide_graffiti", false)
                }
            }
    }

    /**
     * Observers are registered on viewLifecycleOwner, so they stop when the view is destroyed.
     */
    private fun initObserver() {
        observerSnapShot()
        mGraffitiFragmentViewModel.parseLottieCallback.observe(viewLifecycleOwner){
            onTextTemplateParseCallback(it)
        }
    }

    /**
     * 渐变
     */
    private fun initPaintGradient() {
        // Redraws the gradient panel from the view's state. All twelve direction icons and three
        // type labels are reset first, then the current direction and type are highlighted.
        mViewBiding.drawableText1.setTextColor(resources.getColor(R.color.text_black))
        mViewBiding.drawableText2.setTextColor(resources.getColor(R.color.text_black))
        mViewBiding.drawableText3.setTextColor(resources.getColor(R.color.text_black))
        mViewBiding.iconFill.setImageResource(R.mipmap.ic_gradient_direction1)
        mViewBiding.iconText.setImageResource(R.mipmap.ic_gradient_direction2)
        mViewBiding.iconSticker.setImageResource(R.mipmap.ic_gradient_direction3)
        mViewBiding.iconShape.setImageResource(R.mipmap.ic_gradient_direction4)
        mViewBiding.iconLayer.setImageResource(R.mipmap.ic_gradient_direction5)
        mViewBiding.iconLock.setImageResource(R.mipmap.ic_gradient_direction6)
        mViewBiding.iconFlip.setImageResource(R.mipmap.ic_gradient_direction7)
        mViewBiding.iconRotate.setImageResource(R.mipmap.ic_gradient_direction8)
        mViewBiding.iconCopy.setImageResource(R.mipmap.ic_gradient_direction9)
        mViewBiding.iconStroke.setImageResource(R.mipmap.ic_gradient_direction10)
        mViewBiding.iconEraser.setImageResource(R.mipmap.ic_gradient_direction11)
        mViewBiding.iconPicker.setImageResource(R.mipmap.ic_gradient_direction12)
        // Directions 1 to 12 each pick both the icon on labelText4 and which icon gets its checked
        // image. Any other value leaves every icon unchecked and labelText4 as it was.
        when (mViewBiding.pixelGraffitiView.gradientDirection) {
            1 -> {
                mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient_direction1,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.iconFill.setImageResource(R.mipmap.ic_gradient_direction1_check)
            }

            2 -> {
                mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient_direction2,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.iconText.setImageResource(R.mipmap.ic_gradient_direction2_check)
            }

            3 -> {
                mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient_direction3,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.iconSticker.setImageResource(R.mipmap.ic_gradient_direction3_check)
            }

            4 -> {
                mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient_direction4,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.iconShape.setImageResource(R.mipmap.ic_gradient_direction4_check)
            }

            5 -> {
                mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient_direction5,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.iconLayer.setImageResource(R.mipmap.ic_gradient_direction5_check)
            }

            6 -> {
                mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient_direction6,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.iconLock.setImageResource(R.mipmap.ic_gradient_direction6_check)
            }

            7 -> {
                mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient_direction7,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.iconFlip.setImageResource(R.mipmap.ic_gradient_direction7_check)
            }

            8 -> {
                mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient_direction8,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.iconRotate.setImageResource(R.mipmap.ic_gradient_direction8_check)
            }

            9 -> {
                mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient_direction9,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.iconCopy.setImageResource(R.mipmap.ic_gradient_direction9_check)
            }

            10 -> {
                mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient_direction10,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.iconStroke.setImageResource(R.mipmap.ic_gradient_direction10_check)
            }

            11 -> {
                mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient_direction11,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.iconEraser.setImageResource(R.mipmap.ic_gradient_direction11_check)
            }

            12 -> {
                mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient_direction12,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.iconPicker.setImageResource(R.mipmap.ic_gradient_direction12_check)
            }
        }
        // Type 0 is linear, 1 is radial and 2 is reflected, matching the select methods below.
        // Radial hides and disables the direction control and shows labelText5 instead. Any other
        // type changes nothing.
        when (mViewBiding.pixelGraffitiView.gradientType) {
            0 -> {
                mViewBiding.labelText7.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient1_dark,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.labelText7.setText(R.string.linear_gradient)
                mViewBiding.labelText4.isClickable = true
                mViewBiding.labelText4.setTextColor(
                    resources.getColor(
                        R.color.text_black
                    )
                )
                mViewBiding.drawableText1.setTextColor(
                    resources.getColor(
                        R.color.text_yellow
                    )
                )
                mViewBiding.labelText4.visibility = View.VISIBLE
                mViewBiding.labelText5.visibility = View.GONE
            }

            1 -> {
                mViewBiding.labelText7.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient2_dark,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.labelText7.setText(R.string.radial_gradient)
                mViewBiding.labelText4.isClickable = false
                mViewBiding.labelText4.setTextColor(
                    resources.getColor(
                        R.color.graffiti_bg_cb_unchecked
                    )
                )
                mViewBiding.labelText4.visibility = View.INVISIBLE
                mViewBiding.labelText5.visibility = View.VISIBLE
                mViewBiding.drawableText2.setTextColor(
                    resources.getColor(
                        R.color.text_yellow
                    )
                )
            }

            2 -> {
                mViewBiding.labelText7.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_gradient3_dark,
                    0,
                    R.mipmap.ic_arrow_drop_down_white,
                    0
                )
                mViewBiding.labelText7.setText(R.string.reflected_gradient)
                mViewBiding.labelText4.isClickable = true
                mViewBiding.labelText4.setTextColor(
                    resources.getColor(
                        R.color.text_black
                    )
                )
                mViewBiding.drawableText3.setTextColor(
                    resources.getColor(
                        R.color.text_yellow
                    )
                )
                mViewBiding.labelText4.visibility = View.VISIBLE
                mViewBiding.labelText5.visibility = View.GONE
            }

            else -> {}
        }
    }

    /**
     * 初始化预览图
     */
    private fun initPreviewLayerRv() {
        // Layer list setup: with reverseLayout on, item 0 is laid out at the bottom, so the last
        // layer appears at the top of the list.
        mViewBiding.layerList.run {
            val mLayoutManager = LinearLayoutManager(context)
            mLayoutManager.stackFromEnd = true
            mLayoutManager.reverseLayout = true
            layoutManager = mLayoutManager
            adapter = mPreviewAdapter
        }
        // Fills the previews from whatever layers the view holds at this point.
        initAddPreviewLayers(mViewBiding.pixelGraffitiView.layerList)
    }

    /**
     * 初始化贴纸
     */
    private fun initStickers() {
        // Wires the sticker panel: buttons go to action listeners with numeric codes, and three
        // grids are set up for the catalogue with paging, the placed stickers with drag
        // reordering, and the start-frame picker.
        mViewBiding.addStickersButton.setOnClickListener(GraffitiActionClickListener(this, 17))
        stickersBiding.backButton.setOnClickListener(::consumeClick)
        stickersBiding.confirmButton.setOnClickListener(::consumeClick)
        stickersBiding.editButton.setOnClickListener(GraffitiActionClickListener(this, 22))
        stickersBiding.deleteButton.setOnClickListener(GraffitiActionClickListener(this, 23))
        stickersBiding.sortButton.setOnClickListener(GraffitiActionClickListener(this, 24))
        stickersBiding.clearButton.setOnClickListener(GraffitiActionClickListener(this, 25))
        stickersBiding.flipButton.setOnClickListener(::consumeClick)
        stickersBiding.copyButton.setOnClickListener(::consumeClick)


        stickersBiding.moveButton.setOnClickListener(GraffitiActionClickListener(this, 26))
        stickersBiding.startButton.setOnClickListener(GraffitiActionClickListener(this, 18))
        stickersBiding.endButton.setOnClickListener(GraffitiActionClickListener(this, 19))
        stickersBiding.durationButton.setOnClickListener(GraffitiActionClickListener(this, 20))
        stickersBiding.loopButton.setOnClickListener(GraffitiActionClickListener(this, 21))

        // The catalogue grid has three columns and is wrapped with a trailing load-more adapter
        // through stickersHelper.
        stickersBiding.addRecycler.run {
            layoutManager = GridLayoutManager(context, 3)
            stickersAddAdapter = StickersAddAdapter()

            stickersAddAdapter.setOnItemClickListener(GraffitiItemClickListener(this@GraffitiFragment, 2))
            val loadMoreAdapter = CustomLoadMoreAdapter().apply {
                setOnLoadMoreListener(object : TrailingLoadStateAdapter.OnTrailingListener {
                    override fun onFailRetry() {
                        // A retry asks again for the same page; stickersPage is not changed.
                        mViewModel.queryStickerTemplateImageList(
                            req = TemplateImageListRequest(
                                high = mViewBiding.pixelGraffitiView.arrayHeightSize,
                                pageNum = stickersPage,
                                pageSize =stickersRow,
                                wide = mViewBiding.pixelGraffitiView.arrayWidthSize,
                            ),
                            dir = cacheDirAbsolutePath
                        )
                    }

                    override fun onLoad() {
                        // Stops once the loaded count reaches the total. With 100 per page and a
                        // total of 250, page 3 gives 300, which is at least 250, so no more loads
                        // happen.
                        if (stickersPage * stickersRow >= mViewModel.stickersTotal) {
                            // 已无更多数据，true表示不再加载
                            ResponseHelper.setNotLoading(true, stickersHelper)
                        } else {
                            // The page number goes up before the request, so the observer sees the
                            // new page and appends rather than replaces.
                            stickersPage++

                            mViewModel.queryStickerTemplateImageList(
                                req = TemplateImageListRequest(
                                    high = mViewBiding.pixelGraffitiView.arrayHeightSize,
                                    pageNum = stickersPage,
                                    pageSize = stickersRow,
                                    wide = mViewBiding.pixelGraffitiView.arrayWidthSize,
                                ),
                                dir = cacheDirAbsolutePath
                            )
                            ResponseHelper.setNotLoading(false, stickersHelper)
                        }
                    }

                    override fun isAllowLoading(): Boolean {
                        return true
                    }
                } )
            }
            stickersHelper = QuickAdapterHelper.Builder(stickersAddAdapter)
                .setTrailingLoadStateAdapter(loadMoreAdapter).build()
            adapter = stickersHelper.adapter
        }

        // The placed-sticker grid can be dragged in all four directions, and swipe is off.
        stickersBiding.editRecycler.run {
            layoutManager = GridLayoutManager(context, 3)
            stickersEditAdapter = StickersEditAdapter()
            stickersEditAdapter.setOnItemClickListener(GraffitiItemClickListener(this@GraffitiFragment, 3))
            val mQuickDragAndSwipe =
                QuickDragAndSwipe().setDragMoveFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
                    .setItemViewSwipeEnabled(false)
            mQuickDragAndSwipe.attachToRecyclerView(this)
                .setDataCallback(stickersEditAdapter)
                .setItemDragListener(object : OnItemDragListener {
                    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                        // Takes a copy of the rows at drag start and records the start index.
                        // Moving updates only the end index, and the move is applied once, at
                        // drop.
                        mViewModel.stickersDragList = stickersEditAdapter.items.toMutableList()
                        mViewModel.dragStartPos = pos
                        mViewModel.dragEndPos = pos
                    }

                    override fun onItemDragMoving(
                        source: RecyclerView.ViewHolder,
                        from: Int,
                        target: RecyclerView.ViewHolder,
                        to: Int
                    ) {
                        mViewModel.dragEndPos = to
                    }

                    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                        // 取出起始位置的贴纸
                        val remove = mViewModel.stickersDragList[mViewModel.dragStartPos]
                        // At drop, one move is applied to the copy. For example, [A,B,C,D] dragged
                        // from 0 to 2 gives [B,C,A,D].
                        if (remove != null) {
                            // 从起始位置移除后插入到结束位置
                            mViewModel.stickersDragList.removeAt(mViewModel.dragStartPos)
                            mViewModel.stickersDragList.add(mViewModel.dragEndPos, remove)
                        }
                        // The reordered copy is submitted, then read back to find the checked
                        // sticker.
                        stickersEditAdapter.submitList(mViewModel.stickersDragList)
                        val itemCount = stickersEditAdapter.items.size
                        for (i in 0 until itemCount) {
                            val item = stickersEditAdapter.getItem(i)
                            // currentStickersStartPosition receives the new index of the checked
                            // sticker in the grid.
                            if (item?.isCheck == true) {
                                // 记录选中项的位置
                                mViewModel.currentStickersStartPosition = i
                            }
                        }
                        // The new order becomes the view model's sticker list, then the overlays
                        // and canvas are rebuilt, because sticker order changes how they stack.
                        mViewModel.stickersPreviewList = stickersEditAdapter.items.toMutableList()
                        refreshFrameListAfterTemplateAndStickers()
                        // 刷新视图
                        refreshFrame(
                            mViewModel.currentFramePosition,
                            isNeedAnim = false
                        )
                    }
                })
            adapter = stickersEditAdapter
        }

        // Horizontal strip used to pick a sticker's start and end frames.
        stickersBiding.startPositionRecycler.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            stickersStartPositionAdapter = StickersStartPositionAdapter()
            stickersStartPositionAdapter.setOnItemClickListener(
                GraffitiItemClickListener(
                    this@GraffitiFragment,
                    4
                )
            )
            adapter = stickersStartPositionAdapter
        }
    }

    /**
     * Opens the sticker panel: hides the other panels, turns sticker mode on, and shows the list,
     * toolbar, material list and hint.
     */
    fun showStickersPanel() {
        hideOperationWindow()
        hideRightWindows()
        // Sticker mode goes on before the panel shows.
        mViewBiding.pixelGraffitiView.setStickersMode(true)
        // 显示贴纸面板
        stickersBiding.stickersPanel.visibility = View.VISIBLE
        stickersBiding.stickersListLayout.visibility = View.VISIBLE
        stickersBiding.stickersToolbar.visibility = View.VISIBLE
        // 显示提示文字
        mViewBiding.labelText9.visibility = View.VISIBLE

        stickersBiding.stickersPanel.visibility = View.VISIBLE
        stickersBiding.stickersMaterialLayout.visibility = View.VISIBLE
    }

    /**
     * Closes the sticker panel and leaves sticker mode. It stops a running preview, then rebuilds
     * overlays, saves, reloads the current frame and restores the tool panels.
     */
    fun hideStickersPanel() {
        // 隐藏面板
        stickersBiding.stickersPanel.visibility = View.GONE
        stickersBiding.stickersToolbar.visibility = View.GONE
        // Sticker mode goes off before the redraw, so the redrawn canvas no longer shows the
        // sticker box.
        mViewBiding.pixelGraffitiView.setStickersMode(false)

        // 执行重绘
        mViewBiding.pixelGraffitiView.invalidate()

        // 隐藏提示文字
        mViewBiding.labelText9.visibility = View.GONE

        if (mIsShowingPreview) {
            showUnPreviewStatusUI()
            stopAnim()
        }
        // 刷新数据
        refreshFrameListAfterTemplateAndStickers()

        saveCurrentFrame()
        refreshFrame(mViewModel.currentFramePosition, false)

        showOperationWindow()
    }

    /**
     * Shows the sticker panel again. The material list opens only when no sticker has been placed
     * yet, and any preview is stopped.
     */
    fun showStickersPreviewState() {
        // 显示面板
        stickersBiding.stickersPanel.visibility = View.VISIBLE
        stickersBiding.stickersToolbar.visibility = View.VISIBLE
        stickersBiding.stickersListLayout.visibility = View.VISIBLE

        // With at least one sticker placed, the material list keeps whatever visibility it had.
        if (mViewModel.stickersPreviewList.size == 0) {
            // 还没有贴纸时显示贴纸选择面板
            stickersBiding.stickersPanel.visibility = View.VISIBLE
            stickersBiding.stickersMaterialLayout.visibility = View.VISIBLE
        }

        if (mIsShowingPreview) {
            showUnPreviewStatusUI()
            stopAnim()
        }
    }

    /**
     * Same sequence as hideStickersPanel.
     */
    fun hideStickersPanelAndRefresh() {
        // 隐藏面板
        stickersBiding.stickersPanel.visibility = View.GONE
        stickersBiding.stickersToolbar.visibility = View.GONE
        mViewBiding.pixelGraffitiView.setStickersMode(false)

        // 执行重绘
        mViewBiding.pixelGraffitiView.invalidate()

        // 隐藏提示文字
        mViewBiding.labelText9.visibility = View.GONE

        if (mIsShowingPreview) {
            showUnPreviewStatusUI()
            stopAnim()
        }
        // 刷新数据
        refreshFrameListAfterTemplateAndStickers()


        saveCurrentFrame()
        refreshFrame(mViewModel.currentFramePosition, false)

        showOperationWindow()
    }

    /**
     * Ends play-range picking without applying it. A frame still marked as selecting becomes the
     * new start, all grey marks are cleared, and the picker is refilled with non-temporary frames
     * only.
     */
    fun resetStickersStartSelection() {
        // 重置时间轴标记，记录选中的开始位置
        mAnimFrameItems.forEachIndexed { index, item ->
            item.isGray = false
            item.isStartPosition = false

            // If several frames are marked, the last one in list order wins.
            if (item.isSelectingPosition) {
                mViewModel.currentStickersStartPosition = index
            }
            item.isSelectingPosition = false

            // Afterwards exactly one frame carries the start marker: the one at
            // currentStickersStartPosition.
            if (index == mViewModel.currentStickersStartPosition) {
                item.isStartPosition = true
                mViewModel.currentStickersStartPosition = mViewModel.currentStickersStartPosition
            } else {
                item.isStartPosition = false
            }
        }
        val animationFrameList = ArrayList<GraffitiAnimationEntity>()
        // Temporary frames added for range picking stay in mAnimFrameItems but are left out of the
        // picker.
        mAnimFrameItems.filter { !it.isTemporary }.let { items ->
            animationFrameList.addAll(items)
        }
        stickersBiding.let { it }
        stickersStartPositionAdapter.submitList(animationFrameList)
        stickersBiding.playRangeLayout.visibility = View.GONE
        stickersBiding.startPositionLayout.visibility = View.GONE
        stickersBiding.stickersPanel.visibility = View.VISIBLE
        stickersBiding.stickersMaterialLayout.visibility = View.VISIBLE

        mAnimFrameAdapter.notifyDataSetChanged()
        mViewModel.setAnimationFrameList(mAnimFrameItems)
    }

    /**
     * Marks the checked sticker's sIdx as the start in both the model and the frame list, and
     * opens the start picker. Nothing happens when no sticker is checked.
     */
    fun selectCheckedStickersStart() {
        val clickPreview = mViewModel.stickersPreviewList.find {
            it.isCheck
        }
        clickPreview?.let {
            val checkedBean = mViewModel.stickersPreviewList.find { it.isCheck }

            // 重置时间轴开始位置
            mAnimFrameItems.forEach {
                it.isStartPosition = false
            }

            // 记录选择的开始位置
            mViewModel.currentStickersStartPosition = checkedBean?.sIdx ?: 0
            // The index must be inside mAnimFrameItems; a sticker whose sIdx is past the last
            // frame would throw here.
            mAnimFrameItems[checkedBean?.sIdx ?: 0].isStartPosition = true

            stickersBiding.startPositionLayout.visibility = View.VISIBLE

            stickersStartPositionAdapter.submitList(mAnimFrameItems)
        }
    }

    /**
     * Same reset as resetStickersStartSelection, but leaves the start panel and material list as
     * they are.
     */
    fun resetFrameStartSelection() {
        // 重置时间轴标记，记录选中的开始位置
        mAnimFrameItems.forEachIndexed { index, item ->
            item.isGray = false
            item.isStartPosition = false

            if (item.isSelectingPosition) {
                mViewModel.currentStickersStartPosition = index
            }
            item.isSelectingPosition = false

            if (index == mViewModel.currentStickersStartPosition) {
                item.isStartPosition = true
                mViewModel.currentStickersStartPosition = mViewModel.currentStickersStartPosition
            } else {
                item.isStartPosition = false
            }
        }
        val animationFrameList = ArrayList<GraffitiAnimationEntity>()
        mAnimFrameItems.filter { !it.isTemporary }.let { items ->
            animationFrameList.addAll(items)
        }
        stickersStartPositionAdapter.submitList(animationFrameList)
        stickersBiding.playRangeLayout.visibility = View.GONE

        mAnimFrameAdapter.notifyDataSetChanged()
        mViewModel.setAnimationFrameList(mAnimFrameItems)
    }

    /**
     * Opens play-range picking for the current sticker. It decodes the cached GIF to count frames,
     * greys frames that can't be an end point, adds temporary frames if the range runs past the
     * end, and marks the default end frame.
     */
    fun loadStickersAnimation() {
        val gifDecoder = GifDecoder()
        // Needs the current sticker's Base64 in stickersBase64Map; useStickers stores it there
        // when the sticker is placed.
        gifDecoder.read(
            ByteArrayInputStream(
                Base64Utils.decode(
                    mViewModel.stickersBase64Map[mViewModel.stickersPreviewList[mViewModel.currentStickersPreviewPosition].tId]
                )
            )
        )
        // Frames that decode to null are skipped, so the list size can be smaller than frameCount.
        val frameCount = gifDecoder.frameCount

        val list: MutableList<Bitmap> = mutableListOf()
        for (i in 0..<frameCount) {
            val bitmap = gifDecoder.getFrame(i) ?: continue
            list.add(bitmap)
        }
        val isSingleFrame = list.size == 1

        // 显示播放区间选择
        stickersBiding.playRangeLayout.visibility = View.VISIBLE

        // The range length starts as the sticker's ds. A single-frame sticker uses 1, whatever ds
        // holds.
        var number = mViewModel.stickersPreviewList[mViewModel.currentStickersPreviewPosition].ds
        if (isSingleFrame) {
            number = 1
        }

        mAnimFrameItems.forEachIndexed { index, item ->
            item.isStartPosition = false
            // Frames before start + number - 1 are greyed. With start 10 and number 4, indexes 0
            // to 12 are grey and 13 is the first allowed end.
            item.isGray = index < (mViewModel.currentStickersStartPosition + number - 1)
            // The frame at index 59 is never greyed.
            if (index == 59) {
                item.isGray = false
            }
        }

        // Marks the start frame for resetStickersStartSelection and finishStickersEditing to find
        // later.
        mAnimFrameItems[mViewModel.currentStickersStartPosition].isSelectingPosition = true

        // 单帧贴纸默认占 5 帧
        val totalFrameCount =
            if (number == 1) {
                5
            } else {
                number
            }

        val size = mAnimFrameItems.size
        // Adds missing frames at the end as temporary frames. With start 56, total 8 and size 58,
        // 6 frames are missing, but only 2 are added because the count stops at MAX_FRAME_NUM.
        if (mViewModel.currentStickersStartPosition + totalFrameCount > size) {
            // 不足，增加帧
            val deltaQty = mViewModel.currentStickersStartPosition + totalFrameCount - size
            for (i in 0 until deltaQty) {
                // The current count is read on every pass, so frames stop once the limit is
                // reached.
                if (mAnimFrameItems.size < MAX_FRAME_NUM) {
                    // Each added frame is built by addFrame with ds set to number, so with number
                    // other than 1 it is also greyed.
                    addFrame(number, false, true)
                }
            }
        }

        // The last frame always stays selectable.
        mAnimFrameItems.lastOrNull()?.isGray = false


        // 结束位置超出最后一帧时标记最后一帧
        if (mViewModel.currentStickersStartPosition + totalFrameCount - 1 >= lastFramePosition) {
            mAnimFrameItems.lastOrNull()?.isStartPosition = true
        } else {
            mAnimFrameItems[mViewModel.currentStickersStartPosition + totalFrameCount - 1].isStartPosition = true
        }

        // The picker is filled from the view model's list, which the next setAnimationFrameList
        // call replaces.
        stickersStartPositionAdapter.submitList(mViewModel.getAnimationFrameList())
    }

    /**
     * Ends range picking. It reads the start and end markers, clears all picking flags, keeps the
     * temporary frames as real ones, and applies the range to the current sticker when the end is
     * not before the start.
     */
    fun finishStickersEditing() {
        // 遍历数据
        var selectingPosition = 0
        var startPosition = 0

        // Start and end default to 0 when no frame is marked.
        mAnimFrameItems.forEachIndexed { index, item ->
            if (item.isSelectingPosition) {
                selectingPosition = index
            }
            if (item.isStartPosition) {
                startPosition = index
            }
            item.isSelectingPosition = false
            item.isTemporary = false
            item.isGray = false
        }

        // Flags are cleared and stored before refreshStickersPlayTime runs, because that method
        // saves and reloads frames.
        mAnimFrameAdapter.notifyDataSetChanged()
        mViewModel.setAnimationFrameList(mAnimFrameItems)

        // 刷新贴纸播放区间
        if (startPosition >= selectingPosition) {
            refreshStickersPlayTime(selectingPosition, startPosition)
        }
        if (startPosition >= 0) {
            stickersBiding.playRangeLayout.visibility = View.GONE
            stickersBiding.startPositionLayout.visibility = View.GONE
        } else {
            resources.getString(R.string.please_set_start_position).toast()
        }
    }

    /**
     * Deletes the current sticker, with confirmation. An out-of-range index passes null and
     * returns at once.
     */
    fun deleteCurrentStickers() {
        deleteStickers(mViewModel.stickersPreviewList.getOrNull(mViewModel.currentStickersPreviewPosition))
    }

    /**
     * Catalogue tap. Non-StickersResponse items are ignored by the safe cast.
     */
    fun onStickersItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // 新增贴图
        (adapter.getItem(position) as StickersResponse?)?.let {
            addStickers(it)
        }
    }

    /**
     * Tap on a placed sticker. It cancels any pending range pick the same way as
     * resetStickersStartSelection, then focuses the tapped sticker.
     */
    fun onStickersPreviewItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        mAnimFrameItems.let { items ->
            // 处理取消标记
            items.forEachIndexed { index, item ->
                item.isGray = false
                item.isStartPosition = false

                if (item.isSelectingPosition) { mViewModel.currentStickersStartPosition = index }
                item.isSelectingPosition = false

                if (index == mViewModel.currentStickersStartPosition) {
                    item.isStartPosition = true
                    mViewModel.currentStickersStartPosition = mViewModel.currentStickersStartPosition
                } else {
                    item.isStartPosition = false
                }
            }

            // 创建有效元素列表
            val validItems = ArrayList<GraffitiAnimationEntity>()
            validItems.addAll(items.filter { !it.isTemporary })

            // 更新适配器
            stickersStartPositionAdapter.submitList(validItems)
        }
        stickersBiding.playRangeLayout.visibility = View.GONE
        stickersBiding.startPositionLayout.visibility = View.GONE

        // Focusing may jump frames, so the frame strip is redrawn and stored after it.
        focusStickers(position)

        mAnimFrameAdapter.notifyDataSetChanged()
        mViewModel.setAnimationFrameList(mAnimFrameItems)
    }

    /**
     * Sets the start frame from the picker. Greyed frames can't be chosen, and the tapped index
     * becomes the only start.
     */
    fun onStartPositionItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = stickersStartPositionAdapter.getItem(position)
        // The index is the picker's position and is applied to mAnimFrameItems, which holds the
        // same frames in the same order when no temporary frames are filtered out.
        if (item != null && !item.isGray) {
            mAnimFrameItems.forEachIndexed { index, graffitiAnimationEntity ->
                if (index == position) {
                    graffitiAnimationEntity.isStartPosition = true
                    mViewModel.currentStickersStartPosition = position
                } else {
                    graffitiAnimationEntity.isStartPosition = false
                }
            }
            stickersStartPositionAdapter.submitList(mAnimFrameItems)
            mAnimFrameAdapter.notifyDataSetChanged()
            mViewModel.setAnimationFrameList(mAnimFrameItems)
        }
    }

    /**
     * Wires the template panel: a two-column catalogue grid, the list of placed templates with
     * select and hide taps, the start-frame strip, and the delete, edit and confirm buttons. The
     * placed list is filled only when templates already exist.
     */
    @SuppressLint("RestrictedApi")
    private fun initTextTemplate() {
        textTemplateDataBiding.templateList.run {
            layoutManager = GridLayoutManager(context, 2)
            adapter = mTextTemplateAdapter
        }
        textTemplateDataBiding.templateTextEditList.run {
            layoutManager = LinearLayoutManager(context)
        }
        textTemplateSelectorAdapter = GraffitiTextTemplateSelectorAdapter()
        // Tapping a row's text selects it; tapping its eye icon toggles whether it is hidden.
        textTemplateSelectorAdapter.addOnItemChildClickListener(R.id.tv_text) { adapter, view, position ->
            onTemplateItemSelected(this, adapter, view, position)
        }
        // Toggles whether the template is hidden
        textTemplateSelectorAdapter.addOnItemChildClickListener(R.id.iv_visiable) { adapter, view, position ->
            onTemplateItemChildClick(this, adapter, view, position)
        }
        textTemplateDataBiding.templateTextEditList.adapter = textTemplateSelectorAdapter
        textTemplateDataBiding.templateEditText.setOnClickListener {
            onTemplateEditClick(this, it)
        }
        textTemplateDataBiding.templateStartPositionText.setOnClickListener {
            onTemplateStartPositionShow(this, it)
        }
        textTemplateDataBiding.startPositionCommitText.setOnClickListener {
            onTemplateStartPositionHide(this, it)
        }
        textTemplateDataBiding.startPositionFrameList.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        textTemplateStartPositionAdapter = GraffitiTextTemplateStartPositionAdapter()
        // Start-frame taps are ignored until a template is checked.
        textTemplateStartPositionAdapter.setOnItemClickListener { adapter, view, position ->
            if (mViewModel.templatePreviewList.any { item -> item.isCheck }) {
                editStartFramePosition(position)
            }
        }
        textTemplateDataBiding.startPositionFrameList.adapter = textTemplateStartPositionAdapter
        // Delete clears every placed template, not only the checked one. It resets both positions
        // to -1, blanks the current template and clears the canvas overlay before rebuilding all
        // frames.
        textTemplateDataBiding.templateDeleteText.setOnClickListener {
            if (mViewModel.templatePreviewList.any { item -> item.isCheck }) {
                mViewModel.templatePreviewList = arrayListOf()
                textTemplateSelectorAdapter.submitList(mViewModel.templatePreviewList)
                mViewModel.currentTemplateStartPosition = -1
                mViewModel.currentTemplatePreviewPosition = -1
                mViewModel.currentTemplate = TextTemplateEntity()
                mViewBiding.pixelGraffitiView.updateTextTemplatePreview(null)
                mTextTemplateAdapter.notifyDataSetChanged()
                refreshFrameListAfterTemplateAndStickers()
                saveCurrentFrame()
                refreshFrame(mViewModel.currentFramePosition, false)
            }
        }
        textTemplateDataBiding.templateCommitIcon.setOnClickListener {
            onTemplateStartPositionHide(this, it)
        }
        mViewModel.templatePreviewList.size.toString()
        if (mViewModel.templatePreviewList.size > 0) {
            CLog.d(TAG_NAME, "textTemplateSelectorAdapter.submitList 4")
            textTemplateSelectorAdapter.submitList(mViewModel.templatePreviewList)
        }
    }

    /**
     * 起始位置列表-条目点击事件
     */
    fun onTextTemplateStartPositionSelected(fragment: GraffitiFragment, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Marks only the tapped frame as start and stores it as the template start. A copy of the
        // list is submitted, so the adapter sees a new list each time.
        fragment.mAnimFrameItems.forEachIndexed { index, animationEntity ->
            if (index == position) {
                animationEntity.isStartPosition = true
                fragment.mViewModel.currentTemplateStartPosition = position
                // Returning from the lambda skips only the clearing step for the matched frame;
                // the loop still visits the later frames.
                return@forEachIndexed
            }
            animationEntity.isStartPosition = false
        }
        //只要更改一次，就更新adapter视图
        fragment.textTemplateStartPositionAdapter.submitList(fragment.mAnimFrameItems.toMutableList())
    }

    /**
     * 删除按钮按下事件
     */
    fun onTextTemplateDeleteClick(fragment: GraffitiFragment, view: View) {
        // Asks before deleting the checked template. If the list is empty afterwards, it shows the
        // add view. With no template checked, nothing is shown.
        val wantDeleteTextTemplate = fragment.mViewModel.templatePreviewList.find {
            val check = it.isCheck
            check
        }
        if (wantDeleteTextTemplate != null)
            HisignDialog.MessageDialogBuilder(fragment.context)
                .setMessage(R.string.is_delete_template)
                .addAction(R.string.cancel) { dialog: HisignDialog, index: Int -> dialog.dismiss() }
                .addAction(R.string.delete) { dialog: HisignDialog, index: Int ->
                    fragment.onClickDeleteTextTemplate(wantDeleteTextTemplate)
                    /**当列表全部删除时，显示模板添加*/
                    if (fragment.mViewModel.templatePreviewList.size == 0) {
                        fragment.showTemplateAdd()
                    }
                }
                .show()
    }

    /**
     * 确定按钮按下事件
     */
    fun onTextTemplateConfirmClick(fragment: GraffitiFragment, view: View) {
        /**是否从已存在的模板被编辑*/
        if (fragment.isEditTextTemplate) {
            // In edit mode the first checked template and its index go along, so the parse
            // callback replaces that entry. Without a checked one, the edit flag is sent on its
            // own.
            val page = fragment.mViewModel.templatePreviewList
            var foundIndex = -1
            for (whichIndex in page.indices) {
                if (page[whichIndex].isCheck) {
                    foundIndex = whichIndex
                    break
                }
            }

            if (foundIndex != -1) {
                fragment.onClickConfirmUseTextTemplate(true, fragment.mViewModel.templatePreviewList[foundIndex], foundIndex)
            } else {
                fragment.onClickConfirmUseTextTemplate(true)
            }
        } else {
            fragment.onClickConfirmUseTextTemplate(false)
        }
    }

    /**
     * Opens the transform tool. The scope radio (modeRadio2 for whole, penRadio for area) and the
     * action radio (move, copy, rotate, transform) pick one of eight VaryType values. The label
     * text is set to match, and only rotation shows the rotate panel.
     */
    fun onVaryStartClick(fragment: GraffitiFragment, view: View) {
        fragment.mViewBiding.templateGroup.visibility = View.VISIBLE
        fragment.mViewBiding.scrollRightPanelB.visibility = View.VISIBLE
        val params = fragment.mViewBiding.scrollRightPanelB.layoutParams as ConstraintLayout.LayoutParams // Get the layout parameters
        // Panel B sits 22 dp from the right edge while the transform tool is open.
        params.rightMargin = 22.dp
        fragment.mViewBiding.scrollRightPanelB.requestLayout()
        fragment.mViewBiding.scrollLeftView.visibility = View.GONE
        fragment.mViewBiding.scrollRightPanelA.visibility = View.GONE
        // Whole uses types 1 to 4 and area uses types 5 to 8, in the order move, copy, rotate,
        // transform. With neither scope radio checked, no type is set.
        when {
            fragment.mViewBiding.modeRadio2.isChecked -> {
                fragment.mViewBiding.separator17.visibility = View.VISIBLE
                fragment.mViewBiding.separator2.visibility = View.GONE
                when {
                    fragment.mViewBiding.alignRadio1.isChecked -> {
                        fragment.mViewBiding.labelText18.setText(R.string.whole_move)
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(VaryType.MOVE_1)
                    }

                    fragment.mViewBiding.eraserRadio.isChecked -> {
                        fragment.mViewBiding.labelText18.setText(R.string.whole_copy)
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(VaryType.COPY_2)
                    }

                    fragment.mViewBiding.fontRadio3.isChecked -> {
                        fragment.mViewBiding.labelText18.setText(R.string.whole_rotate)
                        fragment.mViewBiding.scrollRightPanelC.visibility = View.VISIBLE
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(VaryType.ROTATE_3)
                    }

                    fragment.mViewBiding.modeRadio1.isChecked -> {
                        fragment.mViewBiding.labelText18.setText(R.string.whole_vary)
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(VaryType.TRANSFORM_4)
                    }
                }
            }

            fragment.mViewBiding.penRadio.isChecked -> {
                fragment.mViewBiding.separator17.visibility = View.GONE
                fragment.mViewBiding.separator2.visibility = View.VISIBLE
                when {
                    fragment.mViewBiding.alignRadio1.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(VaryType.RANGE_MOVE_5)
                        fragment.mViewBiding.labelText18.setText(R.string.part_move)
                    }

                    fragment.mViewBiding.eraserRadio.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(VaryType.RANGE_COPY_6)
                        fragment.mViewBiding.labelText18.setText(R.string.part_copy)
                    }

                    fragment.mViewBiding.fontRadio3.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(VaryType.RANGE_ROTATE_7)
                        fragment.mViewBiding.labelText18.setText(R.string.part_rotate)
                        fragment.mViewBiding.scrollRightPanelC.visibility = View.VISIBLE
                    }

                    fragment.mViewBiding.modeRadio1.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(VaryType.RANGE_TRANSFORM_8)
                        fragment.mViewBiding.labelText18.setText(R.string.part_vary)
                    }
                }
            }
        }
        // The type must be set before startVary is called.
        fragment.mViewBiding.pixelGraffitiView.startVary()
    }

    fun onRevolveLeftClick(fragment: GraffitiFragment, view: View) {
        // Each tap passes -10 to revolve; the right button passes +10.
        fragment.mViewBiding.pixelGraffitiView.revolve(-10)
    }

    fun onRevolveRightClick(fragment: GraffitiFragment, view: View) {
        fragment.mViewBiding.pixelGraffitiView.revolve(+10)
    }

    /**
     * Ends the transform, restores the tool panels, and sends the frame if the synchronous option
     * is on.
     */
    fun onVaryFinishClick(fragment: GraffitiFragment, view: View) {
        fragment.mViewBiding.pixelGraffitiView.varyFinishClick()
        fragment.mViewBiding.templateGroup.visibility = View.GONE
        fragment.mViewBiding.scrollRightPanelC.visibility = View.GONE
        fragment.showOperationWindow()
        fragment.sendCurrentFrameGifToDevice()
    }

    fun onVaryRadioGroupChange(fragment: GraffitiFragment, group: RadioGroup, checkedId: Int) {
        // Scope change while transforming: it keeps the checked action and switches between the
        // whole and area type of that action. The rotate panel shows only for rotation.
        when (checkedId) {
            R.id.rb_whole -> {
                fragment.mViewBiding.separator17.visibility = View.VISIBLE
                fragment.mViewBiding.separator2.visibility = View.GONE
                when {
                    fragment.mViewBiding.alignRadio1.isChecked -> {//移动
                        fragment.mViewBiding.labelText18.setText(R.string.whole_move)
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(VaryType.MOVE_1)
                        fragment.mViewBiding.scrollRightPanelC.visibility = View.GONE
                    }

                    fragment.mViewBiding.eraserRadio.isChecked -> {//复制
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(VaryType.COPY_2)
                        fragment.mViewBiding.labelText18.setText(R.string.whole_copy)
                        fragment.mViewBiding.scrollRightPanelC.visibility = View.GONE
                    }

                    fragment.mViewBiding.fontRadio3.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(VaryType.ROTATE_3)
                        fragment.mViewBiding.labelText18.setText(R.string.whole_rotate)//旋转
                        fragment.mViewBiding.scrollRightPanelC.visibility = View.VISIBLE
                    }

                    fragment.mViewBiding.modeRadio1.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(VaryType.TRANSFORM_4)
                        fragment.mViewBiding.labelText18.setText(R.string.whole_vary)//变换
                        fragment.mViewBiding.scrollRightPanelC.visibility = View.GONE
                    }
                }
            }

            R.id.rb_area -> {
                fragment.mViewBiding.separator17.visibility = View.GONE
                fragment.mViewBiding.separator2.visibility = View.VISIBLE
                when {
                    fragment.mViewBiding.alignRadio1.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(VaryType.RANGE_MOVE_5)
                        fragment.mViewBiding.labelText18.setText(R.string.part_move)
                        fragment.mViewBiding.scrollRightPanelC.visibility = View.GONE
                    }

                    fragment.mViewBiding.eraserRadio.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(VaryType.RANGE_COPY_6)
                        fragment.mViewBiding.labelText18.setText(R.string.part_copy)
                        fragment.mViewBiding.scrollRightPanelC.visibility = View.GONE
                    }

                    fragment.mViewBiding.fontRadio3.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(VaryType.RANGE_ROTATE_7)
                        fragment.mViewBiding.labelText18.setText(R.string.part_rotate)
                        fragment.mViewBiding.scrollRightPanelC.visibility = View.VISIBLE
                    }

                    fragment.mViewBiding.modeRadio1.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(VaryType.RANGE_TRANSFORM_8)
                        fragment.mViewBiding.labelText18.setText(R.string.part_vary)//变换
                        fragment.mViewBiding.scrollRightPanelC.visibility = View.GONE
                    }
                }
            }
        }

    }

    /**
     * Action change while transforming: it keeps the checked scope and switches the action. The
     * rotate panel is hidden for every action except rotation.
     */
    fun onVaryTypeRadioChange(fragment: GraffitiFragment, group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.rb_move -> {
                when {
                    fragment.mViewBiding.modeRadio2.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(VaryType.MOVE_1)
                        fragment.mViewBiding.labelText18.setText(R.string.whole_move)
                    }

                    fragment.mViewBiding.penRadio.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(VaryType.RANGE_MOVE_5)
                        fragment.mViewBiding.labelText18.setText(R.string.part_move)
                    }
                }
                fragment.mViewBiding.scrollRightPanelC.visibility = View.GONE
            }

            R.id.rb_copy -> {
                when {
                    fragment.mViewBiding.modeRadio2.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(VaryType.COPY_2)
                        fragment.mViewBiding.labelText18.setText(R.string.whole_copy)
                    }

                    fragment.mViewBiding.penRadio.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(VaryType.RANGE_COPY_6)
                        fragment.mViewBiding.labelText18.setText(R.string.part_copy)
                    }
                }
                fragment.mViewBiding.scrollRightPanelC.visibility = View.GONE
            }

            R.id.rb_transformation -> {
                when {
                    fragment.mViewBiding.modeRadio2.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(VaryType.TRANSFORM_4)
                        fragment.mViewBiding.labelText18.setText(R.string.whole_vary)
                    }

                    fragment.mViewBiding.penRadio.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(VaryType.RANGE_TRANSFORM_8)
                        fragment.mViewBiding.labelText18.setText(R.string.part_vary)
                    }
                }
                fragment.mViewBiding.scrollRightPanelC.visibility = View.GONE
            }

            R.id.rb_revolve -> {
                when {
                    fragment.mViewBiding.modeRadio2.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(VaryType.ROTATE_3)
                        fragment.mViewBiding.labelText18.setText(R.string.whole_rotate)
                    }

                    fragment.mViewBiding.penRadio.isChecked -> {
                        fragment.mViewBiding.pixelGraffitiView.setVaryTypeChanged(VaryType.RANGE_ROTATE_7)
                        fragment.mViewBiding.labelText18.setText(R.string.part_rotate)
                    }
                }
                fragment.mViewBiding.scrollRightPanelC.visibility = View.VISIBLE
            }
        }

    }

    fun onVaryBackClick(fragment: GraffitiFragment, view: View) {
        fragment.mViewBiding.pixelGraffitiView.varyBack()
    }

    fun onVaryNextClick(fragment: GraffitiFragment, view: View) {
        fragment.mViewBiding.pixelGraffitiView.varyNext()
    }

    fun onOperationWindowToggle(fragment: GraffitiFragment, view: View) {
        // Toggles the bottom panel; opening it first hides all side panels.
        if (fragment.mViewBiding.bottomPanel.visibility == View.VISIBLE) {
            fragment.mViewBiding.bottomPanel.visibility = View.GONE
            fragment.mViewBiding.separator10.visibility = View.GONE
        } else {
            fragment.hideRightWindows()
            fragment.mViewBiding.bottomPanel.visibility = View.VISIBLE
            fragment.mViewBiding.separator10.visibility = View.VISIBLE
        }
    }

    fun onKeyboardHideClick(fragment: GraffitiFragment, view: View) {
        // Closes the left panel if open, and always hides the keyboard for the text input.
        if (fragment.mViewBiding.leftPanel.visibility == View.VISIBLE) {
            fragment.mViewBiding.leftPanel.visibility = View.GONE
        }
        fragment.softKeyboardHelper?.hideKeyboard(fragment.mViewBiding.textInput)
    }

    fun onEyedropperClick(fragment: GraffitiFragment, view: View) {
        // The eyedropper tip shows until it has been closed once. Then the eyedropper views open,
        // and every tool icon goes back to unselected except the eyedropper.
        if (!DataStoreUtils.getSyncData("eyedropper_tiped", false)) {
            fragment.showTipsType(66)
        }
        fragment.mViewBiding.eyedropperPreview.visibility = View.VISIBLE
        fragment.mViewBiding.eyedropperRowView.visibility = View.VISIBLE
        fragment.mViewBiding.eyedropperColumnView.visibility = View.VISIBLE
        fragment.mViewBiding.eyedropperLayout.visibility = View.VISIBLE
        fragment.mViewBiding.graffitiView.setEyedropperTyoe(true)
        fragment.mViewBiding.ivPen.setImageResource(com.brileren.social.R.mipmap.ic_pan)
        fragment.mViewBiding.ivEraser.setImageResource(com.brileren.social.R.mipmap.ic_eraser)
        fragment.mViewBiding.ivText.setImageResource(com.brileren.social.R.mipmap.ic_text)
        fragment.mViewBiding.ivPaint.setImageResource(com.brileren.social.R.mipmap.ic_paint)
        fragment.mViewBiding.ivFigure.setImageResource(com.brileren.social.R.mipmap.ic_figure)
        fragment.mViewBiding.ivMirror.setImageResource(com.brileren.social.R.mipmap.ic_mirror)
        fragment.mViewBiding.ivEyedropper.setImageResource(com.brileren.social.R.mipmap.ic_eyedropper_checked)
    }

    fun onEyedropperCancelClick(fragment: GraffitiFragment, view: View) {
        // Leaves the eyedropper and re-selects the view's current draw mode, so its tool icon and
        // tips update.
        fragment.mViewBiding.eyedropperLayout.visibility = View.GONE
        fragment.mViewBiding.graffitiView.setEyedropperTyoe(false)
        fragment.mViewBiding.ivEyedropper.setImageResource(com.brileren.social.R.mipmap.ic_eyedropper)
        fragment.onOperationClick(fragment.mViewBiding.graffitiView.drawMode)
        fragment.showOperationWindow()
    }

    fun onShowPanelClick(fragment: GraffitiFragment, view: View) {
        // Shows the image import choices behind a mask.
        fragment.mViewBiding.maskView.visibility = View.VISIBLE
        fragment.mViewBiding.selectImageLayout.visibility = View.VISIBLE
    }

    fun onHidePanelClick(fragment: GraffitiFragment, view: View) {
        fragment.mViewBiding.maskView.visibility = View.GONE
        fragment.mViewBiding.selectImageLayout.visibility = View.GONE
    }

    fun onSelectImageFirstClick(fragment: GraffitiFragment, view: View) {
        fragment.mViewBiding.maskView.visibility = View.GONE
        fragment.mViewBiding.selectImageLayout.visibility = View.GONE
        // Stretch, equal and tile pass request codes 0, 2 and 4, which showSelectImage turns into
        // the matching import mode.
        fragment.selectImage(REQUEST_CODE_STRETCH)
    }

    fun onSelectImageSecondClick(fragment: GraffitiFragment, view: View) {
        fragment.mViewBiding.maskView.visibility = View.GONE
        fragment.mViewBiding.selectImageLayout.visibility = View.GONE
        fragment.selectImage(REQUEST_CODE_EQUAL)
    }

    fun onSelectImageThirdClick(fragment: GraffitiFragment, view: View) {
        fragment.mViewBiding.maskView.visibility = View.GONE
        fragment.mViewBiding.selectImageLayout.visibility = View.GONE
        fragment.selectImage(REQUEST_CODE_TILE)
    }

    /**
     * "No" answer of the save dialog: closes the dialog and sends nothing.
     */
    private class SaveEditingNoAction(val fragment: GraffitiFragment):
        HisignDialogAction.ActionListener {
        override fun onClick(dialog: HisignDialog, index: Int) {
            dialog.dismiss()
        }

    }

    private class SaveEditingYesAction(val fragment: GraffitiFragment) : HisignDialogAction.ActionListener {
        /**
         * Sends the frame before closing the dialog. The send happens only if the synchronous
         * option is on.
         */
        override fun onClick(dialog: HisignDialog, index: Int) {
            fragment.sendCurrentFrameGifToDevice()
            dialog.dismiss()
        }
    }

    fun onTextEditClick(fragment: GraffitiFragment, view: View) {
        // Hides the tool panels and opens the text editor over a mask.
        fragment.hideOperationWindow()
        fragment.hideRightWindows()
        fragment.mViewBiding.maskView.visibility = View.VISIBLE
        fragment.showTextEditView()
    }

    fun onSaveEditingClick(fragment: GraffitiFragment, view: View) {
        // Asks whether to send the current frame; the answers are handled by the two action
        // classes above.
        HisignDialog.MessageDialogBuilder(fragment.requireActivity())
            .setMessage(com.brileren.social.R.string.save_editing)
            .addAction(com.brileren.social.R.string.no, SaveEditingNoAction(fragment))
            .addAction(com.brileren.social.R.string.yes, SaveEditingYesAction(fragment))
            .show()
    }

    fun onShowTextEditClick(fragment: GraffitiFragment, view: View) {
        fragment.showTextEditView()
    }

    fun onPreviewClick(fragment: GraffitiFragment, view: View) {
        // Starts the preview only while the play layout is hidden, and sends the GIF without
        // playing it locally.
        if (fragment.mViewBiding.playAnimLayout.visibility == View.GONE) {
            fragment.lifecycleScope.launch { fragment.startPreviewAnimCoroutine() }
            fragment.sendDevice(false)
        }
    }

    fun onTextEditFinishClick(fragment: GraffitiFragment, view: View) {
        fragment.textEditFinish()
    }

    fun onStopAnimClick(fragment: GraffitiFragment, view: View) {
        // Hides the play layout and stops the local loop.
        fragment.mViewBiding.playAnimLayout.visibility = View.GONE
        fragment.stopAnim()
    }

    fun onStopAnimAndPreviewClick(fragment: GraffitiFragment, view: View) {
        fragment.mViewBiding.playAnimLayout.visibility = View.GONE
        fragment.stopAnim()
        // Also stops the full-canvas preview animation; this runs in lifecycleScope.
        fragment.lifecycleScope.launch { fragment.stopPreviewAnim() }
    }

    fun onSendDeviceClick(fragment: GraffitiFragment, view: View) {
        // Sends the GIF and plays it locally.
        fragment.sendDevice(true)
    }

    fun onPreviewToggleClick(fragment: GraffitiFragment, view: View) {
        // Does nothing while the template edit layout is showing.
        if (fragment.textTemplateDataBiding.textTemplateLayout.visibility != View.GONE) {
            return
        }
        fragment.hideRightWindows()
        // Turns preview on (and sends the GIF) or turns it off, then reloads the current frame
        // onto the canvas.
        if (!fragment.mIsShowingPreview) {
            fragment.showPreviewStatusUI()
            fragment.previewAnim()
            fragment.sendDevice(false)
        } else {
            fragment.showUnPreviewStatusUI()
            fragment.stopAnim()
            fragment.stopPreviewAnim()
            fragment.refreshFrame(fragment.mViewModel.currentFramePosition, false)
        }
    }

    fun onTextInputClick(fragment: GraffitiFragment, view: View) {
        // In template mode the typed text is copied into the template field; the text-mode branch
        // does nothing.
        if (fragment.mViewBiding.graffitiView.isTemplateMode) {
            fragment.textTemplateDataBiding.textTemplateEditText.setText(
                fragment.mViewBiding.etTempalte.text.toString())
        } else if (fragment.mViewBiding.graffitiView.isTextMode) {
        }
        // The keyboard is hidden and the input row closed in every mode.
        fragment.softKeyboardHelper?.hideKeyboard(fragment.mViewBiding.etTempalte)
        if (fragment.mViewBiding.templateInputLayout.visibility == View.VISIBLE) {
            fragment.mViewBiding.templateInputLayout.visibility = View.GONE
        }
    }

    fun onTextTemplateEditClick(fragment: GraffitiFragment,  view: View) {

        // Copies the template text into the input, focuses it, and puts the cursor at the end.
        // lastIndex + 1 equals the length, so "abc" puts the cursor at 3.
        fragment.mViewBiding.etTempalte.setText(
            fragment.textTemplateDataBiding.textTemplateEditText.text.toString())
        fragment.mViewBiding.etTempalte.requestFocus()

        if (!TextUtils.isEmpty(fragment.mViewBiding.etTempalte.text)) {
            fragment.mViewBiding.etTempalte.setSelection(fragment.mViewBiding.etTempalte.text.lastIndex + 1)
        }
        // Asks for the keyboard implicitly, then shows the input row.
        val imm = fragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(fragment.mViewBiding.etTempalte, InputMethodManager.SHOW_IMPLICIT)
        fragment.mViewBiding.templateInputLayout.visibility = View.VISIBLE
    }

    fun onSave2AnimationClick(fragment: GraffitiFragment, view: View) {
        fragment.save2Animation()
    }

    fun onMeasureScreenWidth(fragment: GraffitiFragment, ) {
        // Passes the canvas's measured width to the five overlay views that draw over it.
        fragment.mViewBiding.eyedropperPreview.screenWidth = fragment.mViewBiding.graffitiView.measureWidth
        fragment.mViewBiding.screenGridView.screenWidth = fragment.mViewBiding.graffitiView.measureWidth
        fragment.mViewBiding.screenFrameView.screenWidth = fragment.mViewBiding.graffitiView.measureWidth
        fragment.mViewBiding.eyedropperRowView.screenWidth = fragment.mViewBiding.graffitiView.measureWidth
        fragment.mViewBiding.eyedropperColumnView.screenWidth = fragment.mViewBiding.graffitiView.measureWidth
    }

    fun onOperationWindowToggleClick(fragment: GraffitiFragment, view: View) {
        // Toggles the settings panel and its mask; opening it hides the side panels first.
        if (fragment.mViewBiding.settingsLayout.visibility == View.VISIBLE) {
            fragment.mViewBiding.settingsLayout.visibility = View.GONE
            fragment.mViewBiding.maskView.visibility = View.GONE
        } else {
            fragment.hideRightWindows()
            fragment.mViewBiding.settingsLayout.visibility = View.VISIBLE
            fragment.mViewBiding.maskView.visibility = View.VISIBLE
        }
    }

    fun onColorCheckedChange(fragment: GraffitiFragment,  button: CompoundButton, isChecked: Boolean) {
        // Shows a tick and stores show_rb_color, then reapplies the panel visibility.
        if (isChecked) {
            val image = fragment.resources.getDrawable(com.brileren.social.R.mipmap.ic_true_white)
            image.setBounds(0, 0, image.minimumWidth, image.minimumHeight)
            fragment.mViewBiding.rbColor.setCompoundDrawables(null, null, image, null)
            // The same pattern follows for the layer and tool options under show_rb_layer and
            // show_rb_tool.
            DataStoreUtils.putSyncData("show_rb_color", true)
        } else {
            fragment.mViewBiding.rbColor.setCompoundDrawables(null, null, null, null)
            DataStoreUtils.putSyncData("show_rb_color", false)
        }
        fragment.showOperationWindow()
    }

    fun onLayerCheckedChange(fragment: GraffitiFragment,  button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            val image = fragment.resources.getDrawable(com.brileren.social.R.mipmap.ic_true_white)
            image.setBounds(0, 0, image.minimumWidth, image.minimumHeight)
            fragment.mViewBiding.rbLayer.setCompoundDrawables(null, null, image, null)
            DataStoreUtils.putSyncData("show_rb_layer", true)
        } else {
            fragment.mViewBiding.rbLayer.setCompoundDrawables(null, null, null, null)
            DataStoreUtils.putSyncData("show_rb_layer", false)
        }
        fragment.showOperationWindow()
    }

    fun onToolCheckedChange(fragment: GraffitiFragment,  button: CompoundButton, isChecked: Boolean) {

        if (isChecked) {
            val image = fragment.resources.getDrawable(com.brileren.social.R.mipmap.ic_true_white)
            image.setBounds(0, 0, image.minimumWidth, image.minimumHeight)
            fragment.mViewBiding.rbTool.setCompoundDrawables(null, null, image, null)
            DataStoreUtils.putSyncData("show_rb_tool", true)
        } else {
            fragment.mViewBiding.rbTool.setCompoundDrawables(null, null, null, null)
            DataStoreUtils.putSyncData("show_rb_tool", false)
        }
        fragment.showOperationWindow()
    }

    fun onDividerCheckedChange(fragment: GraffitiFragment,  button: CompoundButton, isChecked: Boolean) {
        // The divider colour depends on the background. A black background uses graffiti_line, and
        // any other uses graffiti_division. Turning the option off sets colour 0.
        if (isChecked) {
            if (fragment.mViewBiding.graffitiView.getPixelBackgroundColor() == Color.BLACK) {
                fragment.mViewBiding.graffitiView.setDividerLineColor(
                    fragment.resources.getColor(com.brileren.social.R.color.graffiti_line))
            } else {
                fragment.mViewBiding.graffitiView.setDividerLineColor(
                    fragment.resources.getColor(com.brileren.social.R.color.graffiti_division))
            }
            val image = fragment.resources.getDrawable(com.brileren.social.R.mipmap.ic_true_white)
            image.setBounds(0, 0, image.minimumWidth, image.minimumHeight)
            fragment.mViewBiding.rbDivider.setCompoundDrawables(null, null, image, null)
            DataStoreUtils.putSyncData("show_rb_divider", true)
        } else {
            fragment.mViewBiding.graffitiView.setDividerLineColor(0)
            fragment.mViewBiding.rbDivider.setCompoundDrawables(null, null, null, null)
            DataStoreUtils.putSyncData("show_rb_divider", false)
        }
        fragment.mViewBiding.graffitiView.invalidate()
    }

    fun onSynchronousCheckedClick(fragment: GraffitiFragment,  v: View) {
        // Turning sync on requires a connected device. Without one, the dialog opens and the box
        // is unchecked again; with one, the choice is stored and the frame is sent right away.
        if (fragment.mViewBiding.rbSynchronous.isChecked) {
            if (fragment.checkScreenParam()) {
                val image = fragment.resources.getDrawable(com.brileren.social.R.mipmap.ic_true_white)
                image.setBounds(0, 0, image.minimumWidth, image.minimumHeight)
                fragment.mViewBiding.rbSynchronous.setCompoundDrawables(null, null, image, null)
                DataStoreUtils.putSyncData("show_rb_synchronous", true)
                fragment.sendCurrentFrameGifToDevice()
            } else {
                fragment.mViewBiding.rbSynchronous.isChecked = false
            }
        } else {
            fragment.mViewBiding.rbSynchronous.setCompoundDrawables(null, null, null, null)
            DataStoreUtils.putSyncData("show_rb_synchronous", false)
            // Turning sync off stores false and tells the device to leave paint mode.
            fragment.finishEditMode()
        }
    }

    fun onHideShapeGroupClick(fragment: GraffitiFragment, view: View) {
        fragment.mViewBiding.shapeGroupLayout.visibility = View.GONE
    }

    fun onInitHighLightGuideRun(fragment: GraffitiFragment) {
        fragment.initHighLightGuide()
    }

    fun onAddFrameClick(fragment: GraffitiFragment, view: View) {
        fragment.onClickAddNewFrame()
    }

    private fun initView() {
        /**
         * init click event
         */
        mViewBiding.hiddenLayerMask.setOnClickListener(::onHiddenLayerMaskClick)
        // Wires the layer, template, frame and tool buttons. The tile button's normal click opens
        // the paint panel, like a long press on the other tools.
        mViewBiding.addLayerImageView.setOnClickListener(::onAddLayerClick)
        colorAdapter.setOnItemClickListener { adapter, view, position -> onColorItemClick(adapter, view, position) }

        mViewBiding.resetScaleButton.setOnClickListener(::onResetScaleClick)
        mViewBiding.textTemplateEdit.setOnClickListener(::onTextTemplateAddClick)
        mViewBiding.quitEdit.setOnClickListener {
            showQuitTextTemplateEdit()
        }
        mViewBiding.confirmEdit.setOnClickListener {
            exitTextTemplateEditMode()
        }
        mViewBiding.backspaceButton.setOnClickListener(::onBackspaceClick)
        textTemplateDataBiding.timeShadow.setOnClickListener(::onTextShadowClick)

        textTemplateDataBiding.textShadow.setOnClickListener(::onTextShadowClick)

        mViewBiding.stepRevoke.setOnClickListener(::onStepRevokeClick)
        mViewBiding.stepForward.setOnClickListener(::onStepForwardClick)
        //切换上一帧
        mViewBiding.undo.setOnClickListener(::onPreviousFrameClick)
        //切换下一帧
        mViewBiding.redo.setOnClickListener(::onNextFrameClick)

        mViewBiding.stickersStartPositionAdapter.setOnClickListener(::onStickersStartPositionConfirm)

        mViewBiding.operationLayout.paintBrush.setOnClickListener {
            onOperationClick(0)
        }
        mViewBiding.operationLayout.paintBrush.setOnLongClickListener {
            onOperationLongClick(0)
            true
        }
        // Each button passes a fixed size from 1 to 4 to the view, then closes the panels.
        mViewBiding.operationTile.panSize1.setOnClickListener { selectPanSize(1) }
        mViewBiding.operationTile.panSize2.setOnClickListener { selectPanSize(2) }
        mViewBiding.operationTile.panSize3.setOnClickListener { selectPanSize(3) }
        mViewBiding.operationTile.panSize4.setOnClickListener { selectPanSize(4) }
        mViewBiding.operationLayout.eraser.setOnClickListener {
            onOperationClick(1)
        }
        mViewBiding.operationLayout.eraser.setOnLongClickListener {
            onOperationLongClick(1)
            true
        }
        mViewBiding.operationEraser.size1.setOnClickListener { selectEraserSize(1) }
        mViewBiding.operationEraser.size2.setOnClickListener { selectEraserSize(2) }
        mViewBiding.operationEraser.size3.setOnClickListener { selectEraserSize(3) }
        mViewBiding.operationEraser.size4.setOnClickListener { selectEraserSize(4) }
        mViewBiding.operationLayout.tile.setOnClickListener {
            onOperationLongClick(2)
        }
        // The tile option in the paint panel selects plain paint.
        mViewBiding.operationTile.tile.setOnClickListener(::onPaintTileClick)
    }

    fun onHiddenLayerMaskClick(view: View) {
        // Shown when a hidden layer is tapped.
        resources.getString(R.string.hide_layer_cant_click).toast()
    }

    fun onAddLayerClick(view: View) {
        DataStoreUtils.getSyncData("layer_tiped", false).toString()
        // The layer tip shows until it has been closed once. Then a blank layer sized to the grid
        // is added through the posted helper.
        if (!DataStoreUtils.getSyncData("layer_tiped", false)) {
            showTipsType(77)
        }
        // 新增图层
        mViewBiding.shapeGroup.visibility = View.GONE
        addLayerAfterChecked(
            GraffitiPreviewBean.createEmptyPreviewBean(
                mViewBiding.pixelGraffitiView.arrayWidthSize,
                mViewBiding.pixelGraffitiView.arrayHeightSize)
        )
        mViewBiding.divider.visibility = View.GONE
    }

    fun onResetScaleClick(view: View) {
        // 重置缩放
        mViewBiding.pixelGraffitiView.resetScale()
    }

    fun onTextTemplateAddClick(view: View) {
        // A snapshot of frames and templates is taken first, so "not save" in
        // showQuitTextTemplateEdit can restore it.
        mGraffitiFragmentViewModel.saveInfoBeforeEditTextTemp(
            mAnimFrameItems, mViewModel.templatePreviewList
        )
        hideOperationWindow()
        hideRightWindows()
        showTemplateAdd()
        mViewBiding.pixelGraffitiView.setTemplateMode(true)
        mViewBiding.labelText9.visibility = View.VISIBLE
    }

    fun onBackspaceClick(view: View) {
        // Leaves preview first, so the template panel opens over the editable canvas.
        if (mIsShowingPreview) { //如果正处在预览状态 用户想继续编辑 就退出预览 更新ui
            mViewBiding.pixelGraffitiView.invalidate()
            showUnPreviewStatusUI()
            stopAnim()
            refreshFrame(mViewModel.currentFramePosition, false)
        }

        showTemplateAdd()
    }

    fun onTextShadowClick(view: View) {
        // Closes the side panels only while the template edit layout is hidden.
        if (textTemplateDataBiding.textTemplateLayout.visibility == View.GONE) {
            hideRightWindows()
        }
    }

    fun onStepRevokeClick(view: View) {
        // With sync on, the launched coroutine reaches yield and waits, so stepRevoke runs first
        // and the device receives the frame after the undo.
        if (mViewBiding.italicCheck.isChecked)
            lifecycleScope.launch {
                sendCurrentFrameAfterStep()
            }
        mViewBiding.pixelGraffitiView.stepRevoke()
    }

    fun onStepForwardClick(view: View) {
        if (mViewBiding.italicCheck.isChecked)
            lifecycleScope.launch {
                sendCurrentFrameAfterStep()
            }
        mViewBiding.pixelGraffitiView.stepForward()
    }

    fun onPreviousFrameClick(view: View) {
        // Saves the frame being left. At frame 0 only the save happens, because at least one frame
        // always remains.
        if (mViewBiding.italicCheck.isChecked)
            lifecycleScope.launch {
                sendCurrentFrameAfterStep()
            }
        //最少保留1帧
        saveCurrentFrame()
        // Moves back one frame and reloads it with the change animation.
        if (mViewModel.currentFramePosition > 0) {
            mViewModel.currentFramePosition--
            updateFramePositionView()

            var check_o: Int = -1
            for ((index, item) in mAnimFrameItems.withIndex()) {
                item.isCheck = (index == mViewModel.currentFramePosition)
                if (item.isCheck) check_o = index
            }
            if (check_o >= 0) {
                mAnimFrameItems.getOrNull(check_o)?.isCheck = false
                mAnimFrameAdapter.notifyItemChanged(check_o)
            }
            mAnimFrameItems.getOrNull(check_o - 1)?.isCheck = true
            mAnimFrameAdapter.notifyItemChanged(check_o - 1)

            mViewBiding.pixelGraffitiView.updateStepListFirstFrame()
            refreshFrame(mViewModel.currentFramePosition, true)
        }
    }

    fun onNextFrameClick(view: View) {
        if (mViewBiding.italicCheck.isChecked)
            lifecycleScope.launch {
                sendCurrentFrameAfterStep()
            }
        // The next-frame limit is index 59. At position 58 of 59 frames, a new frame is added and
        // becomes current; at position 59 the limit toast shows.
        val size = mAnimFrameItems.size
        //最多放置60张图片
        if (mViewModel.currentFramePosition < size && mViewModel.currentFramePosition < MAX_FRAME_NUM - 1) {
            saveCurrentFrame()
            // Past the last frame a new frame is added, either built from the current frame's
            // layers and preview or blank, depending on isCopylast. The add is then recorded in
            // history.
            if (mViewModel.currentFramePosition + 1 == size) {
                //添加帧
                if (mViewModel.isCopylast) {
                    // 复制
                    val gf = mAnimFrameItems[mViewModel.currentFramePosition]
                    CLog.d("GraffitiFragment", "mAnimFrameItems add 1")
                    mAnimFrameItems.add(
                        mViewModel.currentFramePosition + 1,
                        GraffitiAnimationEntity(
                            gf.layers,
                            gf.preview,
                            mViewBiding.pixelGraffitiView.arrayWidthSize,
                            mViewBiding.pixelGraffitiView.arrayHeightSize,
                            false,
                            false
                        )
                    )
                } else {
                    // 新建
                    CLog.d("GraffitiFragment", "mAnimFrameItems add 2")
                    mAnimFrameItems.add(mViewModel.currentFramePosition + 1, createNewFrame())
                }

                //将添加记录做历史保存
                mViewModel.addHistory(mAnimFrameItems)
            }
            // Moves to the next frame, stores the list in the view model, and reloads with
            // animation.
            mViewModel.currentFramePosition++
            updateFramePositionView()

            for ((index, item) in mAnimFrameItems.withIndex()) {
                item.isCheck = (index == mViewModel.currentFramePosition)
            }
            mViewModel.setAnimationFrameList(mAnimFrameItems)
            mAnimFrameAdapter.notifyDataSetChanged()

            mViewBiding.pixelGraffitiView.updateStepListFirstFrame()
            refreshFrame(mViewModel.currentFramePosition, true)
        } else {
            // Reached when the position is already at the last allowed frame or beyond the frame
            // list.
            resources.getString(R.string.only60).toast()
        }
    }

    fun onStickersStartPositionConfirm(view: View) {
        // Confirms the start picked in the sticker picker. Flags are settled as in
        // resetStickersStartSelection, and each frame's merged preview is rebuilt in the same
        // pass.
        mAnimFrameItems.forEachIndexed { index, it ->
            it.isGray = false
            it.isStartPosition = false
            if (it.isSelectingPosition) {
                mViewModel.currentStickersStartPosition = index
            }
            it.isSelectingPosition = false
            if (index == mViewModel.currentStickersStartPosition) {
                it.isStartPosition = true
                mViewModel.currentStickersStartPosition =
                    mViewModel.currentStickersStartPosition
            } else {
                it.isStartPosition = false
            }
            it.mergePreview()
        }
        val arel: MutableList<GraffitiAnimationEntity> = ArrayList<GraffitiAnimationEntity>()
        // Temporary frames are left out of the picker.
        arel.addAll(mAnimFrameItems.filterNot { it.isTemporary })
        stickersStartPositionAdapter.submitList(arel)
        // Closes the sticker layout and side panels, then redraws and stores the frames.
        stickersBiding.stickersLayout.visibility = View.GONE
        hideRightWindows()
        mAnimFrameAdapter.notifyDataSetChanged()
        mViewModel.setAnimationFrameList(mAnimFrameItems)
    }

    fun onPaintTileClick(view: View) {
        // Selects paint mode with plain fill (paintType 0) and shows the plain paint icon.
        onOperationClick(2)
        mViewBiding.pixelGraffitiView.paintType = 0
        mViewBiding.iconBold.setImageResource(R.mipmap.ic_paint_checked)

        hideRightWindows()
    }

    fun selectPanSize(size: Int) {
        // Passes the size to the view and closes the panels.
        mViewBiding.pixelGraffitiView.setPanSize(size)
        hideRightWindows()
    }

    fun selectEraserSize(size: Int) {
        mViewBiding.pixelGraffitiView.setEraserSize(size)
        hideRightWindows()
    }

    fun onColorItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Makes the tapped palette entry the only checked one and uses its colour. Taps on
        // positions without an item are ignored.
        if (adapter.getItem(position) != null) {
            // 只保留当前点击的颜色为选中状态
            for (entity in colorAdapter.items) {
                entity.isCheck = false
            }
            colorAdapter.notifyItemRangeChanged(0, colorAdapter.items.size)
            val item = colorAdapter.getItem(position)
            if (item != null) {
                colorAdapter[position] = item.apply { isCheck = true }
                colorAdapter.notifyItemChanged(position)
                mViewBiding.pixelGraffitiView.setColor(item.color)
            }
        }
    }


    // 打开渐变面板
    fun showGradientPanel(view: View) {
        // Opens the gradient panel, redraws its state, and fills the start, end and preview
        // swatches from the view's colours.
        mViewBiding.toolPanel.visibility = View.GONE
        mViewBiding.topPanel.visibility = View.VISIBLE
        // The empty listener stops taps on the panel from reaching the views beneath.
        mViewBiding.topPanel.setOnClickListener { }
        initPaintGradient()
        //设置渐变色显示区域
        mViewBiding.userAvatar.setBackgroundColor(mViewBiding.pixelGraffitiView.gradientStartColor)
        // Each swatch is clipped to a rounded outline: 5 dp for the colours and 2 dp for the
        // preview.
        mViewBiding.userAvatar.setClipToOutline(true)
        mViewBiding.userAvatar.setOutlineProvider(RoundCornerOutlineProvider(getDp(5.0f)))

        mViewBiding.avatarImage.setBackgroundColor(mViewBiding.pixelGraffitiView.gradientEndColor)
        mViewBiding.avatarImage.setClipToOutline(true)
        mViewBiding.avatarImage.setOutlineProvider(RoundCornerOutlineProvider(getDp(5.0f)))

        //设置渐变色预览区域
        mViewBiding.previewAvatar.setBackgroundDrawable(generateGradientDrawable())
        mViewBiding.previewAvatar.setClipToOutline(true)
        mViewBiding.previewAvatar.setOutlineProvider(RoundCornerOutlineProvider(getDp(2.0f)))
    }

    // 显示渐变类型选择
    fun showGradientTypeMenu(view: View) {
        // Shows the gradient type row.
        mViewBiding.shapeRow.visibility = View.VISIBLE
        mViewBiding.separator8.visibility = View.VISIBLE
    }

    // 隐藏渐变类型选择
    fun hideGradientTypeMenu(view: View) {
        mViewBiding.shapeRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    // 选择线性渐变
    fun selectLinearGradient(view: View) {
        // Selects the linear gradient. Direction 3 would become 6; directions 5 to 12 are kept.
        mViewBiding.shapeRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
        mViewBiding.labelText7.setText(R.string.linear_gradient)
        mViewBiding.pixelGraffitiView.setGradientType(0)
        // 方向 1..4 只用于反射渐变
        if (mViewBiding.pixelGraffitiView.gradientDirection in 1..4) {
            mViewBiding.pixelGraffitiView.setGradientDirection(6)
        }
        initPaintGradient()
    }

    // 选择放射渐变
    fun selectRadialGradient(view: View) {
        // Radial keeps the current direction, and initPaintGradient hides the direction control
        // for it.
        mViewBiding.shapeRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
        mViewBiding.labelText7.setText(R.string.radial_gradient)
        mViewBiding.pixelGraffitiView.setGradientType(1)
        initPaintGradient()
    }

    // 选择反射渐变
    fun selectReflectedGradient(view: View) {
        // Selects the reflected gradient. Direction 9 would become 4; directions 1 to 4 are kept.
        mViewBiding.shapeRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
        mViewBiding.labelText7.setText(R.string.reflected_gradient)
        mViewBiding.pixelGraffitiView.setGradientType(2)
        // 方向 5..12 只用于线性渐变
        if (mViewBiding.pixelGraffitiView.gradientDirection in 5..12) {
            mViewBiding.pixelGraffitiView.setGradientDirection(4)
        }
        initPaintGradient()
    }

    // 显示渐变方向选择，按渐变类型切换可选方向
    fun showGradientDirectionMenu(view: View) {
        // Shows the direction rows for the current type. Radial shows the row but leaves the inner
        // rows as they were.
        mViewBiding.gradientDirectionRow.visibility = View.VISIBLE
        mViewBiding.separator8.visibility = View.VISIBLE
        if (mViewBiding.pixelGraffitiView.gradientType == 0) {
            mViewBiding.linearDirectionRow1.visibility = View.VISIBLE
            mViewBiding.linearDirectionRow2.visibility = View.VISIBLE
            mViewBiding.reflectedDirectionRow.visibility = View.GONE
        } else if (mViewBiding.pixelGraffitiView.gradientType == 2) {
            mViewBiding.reflectedDirectionRow.visibility = View.VISIBLE
            mViewBiding.linearDirectionRow1.visibility = View.GONE
            mViewBiding.linearDirectionRow2.visibility = View.GONE
        }
    }

    // 隐藏渐变方向选择
    fun hideGradientDirectionMenu(view: View) {
        mViewBiding.gradientDirectionRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    /**
     * Reflected directions 1 to 4 mark one icon checked and clear the other three, then set the
     * direction and close the menu.
     */
    fun selectGradientDirection1(view: View) {
        mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gradient_direction1, 0, R.mipmap.ic_arrow_drop_down_white, 0)
        mViewBiding.iconFill.setImageResource(R.mipmap.ic_gradient_direction1_check)
        mViewBiding.iconText.setImageResource(R.mipmap.ic_gradient_direction2)
        mViewBiding.iconSticker.setImageResource(R.mipmap.ic_gradient_direction3)
        mViewBiding.iconShape.setImageResource(R.mipmap.ic_gradient_direction4)
        mViewBiding.pixelGraffitiView.setGradientDirection(1)
        mViewBiding.gradientDirectionRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    fun selectGradientDirection2(view: View) {
        mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gradient_direction2, 0, R.mipmap.ic_arrow_drop_down_white, 0)
        mViewBiding.iconText.setImageResource(R.mipmap.ic_gradient_direction2_check)
        mViewBiding.iconFill.setImageResource(R.mipmap.ic_gradient_direction1)
        mViewBiding.iconSticker.setImageResource(R.mipmap.ic_gradient_direction3)
        mViewBiding.iconShape.setImageResource(R.mipmap.ic_gradient_direction4)
        mViewBiding.pixelGraffitiView.setGradientDirection(2)
        mViewBiding.gradientDirectionRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    fun selectGradientDirection3(view: View) {
        mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gradient_direction3, 0, R.mipmap.ic_arrow_drop_down_white, 0)
        mViewBiding.iconSticker.setImageResource(R.mipmap.ic_gradient_direction3_check)
        mViewBiding.iconText.setImageResource(R.mipmap.ic_gradient_direction2)
        mViewBiding.iconFill.setImageResource(R.mipmap.ic_gradient_direction1)
        mViewBiding.iconShape.setImageResource(R.mipmap.ic_gradient_direction4)
        mViewBiding.pixelGraffitiView.setGradientDirection(3)
        mViewBiding.gradientDirectionRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    fun selectGradientDirection4(view: View) {
        mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gradient_direction4, 0, R.mipmap.ic_arrow_drop_down_white, 0)
        mViewBiding.iconShape.setImageResource(R.mipmap.ic_gradient_direction4_check)
        mViewBiding.iconText.setImageResource(R.mipmap.ic_gradient_direction2)
        mViewBiding.iconSticker.setImageResource(R.mipmap.ic_gradient_direction3)
        mViewBiding.iconFill.setImageResource(R.mipmap.ic_gradient_direction1)
        mViewBiding.pixelGraffitiView.setGradientDirection(4)
        mViewBiding.gradientDirectionRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    /**
     * Linear directions 5 to 8 update the iconDirection5 to iconDirection12 set, marking one
     * checked and clearing the rest.
     */
    fun selectGradientDirection5(view: View) {
        mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gradient_direction5, 0, R.mipmap.ic_arrow_drop_down_white, 0)
        mViewBiding.iconDirection5.setImageResource(R.mipmap.ic_gradient_direction5_check)
        mViewBiding.iconDirection6.setImageResource(R.mipmap.ic_gradient_direction6)
        mViewBiding.iconDirection7.setImageResource(R.mipmap.ic_gradient_direction7)
        mViewBiding.iconDirection8.setImageResource(R.mipmap.ic_gradient_direction8)
        mViewBiding.iconDirection9.setImageResource(R.mipmap.ic_gradient_direction9)
        mViewBiding.iconDirection10.setImageResource(R.mipmap.ic_gradient_direction10)
        mViewBiding.iconDirection11.setImageResource(R.mipmap.ic_gradient_direction11)
        mViewBiding.iconDirection12.setImageResource(R.mipmap.ic_gradient_direction12)
        mViewBiding.pixelGraffitiView.setGradientDirection(5)
        mViewBiding.gradientDirectionRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    fun selectGradientDirection6(view: View) {
        mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gradient_direction6, 0, R.mipmap.ic_arrow_drop_down_white, 0)
        mViewBiding.iconDirection6.setImageResource(R.mipmap.ic_gradient_direction6_check)
        mViewBiding.iconDirection5.setImageResource(R.mipmap.ic_gradient_direction5)
        mViewBiding.iconDirection7.setImageResource(R.mipmap.ic_gradient_direction7)
        mViewBiding.iconDirection8.setImageResource(R.mipmap.ic_gradient_direction8)
        mViewBiding.iconDirection9.setImageResource(R.mipmap.ic_gradient_direction9)
        mViewBiding.iconDirection10.setImageResource(R.mipmap.ic_gradient_direction10)
        mViewBiding.iconDirection11.setImageResource(R.mipmap.ic_gradient_direction11)
        mViewBiding.iconDirection12.setImageResource(R.mipmap.ic_gradient_direction12)
        mViewBiding.pixelGraffitiView.setGradientDirection(6)
        mViewBiding.gradientDirectionRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    fun selectGradientDirection7(view: View) {
        mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gradient_direction7, 0, R.mipmap.ic_arrow_drop_down_white, 0)
        mViewBiding.iconDirection7.setImageResource(R.mipmap.ic_gradient_direction7_check)
        mViewBiding.iconDirection5.setImageResource(R.mipmap.ic_gradient_direction5)
        mViewBiding.iconDirection6.setImageResource(R.mipmap.ic_gradient_direction6)
        mViewBiding.iconDirection8.setImageResource(R.mipmap.ic_gradient_direction8)
        mViewBiding.iconDirection9.setImageResource(R.mipmap.ic_gradient_direction9)
        mViewBiding.iconDirection10.setImageResource(R.mipmap.ic_gradient_direction10)
        mViewBiding.iconDirection11.setImageResource(R.mipmap.ic_gradient_direction11)
        mViewBiding.iconDirection12.setImageResource(R.mipmap.ic_gradient_direction12)
        mViewBiding.pixelGraffitiView.setGradientDirection(7)
        mViewBiding.gradientDirectionRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    fun selectGradientDirection8(view: View) {
        mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gradient_direction8, 0, R.mipmap.ic_arrow_drop_down_white, 0)
        mViewBiding.iconDirection8.setImageResource(R.mipmap.ic_gradient_direction8_check)
        mViewBiding.iconDirection5.setImageResource(R.mipmap.ic_gradient_direction5)
        mViewBiding.iconDirection7.setImageResource(R.mipmap.ic_gradient_direction7)
        mViewBiding.iconDirection6.setImageResource(R.mipmap.ic_gradient_direction6)
        mViewBiding.iconDirection9.setImageResource(R.mipmap.ic_gradient_direction9)
        mViewBiding.iconDirection10.setImageResource(R.mipmap.ic_gradient_direction10)
        mViewBiding.iconDirection11.setImageResource(R.mipmap.ic_gradient_direction11)
        mViewBiding.iconDirection12.setImageResource(R.mipmap.ic_gradient_direction12)
        mViewBiding.pixelGraffitiView.setGradientDirection(8)
        mViewBiding.gradientDirectionRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    /**
     * Pixel width of the text at size 16, using the Unifont asset when the name is "Unifont" and
     * the dt-unifont asset otherwise. The result is rounded down to an Int.
     */
    private fun measureTextWidth(text: String, textFontName: String): Int {
        val paint = Paint()
        if (textFontName == "Unifont") {
            val typeface = Typeface.createFromAsset(context?.assets, "fonts/unifont-15.0.06.otf")
            paint.typeface = typeface
        } else {
            val typeface = Typeface.createFromAsset(context?.assets, "fonts/dt-unifont.otf")
            paint.typeface = typeface
        }
        // The size is fixed here and does not follow the user's font size.
        paint.textSize = 16f
        return paint.measureText(text).toInt()
    }

    private fun mergeLayerPreview(list: List<GraffitiPreviewBean>): CompactCanvas {
        // Merges only visible layers, passing them in list order to mergeToOneReversed.
        return list.filter { it.isVisiable }.map { it.layer }.toList().mergeToOneReversed()
    }

    /**
     * 渐变
     */
    fun selectGradientDirection9(view: View) {
        // Directions 9 to 12 update the icons of the other layout rows, then set the direction and
        // hide opacityRow.
        mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gradient_direction9, 0, R.mipmap.ic_arrow_drop_down_white, 0)
        mViewBiding.iconCopy.setImageResource(R.mipmap.ic_gradient_direction9_check)
        mViewBiding.iconLayer.setImageResource(R.mipmap.ic_gradient_direction5)
        mViewBiding.iconFlip.setImageResource(R.mipmap.ic_gradient_direction7)
        mViewBiding.iconRotate.setImageResource(R.mipmap.ic_gradient_direction8)
        mViewBiding.iconLock.setImageResource(R.mipmap.ic_gradient_direction6)
        mViewBiding.iconStroke.setImageResource(R.mipmap.ic_gradient_direction10)
        mViewBiding.iconEraser.setImageResource(R.mipmap.ic_gradient_direction11)
        mViewBiding.iconPicker.setImageResource(R.mipmap.ic_gradient_direction12)


        mViewBiding.pixelGraffitiView.setGradientDirection(9)
        mViewBiding.opacityRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    /**
     * 渐变方向 10
     */
    fun selectGradientDirection10(view: View) {
        mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gradient_direction10, 0, R.mipmap.ic_arrow_drop_down_white, 0)
        mViewBiding.iconStroke.setImageResource(R.mipmap.ic_gradient_direction10_check)
        mViewBiding.iconLayer.setImageResource(R.mipmap.ic_gradient_direction5)
        mViewBiding.iconFlip.setImageResource(R.mipmap.ic_gradient_direction7)
        mViewBiding.iconRotate.setImageResource(R.mipmap.ic_gradient_direction8)
        mViewBiding.iconCopy.setImageResource(R.mipmap.ic_gradient_direction9)
        mViewBiding.iconLock.setImageResource(R.mipmap.ic_gradient_direction6)
        mViewBiding.iconEraser.setImageResource(R.mipmap.ic_gradient_direction11)
        mViewBiding.iconPicker.setImageResource(R.mipmap.ic_gradient_direction12)


        mViewBiding.pixelGraffitiView.setGradientDirection(10)
        mViewBiding.opacityRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    /**
     * 渐变方向 11
     */
    fun selectGradientDirection11(view: View) {
        mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gradient_direction11, 0, R.mipmap.ic_arrow_drop_down_white, 0)
        mViewBiding.iconEraser.setImageResource(R.mipmap.ic_gradient_direction11_check)
        mViewBiding.iconLayer.setImageResource(R.mipmap.ic_gradient_direction5)
        mViewBiding.iconFlip.setImageResource(R.mipmap.ic_gradient_direction7)
        mViewBiding.iconRotate.setImageResource(R.mipmap.ic_gradient_direction8)
        mViewBiding.iconCopy.setImageResource(R.mipmap.ic_gradient_direction9)
        mViewBiding.iconStroke.setImageResource(R.mipmap.ic_gradient_direction10)
        mViewBiding.iconLock.setImageResource(R.mipmap.ic_gradient_direction6)
        mViewBiding.iconPicker.setImageResource(R.mipmap.ic_gradient_direction12)

        mViewBiding.pixelGraffitiView.setGradientDirection(11)
        mViewBiding.opacityRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    /**
     * 渐变方向 12
     */
    fun selectGradientDirection12(view: View) {
        mViewBiding.labelText4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gradient_direction12, 0, R.mipmap.ic_arrow_drop_down_white, 0)
        mViewBiding.iconPicker.setImageResource(R.mipmap.ic_gradient_direction12_check)
        mViewBiding.iconLayer.setImageResource(R.mipmap.ic_gradient_direction5)
        mViewBiding.iconFlip.setImageResource(R.mipmap.ic_gradient_direction7)
        mViewBiding.iconRotate.setImageResource(R.mipmap.ic_gradient_direction8)
        mViewBiding.iconCopy.setImageResource(R.mipmap.ic_gradient_direction9)
        mViewBiding.iconStroke.setImageResource(R.mipmap.ic_gradient_direction10)
        mViewBiding.iconEraser.setImageResource(R.mipmap.ic_gradient_direction11)
        mViewBiding.iconLock.setImageResource(R.mipmap.ic_gradient_direction6)

        mViewBiding.pixelGraffitiView.setGradientDirection(12)
        mViewBiding.opacityRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    /**
     * 显示渐变起始颜色选项
     */
    fun showGradientStartColorOption(view: View) {
        // This state is the reverse of showGradientEndColorOption. A visible iconOpacity is what makes
        // pickGradientColor edit the start colour.
        mViewBiding.iconOpacity.visibility = View.VISIBLE
        // Shows the start swatch's marker and separators and hides the end ones.
        mViewBiding.separator12.visibility = View.VISIBLE
        mViewBiding.separator13.visibility = View.VISIBLE
        mViewBiding.separator4.visibility = View.GONE
        mViewBiding.separator5.visibility = View.GONE
        mViewBiding.iconMirror.visibility = View.GONE
    }

    /**
     * 显示渐变结束颜色选项
     */
    fun showGradientEndColorOption(view: View) {
        // A visible iconMirror is what makes pickGradientColor edit the end colour. Both views must
        // never be visible together, or the start colour always wins.
        mViewBiding.iconOpacity.visibility = View.GONE
        // Shows the end swatch's marker and separators and hides the start ones.
        mViewBiding.separator12.visibility = View.GONE
        mViewBiding.separator13.visibility = View.GONE
        mViewBiding.separator4.visibility = View.VISIBLE
        mViewBiding.separator5.visibility = View.VISIBLE
        mViewBiding.iconMirror.visibility = View.VISIBLE
    }

    /**
     * 选择渐变的两种颜色
     */
    fun pickGradientColor(view: View) {
        // Opens the picker preset with the colour being edited, based on which marker is visible.
        // With neither visible, nothing opens.
        if (mViewBiding.iconOpacity.visibility == View.VISIBLE) {
            startActivityForResult(Intent(requireActivity(), ColorPickerActivity::class.java).putExtra("currentColor", mViewBiding.pixelGraffitiView.gradientStartColor), REQUEST_CHOOSE_COLOR)
        } else if (mViewBiding.iconMirror.visibility == View.VISIBLE) {
            startActivityForResult(Intent(requireActivity(), ColorPickerActivity::class.java).putExtra("currentColor", mViewBiding.pixelGraffitiView.gradientEndColor), REQUEST_CHOOSE_COLOR)
        }
    }

    /**
     * 设置颜色
     */
    fun pickPaintColor(view: View) {
        // Opens the picker with the brush colour. onActivityResult applies the result to the brush
        // when the gradient panel is not showing.
        startActivityForResult(Intent(requireActivity(), ColorPickerActivity::class.java).putExtra("currentColor", mViewBiding.pixelGraffitiView.currentColor), REQUEST_CHOOSE_COLOR)
    }

    fun togglePaintTypePanel(view: View) {
        // Opens the paint panel through the long-press path for mode 2.
        hideRightWindows()
        onOperationLongClick(2)
    }

    /**
     * 设置渐变画笔
     */
    fun selectGradientPaint(view: View) {
        // 设置渐变画笔
        mViewBiding.pixelGraffitiView.paintType = 1
        // Gradient paint is type 1, and onPaintTileClick sets the plain type 0.
        mViewBiding.iconBold.setImageResource(R.mipmap.ic_paint_gradient_checked)
        hideRightWindows()
    }

    fun hideShapeRow(view: View) {
        // Hides the type and opacity rows with their separator.
        mViewBiding.shapeRow.visibility = View.GONE
        mViewBiding.opacityRow.visibility = View.GONE
        mViewBiding.separator8.visibility = View.GONE
    }

    fun toggleFigurePanel(view: View) {
        onOperationLongClick(3)
    }

    fun selectFigureType1(view: View) {
        // The figure type number N is paired with the ic_figure_checkedN icon on zoomOutButton.
        // selectFigureType1 to selectFigureType5 cover types 1 to 5.
        mViewBiding.pixelGraffitiView.setFigureType(1)
        mViewBiding.zoomOutButton.setImageResource(R.mipmap.ic_figure_checked1)
        hideRightWindows()
    }

    fun selectFigureType2(view: View) {
        mViewBiding.pixelGraffitiView.setFigureType(2)
        mViewBiding.zoomOutButton.setImageResource(R.mipmap.ic_figure_checked2)
        hideRightWindows()
    }

    fun selectFigureType3(view: View) {
        mViewBiding.pixelGraffitiView.setFigureType(3)
        mViewBiding.zoomOutButton.setImageResource(R.mipmap.ic_figure_checked3)
        hideRightWindows()
    }

    fun selectFigureType4(view: View) {
        mViewBiding.pixelGraffitiView.setFigureType(4)
        mViewBiding.zoomOutButton.setImageResource(R.mipmap.ic_figure_checked4)
        hideRightWindows()
    }

    fun hideBrushRow(view: View) {
        mViewBiding.brushRow.visibility = View.GONE
        mViewBiding.separator10.visibility = View.GONE
    }

    fun selectFigureType5(view: View) {
        mViewBiding.pixelGraffitiView.setFigureType(5)
        mViewBiding.zoomOutButton.setImageResource(R.mipmap.ic_figure_checked5)
        hideRightWindows()
    }

    fun toggleMirrorPanel(view: View) {
        onOperationLongClick(4)
    }

    /**
     * 镜像方向 1
     */
    fun selectMirrorDirection1(view: View) {
        // Mirror directions 1 to 3 each set the view's direction and the matching icon.
        mViewBiding.pixelGraffitiView.setMirrorDirection(1)
        mViewBiding.iconAlignLeft.setImageResource(R.mipmap.ic_mirror_checked)
        hideRightWindows()
    }

    /**
     * 镜像方向 2
     */
    fun selectMirrorDirection2(view: View) {
        mViewBiding.pixelGraffitiView.setMirrorDirection(2)
        mViewBiding.iconAlignLeft.setImageResource(R.mipmap.ic_mirror_checked2)
        hideRightWindows()
    }

    /**
     * 镜像方向 3
     */
    fun selectMirrorDirection3(view: View) {
        mViewBiding.pixelGraffitiView.setMirrorDirection(3)
        mViewBiding.iconAlignLeft.setImageResource(R.mipmap.ic_mirror_checked3)
        hideRightWindows()
    }

    private fun observerSnapShot() {
        // Restores frames and templates from the snapshot when template editing is cancelled, then
        // leaves template mode.
        mGraffitiFragmentViewModel.snapShot.observe(viewLifecycleOwner) { snapShot ->
            //将snapShot的mAnimFrameItems设置给mAnimFrameItems再刷新列表
            mAnimFrameItems.clear()
            CLog.d(TAG,"mAnimFrameItems add 10")
            // A null list in the snapshot becomes empty, for both the local list and the view
            // model.
            mAnimFrameItems.addAll(snapShot.snapAnimList ?: mutableListOf())
            mAnimFrameAdapter.notifyDataSetChanged()
            CLog.d(TAG,"observerSnapShot ${snapShot.snapAnimList}")
            mViewModel.setAnimationFrameList(snapShot.snapAnimList ?: mutableListOf())
            mViewModel.templatePreviewList = snapShot.snapShotTextList?.toMutableList() ?: mutableListOf()
            CLog.d(TAG,"textTemplateSelectorAdapter.submitList 5")
            textTemplateSelectorAdapter.submitList(mViewModel.templatePreviewList)
            // exitTextTemplateEditMode saves and reloads, so it must come after both lists are
            // restored.
            exitTextTemplateEditMode()
            mViewBiding.pixelGraffitiView.invalidate()
        }
    }

    private fun observerTextTemplateDownload() {
        // Stores the downloaded template and its local JSON path as the current template.
        mViewModel.graffitiDownloadResult.observe(viewLifecycleOwner) {
            CLog.d(TAG, "observerTextTemplateDownload $it")
            mViewModel.currentTemplate = it.textTemplateEntity
            mViewModel.currentTemplate.localPath = it.jsonPath
        }
    }

    private fun onChooseTextTemplate(position: Int, isSilence: Boolean = false) {
        // Checks only the row at position and downloads that template. An out-of-range position
        // leaves every row unchecked and downloads nothing.
        CLog.d(TAG, "onChooseTextTemplate position:$position")
        mTextTemplateItems.onEachIndexed { index, item ->
            item.isCheck = position == index
        }
        mTextTemplateAdapter.notifyDataSetChanged()

        mTextTemplateItems.firstOrNull { it.isCheck }?.let {
            mViewModel.currentTemplate = it
            val index = mTextTemplateItems.indexOf(it)
            textTemplateDataBiding.templateList.scrollToPosition(index)
            // When isSilence is true the download is requested without user feedback, as in the
            // page-1 catalogue load.
            mViewModel.downloadTextTemplate(cacheDirAbsolutePath, it, isSilence)
        }

    }

    private fun onClickAddNewFrame() {
        // Adds a frame after the checked one, or at the end when none is checked: deep-copied from
        // that frame when isCopylast is set, blank otherwise. Past 60 frames a toast shows.
        if (mAnimFrameItems.size < MAX_FRAME_NUM) {
            val index = mAnimFrameItems.indexOfFirst { it.isCheck }
            val newFrame = if (mViewModel.isCopylast) {
                if (index >= 0) {
                    mAnimFrameItems[index].deepCopy()
                } else {
                    mAnimFrameItems.last().deepCopy()
                }
            } else {
                GraffitiAnimationEntity.createEmptyFrame(
                    mViewBiding.pixelGraffitiView.arrayWidthSize, mViewBiding.pixelGraffitiView.arrayHeightSize
                )
            }


            // With frame 2 checked the new frame goes to 3; with none checked it goes to lastIndex
            // + 1, the end.
            val insertIndex = (if (index >= 0) index else mAnimFrameItems.lastIndex) + 1
            CLog.d(TAG,"mAnimFrameItems add 3")
            mAnimFrameItems.add(insertIndex, newFrame)
            // Saving runs before currentFramePosition moves, so the frame being left is saved at
            // its own index. That index is unchanged when the checked frame is the current one.
            refreshFrameListAfterTemplateAndStickers()
            saveCurrentFrame()
            mViewModel.currentFramePosition = insertIndex
            updateFramePositionView()
            mAnimFrameItems.onEachIndexed { index, item ->
                item.isCheck = index == mViewModel.currentFramePosition
            }
            mAnimFrameAdapter.notifyDataSetChanged()
            refreshFrame(mViewModel.currentFramePosition, true)
        } else {
            resources.getString(R.string.only60).toast()
        }
    }

    /**
     * 确认使用该文字模板
     *
     * @param isEdit 是否编辑文字
     */
    private fun onClickConfirmUseTextTemplate(isEdit: Boolean, graffitiTemplatePreviewBean: GraffitiTemplatePreviewBean? = null, position: Int? = null) {
        // Applies the typed text to the checked template. Empty text closes the panels, a template
        // without a local JSON file shows a toast, and otherwise the JSON is parsed in the view
        // model, with the result arriving in onTextTemplateParseCallback.
        try {
            val text = textTemplateDataBiding.textTemplateEditText.text
            if (!TextUtils.isEmpty(text)) {
                if (!TextUtils.isEmpty(mViewModel.currentTemplate.localPath)) {
                    // first throws when no catalogue row is checked; the catch below logs it.
                    val currentTemplate = mTextTemplateItems.first { it.isCheck }
                    showProgressDialog()
                    // The text width is measured with the template's calligraphy font name and
                    // sent with the parse request.
                    val textWidth = measureTextWidth(text.toString(), currentTemplate.calligraphyName)
                    // The key frame defaults to 0, and fonts with no loaded value are dropped from
                    // the map.
                    mGraffitiFragmentViewModel.parseTemplateJson(
                        currentTemplate,
                        mViewBiding.pixelGraffitiView.arrayWidthSize,
                        mViewBiding.pixelGraffitiView.arrayHeightSize,
                        isEdit,
                        graffitiTemplatePreviewBean,
                        text.toString(),
                        textWidth,
                        mViewModel.currentFramePosition,
                        position,
                        mViewModel.getKeyFrame(currentTemplate.id) ?: 0,
                        mViewModel.fontMap.mapNotNull { (name, font) -> font?.let { name to it } }.toMap()
                    )
                } else {
                    resources.getString(R.string.select_template).toast()
                }
            } else {
                //直接退出编辑
                textTemplateDataBiding.textTemplateLayout.visibility = View.GONE
                textTemplateDataBiding.textTemplateAddLayout.visibility = View.GONE
            }
        } catch (e: Exception) {
            CLog.e(TAG, e)
        }

    }

    /**
     * 删除当前模板
     */
    fun onClickDeleteTextTemplate(wantDeleteTextTemplate: GraffitiTemplatePreviewBean) {
        // Removes the entry at the current template position once the given template is known to
        // be in the list. The last remaining template becomes current and its box goes to the
        // canvas.
        if (!mViewModel.templatePreviewList.contains(wantDeleteTextTemplate)) return
        mViewModel.templatePreviewList.removeAt(mViewModel.currentTemplatePreviewPosition)
        if (mViewModel.templatePreviewList.size > 0) {
            // With three templates left, index 2 becomes current.
            val nextPosition = mViewModel.templatePreviewList.size-1
            mViewModel.currentTemplatePreviewPosition = nextPosition
            mViewModel.templatePreviewList[nextPosition].isCheck = true
            CLog.d(TAG,"textTemplateSelectorAdapter.submitList 6")
            textTemplateSelectorAdapter.submitList(mViewModel.templatePreviewList)
            mViewBiding.pixelGraffitiView.setTemplateMode(true)
            val currentTemplatePreviewBean = mViewModel.currentTextTemplatePreviewBean()
            mViewBiding.pixelGraffitiView.setTemplateMinX(currentTemplatePreviewBean?.x ?: 0)
            mViewBiding.pixelGraffitiView.setTemplateMinY(currentTemplatePreviewBean?.y ?: 0)
            mViewBiding.pixelGraffitiView.templateMaxX = mViewBiding.pixelGraffitiView.templateMinX + (currentTemplatePreviewBean?.nW ?: 0)
            mViewBiding.pixelGraffitiView.setTemplateMaxY(mViewBiding.pixelGraffitiView.templateMinY + (currentTemplatePreviewBean?.nH ?: 0))
            mViewBiding.pixelGraffitiView.setTemplateDX(mViewBiding.pixelGraffitiView.templateMaxX - mViewBiding.pixelGraffitiView.templateMinX)
            mViewBiding.pixelGraffitiView.setTemplateDY(mViewBiding.pixelGraffitiView.templateMaxY - mViewBiding.pixelGraffitiView.templateMinY)
        } else {
            // An empty list resets the position to 0 and zeroes the bounds in both the view model
            // and the view.
            mViewModel.currentTemplatePreviewPosition = 0
            CLog.d(TAG,"textTemplateSelectorAdapter.submitList 7")
            textTemplateSelectorAdapter.submitList(mutableListOf())
            mViewModel.templateMinX = 0
            mViewModel.templateMinY = 0
            mViewModel.templateMaxX = 0
            mViewModel.templateMaxY = 0
            mViewModel.templateDX = 0
            mViewModel.templateDY = 0
            mViewBiding.pixelGraffitiView.setTemplateMinX(0)
            mViewBiding.pixelGraffitiView.setTemplateMinY(0)
            mViewBiding.pixelGraffitiView.templateMaxX = 0
            mViewBiding.pixelGraffitiView.setTemplateMaxY(0)
            mViewBiding.pixelGraffitiView.setTemplateDX(0)
            mViewBiding.pixelGraffitiView.setTemplateDY(0)
        }
        mViewBiding.pixelGraffitiView.invalidate()
        // The current frame is saved before the overlay caches are rebuilt.
        saveCurrentFrame()
        refreshFrameListAfterTemplateAndStickers()
        updateFramePositionView()
        refreshFrame(mViewModel.currentFramePosition, false)
    }

    fun onOperationClick(type: Int) {
        // Any tool change first leaves the eyedropper and hides the text group.
        mViewBiding.textGroup.visibility = View.GONE
        mViewBiding.pixelGraffitiView.setEyedropperTyoe(false)
        mViewBiding.backgroundImage.setImageResource(R.mipmap.ic_eyedropper)
        // Modes 0 to 4 go straight to the view. The brush (0) and eraser (1) also show their tip
        // until it has been closed once. Other values change only the state reset above.
        when (type) {
            0 -> {
                if (DataStoreUtils.getSyncData(SP_PAN_TIPED, false) == false) {
                    showTipsType(0)
                }
                mViewBiding.pixelGraffitiView.setDrawMode(type)
            }

            1 -> {

                if (DataStoreUtils.getSyncData(SP_ERASER_TIPED, false) == false) {
                    showTipsType(1)
                }
                mViewBiding.pixelGraffitiView.setDrawMode(type)
            }

            2 -> {

                mViewBiding.pixelGraffitiView.setDrawMode(type)
            }

            3 -> {

                mViewBiding.pixelGraffitiView.setDrawMode(type)
            }

            4 -> {
                mViewBiding.pixelGraffitiView.setDrawMode(type)
            }
        }
    }

    fun onOperationLongClick(type: Int) {
        // Opens or closes the options panel of a tool. The tool is selected first, and the panel's
        // radio matches the view's current setting. A second long press on the same tool closes
        // the panel.
        hideRightWindows()
        mViewBiding.b2.visibility = View.VISIBLE
        when (type) {
            4 -> {
                onOperationClick(type)
                if (mViewBiding.y0.visibility == View.VISIBLE) {
                    mViewBiding.y0.visibility = View.GONE
                } else {
                    mViewBiding.y0.visibility = View.VISIBLE
                    mViewBiding.y0.setOnClickListener { }
                    when (mViewBiding.k.mirrorDirection) {
                        1 -> {
                            mViewBiding.S0.isChecked = true
                        }
                        2 -> {
                            mViewBiding.T0.isChecked = true
                        }
                        3 -> {
                            mViewBiding.U0.isChecked = true
                        }
                    }
                }
            }
            3 -> {
                onOperationClick(type)
                if (mViewBiding.r0.visibility == View.VISIBLE) {
                    mViewBiding.r0.visibility = View.GONE
                } else {
                    mViewBiding.r0.visibility = View.VISIBLE
                    mViewBiding.r0.setOnClickListener { }
                    when (mViewBiding.k.figureType) {
                        1 -> mViewBiding.L0.isChecked = true
                        2 -> mViewBiding.M0.isChecked = true
                        3 -> mViewBiding.N0.isChecked = true
                        4 -> mViewBiding.O0.isChecked = true
                        5 -> mViewBiding.P0.isChecked = true
                    }
                }
            }
            2 -> {
                onOperationClick(type)
                // Paint marks plain or gradient from paintType and always toggles its panel.
                if (mViewBiding.k.paintType == 0) {
                    mViewBiding.E0.isChecked = true
                    mViewBiding.V.setImageResource(R.mipmap.ic_paint_checked)
                } else if (mViewBiding.k.paintType == 1) {
                    mViewBiding.Q0.isChecked = true
                    mViewBiding.V.setImageResource(R.mipmap.ic_paint_gradient_checked)
                }
                if (mViewBiding.z0.visibility == View.VISIBLE) {
                    mViewBiding.z0.visibility = View.GONE
                } else {
                    mViewBiding.z0.visibility = View.VISIBLE
                }
                mViewBiding.z0.setOnClickListener { }
            }
            1 -> {
                onOperationClick(type)
                if (mViewBiding.q0.visibility == View.VISIBLE) {
                    mViewBiding.q0.visibility = View.GONE
                } else {
                    mViewBiding.q0.visibility = View.VISIBLE
                    mViewBiding.q0.setOnClickListener { }
                    when (mViewBiding.k.eraserSize) {
                        1 -> mViewBiding.H0.isChecked = true
                        2 -> mViewBiding.I0.isChecked = true
                        3 -> mViewBiding.J0.isChecked = true
                        4 -> mViewBiding.K0.isChecked = true
                    }
                }
            }
            0 -> {
                onOperationClick(type)
                if (mViewBiding.A0.visibility == View.VISIBLE) {
                    mViewBiding.A0.visibility = View.GONE
                } else {
                    mViewBiding.A0.visibility = View.VISIBLE
                    mViewBiding.A0.setOnClickListener { }
                    when (mViewBiding.k.panSize) {
                        1 -> mViewBiding.W0.isChecked = true
                        2 -> mViewBiding.X0.isChecked = true
                        3 -> mViewBiding.Y0.isChecked = true
                        4 -> mViewBiding.Z0.isChecked = true
                    }
                }
            }
        }
    }

    internal fun onTextDelete() {
        // Deletes the text data, resets the view's text to defaults, and finishes editing.
        mViewModel.deleteText()
        resetGraffitiViewText()
        textEditFinish()
    }

    private fun onTextTemplateEditItemClick(textTemplatePreviewBea: GraffitiTemplatePreviewBean?) {
        // Applies only while textTemplateDataBiding.b is visible. It marks the template's sIdx as
        // the start frame and stores it as the current start.
        if (textTemplatePreviewBea != null) {
            if (textTemplateDataBiding.b.visibility == View.VISIBLE) {
                val list = mAnimFrameItems.mapIndexed { index, item ->
                    item.isCheck = false
                    item.isStartPosition = index == textTemplatePreviewBea.sIdx
                    item
                }.toMutableList()
                val pos = list.indexOfFirst { it.isCheck }
                mViewModel.currentTemplateStartPosition = textTemplatePreviewBea.sIdx
                textTemplateStartPositionAdapter.submitList(list)
                textTemplateDataBiding.l.scrollToPosition(pos)
            }
        }
    }

    private fun onTextTemplateParseCallback(callback: LottieParseCallback) {
        CLog.d("GraffitiFragment", "onTextTemplateParseCallback callback $callback")
        // Sends the parsed template's origin and size to k as a bounding box. For example, oX=2,
        // oY=1, nW=12, nH=6 give max (14,7). Missing values count as 0.
        mViewBiding.k.setTemplateMode(true)
        mViewBiding.k.setTemplateMinX(callback.oX ?: 0)
        mViewBiding.k.setTemplateMinY(callback.oY ?: 0)
        mViewBiding.k.templateMaxX = mViewBiding.k.templateMinX + (callback.nW ?: 0)
        mViewBiding.k.setTemplateMaxY(mViewBiding.k.templateMinY + (callback.nH ?: 0))
        mViewBiding.k.setTemplateDX(mViewBiding.k.templateMaxX - mViewBiding.k.templateMinX)
        mViewBiding.k.setTemplateDY(mViewBiding.k.templateMaxY - mViewBiding.k.templateMinY)
        mViewBiding.k.invalidate()
        val templateBean = callback.textTemplate
        // The Lottie JSON is cached by template id for later frame rendering.
        mViewModel.lotties[templateBean.tId] = callback.jsonText
        val startPosition = callback.startPosition
        CLog.d("GraffitiFragment", "startPosition $startPosition")
        // Adds frames until the template's frames fit. With start 5, four frames and last index 6,
        // frames are added for p=7 and p=8; p=5 and p=6 already exist.
        repeat(callback.bitmapCount) {
            val p = startPosition + it
            if (p < MAX_FRAME_NUM && p > lastFramePosition) addFrame(null, true, false)
        }
        // An edit, or a template already in the list, replaces the entry at the callback's
        // position. A new one is added at the end and becomes current.
        if (callback.isEdit == true || mViewModel.templatePreviewList.indexOf(templateBean) >= 0) {
            mViewModel.templatePreviewList[callback.position ?: 0] = templateBean
            textTemplateSelectorAdapter.set(callback.position ?: 0, templateBean)
        } else {
            mViewModel.templatePreviewList.add(templateBean)
            mViewModel.currentTemplatePreviewPosition = mViewModel.templatePreviewList.size - 1
        }
        // The parsed template is the only checked one afterwards.
        mViewModel.templatePreviewList.forEach {
            it.isCheck = false
        }
        templateBean.isCheck = true
        CLog.d("GraffitiFragment", "textTemplateSelectorAdapter.submitList 2")

        textTemplateSelectorAdapter.submitList(mViewModel.templatePreviewList)

        textTemplateDataBiding.w.visibility = View.GONE
        textTemplateDataBiding.c.visibility = View.GONE
        textTemplateDataBiding.d.visibility = View.GONE
        // refreshTemplateEdit draws the template preview and reloads the frame; the loading dialog
        // is closed after that.
        refreshTemplateEdit()
        cancelLoadingDialog()
        mViewBiding.k.startScaleAnim()
    }

    /**
     * 播放扩散动画
     */
    internal fun playDiffusionAnimator(ox: Float, oy: Float) {
        // Spawns four 35-pixel squares in the current colour at (ox, oy). Each moves by its
        // animatorConfig offsets while scaling from 1 to 0.3 over 300 ms, and is removed from j
        // when it ends.
        val imageSize = 35
        repeat(4) { i ->
            val imageView = AppCompatImageView(requireActivity())
            imageView.setBackgroundColor(mViewBiding.k.currentColor)
            imageView.layoutParams = FrameLayout.LayoutParams(imageSize, imageSize)
            imageView.alpha = 0f
            mViewBiding.j.addView(imageView)
            imageView.x = ox
            imageView.y = oy
            val animatorSet = AnimatorSet()
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    imageView.alpha = 1f
                }

                override fun onAnimationEnd(animation: Animator) {
                    mViewBiding.j.removeView(imageView)
                }
            })
            // Named for alpha, but it drives scaleX and scaleY through playDiffusionScale.
            val animatorAlpha = ValueAnimator.ofFloat(1f, animatorConfig[i][2]).apply {
                duration = 300
                interpolator = DecelerateInterpolator()
                addUpdateListener { playDiffusionScale(imageView, it) }
            }
            // x and y animate from the spawn point to the spawn point plus the row's offsets. Row
            // 0 ends 44 left and 56 up.
            val animatorScaleX = ValueAnimator.ofFloat(imageView.x, imageView.x + animatorConfig[i][0]).apply {
                duration = 300
                interpolator = DecelerateInterpolator()
                addUpdateListener { playDiffusionX(imageView, it) }
            }

            val animatorScaleY = ValueAnimator.ofFloat(imageView.y, imageView.y + animatorConfig[i][1]).apply {
                duration = 300
                interpolator = DecelerateInterpolator()
                addUpdateListener { playDiffusionY(imageView, it) }
            }
            animatorSet.playTogether(animatorAlpha, animatorScaleX, animatorScaleY)
            animatorSet.start()
        }
    }

    private fun playDiffusionScale(view: AppCompatImageView, values: ValueAnimator) {
        // Applies the animated value to both scale axes, so each square shrinks evenly.
        val animatedValue = values.animatedValue as Float
        view.scaleX = animatedValue
        view.scaleY = animatedValue
    }

    private fun playDiffusionX(view: AppCompatImageView, values: ValueAnimator) {
        val animatedValue = values.animatedValue as Float
        view.x = animatedValue
    }

    private fun playDiffusionY(view: AppCompatImageView, values: ValueAnimator) {
        val animatedValue = values.animatedValue as Float
        view.y = animatedValue
    }

    private fun previewAnim() {
        // Starts the full-canvas preview in lifecycleScope.
        lifecycleScope.launch {
            startPreviewAnimCoroutine()
        }
    }

    suspend fun realCreateTextBitmap(
        textData: TextData,
        arrayWidthSize: Int,
        arrayHeightSize: Int
    ): TextBitmap.TextBitmapResponse {
        // Renders text data to a bitmap response on the IO dispatcher.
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
        // Rebuilds the text bitmap in lifecycleScope. Highlight checks are skipped by default.
        lifecycleScope.launch {
            recreateTextBitmapCoroutine(skipCheckHighlight, strText)
        }
    }

    fun refreshFrame(position: Int, isNeedAnim: Boolean) {
        // Loads the frame at position into the canvas. It clears and re-adds the layers, updates
        // the frame label, draws the template and sticker overlays for this index, selects the top
        // layer, runs the change animation when asked, marks the frame in the strip and resends
        // the frame when connected.
        CLog.trace("refreshFrame")
        CLog.d("GraffitiFragment","refreshFrame position=$position")
        CLog.d("GraffitiFragment","文字模板数量 = ${mViewModel.templatePreviewList.size}")

        // 图层数据初始化
        mViewBiding.pixelGraffitiView.setLayerList(arrayListOf())
        // The canvas and preview list are emptied first, so layers from the previous frame can't
        // survive.
        mPreviewItems.clear()
        mPreviewAdapter.notifyDataSetChanged()

        // 更新图层列表
        mAnimFrameItems.getOrNull(position)?.let {
            // Copies of the layers are added, so editing the canvas does not change the stored
            // frame until saveCurrentFrame.
            it.layers.forEach { layer ->
                it.isCheck = false
                addLayer(layer.copy())
            }
            mViewBiding.pixelGraffitiView.saveCurrentFrame(it)
        }

        // 更新帧数
        mViewBiding.nameText.text = "${resources.getString(R.string.di)}${position + 1}${resources.getString(
            R.string.zhen)}"
        // 刷新表情模板预览效果到视图
        val canvasMaxWidth = mViewBiding.pixelGraffitiView.arrayWidthSize
        // Overlays are drawn for this position only. With no templates or stickers they are
        // cleared.
        val canvasMaxHeight = mViewBiding.pixelGraffitiView.arrayHeightSize
        // 文字模板预览
        if (mViewModel.templatePreviewList.size > 0) {
            val keyFrameBitmap = mViewModel.createCurrentFrameKeyFrameTemplatePreview(
                position, canvasMaxWidth, canvasMaxHeight
            )
            mViewBiding.pixelGraffitiView.updateTextTemplatePreview(keyFrameBitmap)

        } else {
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

        // The last layer, the top of the stack, becomes the checked and active one.
        mPreviewItems.forEachIndexed { index, item ->
            if (index == mPreviewItems.lastIndex) {
                item.isCheck = true
                mViewBiding.pixelGraffitiView.clickLayer(index)
            } else {
                item.isCheck = false
            }
        }
        mPreviewAdapter.notifyItemRangeChanged(0, mPreviewItems.size)
        if (isNeedAnim) {
            mViewBiding.pixelGraffitiView.startFrameChangedAnim()
        }
        // Exactly one frame in the strip is checked afterwards: the one at position.
        mAnimFrameItems.forEachIndexed { index, item ->
            item.isCheck = index == position
        }
        mAnimFrameAdapter.notifyDataSetChanged()

        // Sends the frame to a connected device when the synchronous option is on.
        validateConnect()
    }

    /**
     * 刷新帧动画集合（当完成模板和贴纸缓存处理后）
     */
    fun refreshFrameListAfterTemplateAndStickers() {
        CLog.d("GraffitiFragment", "refreshFrameListAfterTemplateAndStickers")
        // Regenerates the template and sticker overlays of every frame in the view model from
        // mAnimFrameItems. It runs before saveCurrentFrame in every edit path.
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
        // Redraws every frame of the current sticker at its box on a full-canvas layer, clipped at
        // the right and bottom edges, then saves and reloads the frame. fp equal to 1 uses the
        // flipped source.
        val sIdx = unit.sIdx    // 动作起始分镜数（帧下标从0开始）
        val eIdx = unit.eIdx    // 动作结束分镜数
        val x = unit.x
        val y = unit.y
        val w = unit.w
        val h = unit.h
        val fp = unit.fp   // 当前帧播放类型
        val canvasMaxWidth = mViewBiding.pixelGraffitiView.arrayWidthSize
        val canvasMaxHeight = mViewBiding.pixelGraffitiView.arrayHeightSize
        for (itemIndex in 0 until unit.animationImgsPreviewItems.size) {
            // 原始帧图块预览
            val frameBlock = unit.animationImgsPreviewItems[itemIndex].originPreviewLayer
            // 倒放位图
            val frameBlock_backwards = unit.animationImgsPreviewItems[itemIndex].flipOriginTemplateLayer

            // 用于提取有效像素点的位图
            val newUsefulBitmap =
                CompactCanvas(canvasMaxWidth, canvasMaxHeight)
            // Pixels beyond the canvas are skipped. With x=28, w=8 and a canvas width of 32, only
            // columns 0 to 3 are copied.
            for (col in 0 until w) {
                for (row in 0 until h) {
                    if (col + x < canvasMaxWidth) {
                        if (row + y < canvasMaxHeight) {
                            if (fp == 1) {
                                val pixel = frameBlock_backwards?.getPixel(col, row) ?: 0
                                newUsefulBitmap.setPixel(col + x, row + y, pixel)
                            } else {
                                val pixel = frameBlock?.getPixel(col, row) ?: 0
                                newUsefulBitmap.setPixel(col + x, row + y, pixel)
                            }
                        }
                    }
                }
            }
            // Only the placed layer is replaced; the source layers stay as they were.
            unit.animationImgsPreviewItems[itemIndex].imgsPreviewLayer = newUsefulBitmap
        }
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
        // Same redraw as refreshStickersEdit, but it refreshes only the sticker overlay on the
        // canvas. It does not save or reload the frame, which keeps it light enough to call during
        // a move.
        val x = unit.x
        val y = unit.y
        val w = unit.w
        val h = unit.h
        val fp = unit.fp   // 当前帧播放类型
        val canvasMaxWidth = mViewBiding.pixelGraffitiView.arrayWidthSize
        val canvasMaxHeight = mViewBiding.pixelGraffitiView.arrayHeightSize
        for (itemIndex in 0 until unit.animationImgsPreviewItems.size) {
            // 原始帧图块预览
            val frameBlock = unit.animationImgsPreviewItems[itemIndex].originPreviewLayer
            // 倒放位图
            val frameBlock_backwards = unit.animationImgsPreviewItems[itemIndex].flipOriginTemplateLayer
            // 将图块拷贝到整屏幕位图
            // newUsefulBitmap是用来提取有效像素点的
            val newUsefulBitmap =
                CompactCanvas(canvasMaxWidth, canvasMaxHeight)
            for (col in 0 until w) {
                for (row in 0 until h) {
                    if (col + x < canvasMaxWidth) {
                        if (row + +y < canvasMaxHeight) {
                            if (fp == 1) {
                                val pixel = frameBlock_backwards?.getPixel(col, row) ?: 0
                                newUsefulBitmap.setPixel(col + x, row + y, pixel)
                            } else {
                                val pixel = frameBlock?.getPixel(col, row) ?: 0
                                newUsefulBitmap.setPixel(col + x, row + y, pixel)
                            }
                        }
                    }
                }
            }
            // Written through the view model list, which holds the same unit read above.
            mViewModel.stickersPreviewList[mViewModel.currentStickersPreviewPosition].animationImgsPreviewItems[itemIndex].imgsPreviewLayer =
                newUsefulBitmap
        }

        // Only the current frame's overlay is rebuilt here.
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
        // Stretches or trims the sticker's frames to fill newSIdx..newEIdx, cycling its frames
        // from the start when it runs out. It then stores the range, rebuilds overlays and saves,
        // and makes newEIdx the current frame.
        val imgItems = unit.animationImgsPreviewItems
        val mutableList = ArrayList<AnimationImgsPreviewItem>()
        // With range 2..6 and three source frames, five items are built from sources 0,1,2,0,1,
        // and they get positions 2 to 6.
        val newIddx = newEIdx - newSIdx
        if (newIddx >= 0) {
            var iddx = 0
            // 取帧的下标，到达原有帧数后从头循环
            var y = 0
            // Adds one item per pass and stops after newIddx + 1 items. The source index wraps to
            // 0 after the last source frame.
            while (true) {
                val item = imgItems[y]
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
        // Positions are numbered from the new start.
        val frameLength = mutableList.size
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
        // The end frame becomes current, and the picker shows the updated list.
        for ((i, item) in mAnimFrameItems.withIndex()) {
            item.isCheck = i == newEIdx
        }
        mAnimFrameAdapter.notifyDataSetChanged()
        // 将帧集合设置到视图模型中
        mViewModel.setAnimationFrameList(mAnimFrameItems)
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
        // Returns at once when no template is current. Otherwise it rebuilds the template's
        // preview at grid size, then saves, rebuilds overlays and reloads.
        val textTemplateItem = mViewModel.currentTextTemplatePreviewBean() ?: return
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
        // Removes a view added to the canvas container.
        mViewBiding.canvasContainer.removeView(ivThumbUp)
    }

    private fun resetGraffitiViewText() {
        // Resets the view's text state to defaults: empty text, size 16, Unifont, red, default
        // gradient colours, no gradient. It also resets the text box to the full grid and clears
        // the text images.
        mViewBiding.pixelGraffitiView.setBitmapList(mutableListOf())
        mViewBiding.pixelGraffitiView.currentText = ""
        mViewBiding.pixelGraffitiView.setFontSize(16)
        mViewBiding.pixelGraffitiView.textType = "Unifont"
        mViewBiding.pixelGraffitiView.currentColor = 0xFFFF0000.toInt()
        mViewBiding.pixelGraffitiView.setGradientTextStartColor(resources.getColor(R.color.default_gradient_start))
        mViewBiding.pixelGraffitiView.setGradientTextEndColor(resources.getColor(R.color.default_gradient_end))
        mViewBiding.pixelGraffitiView.textColorDirection = 0
        mViewBiding.pixelGraffitiView.isGradient = false
        mViewBiding.pixelGraffitiView.setTextMode(false)
        mViewBiding.pixelGraffitiView.updateTextMinMaxRectF(
            0,
            0,
            mViewModel.arrayWidthSize,
            mViewModel.arrayHeightSize
        )
        mViewBiding.pixelGraffitiView.clearTextPreviewBm()
        mViewBiding.pixelGraffitiView.clearTextLayerArray()
    }

    /**
     * 恢复文字数据
     * @param textData TextData
     */
    private fun restoreTextData(textData: TextData) {
        // Fills a zero column or row count with the grid size before restoring, so saved text with
        // no size covers the whole grid.
        if (textData.textContentSize.col == 0) {
            textData.textContentSize.col = mViewModel.arrayWidthSize
        }
        if (textData.textContentSize.row == 0) {
            textData.textContentSize.row = mViewModel.arrayHeightSize
        }
        CLog.d(TAG, "restoreTextData $textData")
        // Non-empty text restores size, speed, text and colour. The gradient is applied only when
        // an end colour is stored, and it is turned off while highlighted words exist.
        if (!textData.isEmpty()) {
            mViewBiding.pixelGraffitiView.setFontSize(textData.textFontSize.toInt())
            mViewBiding.pixelGraffitiView.setFontSpeed(textData.textAnimationSpeed)
            mViewBiding.pixelGraffitiView.currentText = textData.text
            // A missing colour parses the default given here.
            mViewBiding.pixelGraffitiView.setFontColor(
                ColorUtil.parseColor(textData.textColor ?: "#00000000"))
            if (!TextUtils.isEmpty(textData.textEndColor)) {
                mViewBiding.pixelGraffitiView.setGradientTextStartColor(
                    ColorUtil.parseColor(textData.textColor ?: ("#32C5FF")))
                mViewBiding.pixelGraffitiView.setGradientTextEndColor(
                    ColorUtil.parseColor(textData.textEndColor ?: ("#B620E0")))
                mViewBiding.pixelGraffitiView.isGradient = mViewModel.getHighLightTextList().isEmpty()
                mViewBiding.pixelGraffitiView.textColorDirection = textData.textGradientDirection
            }
            mViewBiding.pixelGraffitiView.textType = textData.textFontName
            mViewBiding.pixelGraffitiView.updateTextMinMaxRectF(
                textData.textOrigin.x,
                textData.textOrigin.y,
                textData.textContentSize.col,
                textData.textContentSize.row
            )
            // The restored data is cached, so textEditCancel can return to it.
            mViewModel.saveCacheTextData(textData)
            recreateTextBitmap(textData.text)
            // The image height comes from the first text image, or 0 when there is none.
            mViewBiding.pixelGraffitiView.setTextImageHeight(textData.textImages?.firstOrNull()?.h ?: 0)
        } else {
            // Empty text gets a full-grid text box.
            mViewBiding.pixelGraffitiView.updateTextMinMaxRectF(
                0, 0,
                mViewBiding.pixelGraffitiView.arrayWidthSize,
                mViewBiding.pixelGraffitiView.arrayHeightSize
            )
        }
    }

    private fun save2Animation() {
        // Disables both save triggers, saves all frames on the IO dispatcher with a loading
        // dialog, then signals update_fragment_finish and removes this fragment.
        mViewBiding.labelText1.isClickable = false
        mViewBiding.saveImageButton.isClickable = false
        lifecycleScope.launch {
            showLoading()
            withContext(Dispatchers.IO) {
                save2AnimationFrames()
            }
            cancelLoading()
            // The fragment is removed only after the save finishes, so the event and the removal
            // always follow a completed save.
            LiveEventBus.get<Boolean>("update_fragment_finish")
                .post(true)
            parentFragmentManager.beginTransaction()
                .remove(this@GraffitiFragment)
                .commit()
        }
    }

    private fun saveTextTemplate() {
        // Does nothing while the template edit layout is showing.
        if (textTemplateDataBiding.textTemplateLayout.visibility != View.GONE) {
            return
        }
        // exitTextTemplateEditMode already saves and reloads; the same steps then run once more
        // here.
        exitTextTemplateEditMode()
        mViewBiding.pixelGraffitiView.invalidate()
        if (mIsShowingPreview) {
            showUnPreviewStatusUI()
            stopAnim()
        }
        refreshFrameListAfterTemplateAndStickers()
        saveCurrentFrame()
        refreshFrame(mViewModel.currentFramePosition, false)
        showOperationWindow()
    }

    internal fun saveCurrentFrame() {
        CLog.d(TAG, "saveCurrentFrame mViewModel.currentFramePosition=${ mViewModel.currentFramePosition}")
        CLog.d(TAG, "文字模板数量 = ${ mViewModel.templatePreviewList.size}")
        // Writes the canvas back into the current frame: layers, merged preview, overlays for this
        // index, and the text canvas and bounds. Then every frame's overlays and text are updated,
        // and the list goes to the view model. An out-of-range position saves nothing.
        val oldItem = mAnimFrameItems.getOrNull(mViewModel.currentFramePosition) ?: return
        // The frame takes the view's layer list itself; refreshFrame adds copies to the canvas on
        // the next load.
        oldItem.layers = mViewBiding.pixelGraffitiView.layerList
        oldItem.isEmpty = false

        oldItem.preview = mergeLayerPreview(mViewBiding.pixelGraffitiView.layerList)

        val arrayWidthSize = mViewBiding.pixelGraffitiView.arrayWidthSize
        val arrayHeightSize = mViewBiding.pixelGraffitiView.arrayHeightSize

        // With no templates left, every frame's template previews are cleared, not just the
        // current one.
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
            for (animationEntity in mAnimFrameItems) {
                animationEntity.templatePreview = null
                animationEntity.templateForKeyFramePreview = null
            }
        }

        // Sticker previews follow the same rule as templates.
        if (mViewModel.stickersPreviewList.size > 0) {
            oldItem.stickersPreview = mViewModel.createCurrentFrameStickerPreview(
                mViewModel.currentFramePosition,
                mViewBiding.pixelGraffitiView.arrayWidthSize,
                mViewBiding.pixelGraffitiView.arrayHeightSize
            )
        } else {
            for (animationEntity in mAnimFrameItems) {
                animationEntity.stickersPreview = null
            }
        }
        
        // The text bitmap, when present, is converted to a canvas of its own size.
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

        // Text is shared across frames: every frame gets the same text canvas and bounds. Overlays
        // are recomputed per index, so each frame shows the templates and stickers active at its
        // own position.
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

        // The strip is redrawn and the list stored once all frames are updated.
        mAnimFrameAdapter.notifyDataSetChanged()
        mViewModel.setAnimationFrameList(mAnimFrameItems)
    }

    private fun sendDevice(showPreviewAnim: Boolean) {
        // Builds a GIF of all frames under a timestamped name in the app's downloads folder on the
        // IO dispatcher, optionally plays it locally, and sends it to the device. The two buttons
        // are disabled for the duration.
        lifecycleScope.launch {
            mViewBiding.iconGrid.isClickable = false
            mViewBiding.iconMenu.isClickable = false
            LoadingDialog.showLoadingDialogCantCancel(
                requireActivity(),
                resources.getString(R.string.loading)
            )
            // The name is "cache", then the current time in milliseconds, then ".gif", so each
            // send writes a new file.
            val filePath =
                requireActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath + File.separator + "cache" + System.currentTimeMillis() + ".gif"
            val allList = withContext(Dispatchers.IO) {
                sendDeviceBitmapList(filePath)
            }
            if (showPreviewAnim) {
                startAnim(allList)
                mViewBiding.eraserGroup.visibility = View.VISIBLE
            }
            // With no device connected, both loading dialogs are closed at once. With a device,
            // the dialog is left open here.
            if (!sendGifToPreviewInDevice(filePath)) {
                cancelLoadingDialogNow()
                cancelContextLoadingNow()
            }
            mViewBiding.iconGrid.isClickable = true
            mViewBiding.iconMenu.isClickable = true
        }
    }

    private fun selectImage(requestCode: Int) {
        // From Android 13 onward the images permission is checked, and before that the external
        // storage permission. When it is not granted a tips dialog opens, whose second action goes
        // straight to the picker.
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
    /**
     * 同步模式：等本次点击的操作执行完，再把当前帧发送到设备
     */
    private suspend fun sendCurrentFrameAfterStep() {
        // yield lets the current click handler finish its canvas change before the frame is
        // captured and sent.
        yield()
        sendCurrentFrameGifToDevice()
    }

    internal fun sendCurrentFrameGifToDevice() {
        // Returns unless the synchronous option is stored as on; otherwise it sends the current
        // frame on the main dispatcher.
        if (!DataStoreUtils.getSyncData("show_rb_synchronous", false)) {
            return
        }
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                sendCurrentFrameGifCoroutine()
            }
        }
    }

    internal fun sendGifToEnterPaintMode(path: String) {
        // Sends the GIF path with the grid size to enter paint mode. It returns silently without a
        // device, and a missing address is sent as an empty string.
        val mConnectedDevice =
            (DRouter.build(IDeviceManager::class.java).getService() as IDeviceManager).getConnectedDevice()
                ?: return
        val entity =
            Send2DeviceEntity(
                path,
                mViewBiding.pixelGraffitiView.arrayWidthSize,
                mViewBiding.pixelGraffitiView.arrayHeightSize
            )
        (DRouter.build(IDeviceCommandHandler::class.java).getService() as IDeviceCommandHandler)
            .sendAECommandToEnterPaintMode(
                mConnectedDevice.ble_address ?: "",
                entity
            )
    }

    private fun sendGifToPreviewInDevice(path: String): Boolean {
        // Returns false when no device is connected, and true once the single-file command has
        // been handed over.
        val mConnectedDevice =
            (DRouter.build(IDeviceManager::class.java).getService() as IDeviceManager).getConnectedDevice()
                ?: return false
        val entity =
            Send2DeviceEntity(
                path,
                mViewBiding.pixelGraffitiView.arrayWidthSize,
                mViewBiding.pixelGraffitiView.arrayHeightSize
            )
        (DRouter.build(IDeviceCommandHandler::class.java).getService() as IDeviceCommandHandler)
            .send5ASingleFileCommand(
                mConnectedDevice.ble_address ?: "",
                entity
            )
        return true
    }

    private fun setPreviewImageWH() {
        // Sets the preview's ratio to the grid size, with width following height. For example, a
        // 32 by 16 grid gives "w,32:16".
        val widthSize = mViewBiding.pixelGraffitiView.arrayWidthSize
        val heightSize = mViewBiding.pixelGraffitiView.arrayHeightSize

        val layoutParam = mViewBiding.previewCanvas.layoutParams as? ConstraintLayout.LayoutParams
        layoutParam?.dimensionRatio = "w,$widthSize:$heightSize"
        mViewBiding.previewCanvas.layoutParams = layoutParam
        mViewBiding.previewCanvas.showDividerLine(true)
        mViewBiding.previewCanvas.previewChangeArraySize(widthSize, heightSize)
    }

    /**
     * 复制到其他帧
     */
    private fun showCopy2FrameDialog(position: Int) {
        // With one frame it asks in a dialog and copies within the frame. With more, it shows the
        // frame list and copies to the tapped frame. The list height is capped after layout.
        copyFrameAdapter.setOnItemClickListener { adapter, view, pos ->
            onCopyFrameItemClick(position, adapter, view, pos)
        }
        copyFrameAdapter.submitList(mAnimFrameItems.toMutableList())
        // The dialog's only action copies the layer inside the current frame.
        if (copyFrameAdapter.items.size == 1) {
            HisignDialog.MessageDialogBuilder(context)
                .setMessage(R.string.copy_layer2frame)
                .addAction(0, R.string.cancel, 0) {
                    dialog, _ ->
                    dialog.dismiss()
                }
                .addAction(
                    "${resources.getString(R.string.frames1)} 1"
                ) {
                    dialog, index ->
                    onCopyFrameDialogAction(position, dialog, index)
                }
                .show()
        } else {
            mViewBiding.separator10.visibility = View.VISIBLE
            mViewBiding.brushRow.visibility = View.VISIBLE
        }
        // Runs after layout, when the list has its measured height.
        mViewBiding.materialList.post {
            // 重新计算 materialList 的高度
            adjustMaterialListHeight()
        }
    }

    private fun onCopyFrameItemClick(
        position: Int,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        pos: Int
    ) {
        // Copies a layer's preview onto the tapped frame as its new top layer, unless that frame
        // already has MAX_LAYER_SIZE layers. When the target is the current frame, the canvas copy
        // is made as well.
        mPreviewItems.getOrNull(position)?.apply {
            this.isCheck = false
            val animationEntity = mAnimFrameItems[pos]
            if (animationEntity.layers.size < MAX_LAYER_SIZE) {
                if (pos == mViewModel.currentFramePosition) {
                    copyLayer(position)
                }

                val layers = mutableListOf<GraffitiPreviewBean>().apply {
                    // A frame with a single empty layer has that layer replaced rather than kept
                    // under the copy.
                    if (!(animationEntity.layers.size == 1 && animationEntity.layers.all { it.isEmpty() })) {
                        addAll(animationEntity.layers)
                    }
                    forEach {
                        it.isCheck = false
                    }
                    add(copy())
                }
                // The target's layers are unchecked, and its merged preview is rebuilt from the
                // new list.
                animationEntity.layers = layers
                animationEntity.preview = animationEntity.createPreview()
                mAnimFrameAdapter.notifyItemChanged(pos)
                // 提示成功
                toast(resources.getString(R.string.copy_success))
            } else {
                // 此图层已达到10个，无法再叠加
                toast(resources.getString(R.string.add_up_10_layers))
            }
        }
        // The frame list closes whether or not the copy succeeded.
        mViewBiding.separator10.visibility = View.GONE
        mViewBiding.brushRow.visibility = View.GONE
    }

    /**
     * 点击按钮回调
     */
    private fun onCopyFrameDialogAction(position: Int, actionDialog: HisignDialog, pos: Int) {
        // The copy stays in the current frame; the dialog's index is not used.
        copyLayer(position)
    }

    fun adjustMaterialListHeight() {
        // Caps the material list at the screen height minus 173 dp, and only shrinks it.
        val maxHeight = DisplayUtil.getScreenHeight(context) - 173.getDp()
        if (mViewBiding.materialList.height > maxHeight) {
            mViewBiding.materialList.updateLayoutParams {
                height = maxHeight
            }
            mViewBiding.materialList.invalidate()
        }
    }

    /**
     * 显示图层操作对话框
     */
    private fun showLayerEditChooseDialog(
        graffitiPreviewBean: GraffitiPreviewBean,
        absoluteAdapterPosition: Int
    ) {
        // Opens the layer menu. Every action edits both the view's layer list and mPreviewItems at
        // the same index, so the two stay aligned, then resends the frame when connected.
        GraffitiLayerOperationDialog(
            requireActivity(),
            absoluteAdapterPosition,
            mPreviewItems.size,
            graffitiPreviewBean.isVisiable,
            true,
            object : GraffitiLayerOperationDialog.OnDialogLayerOperationListener {
                override fun onClickClearLayer(absoluteAdapterPosition: Int) {
                    //清空图层
                    mViewBiding.pixelGraffitiView.clearLayer(absoluteAdapterPosition)
                    validateConnect()
                }

                override fun onClickCopy2Frame(absoluteAdapterPosition: Int) {
                    showCopy2FrameDialog(absoluteAdapterPosition)
                }

                // Copies only while below MAX_LAYER_SIZE. The copied layer becomes checked, and
                // its unchecked duplicate is inserted below it at the same index.
                override fun onClickCopyLayer(absoluteAdapterPosition: Int) {
                    //先判断下数量
                    if (mPreviewItems.size < MAX_LAYER_SIZE) {
                        //在涂鸦视图中复制
                        mViewBiding.pixelGraffitiView.copyLayer(absoluteAdapterPosition)

                        // 先找到 isCheck 为 true 的 index
                        val checkedIndex = mPreviewItems.indexOfFirst { it.isCheck }
                        if (checkedIndex >= 0) {
                            mPreviewItems.getOrNull(checkedIndex)?.isCheck = false
                            mPreviewAdapter.notifyItemChanged(checkedIndex)
                        }
                        mPreviewItems.getOrNull(absoluteAdapterPosition)?.let {
                            it.isCheck = true
                            mPreviewAdapter.notifyItemChanged(absoluteAdapterPosition)
                        }

                        //在图层列表视图中复制
                        mPreviewItems.getOrNull(absoluteAdapterPosition)?.let {
                            val copyItem = it.copy()
                            //复制后自然是未选中
                            copyItem.isCheck = false
                            //插入复制的部分
                            mPreviewItems.add(absoluteAdapterPosition, copyItem)
                            mPreviewAdapter.notifyItemInserted(absoluteAdapterPosition)
                        }
                        validateConnect()
                    } else {
                        val string = resources.getString(com.brileren.social.R.string.add_up_10_layers)
                        string.toast()
                    }
                }

                // Three cases: the only layer is reset to blank and stays current. Deleting the
                // current layer makes the top one current. Deleting another layer keeps the
                // checked one current at its new index.
                override fun onClickDeleteLayer(absoluteAdapterPosition: Int) {
                    if (mPreviewItems.size == 1 && absoluteAdapterPosition == 0) {
                        //图层数量只有一层图层，重置为空白
                        //在涂鸦视图中删除
                        mViewBiding.pixelGraffitiView.setLayer(null, absoluteAdapterPosition)

                        //在图层列表视图中删除
                        mPreviewItems[0] =
                            GraffitiPreviewBean.createEmptyPreviewBean(
                                mViewBiding.pixelGraffitiView.arrayWidthSize,
                                mViewBiding.pixelGraffitiView.arrayHeightSize
                            )
                        mPreviewAdapter.notifyItemChanged(0)
                        //重置当前选中图层对应数组
                        mViewBiding.pixelGraffitiView.resetCurrentLayerMap()
                        mViewBiding.pixelGraffitiView.resetCurrentLayer(0)
                    } else if (mViewBiding.pixelGraffitiView.currentLayerPosition == absoluteAdapterPosition) {
                        //删除的是当前图层
                        //在涂鸦视图中删除
                        mViewBiding.pixelGraffitiView.deleteLayer(absoluteAdapterPosition)

                        //在图层列表视图中删除
                        mPreviewItems.removeAt(absoluteAdapterPosition)
                        mPreviewAdapter.notifyItemRemoved(absoluteAdapterPosition)
                        //重新设置当前选中图层，这时候选中最后一个图层
                        val toIndex = mPreviewItems.size - 1
                        mPreviewItems.getOrNull(toIndex)?.let {
                            it.isCheck = true
                            mPreviewAdapter.notifyItemChanged(toIndex)
                        }
                        mViewBiding.pixelGraffitiView.resetCurrentLayer(mPreviewItems.size - 1)
                    } else {
                        //删除的不是当前图层
                        mViewBiding.pixelGraffitiView.deleteLayer(absoluteAdapterPosition)
                        //在图层列表视图中删除
                        mPreviewItems.removeAt(absoluteAdapterPosition)
                        mPreviewAdapter.notifyItemRemoved(absoluteAdapterPosition)
                        //当前选中需要重新获取选中的index位置
                        for ((index, value) in mPreviewItems.withIndex()) {
                            if (value.isCheck) {
                                mViewBiding.pixelGraffitiView.resetCurrentLayer(index)
                            }
                        }
                    }
                    validateConnect()
                }

                // Moves the layer to index 0 in both lists, then makes it current.
                override fun onClickGoToBottom(
                    absoluteAdapterPosition: Int,
                    revertPositionToReal: Int
                ) {
                    //在图层列表视图中置底
                    for (item in mPreviewItems) {
                        item.isCheck = false
                    }

                    val from =
                        mPreviewItems.removeAt(absoluteAdapterPosition)
                    from.isCheck = true
                    mPreviewItems.add(0, from)

                    mPreviewAdapter.notifyItemRangeChanged(0, mPreviewItems.size)

                    //在保存的图层容器中图层置底
                    mViewBiding.pixelGraffitiView.deleteLayer(absoluteAdapterPosition)
                    mViewBiding.pixelGraffitiView.addLayer(0, from)

                    //置底之后需要选取第一层作为当前图层
                    mViewBiding.pixelGraffitiView.clickLayer(0)

                    validateConnect()
                }

                // The size is read before the move. Delete-then-add keeps the count, so size - 1
                // is the moved layer's new index.
                override fun onClickGoToTop(
                    absoluteAdapterPosition: Int,
                    revertPositionToReal: Int
                ) {
                    for (item in mPreviewItems) {
                        item.isCheck = false
                    }

                    //图层置顶
                    val from =
                        mPreviewItems.removeAt(absoluteAdapterPosition)
                    from.isCheck = true
                    //图层置顶需要放在最右边的位置
                    mPreviewItems.add(from)
                    mPreviewAdapter.notifyItemRangeChanged(0, mPreviewItems.size)

                    val layerSize = mViewBiding.pixelGraffitiView.layerSize()
                    //在涂鸦视图部分完成图层置顶操作
                    mViewBiding.pixelGraffitiView.deleteLayer(absoluteAdapterPosition)
                    mViewBiding.pixelGraffitiView.addLayer(from)

                    //最后一层图层置顶
                    mViewBiding.pixelGraffitiView.clickLayer(layerSize - 1)
                    validateConnect()
                }

                override fun onClickHorizontalFlip(absoluteAdapterPosition: Int) {
                    horizontalFlipLayer(absoluteAdapterPosition)
                }

                // The merge result replaces the layer above, then the original entry is removed.
                // Merging at 2 stores the result at 3, and after the removal it sits at 2.
                override fun onClickMergeLastLayer(absoluteAdapterPosition: Int) {
                    //合并上一个图层
                    val mergeLast =
                        mViewBiding.pixelGraffitiView.mergeLast(absoluteAdapterPosition)
                    // 将 absoluteAdapterPosition + 1 的值替换为合并结果 mergeLast ,然后删除
                    // absoluteAdapterPosition 位置的数据
                    mPreviewItems[absoluteAdapterPosition + 1] = mergeLast
                    mPreviewAdapter.notifyItemChanged(absoluteAdapterPosition + 1)
                    mPreviewItems.removeAt(absoluteAdapterPosition)
                    mPreviewAdapter.notifyItemRemoved(absoluteAdapterPosition)

                    mViewBiding.pixelGraffitiView.clickLayer(absoluteAdapterPosition)
                    validateConnect()
                }

                // The merge result replaces the layer below, the original is removed, and the
                // current frame's layers and merged preview are updated in the strip.
                override fun onClickMergeNextLayer(absoluteAdapterPosition: Int) {
                    //合并下一个图层
                    val mergeNext =
                        mViewBiding.pixelGraffitiView.mergeNext(absoluteAdapterPosition)
                    // 将 absoluteAdapterPosition - 1 的值替换为合并结果 mergeNext ,然后删除
                    // absoluteAdapterPosition 位置的数据
                    mPreviewItems[absoluteAdapterPosition - 1] = mergeNext
                    mPreviewAdapter.notifyItemChanged(absoluteAdapterPosition - 1)
                    mPreviewItems.removeAt(absoluteAdapterPosition)
                    mPreviewAdapter.notifyItemRemoved(absoluteAdapterPosition)

                    mViewBiding.pixelGraffitiView.clickLayer(absoluteAdapterPosition - 1)
                    //当前页看图数据
                    mAnimFrameItems[mViewModel.currentFramePosition].layers =
                        mViewBiding.pixelGraffitiView.layerList
                    mAnimFrameItems[mViewModel.currentFramePosition].mergePreview()
                    mAnimFrameAdapter.notifyItemChanged(mViewModel.currentFramePosition)
                    validateConnect()
                }

                // Swaps the layer with the one above in the list, then selects the moved layer at
                // its new index. Missing neighbours are skipped.
                override fun onClickMoveToLast(absoluteAdapterPosition: Int) {
                    //移动到后一个图层之后，也就是说，之后的图层索引变小
                    mViewBiding.pixelGraffitiView.moveLast(absoluteAdapterPosition)
                    //插入到后一个位置就行了
                    val first = mPreviewItems.getOrNull(absoluteAdapterPosition)
                    val second = mPreviewItems.getOrNull(absoluteAdapterPosition + 1)
                    if (second != null) {
                        mPreviewItems[absoluteAdapterPosition] = second
                        mPreviewAdapter.notifyItemChanged(absoluteAdapterPosition)
                    }
                    if (first != null) {
                        mPreviewItems[absoluteAdapterPosition + 1] = first
                        mPreviewAdapter.notifyItemChanged(absoluteAdapterPosition + 1)
                    }
                    mViewBiding.pixelGraffitiView.clickLayer(absoluteAdapterPosition + 1)

                    //当前页看图数据
                    mAnimFrameItems[mViewModel.currentFramePosition].layers =
                        mViewBiding.pixelGraffitiView.layerList

                    mAnimFrameItems[mViewModel.currentFramePosition].mergePreview()
                    mAnimFrameAdapter.notifyItemChanged(mViewModel.currentFramePosition)
                    validateConnect()
                }

                // Swaps with the one below and selects index - 1.
                override fun onClickMoveToNext(absoluteAdapterPosition: Int) {
                    //移动到前一个图层之前，也就是说，之前的图层索引变大
                    mViewBiding.pixelGraffitiView.moveNext(absoluteAdapterPosition)

                    val first = mPreviewItems.getOrNull(absoluteAdapterPosition)
                    val second = mPreviewItems.getOrNull(absoluteAdapterPosition - 1)

                    //RecyclerView中交换数据
                    if (second != null) {
                        mPreviewItems[absoluteAdapterPosition] = second
                        mPreviewAdapter.notifyItemChanged(absoluteAdapterPosition)
                    }

                    if (first != null) {
                        mPreviewItems[absoluteAdapterPosition - 1] = first
                        mPreviewAdapter.notifyItemChanged(absoluteAdapterPosition - 1)
                    }
                    mViewBiding.pixelGraffitiView.clickLayer(absoluteAdapterPosition - 1)
                    validateConnect()
                }

                // Sets visibility on both the preview and the view's layer. When the current layer
                // is hidden, the divider overlay shows.
                override fun onClickShowOrHideLayer(
                    absoluteAdapterPosition: Int,
                    isShow: Boolean
                ) {
                    mPreviewItems.getOrNull(absoluteAdapterPosition)?.let {
                        it.isVisiable = isShow
                        mPreviewAdapter.notifyItemChanged(absoluteAdapterPosition)
                    }
                    //在涂鸦视图中显示隐藏图层
                    val layerList = mViewBiding.pixelGraffitiView.layerList

                    val layer = mViewBiding.pixelGraffitiView.layerList[absoluteAdapterPosition]
                    layer.isVisiable = isShow
                    layerList[absoluteAdapterPosition] = layer

                    if (absoluteAdapterPosition == mViewBiding.pixelGraffitiView.currentLayerPosition) {
                        mViewBiding.divider.visibility = if (isShow) View.GONE else View.VISIBLE
                    }
                    mViewBiding.pixelGraffitiView.invalidate()
                    validateConnect()
                }

                override fun onClickVerticalFlip(absoluteAdapterPosition: Int) {
                    verticalFlipLayer(absoluteAdapterPosition)
                }

            }).show()
    }

    fun showLoading() {
        // Opens a loading dialog that the user can't cancel.
        LoadingDialog.showLoadingDialogCantCancel(
            requireActivity(),
            resources.getString(com.brileren.social.R.string.loading)
        )
    }

    private fun showNewTemplate(){
        //新建模版肯定需要先清空数据
        CLog.d("GraffitiFragment", "showNewTemplate")
        // Starts a new template from empty text. It requests page `page` of the catalogue and
        // selects row 0 of the rows loaded so far.
        textTemplateDataBiding.textTemplateEditText.setText("")
        //显示内容编辑
        textTemplateDataBiding.textTemplateLayout.visibility = View.VISIBLE
        //请求模版列表
        mViewModel.templateList(
            TemplateListRequest(
                mViewBiding.pixelGraffitiView.arrayHeightSize,
                pageNum = page,
                pageSize = row,
                wide = mViewBiding.pixelGraffitiView.arrayWidthSize
            )
        )
        onChooseTextTemplate(0)
    }

    private fun showPreviewStatusUI() {
        // Switches to preview: pause icon, canvas hidden, preview view shown.
        mViewBiding.labelText9.setCompoundDrawablesWithIntrinsicBounds(mPausePreviewIconDrawable, null, null, null)
        mViewBiding.graffitiView.hide()
        mViewBiding.previewPixelView.show()
        mIsShowingPreview = true
    }

    fun showOperationWindow() {
        // Applies the three stored panel options. When both right panels show, panel B's right
        // margin is raised to at least 79 dp so it clears panel A.
        if (mViewBiding.gridCheck.isChecked) {
            mViewBiding.scrollRightPanelA.visibility = View.VISIBLE
        } else {
            mViewBiding.scrollRightPanelA.visibility = View.GONE
        }
        if (mViewBiding.boldCheck.isChecked) {
            mViewBiding.scrollRightPanelB.visibility = View.VISIBLE
            /**
             *  动态题改右边框距离
             */
            if (mViewBiding.scrollRightPanelA.visibility == View.VISIBLE) {
                (mViewBiding.scrollRightPanelB.layoutParams as ConstraintLayout.LayoutParams).let {
                    if (it.rightMargin < getDp(79)) {
                        it.rightMargin = getDp(79)
                        mViewBiding.scrollRightPanelB.requestLayout()
                    }
                }
            }
        } else {
            mViewBiding.scrollRightPanelB.visibility = View.GONE
        }
        if (mViewBiding.underlineCheck.isChecked) {
            mViewBiding.scrollLeftView.visibility = View.VISIBLE
        } else {
            mViewBiding.scrollLeftView.visibility = View.GONE
        }
    }

    fun showQuitTextTemplateEdit() {
        // "Not save" restores the snapshot taken in onTextTemplateAddClick and leaves template
        // editing; "save" keeps the changes.
        HisignDialog.MessageDialogBuilder(context)
            .setMessage(R.string.save_editing_text_temp)
            .addAction(R.string.not_save) { dialog: HisignDialog, index: Int ->
                CLog.d("GraffitiFragment", "点击不保存")
                mGraffitiFragmentViewModel.restoreSnapShotTextTemplate()
                exitTextTemplateEditMode()
            }
            .addAction(R.string.save) { dialog: HisignDialog, index: Int ->
                //点击保存
                saveTextTemplate()
            }
            .show()
    }

    /**
     * @param requestCode 0、2、4：选图后按对应模式导入画布
     */
    private fun showSelectImage(requestCode: Int) {
        // Single-image picker with camera and preview. The chosen file is decoded and imported
        // with mode 0, 2 or 4 from the request code. The frame is sent afterwards, even when
        // nothing was picked.
        val builder = ImagePicker.withMulti(RedBookPresenter())
        builder.setMaxCount(1)
        builder.setColumnCount(4)
        builder.mimeTypes(MimeType.ofImage())
        builder.showCamera(true)
        builder.setPreview(true)
        builder.setSinglePickWithAutoComplete(false)
        builder.setDefaultOriginal(false)
        (builder.selectConfig as MultiSelectConfig).selectMode = 0
        builder.pick(requireActivity()) { list ->
            if (list != null && list.size > 0) {
                when (requestCode) {
                    REQUEST_CODE_STRETCH -> {
                        val bm = BitmapFactory.decodeFile(list[0].path)
                        val view = mViewBiding.graffitiView
                        view.importBitmap(bm, 0)
                    }
                    REQUEST_CODE_EQUAL -> {
                        val bm = BitmapFactory.decodeFile(list[0].path)
                        val view = mViewBiding.graffitiView
                        view.importBitmap(bm, 2)
                    }
                    REQUEST_CODE_TILE -> {
                        val bm = BitmapFactory.decodeFile(list[0].path)
                        val view = mViewBiding.graffitiView
                        view.importBitmap(bm, 4)
                    }
                }
            }
            //执行图片导入后，发送当前帧到设备。
            sendCurrentFrameGifToDevice()
        }
    }

    private fun showTemplateAdd() {
        // Opens the template panel in add mode. Empty lists go straight to a new template.
        // Otherwise the current template is restored on the canvas when the current frame is
        // inside its span.
        isEditTextTemplate = false
        textTemplateDataBiding.run {
            rootContainer.visibility = View.VISIBLE
            vShadow.visibility = View.VISIBLE
            // 消费点击事件
            textTemplateLayout.setOnClickListener { }
            textTemplateAddLayout.visibility = View.VISIBLE
            startPositionLayout.visibility = View.GONE
            // The add button always starts a new template, whatever is selected.
            tvTextTemplateAdd.setOnClickListener { view: View ->
                showNewTemplate()
            }
            when {
                mViewModel.templatePreviewList.isEmpty() -> {
                    /**
                     * 没有模板预览记录
                     */
                    showNewTemplate()
                }
                else -> {
                    /**
                     * 有模板预览记录
                     */
                    val item = mViewModel.currentTextTemplatePreviewBean()
                    textTemplateLayout.visibility = View.GONE
                    val startPosition = item?.sIdx ?: 0
                    val endPosition = item?.eIdx ?: 0
                    // With span 2..5 and frame 7, nothing is redrawn; with frame 3, the box is
                    // restored and the frame reloaded.
                    if (mViewModel.currentFramePosition in startPosition..endPosition) {
                        mViewBiding.graffitiView.setTemplateMode(true)
                        mViewBiding.graffitiView.setTemplateMinX(item?.x ?: 0)
                        mViewBiding.graffitiView.setTemplateMinY(item?.y ?: 0)
                        mViewBiding.graffitiView.templateMaxX =
                            mViewBiding.graffitiView.templateMinX + (item?.nW ?: 0)
                        mViewBiding.graffitiView.setTemplateMaxY(
                            mViewBiding.graffitiView.templateMinY + (item?.nH ?: 0))
                        mViewBiding.graffitiView.run {
                            setTemplateDX(this.templateMaxX - this.templateMinX)
                            setTemplateDY(this.templateMaxY - this.templateMinY)
                        }
                        mViewBiding.graffitiView.invalidate()
                        updateFramePositionView()
                        refreshFrame(mViewModel.currentFramePosition, false)
                    }
                }
            }
        }
    }

    internal fun showTemplateEdit(
        item: GraffitiTemplatePreviewBean, position: Int
    ) {
        // Opens the panel in edit mode with the template's text. The catalogue is requested
        // filtered by the template's id, and the matching row is checked and downloaded.
        isEditTextTemplate = true
        mViewModel.templateList(
            TemplateListRequest(
                mViewBiding.graffitiView.arrayHeightSize,
                0,
                page,
                row,
                mViewBiding.graffitiView.arrayWidthSize,
                item.tId
            )
        )
        textTemplateDataBiding.run {
            rootContainer.visibility = View.VISIBLE
            vShadow.visibility = View.VISIBLE
            textTemplateLayout.visibility = View.VISIBLE
            textTemplateAddLayout.visibility = View.GONE
            startPositionLayout.visibility = View.GONE
            textTemplateEditText.setText(item.text)
            mTextTemplateItems.forEachIndexed { index, textTemplateEntity ->
                textTemplateEntity.isCheck = (textTemplateEntity.id == item.tId)
            }
            // When no loaded row matches, no row is chosen here.
            mTextTemplateItems.indexOfFirst { true == it.isCheck }.let {
                if (it >= 0) {
                    onChooseTextTemplate(it)
                }
            }
        }

    }

    /**
     * 展示文字编辑界面
     */
    internal fun showTextEditView() {
        // Enters text mode with template mode off, shows the colour group, and opens the text
        // dialog with this fragment as callback.
        val arrayWidthSize = mViewModel.arrayWidthSize
        val arrayHeightSize = mViewModel.arrayHeightSize
        val textData = mViewModel.getTextData()
        mViewBiding.graffitiView.setTextMode(true)
        mViewBiding.graffitiView.setTemplateMode(false)
        mViewBiding.graffitiView.invalidate()
        mViewBiding.colorGroup.visibility = View.VISIBLE
        val dialog = GraffitiTextEditDialogFragment.getInstance(
            textData,
            arrayWidthSize,
            arrayHeightSize,
            this@GraffitiFragment
        )
        dialog.show(childFragmentManager, "GraffitiTextEditDialogFragment")
    }

    private fun showTipsDialog(requestCode: Int) {
        // The "turn on" action opens the picker directly; no permission is requested here.
        HisignDialog.MessageDialogBuilder(requireActivity())
            .setMessage(R.string.photo_permissions_nice)
            .addAction(R.string.cancel) { dialog: HisignDialog, which: Int ->
                dialog.dismiss()
            }
            .addAction(R.string.turn_on) { dialog: HisignDialog, which: Int ->
                showSelectImage(requestCode)
            }
            .show()
    }

    private fun showUnPreviewStatusUI() {
        // Leaves preview: play icon, canvas shown, preview view hidden.
        mViewBiding.labelText9.setCompoundDrawablesWithIntrinsicBounds(
            mPlayPreviewIconDrawable,
            null,
            null,
            null
        )
        mViewBiding.graffitiView.show()
        mViewBiding.previewPixelView.hide()
        mIsShowingPreview = false
    }

    private fun showTipsType(type: Int) {
        // Shows a tip in the right panel. Types 0 and 1 use coloured multi-part text, and 66 and
        // 77 use plain text. Closing writes the matching "tiped" key, so the tip does not show
        // again.
        mViewBiding.rightPanel.visibility = View.VISIBLE
        mViewBiding.rightPanel.setOnClickListener { }
        when (type) {
            0 -> {
                mViewBiding.iconClose.setImageResource(R.mipmap.ic_pan_tips)
                val text = SpannableString(
                    resources.getString(R.string.pan_tips1) +
                        resources.getString(R.string.pan_tips2) +
                        resources.getString(R.string.pan_tips3) +
                        resources.getString(R.string.pan_tips4)
                )
                //1
                text.setSpan(
                    object : UnderlineSpan() {
                        override fun updateDrawState(ds: TextPaint) {//设置文字样式
                            super.updateDrawState(ds)
                            ds.color = resources.getColor(R.color.text_orange) //设置文字颜色
                            ds.linkColor = 0  //设置超链接颜色，为空
                            ds.isUnderlineText = false  //下划线
                            ds.bgColor = 0  //背景色，为0表示透明
                        }
                    },
                    0, resources.getString(R.string.pan_tips1).length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                //2
                text.setSpan(object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {//设置文字样式
                        super.updateDrawState(ds)
                        ds.color = resources.getColor(R.color.text_gray) //设置文字颜色
                        ds.linkColor = 0  //设置超链接颜色，为空
                        ds.isUnderlineText = false  //下划线
                        ds.bgColor = 0  //背景色，为0表示透明


                    }
                }, resources.getString(R.string.pan_tips1).length,
                    resources.getString(R.string.pan_tips1).length + resources.getString(R.string.pan_tips2).length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                //3
                text.setSpan(object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {//设置文字样式
                        super.updateDrawState(ds)
                        ds.color = resources.getColor(R.color.text_orange) //设置文字颜色
                        ds.linkColor = 0  //设置超链接颜色，为空
                        ds.isUnderlineText = false  //下划线
                        ds.bgColor = 0  //背景色，为0表示透明


                    }
                }, resources.getString(R.string.pan_tips1).length + resources.getString(R.string.pan_tips2).length,
                    resources.getString(R.string.pan_tips1).length + resources.getString(R.string.pan_tips2).length + resources.getString(R.string.pan_tips3).length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                //4
                text.setSpan(object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {//设置文字样式
                        super.updateDrawState(ds)
                        ds.color = resources.getColor(R.color.text_gray) //设置文字颜色
                        ds.linkColor = 0  //设置超链接颜色，为空
                        ds.isUnderlineText = false  //下划线
                        ds.bgColor = 0  //背景色，为0表示透明


                    }
                }, resources.getString(R.string.pan_tips1).length + resources.getString(R.string.pan_tips2).length + resources.getString(R.string.pan_tips3).length,
                    resources.getString(R.string.pan_tips1).length + resources.getString(R.string.pan_tips2).length + resources.getString(R.string.pan_tips3).length + resources.getString(R.string.pan_tips4).length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                mViewBiding.justifiedText.text = text
                mViewBiding.labelText15.setOnClickListener {
                    //关闭提示
                    DataStoreUtils.putSyncData("pan_tiped", true)
                    mViewBiding.rightPanel.visibility = View.GONE
                }
            }
            1 -> {
                mViewBiding.iconClose.setImageResource(R.mipmap.ic_eraser_tips)
                val text = SpannableString(
                    resources.getString(R.string.eraser_tips1) +
                        resources.getString(R.string.eraser_tips2)
                )
                //1
                text.setSpan(
                    object : UnderlineSpan() {
                        override fun updateDrawState(ds: TextPaint) {//设置文字样式
                            super.updateDrawState(ds)
                            ds.color = resources.getColor(R.color.text_orange) //设置文字颜色
                            ds.linkColor = 0  //设置超链接颜色，为空
                            ds.isUnderlineText = false  //下划线
                            ds.bgColor = 0  //背景色，为0表示透明
                        }
                    },
                    0, resources.getString(R.string.eraser_tips1).length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                //2
                text.setSpan(object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {//设置文字样式
                        super.updateDrawState(ds)
                        ds.color = resources.getColor(R.color.text_gray) //设置文字颜色
                        ds.linkColor = 0  //设置超链接颜色，为空
                        ds.isUnderlineText = false  //下划线
                        ds.bgColor = 0  //背景色，为0表示透明


                    }
                }, resources.getString(R.string.eraser_tips1).length,
                    resources.getString(R.string.eraser_tips1).length + resources.getString(R.string.eraser_tips2).length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                mViewBiding.justifiedText.text = text
                mViewBiding.labelText15.setOnClickListener {
                    //关闭提示
                    DataStoreUtils.putSyncData("eraser_tiped", true)
                    mViewBiding.rightPanel.visibility = View.GONE
                }
            }

            66 -> {
                mViewBiding.iconClose.setImageResource(R.mipmap.ic_eyedropper_tips)
                mViewBiding.justifiedText.setText(R.string.eyedropper_tips)
                mViewBiding.labelText15.setOnClickListener {
                    //关闭提示
                    DataStoreUtils.putSyncData("eyedropper_tiped", true)
                    mViewBiding.rightPanel.visibility = View.GONE
                }
            }

            77 -> {
                mViewBiding.iconClose.setImageResource(R.mipmap.ic_layer_tips)
                mViewBiding.justifiedText.setText(R.string.layer_tips)
                mViewBiding.labelText15.setOnClickListener {
                    //关闭提示
                    DataStoreUtils.putSyncData("layer_tiped", true)
                    mViewBiding.rightPanel.visibility = View.GONE
                }

            }
        }

    }

    fun textEditCancel() {
        // Restores the cached text data, resets the view to defaults, and redraws the text bitmap
        // from the restored text.
        mViewModel.restoreCacheTextData()

        resetGraffitiViewText()
        //界面切换
        showOperationWindow()
        mViewBiding.colorGroup.visibility = View.GONE
        recreateTextBitmap(mViewModel.getText())
    }

    fun textEditFinish() {
        // Leaves text mode, sends and saves the frame. Overlays are rebuilt before the save, as in
        // the other edit paths.
        mViewBiding.graffitiView
            .setTextMode(false)
        mViewBiding.colorGroup.visibility = View.GONE
        //界面切换
        showOperationWindow()
        //更新图画上字体位置
        mViewBiding.graffitiView.invalidate()
        //发送当前帧
        sendCurrentFrameGifToDevice()
        //当前帧刷新到列表中
        refreshFrameListAfterTemplateAndStickers()
        //保存当前帧
        saveCurrentFrame()
    }

    private fun startAnim(frames: List<Bitmap>) {
        // Crops each frame to the grid and scales it 10 times. A 32 by 16 grid gives 320 by 160.
        // Each source bitmap must be at least the grid size.
        val currentBitmapList = ArrayList<Bitmap>()
        //根据视图大小，对画板帧进行裁剪，避免绘制多余像素
        for (bitmap in frames) {
            val matrix = Matrix()
            matrix.postScale(
                10f,
                10f
            )
            //对bitmap进行缩放,同时裁剪
            val scaledBitmap = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                mViewBiding.graffitiView.arrayWidthSize,
                mViewBiding.graffitiView.arrayHeightSize,
                matrix,
                false
            )

            //添加
            currentBitmapList.add(scaledBitmap)

        }

        // A single frame is shown still; more frames loop forever.
        if (currentBitmapList.size == 1) {
            //中间图直接显示第一帧
            //直接加载视图
            Glide.with(requireActivity()).asBitmap()
                .load(currentBitmapList[0])
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .dontAnimate()
                .into(mViewBiding.iconHint)
        } else {

            //判断时间
            animDuration = (mViewModel.speed * currentBitmapList.size * 1000).toLong()
            // Duration is speed times frame count times 1000 ms; speed 1 with 4 frames gives 4000
            // ms. The value runs from 0 to the frame count, and the final value equal to the count
            // is skipped by the check below.
            anim = ValueAnimator.ofInt(0, currentBitmapList.size)
            anim.duration = animDuration
            anim.startDelay = 0L
            anim.repeatCount = ValueAnimator.INFINITE
            anim.repeatMode = ValueAnimator.RESTART
            anim.interpolator = LinearInterpolator()
            anim.addUpdateListener {
                val value = it.animatedValue as Int
                if (value < currentBitmapList.size) {
                    //异步执行
                    lifecycleScope.launchWhenResumed {
                        try {
                            //对预览进行播放
                            if (value >= 0) {
                                Glide.with(requireActivity()).asBitmap()
                                    .load(currentBitmapList[value])
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .dontAnimate()
                                    .into(mViewBiding.iconHint)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            //启动动画
            anim.start()
        }

    }

    private fun stopAnim() {
        // Cancels only an animator that was created and started.
        if (::anim.isInitialized && anim.isStarted) anim.cancel()
    }

    private fun stopPreviewAnim() {
        // Listeners are removed before cancel, so no further frame is drawn.
        mPreviewAnim?.removeAllUpdateListeners()
        mPreviewAnim?.cancel()
        mViewBiding.previewPixelView.clearAnimation()
        mViewBiding.previewPixelView.clearPreviewMap()
        mViewBiding.previewPixelView.hide()
    }

    fun updateFramePositionView() {
        // Writes the label as the "frames" prefix, then position + 1, a slash and the total, to
        // three views; position 2 of 10 shows 3/10.
        val frameSize: Int = this.frameSize
        textTemplateDataBiding.templateFrameText.text =
            resources.getString(R.string.frames) + (mViewModel.currentFramePosition + 1) + "/" + frameSize
        stickersBiding.frameText.text =
            resources.getString(R.string.frames) + (mViewModel.currentFramePosition + 1) + "/" + frameSize
        mViewBiding.emptyText.text =
            resources.getString(R.string.frames) + (mViewModel.currentFramePosition + 1) + "/" + frameSize
    }

    private fun useStickers(stickersBase64: String) {
        // Decodes the sticker GIF and builds one full-canvas layer per frame at the box origin. A
        // single frame is repeated to five, and frames past 59 are dropped, with frames added as
        // needed. The sticker is then inserted first and checked, and the Base64 is cached.
        val animationDecoder = GifDecoder()
        val from = ByteArrayInputStream(Base64Utils.decode(stickersBase64))
        animationDecoder.read(from)
        val frameCount = animationDecoder.frameCount
        val mBitmaps: ArrayList<Bitmap> = ArrayList()
        for (frameIndex in 0 until frameCount) {
            val bitmap = animationDecoder.getFrame(frameIndex) ?: continue
            mBitmaps.add(bitmap)
        }
        // A one-frame sticker becomes five equal frames.
        if (mBitmaps.size == 1) {
            mBitmaps.add(mBitmaps[0])
            mBitmaps.add(mBitmaps[0])
            mBitmaps.add(mBitmaps[0])
            mBitmaps.add(mBitmaps[0])
        }
        if (mBitmaps.size > 0) {
            // The end is set only if the whole run fits. With sIdx 57 and 5 frames, 62 exceeds 60,
            // so eIdx keeps its old value and only frames 57 to 59 get layers.
            if (mViewModel.currentEditingAnimationImgsPreviewBean.sIdx + mBitmaps.size <= MAX_FRAME_NUM) {
                mViewModel.currentEditingAnimationImgsPreviewBean.eIdx =
                    mViewModel.currentEditingAnimationImgsPreviewBean.sIdx + mBitmaps.size - 1
            }
            mViewModel.currentEditingAnimationImgsPreviewBean.ds = mBitmaps.size

            lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    useStickersOnMain(this@GraffitiFragment)
                }
            }

            val animationImgsPreviewList = ArrayList<AnimationImgsPreviewItem>()
            for (i in mBitmaps.indices) {
                if (mViewModel.currentEditingAnimationImgsPreviewBean.sIdx + i < MAX_FRAME_NUM) {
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
                    for (x in 0 until previewWidth) {
                        for (y in 0 until previewHeight) {
                            // The flipped layer mirrors every pixel left to right, including
                            // transparent ones. The original and placed layers copy only opaque
                            // pixels, and the placed one is clipped to the canvas.
                            animationImgsPreviewBean.flipOriginTemplateLayer?.setPixel(
                                x,
                                y,
                                data.getPixel(data.width - 1 - x, y)
                            )
                            if (data.getPixel(x, y) != Color.TRANSPARENT) {
                                animationImgsPreviewBean.originPreviewLayer?.setPixel(
                                    x,
                                    y,
                                    data.getPixel(x, y)
                                )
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
                    CLog.d("GraffitiFragment", "item.lastFramePosition ${lastFramePosition}")
                    // Each item past the last frame appends one frame through addFrame.
                    if (animationImgsPreviewBean.currentPosition > lastFramePosition) {
                        CLog.d("GraffitiFragment", "mAnimFrameItems add 3067")
                        addFrame(null, true, false)
                    }
                }
            }
            mViewModel.currentEditingAnimationImgsPreviewBean.animationImgsPreviewItems = (
                animationImgsPreviewList
            )
        }
        // The new sticker goes to the front and becomes the only checked one.
        mViewModel.stickersPreviewList.add(
            0,
            mViewModel.currentEditingAnimationImgsPreviewBean
        )
        for (item in mViewModel.stickersPreviewList) {
            item.isCheck = false
        }
        mViewModel.stickersPreviewList[0].isCheck = true
        mViewModel.currentStickersPreviewPosition = 0
        // Caching the Base64 lets later placements and loadStickersAnimation skip a download.
        mViewModel.stickersBase64Map[mViewModel.currentEditingAnimationImgsPreviewBean.tId] =
            stickersBase64
        // Local urls are swapped for catalogue pictures, as in deleteStickers.
        for (item in mViewModel.stickersPreviewList) {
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
        // Overlays, save, label and reload run in the usual order, then the panel closes.
        refreshFrameListAfterTemplateAndStickers()
        saveCurrentFrame()
        updateFramePositionView()
        refreshFrame(mViewModel.currentFramePosition, false)
        stickersBiding.stickersPanel.visibility = View.GONE
    }

    private suspend fun useStickersOnMain(graffitiFragment: GraffitiFragment) {

    }

    private fun verticalFlipLayer(position: Int) {
        val item = mPreviewItems.getOrNull(position) ?: return
        item.layer = item.layer.getVerticalFlip()
        mPreviewItems[position] = item
        mPreviewAdapter.notifyItemChanged(position)
        mViewBiding.pixelGraffitiView.verticalFlipLayer(position)
    }

    fun isNeedToDownloadStickers(): Boolean {
        // Read by code outside this class.
        return isNeedToDownloadStickers
    }

    //endregion


    //region 动画相关

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): FragmentGraffitiBinding = FragmentGraffitiBinding.inflate(inflater, container, attachToRoot).also {
        // Also keeps the template include binding for the lateinit field.
        textTemplateDataBiding = it.textTemplateBiding
    }

    override fun initData() {

        // Frames load first, so the observers below can read them.
        initAnimData()
        // refresh_color events rebuild both colour lists.
        LiveEventBus.get<String>("refresh_color").observe(this@GraffitiFragment) { s: String? ->
            run {
                // The colour lists are rebuilt with the saved colours.
                refreshColorAdapters(s ?: "")
            }
        }
        // Page 1 replaces the catalogue, shows an empty or offline hint when the total is 0, and
        // reselects the current template silently. Later pages append.
        mViewModel.templateList.observe(this@GraffitiFragment) { data ->
            run {
                CLog.d(
                    "GraffitiFragment",
                    "templateList 加载回调 ${data.size} page $page thread ${Thread.currentThread().name}"
                )
                if (1 == page) {
                    if (mViewModel.total == 0) {
                        if (!NetWorkUtils.isNetConnected(requireContext())) {
                            textTemplateDataBiding.ivNetworkError.setImageResource(R.mipmap.ic_empty_network)
                            textTemplateDataBiding.tvEmptyTips.text = getString(R.string.not_network)
                        } else {
                            textTemplateDataBiding.ivNetworkError.setImageResource(R.mipmap.ic_empty_view)
                            textTemplateDataBiding.tvEmptyTips.text = getString(R.string.empty_page)
                        }
                        textTemplateDataBiding.ivNetworkError.show()
                        textTemplateDataBiding.tvEmptyTips.show()
                    } else if (mViewModel.total > 0) {
                        textTemplateDataBiding.tvEmptyTips.hide()
                        textTemplateDataBiding.ivNetworkError.hide()
                    }
                    mTextTemplateItems.clear()
                    mTextTemplateItems.addAll(data)
                    mTextTemplateAdapter.notifyDataSetChanged()
                    // The current template's row is found by id. When it is missing, index 0 is
                    // used.
                    val index = mTextTemplateItems
                        .indexOfFirst {
                            it.id == mViewModel.currentTemplate.id
                        }
                        .coerceAtLeast(0)

                    onChooseTextTemplate(index, true)
                } else {
                    mTextTemplateItems.addAll(data)
                    mTextTemplateAdapter.notifyItemRangeInserted(
                        mTextTemplateItems.size - data.size,
                        data.size
                    )
                }
            }
        }
        // Requests the first page of templates sized to the grid.
        mViewModel.templateList(
            TemplateListRequest(
                high = mViewBiding.pixelGraffitiView.arrayHeightSize,
                pageNum = page,
                pageSize = row,
                wide = mViewBiding.pixelGraffitiView.arrayWidthSize,
            )
        )

        // Stores the downloaded JSON path on the current template.
        mViewModel.jsonDownloadSuccess.observe(this@GraffitiFragment) { result ->
            run {
                mViewModel.currentTemplate.localPath = result
            }
        }
        mViewModel.stickersList.observe(this@GraffitiFragment) { data ->
            CLog.d("GraffitiFragment", "stickersList:${data.size} stickersPage $stickersPage")
            // Page 1 replaces the grid, with an empty or offline view when the total is 0. Later
            // pages append.
            if (1 == stickersPage) {
                stickersBiding.vEmptyView.apply {
                    val emptyView = this
                    val recyclerView = stickersBiding.rvStickers
                    if (mViewModel.stickersTotal == 0) {
                        emptyView.show()
                        recyclerView.hide()

                        if (!NetWorkUtils.isNetConnected(requireContext())) {
                            stickersBiding.vEmptyView.setEmptyImage(R.drawable.app_icon_netwrok_error)
                            stickersBiding.vEmptyView.setEmptyText(getString(R.string.not_network))
                        } else {
                            stickersBiding.vEmptyView.setEmptyImage(R.mipmap.ic_empty_view)
                            stickersBiding.vEmptyView.setEmptyText(getString(R.string.empty_page))
                        }
                    } else {
                        recyclerView.show()
                        emptyView.hide()
                    }
                    if (mViewModel.stickersTotal > 0) {
                        stickersAddAdapter.isStateViewEnable = false

                    }
                    stickersAddAdapter.submitList(data)
                }
            } else {
                stickersAddAdapter.addAll(data)
            }
            // Paging stops when the loaded count reaches a total above 0. For example, 100 rows
            // against a total of 80 stops it.
            if (stickersPage * stickersRow >= (mViewModel.stickersTotal) && (mViewModel.stickersTotal) > 0
            ) {
                //没有更多数据
                ResponseHelper.setNotLoading(true, stickersHelper)
            } else {
                ResponseHelper.setNotLoading(false, stickersHelper)
            }

        }
        mViewModel.queryStickerTemplateImageList(
            TemplateImageListRequest(
                high = mViewBiding.pixelGraffitiView.arrayHeightSize,
                pageNum = stickersPage,
                pageSize = stickersRow,
                wide = mViewBiding.pixelGraffitiView.arrayWidthSize,
            ), cacheDirAbsolutePath

        )

        // Applies a download only when addStickers asked for it.
        mViewModel.stickersDownloadSuccess.observe(this@GraffitiFragment) { result ->
            run {
                if (isNeedToDownloadStickers) {
                    useStickers(result)
                }

            }
        }
        // Existing stickers get catalogue urls and fill the edit grid.
        if (mViewModel.stickersPreviewList.size > 0) {
            for (bean in mViewModel.stickersPreviewList) {
                if (!bean.url.startsWith("http")) {
                    val tId = bean.tId
                    val path = mViewModel.stickersList.value?.firstOrNull {
                        it.id == tId
                    }?.pic
                    if (!path.isNullOrEmpty()) {
                        bean.url = path
                    }
                }
            }
            stickersEditAdapter.submitList(mViewModel.stickersPreviewList)
        }
        // Sets the preview ratio from the grid size.
        setPreviewImageWH()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Registers every control. Handler classes receive this fragment and a numeric code;
        // tappable views with nothing else to do get consumeClick.
        mViewBiding.back.setOnClickListener(::consumeClick)
        stickersBiding.allBtn.setOnClickListener(::consumeClick)
        stickersBiding.galleryBtn.setOnClickListener(::consumeClick)
        stickersBiding.takePictureBtn.setOnClickListener(::consumeClick)
        textTemplateDataBiding.textBaseBtn.setOnClickListener(::consumeClick)
        textTemplateDataBiding.textFileBtn.setOnClickListener(::consumeClick)
        textTemplateDataBiding.textFontBtn.setOnClickListener(::consumeClick)
        textTemplateDataBiding.textBackBtn.setOnClickListener(::consumeClick)
        mViewBiding.onBackBtn.setOnClickListener(GraffitiToolClickListener(this, 28))
        // Blocks single-newline input in the images field.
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
        mViewBiding.stickers.setOnClickListener(::consumeClick)
        mViewBiding.layersBtn.setOnClickListener(GraffitiClickListener(this, 20))
        textTemplateDataBiding.textConfirmBtn.setOnClickListener(
            GraffitiClickListener(
                this,
                21
            )
        )
        // Sticker wiring must come after the include bindings exist, and before the saved stickers
        // are shown in initData.
        initStickers()
        mViewBiding.smileBtn.setOnClickListener(GraffitiClickListener(this, 22))
        initPreviewLayerRv()
        mViewBiding.addLayerBtn.setOnClickListener(GraffitiClickListener(this, 23))
        // The palette lists saved colours first, then the nine presets.
        val colorRv = mViewBiding.colorRv
        colorRv.layoutManager = LinearLayoutManager(requireActivity())
        colorAdapter = GraffitiColorAdapter()
        colorRv.adapter = colorAdapter
        val all = AppDatabase.getInstance(requireActivity()).colorDao.getAll()
        if (all != null && all.size > 0) {
            colorAdapter.addAll(all)
        }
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
        mViewBiding.mergeDown.setVisibility(View.VISIBLE)
        mViewBiding.simplifyLayers.setVisibility(View.VISIBLE)
        mViewBiding.mergeDown.setOnClickListener(GraffitiClickListener(this, 29))

        textTemplateDataBiding.textFontBtn.setOnClickListener(::consumeClick)
        textTemplateDataBiding.textBaseBtn.setOnClickListener(::consumeClick)
        textTemplateDataBiding.textColorBtn.setOnClickListener(GraffitiViewClickListener(this, 0))
        textTemplateDataBiding.textSizeBtn.setOnClickListener(GraffitiViewClickListener(this, 1))
        textTemplateDataBiding.textInputBtn.setOnClickListener(GraffitiViewClickListener(this, 2))
        initTextTemplate()
        mViewBiding.textBtn.setOnClickListener(GraffitiViewClickListener(this, 3))
        textTemplateDataBiding.textApplyBtn.setOnClickListener(GraffitiViewClickListener(this, 4))
        stickersBiding.doneBtn.setOnClickListener(GraffitiViewClickListener(this, 5))
        mViewBiding.penTool.setOnClickListener(GraffitiViewClickListener(this, 6))
        // Long press on the pen and eraser passes codes 0 and 1, matching onOperationLongClick.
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
        mViewBiding.iconEraser.setOnClickListener(GraffitiToolClickListener(this, 6))
        mViewBiding.iconPicker.setOnClickListener(GraffitiToolClickListener(this, 7))
        mViewBiding.startColorPreview.setOnClickListener(GraffitiToolClickListener(this, 8))
        mViewBiding.endColorPreview.setOnClickListener(GraffitiToolClickListener(this, 9))

        // Picker changes go to the start colour while alphaLayout shows and to the end colour
        // while blurLayout shows. The gradient preview is rebuilt either way.
        mViewBiding.colorPickerView.setOnColorPickerChangeListener(object :
            ColorPickerChangeListener {
            override fun onColorChanged(picker: ColorPickerView?, color: Int) {
                if (mViewBiding.alphaLayout.visibility == View.VISIBLE) {
                    mViewBiding.startColorPreview.setBackgroundColor(color)
                    mViewBiding.pixelGraffitiView.setGradientStartColor((color))
                } else if (mViewBiding.blurLayout.visibility == View.VISIBLE) {
                    mViewBiding.endColorPreview.setBackgroundColor(color)
                    mViewBiding.pixelGraffitiView.setGradientEndColor((color))
                }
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
        mViewBiding.next.setOnClickListener(::consumeClick)
        mViewBiding.nextCbxy.setOnClickListener(::consumeClick)
        mViewBiding.next2.setOnClickListener(::consumeClick)
        mViewBiding.clearAll.setOnClickListener(::consumeClick)
        mViewBiding.clearAll2.setOnClickListener(::consumeClick)
        mViewBiding.stretching.setOnClickListener(GraffitiToolClickListener(this, 25))
        mViewBiding.flipBtn.setOnClickListener(GraffitiToolClickListener(this, 26))
        mViewBiding.saveBtn.setOnClickListener(GraffitiToolClickListener(this, 27))
        mViewBiding.ai.setOnClickListener(GraffitiToolClickListener(this, 29))
        mViewBiding.radioGroup.setOnCheckedChangeListener(GraffitiRadioListener(this, 0))
        mViewBiding.radioGroup2.setOnCheckedChangeListener(GraffitiRadioListener(this, 1))
        mViewBiding.linearDraw.setOnClickListener(GraffitiActionClickListener(this, 0))
        mViewBiding.lineMinusPixels.setOnClickListener(GraffitiActionClickListener(this, 1))
        // Marks the selected tool's icon. Figure and mirror use the icon for the current figure
        // type or mirror direction.
        mViewBiding.pixelGraffitiView.setOnDrawModeChangeListener(object :
            PixelGraffitiView.OnDrawModeChangeListener {
            override fun onDrawModeChange(drawMode: Int) {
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
                        mViewBiding.figureTool.setImageResource(R.mipmap.ic_figure_checked)
                        when (mViewBiding.pixelGraffitiView.figureType) {
                            1 -> mViewBiding.figureTool.setImageResource(R.mipmap.ic_figure_checked1)
                            2 -> mViewBiding.figureTool.setImageResource(R.mipmap.ic_figure_checked2)
                            3 -> mViewBiding.figureTool.setImageResource(R.mipmap.ic_figure_checked3)
                            4 -> mViewBiding.figureTool.setImageResource(R.mipmap.ic_figure_checked4)
                            5 -> mViewBiding.figureTool.setImageResource(R.mipmap.ic_figure_checked5)
                        }
                    }

                    4 -> {
                        mViewBiding.mirrorTool.setImageResource(R.mipmap.ic_mirror_checked)
                        when (mViewBiding.pixelGraffitiView.mirrorDirection) {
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
        copyFrameAdapter = GraffitiCopyFrameAdapter()
        elementRv.adapter = copyFrameAdapter
        // The pixel view reports updates to GraffitiPixelViewListener.
        mViewBiding.pixelGraffitiView.setOnViewUpdateListener(GraffitiPixelViewListener(this))
        mViewBiding.done3.setOnClickListener(GraffitiActionClickListener(this, 3))
        mViewBiding.recommendation1.setOnClickListener(::consumeClick)
        mViewBiding.play.setOnClickListener(GraffitiActionClickListener(this, 4))

        // Shows the new colour. A colour taken by the eyedropper clears the palette's check marks
        // and shows a toast.
        mViewBiding.pixelGraffitiView.setOnCurrentColorChangeListener(object :
            PixelGraffitiView.OnCurrentColorChangeListener {
            override fun onCurrentColorChange(color: Int) {
                mViewBiding.currentColor.setBackgroundColor(color)
                if (mViewBiding.pixelGraffitiView.isEyedropperTyoe) {
                    for (entity in colorAdapter.items) {
                        entity.isCheck = false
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
        mViewBiding.tilingLine.setOnClickListener(::consumeClick)
        mViewBiding.graffitiReplacement.setOnClickListener(GraffitiClickListener(this, 6))
        mViewBiding.muralSpec.setOnClickListener(GraffitiClickListener(this, 7))
        mViewBiding.removeBackgroundColor.setOnClickListener(GraffitiClickListener(this, 8))
        mViewBiding.addFrame.setOnClickListener(GraffitiClickListener(this, 10))
        mViewBiding.copyBeforeFrame.setOnClickListener(GraffitiClickListener(this, 11))
        mViewBiding.framesNumber.setOnClickListener(GraffitiClickListener(this, 12))
        mViewBiding.cropGraffitiGraph.setOnClickListener(::consumeClick)
        mViewBiding.preview.setOnClickListener(GraffitiClickListener(this, 13))
        mViewBiding.correctionImage.setOnClickListener(GraffitiClickListener(this, 14))
        mViewBiding.exportAllFrames.setOnClickListener(GraffitiClickListener(this, 15))
        showOperationWindow()

        // Code 1 is posted to run after the view is laid out.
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
        mViewBiding.materialBtn.setOnClickListener(::consumeClick)
        mViewBiding.portLayerSeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Shows the layer opacity as a percentage and applies it. For example, progress
                // 128 gives 50% and an alpha of 0.502.
                mViewBiding.alpha.setText(resources.getString(R.string.alpha) + (progress / 255f * 100).toInt() + "%")
                val preview = mPreviewItems.getOrNull(
                    mViewBiding.pixelGraffitiView.currentLayerPosition
                )
                preview?.alpha = (progress / 255.0)
                mViewBiding.pixelGraffitiView.currentLayerMap?.updateAlpha(progress)
                mViewBiding.pixelGraffitiView.setLayer(
                    mViewBiding.pixelGraffitiView.currentLayerMap,
                    mViewBiding.pixelGraffitiView.currentLayerPosition
                )
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        mViewBiding.detailedPlan.setOnClickListener(GraffitiClickListener(this, 18))
        // The guide is posted only until it has been completed once.
        if (DataStoreUtils.getSyncData("guide_graffiti", true)) {
            mViewBiding.colorSimpleRect.post(GraffitiTaskRunnable(this, 2))
        }
        // The change listeners are registered above, so a stored value that differs from the
        // current state fires them.
        mViewBiding.rbShowColor.isChecked =
            DataStoreUtils.getSyncData("show_rb_color", true)
        mViewBiding.rbShowLayer.isChecked =
            DataStoreUtils.getSyncData("show_rb_layer", true)
        mViewBiding.rbShowTool.isChecked =
            DataStoreUtils.getSyncData("show_rb_tool", true)
        mViewBiding.rbShowDivisioine.isChecked =
            DataStoreUtils.getSyncData("show_rb_divider", true)
        // The background is black, so the divider uses graffiti_division when enabled.
        mViewBiding.pixelGraffitiView.setPixelBackgroundColor(Color.BLACK)
        if (DataStoreUtils.getSyncData("show_rb_divider", true)) {
            mViewBiding.pixelGraffitiView.setDividerLineColor(resources.getColor(R.color.graffiti_division))
        } else {
            mViewBiding.pixelGraffitiView.setDividerLineColor(0)
        }
        mViewBiding.pixelGraffitiView.invalidate()
        mViewBiding.activityFrameSimple.setOnClickListener(GraffitiClickListener(this, 19))
        // The helper setup runs last, after colorAdapter exists.
        initView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles colour picker results. The colour goes to the gradient start or end when the
        // gradient panel shows that marker, and to the brush otherwise. The palette is rebuilt
        // whenever data arrives, even without RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CHOOSE_COLOR && data != null) {

            if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CHOOSE_COLOR) {
                if (mViewBiding.topPanel.isVisible && mViewBiding.iconOpacity.isVisible) {
                    val c = data.getIntExtra("color", 0)
                    mViewBiding.userAvatar.setBackgroundColor(c)
                    mViewBiding.pixelGraffitiView.setGradientStartColor(c)
                    mViewBiding.previewAvatar.setBackgroundDrawable(generateGradientDrawable())
                } else if (mViewBiding.topPanel.isVisible && mViewBiding.iconMirror.isVisible) {
                    val c = data.getIntExtra("color", 0)
                    mViewBiding.avatarImage.setBackgroundColor(c)
                    mViewBiding.pixelGraffitiView.setGradientEndColor(c)
                    mViewBiding.previewAvatar.setBackgroundDrawable(generateGradientDrawable())
                } else
                    mViewBiding.pixelGraffitiView.setColor(data.getIntExtra("color", 0))
            }

            // 根据设置的自定义颜色初始化色板
            colorAdapter.submitList(ArrayList())
            val colors = AppDatabase.getInstance(requireActivity()).colorDao.getAll()
            if (colors != null && colors.size > 0) {
                colorAdapter.addAll(colors)
            }
            // 在自定义颜色之后追加默认颜色
            colorAdapter.add(
                ColorEntity(
                    null, resources.getColor(R.color.adapter_red)
                )
            )
            colorAdapter.add(
                ColorEntity(
                    null, resources.getColor(R.color.adapter_orange)
                )
            )
            colorAdapter.add(
                ColorEntity(
                    null, resources.getColor(R.color.adapter_yellow)
                )
            )
            colorAdapter.add(
                ColorEntity(
                    null, resources.getColor(R.color.adapter_green)
                )
            )
            colorAdapter.add(
                ColorEntity(
                    null, resources.getColor(R.color.adapter_blue)
                )
            )
            colorAdapter.add(
                ColorEntity(
                    null, resources.getColor(R.color.adapter_sky_blue)
                )
            )
            colorAdapter.add(
                ColorEntity(
                    null, resources.getColor(R.color.adapter_purple)
                )
            )
            colorAdapter.add(
                ColorEntity(
                    null, resources.getColor(R.color.white)
                )
            )
            colorAdapter.add(
                ColorEntity(
                    null, resources.getColor(R.color.black)
                )
            )
        }
    }

    /**
     *  动画帧item点击时会调用这个接口，这些方法会被执行：
     *  1、保存当前帧的预览项动画项
     *  2、更新动画帧列表选中效果
     *  3、初始化预览项
     *  4、更新当前本地画板的该动画帧的预览图
     */
    override fun onClickGraffitiAnimationFrameItem(
        graffitiAnimationEntity: GraffitiAnimationEntity,
        position: Int,
    ) {

        // Ignores taps within 1000 ms of the last accepted one. Then it saves the current frame,
        // selects the tapped one, fills the previews with its layers, top layer checked, and
        // reloads it with animation.
        val currentTimeMillis = System.currentTimeMillis()
        if (clickTime < currentTimeMillis - 1000) {
            clickTime = currentTimeMillis
        } else {
            return
        }
        saveCurrentFrame()// 将当前帧数据存储
        mViewModel.currentFramePosition = position // 更新当前帧标识符
        updateFramePositionView()
        // 更新动画帧列表选择状态
        mAnimFrameItems.forEachIndexed { index, graffitiAnimationEntity ->
            graffitiAnimationEntity.isCheck = index == mViewModel.currentFramePosition
        }
        mPreviewItems.clear()
        // Layers are read from the view model's list, which saveCurrentFrame has just updated.
        mViewModel.getAnimationFrameList()[mViewModel.currentFramePosition].layers
            .apply {
                forEachIndexed { index, graffitiPreviewBean ->
                    graffitiPreviewBean.isCheck = index == this.lastIndex
                    mPreviewItems.add(graffitiPreviewBean)
                }
            }
        mPreviewAdapter.notifyDataSetChanged()
        refreshFrame(mViewModel.currentFramePosition, true)
    }

    /**
     * 点击一个textTemplate
     */
    override fun onClickTexTemplate(
        textTemplate: TextTemplateEntity,
        position: Int,
    ) {
        // Selects and downloads the tapped template.
        onChooseTextTemplate(position)
    }

    /**
     * 当该frame退出前台时，会执行这个方法，我们将会在此做以下事情： stopAnim finishEditMode
     */
    override fun onDestroyView() {
        // Stops the local loop and tells the device to leave paint mode.
        super.onDestroyView()
        // view退到后台时，结束动画
        stopAnim()
        finishEditMode()
    }

    /**
     * 预览项图层项点击事件回调 1、控制分割面板显隐 2、选中对应画布图层
     */
    override fun onGraffitiPreviewLayerClick(
        graffitiPreviewBean: GraffitiPreviewBean,
        absoluteAdapterPosition: Int,
    ) {
        // Shows the divider for a hidden layer, selects the tapped layer on the canvas, and marks
        // only that preview as checked.
        if (!graffitiPreviewBean.isVisiable)
            mViewBiding.divider.isVisible = true
        else
            mViewBiding.divider.isGone = true
        mViewBiding.shapeGroup.isGone = true
        mViewBiding.pixelGraffitiView.clickLayer(absoluteAdapterPosition)

        mPreviewItems.forEachIndexed { index, graffitiPreviewBean ->
            graffitiPreviewBean.isCheck = absoluteAdapterPosition == index
        }
        mPreviewAdapter.notifyDataSetChanged()
    }

    /**
     * 预览项图层项长按事件回调 1、调用item图层点击事件 2、弹出图层菜单编辑框
     */
    override fun onGraffitiPreviewLayerLongClick(
        graffitiPreviewBean: GraffitiPreviewBean,
        absoluteAdapterPosition: Int,
    ) {
        // Selects the layer before opening its menu.
        onGraffitiPreviewLayerClick(graffitiPreviewBean, absoluteAdapterPosition)
        showLayerEditChooseDialog(graffitiPreviewBean, absoluteAdapterPosition)
    }

    override fun onHighlightChange(highlightText: List<HighlightText>) {
        // Stores the highlights and redraws the text.
        mViewModel.updateHighListTextList(highlightText)
        recreateTextBitmap(mViewModel.getText())
    }

    /**
     * 返回键处理：依次关闭已打开的面板，全部关闭时保存动画
     *
     * @return 始终返回 true
     */
    fun onKeyDown(): Boolean {
        // Back press closes the open panel, in this order: transform tool, eyedropper group, then
        // any side row. When nothing is open it saves and leaves. It always reports the key as
        // handled.
        if (mViewBiding.templateGroup.isVisible) {
            mViewBiding.pixelGraffitiView.varyFinishClick()
            mViewBiding.templateGroup.isVisible = false
            mViewBiding.scrollRightPanelC.isVisible = false
            showOperationWindow()
        } else if (mViewBiding.textGroup.isVisible) {
            mViewBiding.textGroup.isVisible = false
            mViewBiding.pixelGraffitiView.setEyedropperTyoe(false)
            mViewBiding.backgroundImage.setImageResource(R.mipmap.ic_eyedropper)
            onOperationClick(mViewBiding.pixelGraffitiView.drawMode)
            showOperationWindow()
        } else if (mViewBiding.bottomRow.isVisible
            || mViewBiding.colorRow.isVisible
            || mViewBiding.textRow.isVisible
            || mViewBiding.topPanel.isVisible
            || mViewBiding.sizeRow.isVisible
            || mViewBiding.materialRow.isVisible
        ) {
            hideRightWindows()
        } else {
            save2Animation()
        }
        return true
    }

    /** 长按动画帧开始拖拽 */
    override fun onLongClickGraffitiAnimationFrameItem(
        graffitiAnimationEntity: GraffitiAnimationEntity,
        position: Int,
    ) {
        // Starts dragging the long-pressed frame.
        animFrameQuickDragAndSwipe.startDrag(position)
    }

    override fun onRemoveTextImage() {
        // Clears the text images and redraws.
        mViewModel.getTextData().textImages = null
        recreateTextBitmap(mViewModel.getText())
    }

    // 当生命周期恢复运行时，当打开这个界面时，即恢复状态。
    override fun onResume() {
        super.onResume()
        // The sync state is restored only with a device connected. When sync is on, the current
        // frame is sent after a one-second delay.
        if ((DRouter.build(IDeviceManager::class.java).getService() as IDeviceManager).getConnectedDevice() != null) {
            mViewBiding.italicCheck.isChecked =
                DataStoreUtils.getSyncData("show_rb_synchronous", false)
            if (mViewBiding.italicCheck.isChecked) {
                // 设置关于右角标志
                val drawable: Drawable = resources.getDrawable(R.mipmap.ic_true_white)

                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                mViewBiding.italicCheck.setCompoundDrawables(null, null, drawable, null)
                lifecycleScope.launch {
                    delay(1000)
                    sendCurrentFrameGifToDevice()
                }
            } else {
                mViewBiding.italicCheck.setCompoundDrawables(null, null, null, null)
            }
        }
    }

    // 保存当前帧数据及当前帧位置
    override fun onSaveInstanceState(outState: Bundle) {
        // Rebuilds overlays and saves before storing the frame position under "count".
        super.onSaveInstanceState(outState)
        refreshFrameListAfterTemplateAndStickers()
        saveCurrentFrame()
        outState.putInt("count", mViewModel.currentFramePosition)
    }

    override fun onTextChange(text: String) {
        // Stores the text in the data and the view, then redraws.
        mViewModel.getTextData().text = text
        mViewBiding.pixelGraffitiView.saveCurrentText(text)
        recreateTextBitmap(mViewModel.getText())
    }

    override fun onTextColorChange(color: String) {
        // A single colour turns the gradient off and clears the end colour.
        val c = ColorUtil.parseColor(color)
        mViewBiding.pixelGraffitiView.setFontColor(c)
        mViewBiding.pixelGraffitiView.isGradient = false
        mViewModel.getTextData().run {
            textColor = color
            textEndColor = ""
        }
        recreateTextBitmap(mViewModel.getText())
    }

    override fun onTextColorChange(startColor: String, endColor: String) {
        mViewBiding.pixelGraffitiView.setGradientTextStartColor(ColorUtil.parseColor(startColor))
        mViewBiding.pixelGraffitiView.setGradientTextEndColor(ColorUtil.parseColor(endColor))
        // Gradient stays off while highlights exist.
        mViewBiding.pixelGraffitiView.isGradient = mViewModel.getHighLightTextList().isEmpty()
        mViewModel.getTextData().run {
            textColor = startColor
            textEndColor = endColor
        }
        recreateTextBitmap(mViewModel.getText())
    }

    override fun onTextColorGradientDirectionChange(direction: Int) {
        // Stores the direction, then redraws the text.
        mViewBiding.pixelGraffitiView.textColorDirection = direction
        mViewModel.getTextData().textGradientDirection = direction
        recreateTextBitmap(mViewModel.getText())
    }

    override fun onTextFontChange(font: String) {
        // Stores the font name in both the data and the view, then redraws.
        mViewModel.getTextData().textFontName = font
        mViewBiding.pixelGraffitiView.textType = font
        recreateTextBitmap(mViewModel.getText())
    }

    /* 当文字大小被改变，将被执行 */
    override fun onTextFontSizeChange(fontSize: Int) {
        // The text row height is the larger of the font size and the image height, capped at the
        // grid height. The box moves up when it would overflow. For example, font 20, image 24 and
        // grid 32 give 24, and origin y 12 moves to 8.
        mViewModel.getTextData().run {
            textFontSize = fontSize.toString()
            mViewBiding.pixelGraffitiView.setFontSize(fontSize)
            val h = textImages?.firstOrNull()?.h ?: 0
            val newHeight = min(max(fontSize, h), mViewModel.arrayHeightSize)
            if (newHeight != this.textContentSize.row) {
                this.textContentSize.row = newHeight
                if (this.textOrigin.y + newHeight > mViewModel.arrayHeightSize) {
                    this.textOrigin.y = mViewModel.arrayHeightSize - newHeight
                }
                mViewBiding.pixelGraffitiView.updateTextMinMaxY(this.textOrigin.y, this.textOrigin.y + newHeight)
            }
        }
        recreateTextBitmap(mViewModel.getText())
    }

    override fun onTextImageDirChange(location: Int) {
        // Only the first image's position changes; nothing happens without images.
        mViewModel.getTextData().textImages?.firstOrNull()?.let {
            it.index = location
            recreateTextBitmap(mViewModel.getText())
        }
    }

    /* 当一个TextImage被插入时 */
    override fun onTextImageInsert(
        stickersResponse: StickersResponse,
        base64: String,
        bitmap: Bitmap,
        location: Int,
    ) {
        // Replaces the text images with one sticker and grows or shrinks the text row as in
        // onTextFontSizeChange. textFontSize must hold an integer string.
        mViewModel.getTextData().apply {
            this.textImages = arrayListOf(
                TextImage(
                    stickersResponse.id,
                    location,
                    base64,
                    stickersResponse.wide,
                    stickersResponse.high
                )
            )
            val h = stickersResponse.high
            mViewBiding.pixelGraffitiView.setTextImageHeight(h)
            val newHeight = min(max(textFontSize.toInt(), h), mViewModel.arrayHeightSize)
            val oldHeight = this.textContentSize.row
            CLog.d(
                "GraffitiFragment",
                "onTextImageInsert newHeight $newHeight oldHeight $oldHeight"
            )
            if (newHeight != oldHeight) {
                this.textContentSize.row = newHeight
                if (this.textOrigin.y + newHeight > mViewModel.arrayHeightSize) {
                    this.textOrigin.y = mViewModel.arrayHeightSize - newHeight
                }
                mViewBiding.pixelGraffitiView.updateTextMinMaxY(
                    this.textOrigin.y,
                    this.textOrigin.y + newHeight
                )
            }
        }
        recreateTextBitmap(mViewModel.getText())
    }

    override fun onTextScrollDirectionChange(scrollDirection: Int, res: Int) {
        // Stores the direction as text, then redraws.
        mViewModel.getTextData().textScrollDirection = scrollDirection.toString()
        recreateTextBitmap(mViewModel.getText())
    }

    override fun onTextSpeedChange(speed: Int) {
        // Stores the speed in both the view and the data, then redraws.
        mViewBiding.pixelGraffitiView.setFontSpeed(speed)
        mViewModel.getTextData().textAnimationSpeed = speed
        recreateTextBitmap(mViewModel.getText())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fonts load before the observers are registered.
        initFontMap()
        observerTextTemplateDownload()
        initObserver()
    }

    fun sendPaintPointMode(x: Int, y: Int, color: Int) {
        // Sends one painted point when sync is on and a device is connected. The colour is split
        // into its ARGB channels; 0xFF336699 sends red 0x33, green 0x66, blue 0x99, alpha 0xFF.
        val syncChecked = DataStoreUtils.getSyncData("show_rb_synchronous", false)
        if (!syncChecked) {
            return
        }
        val connectedDevice =
            DRouter.build(IDeviceManager::class.java).getService().getConnectedDevice() ?: return
        // 颜色按 ARGB 拆分为各通道
        val paintEntity = Send2DevicePaintEntity(
            x,
            y,
            color shr 16 and 0xff,
            color shr 8 and 0xff,
            color and 0xff,
            color shr 24 and 0xff
        )
        DRouter.build(IDeviceCommandHandler::class.java).getService().sendADCommandToPaintMode(
            connectedDevice.ble_address ?: "",
            paintEntity
        )
    }

    /**
     * 已连接设备时，将当前帧gif发送到设备
     */
    fun validateConnect(): Boolean {
        // Returns whether a device is connected, and in that case sends the current frame if the
        // sync option is on.
        val connectedDevice = DRouter.build(IDeviceManager::class.java).getService().getConnectedDevice()
        val isConnected = connectedDevice != null
        if (isConnected) {
            sendCurrentFrameGifToDevice()

        }
        return isConnected
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }
}
