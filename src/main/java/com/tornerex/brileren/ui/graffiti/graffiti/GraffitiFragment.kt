package com.tornerex.brileren.ui.graffiti.graffiti

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.text.InputFilter
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.android.ddat.task.partner.input.TextInputFilter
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
    }

    private var isNeedToDownloadStickers = false
    private var isEditTextTemplate = false

    /**布局：素材库**/
    internal lateinit var stickersBiding: IncludeGraffitiMaterialBinding

    /**布局：文字模板 大布局**/
    internal lateinit var textTemplateDataBiding: IncludeGraffitiTextTemplateBinding


    /**动画帧**/
    private val mViewModel: GraffitiAnimationViewModel by lazy {
        // Scoped to the host activity, so this view model is shared with other fragments of that
        // activity and outlives this fragment's recreation.
        ViewModelProvider(requireActivity()).get(
            GraffitiAnimationViewModel::class.java
        )
    }

    private val mGraffitiFragmentViewModel: GraffitiFragmentViewModel by lazy {
        // Scoped to this fragment alone, so its state is cleared when the fragment is destroyed.
        ViewModelProvider(this).get(GraffitiFragmentViewModel::class.java)
    }

    /**动画预览**/
    private var mIsShowingPreview = false
    /**
     * Created lazily on first access to the preview adapter, which registers only
     * GraffitiPreviewBean items.
     */
    private val mPreviewItems by lazy { ArrayList<Any>() }
    private val mPreviewAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(GraffitiPreviewBean::class.java, GraffitiPreviewBeanViewBinder(this@GraffitiFragment))
            items = mPreviewItems
        }
    }

    /**预览播放动画**/
    var mPreviewAnim: ValueAnimator? = null

    /**动画帧**/
    private val animFrameQuickDragAndSwipe by lazy { QuickDragAndSwipe() }
    private val mAnimFrameItems by lazy { ArrayList<Any>() }
    private val mAnimFrameAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(GraffitiAnimationEntity::class.java, GraffitiAnimationFrameViewBinder(this@GraffitiFragment))
            // Only GraffitiAnimationEntity items are registered, so any other item type added to
            // this list has no binder.
            items = mAnimFrameItems
        }
    }

    /**文字模板 列表**/
    private val mTextTemplateItems by lazy { ArrayList<Any>() }
    private val mTextTemplateAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(TextTemplateEntity::class.java, TextTemplateViewBinder(this@GraffitiFragment))
            // Only TextTemplateEntity items are registered in this adapter.
            items = mTextTemplateItems
        }
    }

    /**
     * The first read calls requireActivity(), which throws if the fragment is not attached. After
     * that, the cached path is returned even once the fragment is detached.
     */
    private val cacheDirAbsolutePath by lazy { requireActivity().cacheDir.absolutePath }

    /**软键盘弹起及收起时,view调整辅助**/
    private var softKeyboardHelper: SoftKeyboardHelper? = null

    /**输入过滤**/
    private val filter: InputFilter = TextInputFilter(2)

    /**
     * requireContext() throws before attachment. getDrawable may return null, so callers must
     * handle a null icon.
     */
    private val mPausePreviewIconDrawable: Drawable? by lazy { ContextCompat.getDrawable(requireContext(), R.mipmap.ic_pause_preview) }
    private val mPlayPreviewIconDrawable: Drawable? by lazy { ContextCompat.getDrawable(requireContext(), R.mipmap.ic_start_preview) }

    private var clickTime = 0L

    /**页数**/
    private val stickersRow = 100
    /**
     * Paging starts at 1, so a reload must reset to 1, not 0. Stickers load 100 per page.
     */
    private var stickersPage = 1
    private val row = 50
    /**
     * A separate counter with pages of 50.
     */
    private var page = 1

    /**
     * Four entries, each holding three floats.
     */
    private val animatorConfig = arrayListOf(
        arrayListOf(-44f, -56f, 0.3f),
        arrayListOf(48f, -72f, 0.3f),
        arrayListOf(64f, -4f, 0.3f),
        arrayListOf(-80f, -4f, 0.3f)
    )

    lateinit var colorAdapter: GraffitiColorAdapter

    /**文字 颜色**/
    lateinit var textColorAdapter: GraffitiColorHorizontalAdapter

    lateinit var stickersHelper: QuickAdapterHelper

    lateinit var copyFrameAdapter: GraffitiCopyFrameAdapter
    lateinit var stickersAddAdapter: StickersAddAdapter
    lateinit var stickersEditAdapter: StickersEditAdapter
    lateinit var stickersStartPositionAdapter: StickersStartPositionAdapter
    lateinit var textTemplateStartPositionAdapter: GraffitiTextTemplateStartPositionAdapter
    lateinit var textTemplateSelectorAdapter: GraffitiTextTemplateSelectorAdapter
    var animDuration = 100L
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException. mPreviewAnim
     * is nullable instead and can be checked.
     */
    private lateinit var anim: ValueAnimator


}
