/*
 * Builds one settings row from layout_setting_line_view and configures it from XML attributes in
 * init: rightType decides which one of the text, edit or switch controls is visible, and the
 * arrow, hint, colour and divider follow from it or from their own attributes. Afterwards callers
 * change the row through setters, and edit-text changes reach whichever IOnTextChangeListener was
 * registered last through the single TextWatcher added in init. The right image is shown or hidden
 * only by setRightImage.
 */
package com.android.ddat.ui.settingline

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.android.ddat.image.IImageLoader
import com.android.ddat.library.ui.R
import com.didi.drouter.api.DRouter
import com.tornerex.library.utils.showOrHide

/**
 * 设置项一行：左边图标 + 标题，右边按 rightType 为文字（可带箭头）、输入框、开关或图片，底部分割线
 */
class SettingLineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val ivLeftIcon: ImageView
    private val tvLeftTitle: TextView
    private val tvRightContent: TextView
    private val etRightContent: EditText
    private val switchRight: SwitchCompat
    private val ivRightImage: ImageView
    private val ivRightArrow: ImageView
    private val vDivider: View
    /**
     * Null until setOnRightEditTextChangeListener is called; text changes before that are dropped.
     */
    private var mTextChangeListener: IOnTextChangeListener? = null

    /** 右侧输入框 */
    val editTextView: EditText
        get() = etRightContent

    /** 右侧输入框当前文字 */
    val rightEditText: String
        get() = etRightContent.text.toString()

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_setting_line_view, this, true)
        // Each view must exist in the inflated layout; a missing id throws at once.
        ivLeftIcon = findViewById<ImageView>(R.id.ivLeftIcon)!!
        tvLeftTitle = findViewById<TextView>(R.id.tvLeftTitle)!!
        tvRightContent = findViewById<TextView>(R.id.tvRightContent)!!
        etRightContent = findViewById<EditText>(R.id.etRightContent)!!
        switchRight = findViewById<SwitchCompat>(R.id.switchRight)!!
        ivRightImage = findViewById<ImageView>(R.id.ivRightImage)!!
        ivRightArrow = findViewById<ImageView>(R.id.ivRightArrow)!!
        vDivider = findViewById<View>(R.id.vDivider)!!

        val ta = context.obtainStyledAttributes(attrs, R.styleable.SettingLineView, defStyleAttr, 0)
        tvLeftTitle.text = ta.getString(R.styleable.SettingLineView_leftText)
        val leftIcon = ta.getResourceId(R.styleable.SettingLineView_leftIcon, 0)
        ivLeftIcon.showOrHide(leftIcon != 0)
        if (leftIcon != 0) ivLeftIcon.setImageResource(leftIcon)
        // Without rightType the row shows the text control.
        val rightType = ta.getInt(R.styleable.SettingLineView_rightType, RIGHT_TYPE_TEXT)
        tvRightContent.showOrHide(rightType == RIGHT_TYPE_TEXT)
        etRightContent.showOrHide(rightType == RIGHT_TYPE_EDIT)
        switchRight.showOrHide(rightType == RIGHT_TYPE_SWITCH)
        // The arrow defaults to shown for text rows and hidden for edit and switch rows, unless
        // showRightIcon says otherwise.
        ivRightArrow.showOrHide(ta.getBoolean(R.styleable.SettingLineView_showRightIcon, rightType == RIGHT_TYPE_TEXT))
        tvRightContent.text = ta.getString(R.styleable.SettingLineView_rightDefaultText)
        val hint = ta.getString(R.styleable.SettingLineView_rightHintText)
        // One hint serves both controls, so whichever is visible shows it.
        tvRightContent.hint = hint
        etRightContent.hint = hint
        // Colour is applied only when set, otherwise the layout's own colours stay.
        if (ta.hasValue(R.styleable.SettingLineView_rightTextColor)) {
            val color = ta.getColor(R.styleable.SettingLineView_rightTextColor, 0)
            tvRightContent.setTextColor(color)
            etRightContent.setTextColor(color)
        }
        vDivider.showOrHide(ta.getBoolean(R.styleable.SettingLineView_dividerShow, true))
        // The TypedArray is recycled only after every attribute read.
        ta.recycle()

        etRightContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Forwards the final text only; a null Editable becomes null.
                mTextChangeListener?.onAfterTextChange(s?.toString())
            }
        })
    }

    /** null 时显示 rightHintText */
    fun setRightText(text: String?) {
        tvRightContent.text = text
    }

    /** 右侧图片（网络地址） */
    fun setRightImage(url: String) {
        // An empty url hides the image and skips loading.
        ivRightImage.showOrHide(url.isNotEmpty())
        if (url.isNotEmpty()) {
            DRouter.build(IImageLoader::class.java).getService().loadRoundAvatar(url, ivRightImage)
        }
    }

    fun setSwitchChecked(checked: Boolean) {
        // If a change listener is already set, a call here that changes the state also triggers
        // it.
        switchRight.isChecked = checked
    }

    fun setOnSwitchChangeListener(listener: (Boolean) -> Unit) {
        switchRight.setOnCheckedChangeListener { _, isChecked -> listener(isChecked) }
    }

    fun showOrHideDivide(show: Boolean) {
        vDivider.showOrHide(show)
    }

    fun setInputFilter(filter: InputFilter) {
        // Replaces every existing filter, including any length limit from the layout.
        etRightContent.filters = arrayOf(filter)
    }

    fun setOnRightEditTextChangeListener(listener: IOnTextChangeListener) {
        mTextChangeListener = listener
    }

    fun removeEditTextFocus() {
        etRightContent.clearFocus()
    }

    /** 点击整行 */
    fun setOnRightClickListener(action: () -> Unit) {
        // The listener goes on the whole row, not only the right side.
        setOnClickListener { handleLineViewClick(action, it) }
    }

    fun setOnLeftIconClickListener(action: () -> Unit) {
        ivLeftIcon.setOnClickListener { handleSecondLineViewClick(action, it) }
    }

    interface IOnTextChangeListener {
        fun onAfterTextChange(text: String?)
    }

    interface IOnSettingClickListener {
        fun onSettingClick(view: View)
    }

    /**
     * rightType values read from XML are compared with these: 0 text, 1 edit, 2 switch.
     */
    companion object {
        private const val RIGHT_TYPE_TEXT = 0
        private const val RIGHT_TYPE_EDIT = 1
        private const val RIGHT_TYPE_SWITCH = 2

        @JvmStatic
        fun handleLineViewClick(action: () -> Unit, view: View) {
            action()
        }

        @JvmStatic
        fun handleSecondLineViewClick(action: () -> Unit, view: View) {
            action()
        }

        @JvmStatic
        fun onSettingLineClick(listener: IOnSettingClickListener, view: View) {
            listener.onSettingClick(view)
        }
    }
}
