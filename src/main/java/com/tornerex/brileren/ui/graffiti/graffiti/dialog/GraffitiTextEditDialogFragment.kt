/*
 * Edits a copy of the text settings in a right-hand panel. The copy and the canvas height come
 * from the arguments, and restoreSelectInfo shows the current choices. After that, each control
 * writes its change into mTextData and forwards the same value through mCallback. Clicks go
 * through GraffitiTextEditClickListener objects built with this dialog and a number, and the
 * companion's static handlers take the dialog as their first argument. Stickers come through
 * GraffitiTextEditViewModel, and colors come from the database's custom colors, nine presets, or
 * ColorPickerActivity.
 */
package com.tornerex.brileren.ui.graffiti.graffiti.dialog

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.SeekBar
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.data.database.AppDatabase
import com.tornerex.brileren.data.bean.ColorEntity
import com.tornerex.brileren.data.bean.database.HighlightText
import com.tornerex.brileren.data.bean.database.TextData
import com.tornerex.brileren.data.bean.database.TextImage
import com.tornerex.brileren.data.bean.response.StickersResponse
import com.tornerex.brileren.databinding.GraffitiDialogRightTextEditBinding
import com.tornerex.brileren.ui.graffiti.color.ColorPickerActivity
import com.tornerex.brileren.ui.graffiti.constants.TEXT_ANIM_TYPE_SCROLL_LEFT
import com.tornerex.brileren.ui.graffiti.constants.TEXT_ANIM_TYPE_WAVE_WAVE
import com.tornerex.brileren.ui.graffiti.graffiti.GraffitiColorHorizontalAdapter
import com.tornerex.brileren.ui.graffiti.graffiti.GraffitiTextEditViewModel
import com.tornerex.brileren.ui.graffiti.graffiti.TextImageItemViewBinder
import com.tornerex.brileren.ui.graffiti.view.HighLightSettingView
import com.tornerex.library.utils.ColorUtil
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.brileren.social.R
import ui.WindowHelper

/**
 * @desc   : 涂鸦文字编辑面板（右侧），修改通过 IGraffitiTextEditCallback 交给涂鸦页
 */
