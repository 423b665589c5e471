/*
 * A bottom-anchored dialog edits how text is displayed: font face, size, color, scroll direction
 * and scroll speed. Each user choice becomes a FontChange that fills one field, and it is posted
 * to the activity-scoped SpeechInteractiveViewModel, followed by wake(). The starting values, the
 * width and height, and a device type string come in through the arguments set by newInstance.
 * restoreSelectInfo applies those values in onViewCreated and again whenever the highlight color
 * list arrives from FontEditViewModel, so color marks also reach the freshly built grid items.
 */
package com.tornerex.brileren.ui.speech.dialog

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.SeekBar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tornerex.brileren.data.bean.GradientColorEntity
import com.tornerex.brileren.databinding.SpeechDialogFontEditBinding
import com.tornerex.brileren.ui.speech.SpeechInteractiveViewModel
import com.tornerex.brileren.ui.speech.adapter.EmptyColorViewBinder
import com.tornerex.brileren.ui.speech.adapter.GradientColorViewBinder
import com.tornerex.brileren.ui.speech.adapter.HighLightColorViewBinder
import com.tornerex.brileren.ui.speech.adapter.SingleColorViewBinder
import com.tornerex.brileren.ui.speech.entity.EmptyColor
import com.tornerex.brileren.ui.speech.entity.FontChange
import com.tornerex.brileren.ui.speech.entity.FontColor
import com.tornerex.brileren.ui.speech.entity.HighLightColorEntity
import com.tornerex.brileren.ui.speech.entity.SingleColorEntity
import com.tornerex.brileren.ui.speech.viewmodel.FontEditViewModel
import com.tornerex.library.utils.ColorUtil
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.bumptech.glide.Glide
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import me.drakeet.multitype.Items
import kotlin.math.max
import kotlin.math.min

