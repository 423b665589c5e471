/*
 * A FrameLayout for one option row that inflates its layout into itself and keeps the row's text
 * view and delete icon. Callers attach separate click listeners to the text and the icon, set the
 * text, and toggle the icon's visibility. setText builds a coloured line from an option key and
 * its content, falling back to a grey hint when there is no content.
 */
package com.android.ddat.activity.form.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.android.ddat.activity.R
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.showOrHide

/**
 * 单选项配置item视图
 */
class RadioSettingItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var tvRadioText: TextView? = null
    private var ivRadioDelete: ImageView? = null

    init {
        // attachToRoot is true, so the inflated views become children of this view, and the
        // findViewById calls below can find them directly.
        LayoutInflater.from(context)
            .inflate(R.layout.activity_view_radio_setting_item, this, true)
        tvRadioText = findViewById(R.id.tvRadioText)
        ivRadioDelete = findViewById(R.id.ivRadioDelete)
    }

    /**
     * 内容点击事件
     */
    fun setOnContentClickListener(listener: View.OnClickListener) {
        // Only the text gets this listener, so a tap on the delete icon does not trigger the
        // content action.
        tvRadioText?.setOnClickListener(listener)
    }

    /**
     * 删除点击事件
     */
    fun setOnDeleteClickListener(listener: View.OnClickListener) {
        ivRadioDelete?.setOnClickListener(listener)
    }

    /**
     * 设置文字
     */
    fun setText(key: String, content: String? = null) {
        // For example, setText("A") gives "A." in green followed by the grey hint, while
        // setText("B", "Yes") gives "B." followed by "Yes" in dark grey.
        val spanBuilder = SpannableStringBuilder()
        with(SpanBuilderHelper) {
            spanBuilder.apply {
                addSpan(this, "#28C445", "$key.")
                // isNullOrEmpty covers both null and "", so an empty string also shows the hint.
                if (content.isNullOrEmpty()) {
                    addSpan(this, "#999999", "输入选项/20字以内")
                } else addSpan(this, "#333333", content)
            }
        }
        tvRadioText?.text = spanBuilder
    }

    /**
     * 显示删除按钮
     */
    fun showDelete(isShow: Boolean) {
        ivRadioDelete?.showOrHide(isShow)
    }

}