class GraffitiTextEditDialogFragment : DialogFragment(),
    TextImageItemViewBinder.ITextImageItemListener,
    HighLightSettingView.IHighLightSettingClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView. Handlers reach the views through ?., so a
     * late click or result does nothing to views that are gone.
     */
    private var mViewBinding: GraffitiDialogRightTextEditBinding? = null

    /**
     * Kept only on the instance, not in the arguments, so onCreate has to find it again after the
     * fragment is recreated.
     */
    private var mCallback: IGraffitiTextEditCallback? = null

    /**
     * Read once from the arguments, which hold a deep copy made in getInstance. Edits here change
     * only that copy; the page learns of them through the callbacks. A missing argument gives an
     * empty TextData.
     */
    private val mTextData: TextData by lazy {
        arguments?.getParcelable(TEXT_DATA) ?: TextData()
    }

    /**
     * The canvas height passed to getTextImageList. It is 0 when there are no arguments or no
     * value.
     */
    private val mHeight: Int by lazy {
        arguments?.getInt(HEIGHT) ?: 0
    }

    /**
     * Scoped to this fragment, so the sticker list and download results are kept across view
     * recreation.
     */
    private val mViewModel by lazy {
        ViewModelProvider(this).get(GraffitiTextEditViewModel::class.java)
    }

    // 颜色列表点击设置渐变结束色
    private var mEditEndColor = false

    // 文字插图位置：前置 / 后置
    private var mTextImageLocation = TextImage.TEXT_IMAGE_BEFORE

    private val mColorAdapter: GraffitiColorHorizontalAdapter by lazy {
        GraffitiColorHorizontalAdapter()
    }

    /**
     * The sticker list shown by mTextImageAdapter. The observer and the handlers change it in
     * place, then call notifyDataSetChanged.
     */
    private val mTextImageItems: ArrayList<StickersResponse> by lazy(TextImageItemsProvider)

    private val mTextImageAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(StickersResponse::class.java, TextImageItemViewBinder(this@GraffitiTextEditDialogFragment))
            items = mTextImageItems
        }
    }

    /**
     * Registered as a property initializer, so it exists before the fragment is created, as the
     * Activity Result API requires.
     */
    private val colorPickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleActivityResult(this, it)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 重建后实例上的回调丢失，从宿主取回
        mCallback = mCallback ?: (parentFragment as? IGraffitiTextEditCallback)
            ?: (activity as? IGraffitiTextEditCallback)
        setStyle(STYLE_NO_TITLE, R.style.base_full_screen_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewBinding = GraffitiDialogRightTextEditBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    override fun onStart() {
        super.onStart()
        // 右侧面板：固定宽度，铺满高度
        dialog?.window?.attributes?.width = getDp(300)
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.setGravity(Gravity.END)
        dialog?.window?.setDimAmount(0f)
        dialog?.window?.let { WindowHelper.setBackgroundColor(0, it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // restoreSelectInfo runs before initView attaches the listeners. Setting the seek bar
        // progress and the insert-image checkbox therefore does not send changes back to the page
        // or fire handleCheckedChanged.
        restoreSelectInfo()
        initView()
        // Observers are added after restoreSelectInfo may have requested the list. LiveData still
        // delivers its latest value to an observer that starts later.
        initObserver()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mViewBinding = null
    }

    private fun initView() {
        val binding = mViewBinding ?: return
        // Each control gets its own listener instance with a number that picks its action.
        binding.tvText.setOnClickListener(GraffitiTextEditClickListener(this, 0))
        binding.cbScrollWave.setOnClickListener(GraffitiTextEditClickListener(this, 1))
        binding.cbScrollLeft.setOnClickListener(GraffitiTextEditClickListener(this, 20))
        binding.vColorStart.setOnClickListener(GraffitiTextEditClickListener(this, 2))
        binding.vColorEnd.setOnClickListener(GraffitiTextEditClickListener(this, 3))
        binding.tvMonochrome.setOnClickListener(GraffitiTextEditClickListener(this, 4))
        binding.tvGradientHide.setOnClickListener(GraffitiTextEditClickListener(this, 5))
        binding.tvColorPicker.setOnClickListener(GraffitiTextEditClickListener(this, 6))
        binding.tvHighlight.setOnClickListener(GraffitiTextEditClickListener(this, 7))
        binding.tvHighlightHide.setOnClickListener(GraffitiTextEditClickListener(this, 8))
        binding.tvClose.setOnClickListener(GraffitiTextEditClickListener(this, 9))
        binding.cbGradientLeft.setOnClickListener(GraffitiTextEditClickListener(this, 10))
        binding.cbTextImageBefore.setOnClickListener(GraffitiTextEditClickListener(this, 11))
        binding.cbGradientRight.setOnClickListener(GraffitiTextEditClickListener(this, 12))
        binding.tvHighlightSetting.setOnClickListener(GraffitiTextEditClickListener(this, 13))
        binding.cbTextImageAfter.setOnClickListener(GraffitiTextEditClickListener(this, 14))
        binding.cbFontUnifont.setOnClickListener(GraffitiTextEditClickListener(this, 15))
        binding.cbFontDtUnifont.setOnClickListener(GraffitiTextEditClickListener(this, 16))
        binding.cbTextSize16.setOnClickListener(GraffitiTextEditClickListener(this, 17))
        binding.cbTextSize24.setOnClickListener(GraffitiTextEditClickListener(this, 18))
        binding.cbTextSize32.setOnClickListener(GraffitiTextEditClickListener(this, 19))

        binding.rvColor.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.rvColor.adapter = mColorAdapter
        refreshColors()
        mColorAdapter.setOnItemClickListener { adapter, v, position ->
            onColorItemClick(this, adapter, v, position)
        }

        binding.rvTextImage.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.rvTextImage.adapter = mTextImageAdapter
        binding.cbTextImage.setOnCheckedChangeListener { button, isChecked ->
            handleCheckedChanged(this, button, isChecked)
        }

        binding.highLightSettingView.setOnHighLightSettingClickListener(this)

        binding.sbSpeed.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // 每帧移动的像素数，至少为 1
                mTextData.textAnimationSpeed = progress + 1
                mCallback?.onTextSpeedChange(progress + 1)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    private fun initObserver() {
        // When a list arrives, the sticker whose id equals the first image's tId is marked; if
        // there is no image, none is. For example, a tId of 7 checks the item with id 7.
        mViewModel.textImageListData.observe(viewLifecycleOwner) {
            val currentId = mTextData.textImages?.firstOrNull()?.tId
            mTextImageItems.clear()
            it.list.forEach { item -> item.isCheck = item.id == currentId }
            mTextImageItems.addAll(it.list)
            mTextImageAdapter.notifyDataSetChanged()
        }
        mViewModel.textImageBase64Data.observe(viewLifecycleOwner) {
            // A download result replaces any earlier image, so the text holds one image placed at
            // the current before/after position. Its width and height come from the sticker.
            mTextData.textImages = arrayListOf(
                TextImage(it.stickersResponse.id, mTextImageLocation, it.base64, it.stickersResponse.wide, it.stickersResponse.high)
            )
            mCallback?.onTextImageInsert(it.stickersResponse, it.base64, it.bitmap, mTextImageLocation)
        }
    }

    /**
     * 按传入的文字数据回显各项选择
     */
    private fun restoreSelectInfo() {
        val binding = mViewBinding ?: return
        binding.tvText.text = if (mTextData.isTextEmpty()) "" else mTextData.text
        // Wave is recognized either as the constant's number string or as the scroll_wave string.
        // Any other value, including empty, checks scroll-left.
        val isWave = mTextData.textScrollDirection == TEXT_ANIM_TYPE_WAVE_WAVE.toString() ||
            mTextData.textScrollDirection == getString(R.string.scroll_wave)
        binding.cbScrollWave.isChecked = isWave
        binding.cbScrollLeft.isChecked = !isWave
        binding.sbSpeed.progress = mTextData.textAnimationSpeed - 1
        binding.cbFontUnifont.isChecked = mTextData.textFontName == FONT_UNIFONT
        // A font name that is neither constant leaves both font boxes unchecked.
        binding.cbFontDtUnifont.isChecked = mTextData.textFontName == FONT_DT_UNIFONT
        checkFontSize(mTextData.getFontSize())
        checkGradientDirection(mTextData.textGradientDirection)
        refreshColorViews()
        binding.highLightSettingView.setText(mTextData.text, mTextData.textColor)
        binding.highLightSettingView.restoreInfo(mTextData.highlightTexts)
        // The position comes from an existing image, so a later insert keeps the same side.
        mTextData.textImages?.firstOrNull()?.let { mTextImageLocation = it.index }
        checkTextImageLocation(mTextImageLocation)
        binding.cbTextImage.isChecked = !mTextData.textImages.isNullOrEmpty()
        binding.llTextImagePanel.showOrHide(binding.cbTextImage.isChecked)
        // The list is requested only when the text already has an image.
        if (binding.cbTextImage.isChecked) {
            mViewModel.getTextImageList(mHeight)
        }
    }

    /**
     * 自定义颜色在前，预设颜色在后
     */
    private fun refreshColors() {
        // Rebuilds the palette from empty each time, database colors first, then the nine preset
        // resources. It runs again after the picker returns, so newly saved custom colors appear.
        mColorAdapter.submitList(ArrayList())
        val all = AppDatabase.getInstance(requireActivity()).colorDao.getAll()
        if (all.isNotEmpty()) {
            mColorAdapter.addAll(all)
        }
        listOf(
            R.color.adapter_red, R.color.adapter_orange, R.color.adapter_yellow, R.color.adapter_green,
            R.color.adapter_blue, R.color.adapter_sky_blue, R.color.adapter_purple, R.color.white, R.color.black
        ).forEach { mColorAdapter.add(ColorEntity(color = resources.getColor(it))) }
    }

    private fun refreshColorViews() {
        val binding = mViewBinding ?: return
        binding.vColorStart.setBackgroundColor(ColorUtil.parseColor(mTextData.textColor))
        if (mTextData.isGradient()) {
            binding.vColorEnd.setBackgroundColor(ColorUtil.parseColor(mTextData.textEndColor))
        } else {
            // When the text is not a gradient, the end swatch shows the gray placeholder instead
            // of a color.
            binding.vColorEnd.setBackgroundResource(R.drawable.shape_bg_round_gray4dp)
        }
    }

    /**
     * 选中颜色：渐变时按当前选中的起止色设置，单色时设置文字颜色
     */
    private fun applyColor(color: Int) {
        val hex = ColorUtil.getHexString(color)
        // The end color changes only when the text is a gradient and the end swatch is the target.
        // Otherwise the start color, which is the single text color, takes the value.
        if (mTextData.isGradient() && mEditEndColor) {
            mTextData.textEndColor = hex
        } else {
            mTextData.textColor = hex
        }
        refreshColorViews()
        notifyColorChange()
    }

    private fun notifyColorChange() {
        // A gradient sends both colors; otherwise only the text color is sent.
        if (mTextData.isGradient()) {
            mCallback?.onTextColorChange(mTextData.textColor, mTextData.textEndColor)
        } else {
            mCallback?.onTextColorChange(mTextData.textColor)
        }
    }

    private fun notifyScrollDirection(scrollDirection: Int, res: Int) {
        // Both scroll boxes are set from the one value, so exactly one is checked for the two
        // known constants. The direction is stored as its number string, and the icon is passed to
        // the page.
        mViewBinding?.cbScrollLeft?.isChecked = scrollDirection == TEXT_ANIM_TYPE_SCROLL_LEFT
        mViewBinding?.cbScrollWave?.isChecked = scrollDirection == TEXT_ANIM_TYPE_WAVE_WAVE
        mTextData.textScrollDirection = scrollDirection.toString()
        mCallback?.onTextScrollDirectionChange(scrollDirection, res)
    }

    private fun notifyFont(font: String) {
        mViewBinding?.cbFontUnifont?.isChecked = font == FONT_UNIFONT
        mViewBinding?.cbFontDtUnifont?.isChecked = font == FONT_DT_UNIFONT
        mTextData.textFontName = font
        mCallback?.onTextFontChange(font)
    }

    private fun checkFontSize(fontSize: Int) {
        // A size other than 16, 24 or 32 leaves all three boxes unchecked.
        mViewBinding?.cbTextSize16?.isChecked = fontSize == FONT_SIZE_16
        mViewBinding?.cbTextSize24?.isChecked = fontSize == FONT_SIZE_24
        mViewBinding?.cbTextSize32?.isChecked = fontSize == FONT_SIZE_32
    }

    private fun notifyFontSize(fontSize: Int) {
        checkFontSize(fontSize)
        // Stored as a string, for example "24".
        mTextData.textFontSize = fontSize.toString()
        mCallback?.onTextFontSizeChange(fontSize)
    }

    private fun checkGradientDirection(direction: Int) {
        // Direction 0 checks the left box and 1 checks the right box; other values clear both.
        mViewBinding?.cbGradientLeft?.isChecked = direction == GRADIENT_DIRECTION_VERTICAL
        mViewBinding?.cbGradientRight?.isChecked = direction == GRADIENT_DIRECTION_HORIZONTAL
    }

    private fun notifyGradientDirection(direction: Int) {
        checkGradientDirection(direction)
        mTextData.textGradientDirection = direction
        mCallback?.onTextColorGradientDirectionChange(direction)
    }

    private fun checkTextImageLocation(location: Int) {
        mViewBinding?.cbTextImageBefore?.isChecked = location == TextImage.TEXT_IMAGE_BEFORE
        mViewBinding?.cbTextImageAfter?.isChecked = location == TextImage.TEXT_IMAGE_AFTER
    }

    private fun notifyTextImageLocation(location: Int) {
        mTextImageLocation = location
        checkTextImageLocation(location)
        // Moves an existing image in place. With no image, the choice is only remembered and used
        // by the next inserted image.
        mTextData.textImages?.firstOrNull()?.index = location
        mCallback?.onTextImageDirChange(location)
    }

    override fun onTextImageClick(position: Int, item: StickersResponse) {
        // Marks only the tapped sticker, by equality, and starts the download. The inserted image
        // arrives later through textImageBase64Data.
        mTextImageItems.forEach { it.isCheck = it == item }
        mTextImageAdapter.notifyDataSetChanged()
        mViewModel.downloadTextImage(item)
    }

    override fun onHighLightSettingClick(color: String, highLightTextList: List<HighlightText>) {
        // The whole list replaces the stored highlights before the page is told.
        mTextData.highlightTexts = highLightTextList
        mCallback?.onHighlightChange(highLightTextList)
    }

    override fun onHighLightSettingClear() {
        // Clearing stores and sends an empty list, not null.
        mTextData.highlightTexts = listOf()
        mCallback?.onHighlightChange(listOf())
    }

    companion object {
        private const val TAG = "GraffitiTextEditDialogFragment"
        /**
         * Argument keys written by getInstance and read by the lazy mTextData and mHeight.
         */
        private const val TEXT_DATA = "TEXT_DATA"
        private const val HEIGHT = "HEIGHT"

        private const val FONT_UNIFONT = "Unifont"
        private const val FONT_DT_UNIFONT = "dt-unifont"

        private const val FONT_SIZE_16 = 16
        private const val FONT_SIZE_24 = 24
        private const val FONT_SIZE_32 = 32

        // 文字渐变方向：0 纵向，1 横向
        private const val GRADIENT_DIRECTION_VERTICAL = 0
        private const val GRADIENT_DIRECTION_HORIZONTAL = 1

        /**
         * The callback is set on the instance; the text data and the canvas height (the text
         * images' size) go through the arguments bundle.
         */
        fun getInstance(
            textData: TextData,
            arrayWidthSize: Int,
            arrayHeightSize: Int,
            callback: IGraffitiTextEditCallback
        ): GraffitiTextEditDialogFragment {
            val fragment = GraffitiTextEditDialogFragment()
            val bundle = Bundle()
            // The data is deep-copied before it is parceled, so edits in this dialog never touch
            // the caller's TextData object.
            bundle.putParcelable(TEXT_DATA, textData.deepCopy())
            bundle.putInt(HEIGHT, arrayHeightSize)
            fragment.arguments = bundle
            // Set directly on the new instance; onCreate keeps it unless the fragment is
            // recreated.
            fragment.mCallback = callback
            return fragment
        }

        /** 编辑文字 */
        @JvmStatic
        fun onEditTextClick(dialog: GraffitiTextEditDialogFragment, view: View) {
            // Opens the input dialog on this dialog's child fragment manager with the current
            // text. Each change updates the stored text, the label, the highlight view's text and
            // then the page, in that order.
            GraffitiTextInputDialogFragment.getInstance(
                dialog.mTextData.text,
                object : GraffitiTextInputDialogFragment.ITextInputListener {
                    override fun onInputTextChange(text: String) {
                        dialog.mTextData.text = text
                        dialog.mViewBinding?.tvText?.text = text
                        dialog.mViewBinding?.highLightSettingView?.setText(text, dialog.mTextData.textColor)
                        dialog.mCallback?.onTextChange(text)
                    }
                }
            ).show(dialog.childFragmentManager, "GraffitiTextInputDialogFragment")
        }

        @JvmStatic
        fun onScrollLeftClick(dialog: GraffitiTextEditDialogFragment, view: View) {
            dialog.notifyScrollDirection(TEXT_ANIM_TYPE_SCROLL_LEFT, R.mipmap.ic_scroll_left)
        }

        @JvmStatic
        fun onScrollWaveClick(dialog: GraffitiTextEditDialogFragment, view: View) {
            dialog.notifyScrollDirection(TEXT_ANIM_TYPE_WAVE_WAVE, R.mipmap.ic_scroll_wave)
        }

        /** 起始色（单色时即文字颜色）作为颜色列表的目标 */
        @JvmStatic
        fun onMonochromeClick(dialog: GraffitiTextEditDialogFragment, view: View) {
            // Only changes which swatch the palette writes to; nothing is sent to the page.
            dialog.mEditEndColor = false
        }

        /** 结束色：开启渐变并展示渐变方向 */
        @JvmStatic
        fun onGradientToggleClick(dialog: GraffitiTextEditDialogFragment, view: View) {
            dialog.mEditEndColor = true
            // If there is no gradient yet, the end color is seeded from the default_gradient_end
            // resource, so the swatches and the page switch to two colors at once.
            if (!dialog.mTextData.isGradient()) {
                dialog.mTextData.textEndColor =
                    ColorUtil.getHexString(dialog.resources.getColor(R.color.default_gradient_end))
                dialog.refreshColorViews()
                dialog.notifyColorChange()
            }
            dialog.mViewBinding?.llGradientPanel?.show()
        }

        /** 回到单色 */
        @JvmStatic
        fun onMonochromeModeClick(dialog: GraffitiTextEditDialogFragment, view: View) {
            dialog.mEditEndColor = false
            // Clearing the end color to "" returns the text to a single color before the swatches
            // are redrawn and the page is told.
            dialog.mTextData.textEndColor = ""
            dialog.mViewBinding?.llGradientPanel?.hide()
            dialog.refreshColorViews()
            dialog.notifyColorChange()
        }

        @JvmStatic
        fun onGradientPanelHideClick(dialog: GraffitiTextEditDialogFragment, view: View) {
            dialog.mViewBinding?.llGradientPanel?.hide()
        }

        @JvmStatic
        fun onColorPickerOpenClick(dialog: GraffitiTextEditDialogFragment, view: View) {
            // Opens the picker with the color of the swatch being edited, as an int parsed from
            // the stored hex string.
            val current = if (dialog.mTextData.isGradient() && dialog.mEditEndColor) {
                dialog.mTextData.textEndColor
            } else {
                dialog.mTextData.textColor
            }
            dialog.colorPickerLauncher.launch(
                Intent(dialog.requireActivity(), ColorPickerActivity::class.java)
                    .putExtra("currentColor", ColorUtil.parseColor(current))
            )
        }

        /** 取色页返回：确定时应用颜色，并刷新色板（可能新增了自定义颜色） */
        @JvmStatic
        fun handleActivityResult(dialog: GraffitiTextEditDialogFragment, result: ActivityResult) {
            // A result without data does nothing, not even a palette refresh. A cancel that
            // returns data still refreshes.
            val data = result.data ?: return
            if (result.resultCode == Activity.RESULT_OK) {
                // A missing color extra falls back to white.
                dialog.applyColor(data.getIntExtra("color", Color.WHITE))
            }
            // The palette is rebuilt only while the view exists.
            if (dialog.mViewBinding != null) {
                dialog.refreshColors()
            }
        }

        @JvmStatic
        fun onColorItemClick(
            dialog: GraffitiTextEditDialogFragment,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            // Items that are not ColorEntity are ignored. Selection is marked by equality, and the
            // color then goes through applyColor like a picker result.
            val item = adapter.getItem(position) as? ColorEntity ?: return
            dialog.mColorAdapter.items.forEach { it.isCheck = it == item }
            dialog.mColorAdapter.notifyDataSetChanged()
            dialog.applyColor(item.color)
        }

        @JvmStatic
        fun onHighlightPanelShowClick(dialog: GraffitiTextEditDialogFragment, view: View) {
            // The text and saved highlights are loaded before showing, so the panel reflects edits
            // made since it was last open.
            dialog.mViewBinding?.highLightSettingView?.setText(dialog.mTextData.text, dialog.mTextData.textColor)
            dialog.mViewBinding?.highLightSettingView?.restoreInfo(dialog.mTextData.highlightTexts)
            dialog.mViewBinding?.highLightSettingView?.show()
            dialog.mViewBinding?.llHighlightPanel?.show()
        }

        @JvmStatic
        fun onHighlightPanelHideClick(dialog: GraffitiTextEditDialogFragment, view: View) {
            dialog.mViewBinding?.llHighlightPanel?.hide()
        }

        /** 高亮设置确定后会收起，再次展开 */
        @JvmStatic
        fun onHighLightSettingShow(dialog: GraffitiTextEditDialogFragment, view: View) {
            dialog.mViewBinding?.highLightSettingView?.show()
        }

        @JvmStatic
        fun onSettingPanelHideClick(dialog: GraffitiTextEditDialogFragment, view: View) {
            dialog.dismiss()
        }

        @JvmStatic
        fun onGradientDirectionLeftClick(dialog: GraffitiTextEditDialogFragment, view: View) {
            dialog.notifyGradientDirection(GRADIENT_DIRECTION_VERTICAL)
        }

        @JvmStatic
        fun onGradientDirectionRightClick(dialog: GraffitiTextEditDialogFragment, view: View) {
            dialog.notifyGradientDirection(GRADIENT_DIRECTION_HORIZONTAL)
        }

        @JvmStatic
        fun onTextImageBeforeClick(dialog: GraffitiTextEditDialogFragment, view: View) {
            dialog.notifyTextImageLocation(TextImage.TEXT_IMAGE_BEFORE)
        }

        @JvmStatic
        fun onTextImageAfterClick(dialog: GraffitiTextEditDialogFragment, view: View) {
            dialog.notifyTextImageLocation(TextImage.TEXT_IMAGE_AFTER)
        }

        @JvmStatic
        fun onFontUnifontClick(dialog: GraffitiTextEditDialogFragment, view: View) {
            dialog.notifyFont(FONT_UNIFONT)
        }

        @JvmStatic
        fun onFontDtUnifontClick(dialog: GraffitiTextEditDialogFragment, view: View) {
            dialog.notifyFont(FONT_DT_UNIFONT)
        }

        @JvmStatic
        fun onTextSize16Click(dialog: GraffitiTextEditDialogFragment, view: View) {
            dialog.notifyFontSize(FONT_SIZE_16)
        }

        @JvmStatic
        fun onTextSize24Click(dialog: GraffitiTextEditDialogFragment, view: View) {
            dialog.notifyFontSize(FONT_SIZE_24)
        }

        @JvmStatic
        fun onTextSize32Click(dialog: GraffitiTextEditDialogFragment, view: View) {
            dialog.notifyFontSize(FONT_SIZE_32)
        }

        /** 文字插图开关：打开时加载插图列表，关闭时移除插图 */
        @JvmStatic
        fun handleCheckedChanged(dialog: GraffitiTextEditDialogFragment, button: CompoundButton, isChecked: Boolean) {
            // The panel follows the switch either way.
            dialog.mViewBinding?.llTextImagePanel?.showOrHide(isChecked)
            if (isChecked) {
                // The list is requested only the first time; items already loaded are reused.
                if (dialog.mTextImageItems.isEmpty()) {
                    dialog.mViewModel.getTextImageList(dialog.mHeight)
                }
            } else if (!dialog.mTextData.textImages.isNullOrEmpty()) {
                dialog.mTextImageItems.forEach { it.isCheck = false }
                dialog.mTextImageAdapter.notifyDataSetChanged()
                dialog.mTextData.textImages = null
                dialog.mCallback?.onRemoveTextImage()
            }
        }
    }
}