class FontEditDialogFragment : DialogFragment(), GradientColorViewBinder.IGradientColorClickListener,
    SingleColorViewBinder.ISingleColorClickListener,
    HighLightColorViewBinder.IHighLightColorClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; every access uses ?. so listener or
     * observer calls without a view do nothing.
     */
    private var mViewBinding: SpeechDialogFontEditBinding? = null

    /**
     * 72 and 24 apply only when arguments is null; a non-null Bundle missing the key yields 0 from
     * getInt.
     */
    private val mWidth by lazy {
        return@lazy arguments?.getInt(WIDTH) ?: 72
    }

    private val mHeight by lazy {
        return@lazy arguments?.getInt(HEIGHT) ?: 24
    }

    /**
     * The value "3" fixes minSize at 16 and hides the direction controls in restoreSelectInfo.
     */
    private val mDeviceSType by lazy {
        return@lazy arguments?.getString(DEVICE_S_TYPE) ?: ""
    }

    // 颜色列表

    private val mColorItems by lazy {
        // One shared list instance; the adapter holds it, and the observer clears and refills it
        // in place before notifying.
        return@lazy Items()
    }

    //适配器
    private val mAdapter by lazy {
        // Four item types are registered, so every object added to mColorItems must be one of
        // them.
        return@lazy MultiTypeAdapter().apply {
            register(SingleColorEntity::class.java, SingleColorViewBinder(this@FontEditDialogFragment))
            register(EmptyColor::class.java, EmptyColorViewBinder())
            register(GradientColorEntity::class.java, GradientColorViewBinder(this@FontEditDialogFragment))
            register(HighLightColorEntity::class.java, HighLightColorViewBinder(this@FontEditDialogFragment))
            items = mColorItems
        }
    }

    private val mViewModel by lazy {
        ViewModelProvider(this).get(FontEditViewModel::class.java)
    }

    /**
     * Scoped to the activity so the host screen receives the changes posted here.
     */
    private val mSpeechInteractiveViewModel by lazy {
        return@lazy ViewModelProvider(requireActivity()).get(SpeechInteractiveViewModel::class.java)
    }

    /**
     * Largest font size that fits: the smaller of width and height, or 16 for device type "3".
     * Example: 72 by 24 gives 24, so the 16 and 24 options stay enabled and 32 and 64 are
     * disabled.
     */
    private val minSize: Int
        get() {
            if (mDeviceSType == "3") {
                return FONT_SIZE_16
            }
            return min(mWidth, mHeight)
        }

    private fun initObserver() {
        // Rebuilds the grid from three sources every time the highlight list is emitted.
        mViewModel.highLightColorList.observe(this) { list: List<HighLightColorEntity> ->
            mColorItems.clear()
            // Runs to the longest of the three lists, appending exactly three items per index so
            // grid columns stay aligned. Example: 9 single, 9 gradient and 4 highlight colors give
            // 27 items, the last five highlight slots being EmptyColor.
            for (index in 0 until max(list.size, max(singleColorList.size, gradientColorList.size))) {
                if (singleColorList.getOrNull(index) == null) {
                    mColorItems.add(EmptyColor())
                } else {
                    mColorItems.add(singleColorList[index])
                }

                if (gradientColorList.getOrNull(index) == null) {
                    mColorItems.add(EmptyColor())
                } else {
                    mColorItems.add(gradientColorList[index])
                }

                if (list.getOrNull(index) == null) {
                    mColorItems.add(EmptyColor())
                } else {
                    mColorItems.add(list[index])
                }
            }
            // Selection is restored after the refill so the isCheck marks land on the new items.
            mAdapter.notifyDataSetChanged()
            restoreSelectInfo()
        }
    }

    /**
     * 获取文本颜色数据
     */
    private fun initTextColorData() {
        // The result arrives through the observer registered in initObserver, not as a return
        // value.
        mViewModel.getHighLightColorList()
    }

    private fun initView() {
        // Each tab bolds its own label, shows its panel and hides the other two.
        mViewBinding?.rbTextType?.setOnClickListener {
            onClickFontType()
            notifyWake()
        }
        mViewBinding?.rbTextColor?.setOnClickListener {
            mViewBinding?.rbTextType?.setTextAppearance(R.style.NormalRadioButton)
            mViewBinding?.rbTextColor?.setTextAppearance(R.style.BoldRadioButton)
            mViewBinding?.rbTextSpeed?.setTextAppearance(R.style.NormalRadioButton)
            mViewBinding?.llTextType?.hide()
            mViewBinding?.clTextColors?.show()
            mViewBinding?.llTextSpeed?.hide()
            notifyWake()
        }
        mViewBinding?.rbTextSpeed?.setOnClickListener {
            mViewBinding?.rbTextType?.setTextAppearance(R.style.NormalRadioButton)
            mViewBinding?.rbTextColor?.setTextAppearance(R.style.NormalRadioButton)
            mViewBinding?.rbTextSpeed?.setTextAppearance(R.style.BoldRadioButton)
            mViewBinding?.llTextType?.hide()
            mViewBinding?.clTextColors?.hide()
            mViewBinding?.llTextSpeed?.show()
            notifyWake()
        }
        // The names sent with these clicks ("Unifont", "dt-unifont") are what restoreSelectInfo
        // later compares against.
        mViewBinding?.tvTextType1?.typeface=Typeface.createFromAsset(requireContext().assets,"fonts/unifont-15.0.06.otf")
        mViewBinding?.tvTextType1?.setOnClickListener {
            mViewBinding?.tvTextType1?.isChecked = true
            mViewBinding?.tvTextType2?.isChecked = false
            notifyFontTypeChange("Unifont")
            notifyWake()
        }
        mViewBinding?.tvTextType2?.typeface=Typeface.createFromAsset(requireContext().assets,"fonts/dt-unifont.otf")
        mViewBinding?.tvTextType2?.setOnClickListener {
            mViewBinding?.tvTextType2?.isChecked = true
            mViewBinding?.tvTextType1?.isChecked = false
            notifyFontTypeChange("dt-unifont")
            notifyWake()
        }
        // The four size boxes act as one radio group: all are cleared, then the clicked one is
        // checked.
        mViewBinding?.cbTextSize1?.setOnClickListener {
            unCheckFontSize()
            (it as? CheckBox)?.isChecked = true
            notifyFontSizeChange(FONT_SIZE_16)
            notifyWake()
        }
        mViewBinding?.cbTextSize2?.setOnClickListener {
            // A size larger than minSize is rejected: the toggled box is unchecked and disabled,
            // and wake is still sent.
            if (minSize >= FONT_SIZE_24) {
                unCheckFontSize()
                (it as? CheckBox)?.isChecked = true
                notifyFontSizeChange(FONT_SIZE_24)
            } else {
                mViewBinding?.cbTextSize2?.isChecked = false
                setEnableCheckBox(mViewBinding?.cbTextSize2, false)
            }
            notifyWake()
        }
        mViewBinding?.cbTextSize3?.setOnClickListener {
            // When rejected here, the box is only disabled and no change or wake is sent.
            if (minSize >= FONT_SIZE_32) {
                unCheckFontSize()
                (it as? CheckBox)?.isChecked = true
                notifyFontSizeChange(FONT_SIZE_32)
                notifyWake()
            } else {
                setEnableCheckBox(mViewBinding?.cbTextSize3, false)
            }
        }
        mViewBinding?.cbTextSize4?.setOnClickListener {
            if (minSize >= FONT_SIZE_64) {
                unCheckFontSize()
                (it as? CheckBox)?.isChecked = true
                notifyFontSizeChange(FONT_SIZE_64)
                notifyWake()
            } else {
                setEnableCheckBox(mViewBinding?.cbTextSize4, false)
            }
        }

        // A horizontal grid with 3 spans fills each column with three consecutive items, giving
        // rows of single colors, gradients and highlight colors.
        mViewBinding?.rvTextColor?.layoutManager = GridLayoutManager(requireContext(), 3, RecyclerView.HORIZONTAL, false)

        mViewBinding?.rvTextColor?.adapter = mAdapter

        // Direction values are localized strings; they are cached on the shared view model and
        // matched in restoreSelectInfo with the same resources.
        mViewBinding?.cbTextDirection1?.setOnClickListener {
            mViewBinding?.cbTextDirection1?.isChecked = true
            mViewBinding?.cbTextDirection2?.isChecked = false
            notifyTextDirectionChange(resources.getString(R.string.scroll_left))
            notifyWake()
        }
        mViewBinding?.cbTextDirection2?.setOnClickListener {
            mViewBinding?.cbTextDirection2?.isChecked = true
            mViewBinding?.cbTextDirection1?.isChecked = false
            notifyTextDirectionChange(resources.getString(R.string.scroll_wave))
            notifyWake()
        }

        // Glide plays the GIF previews for each direction.
        mViewBinding?.ivTextDirection1?.let { Glide.with(this).asGif().load(R.mipmap.ic_scroll_left).into(it) }
        mViewBinding?.ivTextDirection2?.let { Glide.with(this).asGif().load(R.mipmap.ic_scroll_wave).into(it) }

        mViewBinding?.sbSpeed?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Also fires when progress is set in code and the value changes, so restoring the
            // speed in restoreSelectInfo posts a speed change and a wake too.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                notifyTextSpeedChange(progress)
                notifyWake()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
    }

    /**
     * FontChange arguments are positional (type, size, color, speed, direction, change type); each
     * notifier fills one slot plus the tag naming it.
     */
    private fun notifyFontColorChange(fontColor: FontColor) {
        mSpeechInteractiveViewModel.setFontChange(FontChange(null, null, fontColor, null, null, FontChange.CHANGE_TYPE_FONT_COLOR))
    }

    private fun notifyFontSizeChange(fontSize: Int) {
        // Size and direction are also kept as current values on the shared view model; color, type
        // and speed are only posted.
        mSpeechInteractiveViewModel.currentTextSize = fontSize
        mSpeechInteractiveViewModel.setFontChange(FontChange(null, fontSize, null, null, null, FontChange.CHANGE_TYPE_FONT_SIZE))
    }

    private fun notifyFontTypeChange(fontType: String) {
        mSpeechInteractiveViewModel.setFontChange(FontChange(fontType, null, null, null, null, FontChange.CHANGE_TYPE_FONT_TYPE))
    }

    private fun notifyTextDirectionChange(textDirection: String) {
        mSpeechInteractiveViewModel.currentFontDirection = textDirection
        mSpeechInteractiveViewModel.setFontChange(FontChange(null, null, null, null, textDirection, FontChange.CHANGE_TYPE_TEXT_DIRECTION))
    }

    private fun notifyTextSpeedChange(speed: Int) {
        mSpeechInteractiveViewModel.setFontChange(FontChange(null, null, null, speed, null, FontChange.CHANGE_TYPE_TEXT_SPEED))
    }

    /**
     * Sent after every accepted change so the shared view model is woken.
     */
    private fun notifyWake() {
        mSpeechInteractiveViewModel.wake()
    }

    /**
     * 点击效果
     */
    private fun onClickFontType() {
        mViewBinding?.rbTextType?.setTextAppearance(R.style.BoldRadioButton)
        mViewBinding?.rbTextColor?.setTextAppearance(R.style.NormalRadioButton)
        mViewBinding?.rbTextSpeed?.setTextAppearance(R.style.NormalRadioButton)
        mViewBinding?.llTextType?.show()
        mViewBinding?.clTextColors?.hide()
        mViewBinding?.llTextSpeed?.hide()
    }

    private fun restoreSelectInfo() {
        // The arguments are never updated by the clicks here, so each call re-applies the values
        // the dialog opened with.
        val fontChange = arguments?.getParcelable<FontChange>(CURRENT_FONT_INFO)
        // Any other value, including null, selects the second font.
        if (fontChange?.fontType == "Unifont") {
            mViewBinding?.tvTextType1?.isChecked = true
            mViewBinding?.tvTextType2?.isChecked = false
        } else {
            mViewBinding?.tvTextType1?.isChecked = false
            mViewBinding?.tvTextType2?.isChecked = true
        }
        // Has no else branch: a size outside the four constants leaves all boxes as they are.
        when (fontChange?.fontSize) {
            FONT_SIZE_16 -> {
                mViewBinding?.cbTextSize1?.isChecked = true
            }
            FONT_SIZE_24 -> {
                mViewBinding?.cbTextSize2?.isChecked = true
            }
            FONT_SIZE_32 -> {
                mViewBinding?.cbTextSize3?.isChecked = true
            }
            FONT_SIZE_64 -> {
                mViewBinding?.cbTextSize4?.isChecked = true
            }
        }
        // Enabled state is recomputed from minSize on every call, including sizes that were
        // disabled by clicks.
        setEnableCheckBox(mViewBinding?.cbTextSize1, minSize >= FONT_SIZE_16)
        setEnableCheckBox(mViewBinding?.cbTextSize2, minSize >= FONT_SIZE_24)
        setEnableCheckBox(mViewBinding?.cbTextSize3, minSize >= FONT_SIZE_32)
        setEnableCheckBox(mViewBinding?.cbTextSize4, minSize >= FONT_SIZE_64)
        val currentColor = fontChange?.color
        // Marks run only for the three known color types. The cast expects every item, EmptyColor
        // included, to be a FontColor, and only items equal to the stored color stay checked.
        if (currentColor is SingleColorEntity || currentColor is GradientColorEntity || currentColor is HighLightColorEntity) {
            for (item in mColorItems) {
                (item as FontColor).isCheck = fontChange?.color == item
            }
            mAdapter.notifyDataSetChanged()
        }
        fontChange?.speed?.let {
            mViewBinding?.sbSpeed?.progress = it.toInt()
        }
        // A null direction, or any value other than the left-scroll string, selects the wave
        // option.
        if (fontChange?.textDirection == resources.getString(R.string.scroll_left)) {
            mViewBinding?.cbTextDirection1?.isChecked = true
            mViewBinding?.cbTextDirection2?.isChecked = false
        } else {
            mViewBinding?.cbTextDirection1?.isChecked = false
            mViewBinding?.cbTextDirection2?.isChecked = true
        }
        // The direction controls stay hidden for device type "3"; the earlier check settings are
        // not undone.
        if (mDeviceSType == "3") {
            mViewBinding?.tvStyle?.hide()
            mViewBinding?.ivTextDirection1?.hide()
            mViewBinding?.ivTextDirection2?.hide()
            mViewBinding?.cbTextDirection1?.hide()
            mViewBinding?.cbTextDirection2?.hide()
        }
    }

    /**
     * Disabled boxes are drawn at half opacity, and rejected clicks also end up here.
     */
    private fun setEnableCheckBox(cb: CheckBox?, enable: Boolean) {
        cb?.isEnabled = enable
        cb?.alpha = if (enable) 1f else 0.5f
    }

    /**
     * Clears only the checked state; enabled state is left as it is.
     */
    private fun unCheckFontSize() {
        mViewBinding?.cbTextSize1?.isChecked = false
        mViewBinding?.cbTextSize2?.isChecked = false
        mViewBinding?.cbTextSize3?.isChecked = false
        mViewBinding?.cbTextSize4?.isChecked = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full-screen dialog style without a title; the window size is set later in onStart.
        setStyle(STYLE_NO_TITLE, R.style.base_full_screen_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewBinding = SpeechDialogFontEditBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mViewBinding = null
    }

    /**
     * All three color handlers clear every flag except the equal item, so one color stays checked
     * across the three rows, then redraw and post the choice.
     */
    override fun onGradientColorClick(gradientColorEntity: GradientColorEntity) {
        for (currentColor in mColorItems) {
            (currentColor as FontColor).isCheck = gradientColorEntity == currentColor
        }
        mAdapter.notifyDataSetChanged()
        notifyFontColorChange(gradientColorEntity)
        notifyWake()
    }

    override fun onHighLightColorClick(highLightColorEntity: HighLightColorEntity) {
        for (currentColor in mColorItems) {
            (currentColor as FontColor).isCheck = highLightColorEntity == currentColor
        }
        mAdapter.notifyDataSetChanged()
        notifyFontColorChange(highLightColorEntity)
        notifyWake()
    }

    override fun onSingleColorClick(singleColor: SingleColorEntity) {
        for (currentColor in mColorItems) {
            (currentColor as FontColor).isCheck = singleColor == currentColor
        }
        mAdapter.notifyDataSetChanged()
        notifyFontColorChange(singleColor)
        notifyWake()
    }

    override fun onStart() {
        super.onStart()
        // Window attributes are set here, after the dialog exists: full width, 230 dp tall,
        // anchored to the bottom.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = getDp(230)
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    /**
     * Listeners and the adapter are set up before observing, and observing comes before the load
     * request. Opening the type tab comes before restoring the selection.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initObserver()
        initTextColorData()
        onClickFontType()
        restoreSelectInfo()
    }

    companion object {
        private const val TAG = "FontEditDialogFragment"
        private const val CURRENT_FONT_INFO = "CURRENT_FONT_INFO"
        private const val DEVICE_S_TYPE = "DEVICE_S_TYPE"
        /**
         * Packs the current FontChange, the size limits and the device type into arguments, which
         * restoreSelectInfo and the lazy fields read back.
         */
        fun newInstance(fontChange: FontChange, width: Int, height: Int, deviceSType: String): FontEditDialogFragment {
            val fragment = FontEditDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable(CURRENT_FONT_INFO, fontChange)
            bundle.putInt(WIDTH, width)
            bundle.putInt(HEIGHT, height)
            bundle.putString(DEVICE_S_TYPE, deviceSType)
            fragment.arguments = bundle
            return fragment
        }

        private const val WIDTH = "WIDTH"
        private const val HEIGHT = "HEIGHT"

        /**
         * Also the only fontSize values restoreSelectInfo recognizes when re-checking a size box.
         */
        private const val FONT_SIZE_16 = 16
        private const val FONT_SIZE_24 = 24
        private const val FONT_SIZE_32 = 32
        private const val FONT_SIZE_64 = 64

        /**
         * These entities live in the companion object, so the isCheck flags set on them persist
         * across dialog instances.
         */
        private val singleColorList = arrayListOf(
            SingleColorEntity("#FFFFFFFF"),
            SingleColorEntity("#FF000000"),
            SingleColorEntity("#FFFF0000"),
            SingleColorEntity("#FFFF7D00"),
            SingleColorEntity("#FFFFFF00"),
            SingleColorEntity("#FF00FF00"),
            SingleColorEntity("#FF0000FF"),
            SingleColorEntity("#FF00FFFF"),
            SingleColorEntity("#FFFF00FF")
        )

        /**
         * One gradient starts with isCheck true and stays marked until a click or a restore of a
         * known color type rewrites the flags.
         */
        private val gradientColorList = arrayListOf(
            GradientColorEntity(ColorUtil.parseColor("#32C5FF"), ColorUtil.parseColor("#B620E0")),
            GradientColorEntity(ColorUtil.parseColor("#6913D1"), ColorUtil.parseColor("#C81F90")),
            GradientColorEntity(ColorUtil.parseColor("#FF3232"), ColorUtil.parseColor("#B027E2")),
            GradientColorEntity(ColorUtil.parseColor("#FF9B32"), ColorUtil.parseColor("#B027E2")),
            GradientColorEntity(ColorUtil.parseColor("#F83901"), ColorUtil.parseColor("#F9CF24")).apply { isCheck = true },
            GradientColorEntity(ColorUtil.parseColor("#FEDC45"), ColorUtil.parseColor("#FA7497")),
            GradientColorEntity(ColorUtil.parseColor("#FFF932"), ColorUtil.parseColor("#20E0B8")),
            GradientColorEntity(ColorUtil.parseColor("#13E4FF"), ColorUtil.parseColor("#FFA310")),
            GradientColorEntity(ColorUtil.parseColor("#327EFF"), ColorUtil.parseColor("#20E0B8"))
        )
    }
}
