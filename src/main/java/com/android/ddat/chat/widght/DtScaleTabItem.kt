/*
 * A tab view that inflates a title and a red-point badge into itself, then restyles them when a
 * tab container calls onSelected or onUnSelect. Selecting makes the title bold and darker and,
 * unless disableScale was called, 18sp rather than 16sp. Unselecting restores 16sp, normal weight
 * and a lighter color. The badge starts at zero and changes only through setTabRightNumber.
 */
package com.android.ddat.chat.widght

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.android.ddat.chat.R
import com.android.ddat.library.ui.R.color
import com.android.ddat.ui.redpoint.RedPointView
import com.android.ddat.ui.tab.ITabItem

/**
 * 选中时标题字号放大（可通过 disableScale 关闭）
 */
class DtScaleTabItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ITabItem {

    private val tvTabTitle: TextView
    private val redPointView: RedPointView
    private var mScale = false

    init {
        LayoutInflater.from(context).inflate(
            R.layout.chat_ui_tab_item,
            this,
            true
        )
        tvTabTitle = findViewById<TextView>(R.id.tvTabTitle)!!
        redPointView = findViewById<RedPointView>(R.id.redPointView)!!
        redPointView.setRedPointCount(0)
        // Scaling is on by default. disableScale does not restyle the title, so it only affects
        // the next onSelected call.
        mScale = true
    }

    fun disableScale() {
        this.mScale = false
    }

    override fun onSelected() {
        tvTabTitle.setTextColor(resources.getColor(color.c_1a1a1a))
        tvTabTitle.setTextSize(if (mScale) 18f else 16f)
        tvTabTitle.setTypeface(Typeface.DEFAULT_BOLD)
    }

    override fun onUnSelect() {
        tvTabTitle.setTextSize(16f)
        tvTabTitle.setTextColor(resources.getColor(color.c_555555))
        tvTabTitle.setTypeface(Typeface.DEFAULT)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
    }

    fun setTabRightNumber(number: Int) {
        redPointView.setRedPointCount(number)
    }

    override fun setTabTitle(title: String) {
        tvTabTitle?.text = title
    }
}
