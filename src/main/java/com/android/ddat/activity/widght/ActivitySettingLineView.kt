/*
 * Builds one row of the activity settings form from a merged layout and custom XML attributes. The
 * constructor inflates the children, then reads the title, icon, tips and right-side type from the
 * attributes. The type decides whether the text, the edit box or the switch is visible, and it
 * also sets the arrow's default. The public setters change the title, right text, switch and
 * divider after inflation. Switch and row-click callbacks go through static companion functions,
 * which simply call the supplied lambda.
 */
package com.android.ddat.activity.widght

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.android.ddat.activity.R
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.showOrHide

/**
 * 活动设置项一行：左边图标 + 标题（可带提示），右边按 rightType 为文字（可带箭头）、输入框或开关，底部分割线
 */
class ActivitySettingLineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Kept as fields because the setters below change them after construction; the icon and arrow
     * are only configured once, in init.
     */
    private val tvLeftTitle: TextView
    private val tvLeftTips: TextView
    private val tvRightContent: TextView
    private val etRightContent: EditText
    private val cbSwitch: SwitchCompat
    private val vDivider: View

    init {
        // The layout is attached to this FrameLayout, so findViewById below searches the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.activity_layout_setting_line_view, this, true)
        val ivLeftIcon = findViewById<ImageView>(R.id.ivLeftIcon)
        val ivRightArrow = findViewById<ImageView>(R.id.ivRightArrow)
        tvLeftTitle = findViewById(R.id.tvLeftTitle)
        tvLeftTips = findViewById(R.id.tvLeftTips)
        tvRightContent = findViewById(R.id.tvRightContent)
        etRightContent = findViewById(R.id.etRightContent)
        cbSwitch = findViewById(R.id.cbSwitch)
        vDivider = findViewById(R.id.vDivider)

        // Reads only the XML attributes and defStyleAttr, with no default style resource.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ActivitySettingLineView, defStyleAttr, 0)
        tvLeftTitle.text = ta.getString(R.styleable.ActivitySettingLineView_leftText)
        val leftIcon = ta.getResourceId(R.styleable.ActivitySettingLineView_leftIcon, 0)
        // A missing icon attribute reads as 0 and hides the icon.
        ivLeftIcon.showOrHide(leftIcon != 0)
        if (leftIcon != 0) ivLeftIcon.setImageResource(leftIcon)
        val tips = ta.getString(R.styleable.ActivitySettingLineView_tips)
        tvLeftTips.showOrHide(!tips.isNullOrEmpty())
        tvLeftTips.text = tips
        // Without the attribute the row is a text row; each type shows exactly one of text, edit
        // box or switch.
        val rightType = ta.getInt(R.styleable.ActivitySettingLineView_rightType, RIGHT_TYPE_TEXT)
        tvRightContent.showOrHide(rightType == RIGHT_TYPE_TEXT)
        etRightContent.showOrHide(rightType == RIGHT_TYPE_EDIT)
        cbSwitch.showOrHide(rightType == RIGHT_TYPE_SWITCH)
        // The arrow follows the explicit attribute when present; otherwise it shows only on text
        // rows.
        ivRightArrow.showOrHide(ta.getBoolean(R.styleable.ActivitySettingLineView_showRightIcon, rightType == RIGHT_TYPE_TEXT))
        tvRightContent.text = ta.getString(R.styleable.ActivitySettingLineView_rightDefaultText)
        val hint = ta.getString(R.styleable.ActivitySettingLineView_rightHintText)
        // One hint attribute is applied to both the text view and the edit box, whichever is
        // visible.
        tvRightContent.hint = hint
        etRightContent.hint = hint
        // The color is applied only when the attribute is present, so otherwise the layout's own
        // color stays.
        if (ta.hasValue(R.styleable.ActivitySettingLineView_rightTextColor)) {
            val color = ta.getColor(R.styleable.ActivitySettingLineView_rightTextColor, 0)
            tvRightContent.setTextColor(color)
            etRightContent.setTextColor(color)
        }
        // The divider is shown unless the attribute turns it off.
        vDivider.showOrHide(ta.getBoolean(R.styleable.ActivitySettingLineView_dividerShow, true))
        // The typed array must be recycled after the last read.
        ta.recycle()
    }

    /** 标题前加红色标记，如必填项的 "*" */
    fun setLeftText(mark: String, text: String) {
        // The mark is drawn red and the title dark grey in one spannable, e.g. "*" followed by the
        // label.
        val span = SpannableStringBuilder()
        SpanBuilderHelper.addSpan(span, "#EB4E45", mark)
        SpanBuilderHelper.addSpan(span, "#333333", text)
        tvLeftTitle.text = span
    }

    /** null 时显示 rightHintText */
    fun setRightText(text: String?) {
        tvRightContent.text = text
    }

    fun setSwitchChecked(checked: Boolean) {
        cbSwitch.isChecked = checked
    }

    fun setOnSwitchChangeListener(listener: (Boolean) -> Unit) {
        // The listener receives only the new checked state; CompoundButton also fires it when
        // setSwitchChecked changes the state.
        cbSwitch.setOnCheckedChangeListener { button, isChecked -> handleCheckedChanged(listener, button, isChecked) }
    }

    fun showOrHideDivide(show: Boolean) {
        vDivider.showOrHide(show)
    }

    /** 点击整行 */
    fun setOnRightClickListener(action: () -> Unit) {
        // The listener is set on the whole row, not just the right-hand view.
        setOnClickListener(SettingLineClickListener(action, 0))
    }

    companion object {
        /**
         * Values of the rightType attribute; any other value hides all three right-hand views.
         */
        private const val RIGHT_TYPE_TEXT = 0
        private const val RIGHT_TYPE_EDIT = 1
        private const val RIGHT_TYPE_SWITCH = 2

        @JvmStatic
        fun handleLineViewClick(action: () -> Unit, view: View) {
            // The view argument is ignored; only the action runs.
            action()
        }

        @JvmStatic
        fun handleSecondLineViewClick(action: () -> Unit, view: View) {
            action()
        }

        @JvmStatic
        fun handleCheckedChanged(listener: (Boolean) -> Unit, button: CompoundButton, isChecked: Boolean) {
            // The button argument is ignored; only the checked state is forwarded.
            listener(isChecked)
        }
    }
}
