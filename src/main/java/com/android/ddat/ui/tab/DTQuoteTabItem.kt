/*
 * A tab whose look is switched entirely by the ITabItem callbacks: onSelected shows the quote
 * image and sets dark, bold, 18sp text, onUnSelect hides the image and sets grey, normal, 16sp
 * text. Neither is called in init, so until the caller picks one the layout's own style applies.
 */
package com.android.ddat.ui.tab

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.android.ddat.library.ui.R

/**
 * 文字 tab：选中时加粗，标题后面衬一张引号图
 */
class DTQuoteTabItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), ITabItem {
    private val ivTabQuote: ImageView
    private val tvTabTitle: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.ui_quote_tab_item, this, true)
        ivTabQuote = findViewById<ImageView>(R.id.ivTabQuote)!!
        tvTabTitle = findViewById<TextView>(R.id.tvTabTitle)!!
    }

    fun setTabRes(@DrawableRes resId: Int) {
        ivTabQuote.setImageResource(resId)
    }

    override fun onSelected() {
        ivTabQuote.visibility = View.VISIBLE
        tvTabTitle.setTextColor(resources.getColor(R.color.c_1a1a1a))
        tvTabTitle.typeface = Typeface.DEFAULT_BOLD
        tvTabTitle.textSize = 18f
    }

    override fun onUnSelect() {
        // INVISIBLE rather than GONE keeps the image's space, so the title does not shift when
        // selection changes.
        ivTabQuote.visibility = View.INVISIBLE
        tvTabTitle.setTextColor(resources.getColor(R.color.c_888888))
        tvTabTitle.typeface = Typeface.DEFAULT
        tvTabTitle.textSize = 16f
    }

    override fun setTabTitle(title: String) {
        tvTabTitle.text = title
    }
}
