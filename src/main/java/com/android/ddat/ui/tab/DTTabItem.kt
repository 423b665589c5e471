/*
 * A configurable text tab: colours, indicator colour and text sizes are read once from XML
 * attributes in init and then applied by onSelected and onUnSelect, which the tab container calls.
 * Selection shows the indicator and bolds the title; unselection hides the indicator but keeps its
 * space. The remaining setters resize the root, the indicator and its bottom margin after
 * inflation.
 */
package com.android.ddat.ui.tab

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import com.android.ddat.library.ui.R

/**
 * 文字 tab：选中时加粗并显示底部指示器
 */
class DTTabItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), ITabItem {
    private val clRoot: View
    private val vTabIndicator: View
    private val tvTabTitle: TextView
    /**
     * Selected and unselected colours default to c_1a1a1a and c_888888 when the layout omits them.
     */
    private val mSelectColor: Int
    private val mUnSelectColor: Int
    /**
     * Example: with scaledDensity 3, the 16sp default becomes 48px.
     */
    private val mSelectTextSize: Float
    private val mUnSelectTextSize: Float

    init {
        LayoutInflater.from(context).inflate(R.layout.ui_tab_item, this, true)
        clRoot = findViewById<View>(R.id.clRoot)!!
        vTabIndicator = findViewById<View>(R.id.vTabIndicator)!!
        tvTabTitle = findViewById<TextView>(R.id.tvTabTitle)!!
        val ta: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.DTTabItem, defStyleAttr, 0)
        mSelectColor = ta.getColor(R.styleable.DTTabItem_selectedTextColor, resources.getColor(R.color.c_1a1a1a))
        mUnSelectColor = ta.getColor(R.styleable.DTTabItem_unSelectedTextColor, resources.getColor(R.color.c_888888))
        vTabIndicator.setBackgroundColor(ta.getColor(R.styleable.DTTabItem_tabColor, resources.getColor(R.color.c_fc7f01)))
        // Sizes are pixels, 16sp unless the layout sets them.
        val defaultSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16F, resources.displayMetrics)
        mSelectTextSize = ta.getDimension(R.styleable.DTTabItem_selectedTextSize, defaultSize)
        mUnSelectTextSize = ta.getDimension(R.styleable.DTTabItem_unSelectedTextSize, defaultSize)
        ta.recycle()
    }

    override fun onSelected() {
        vTabIndicator.visibility = View.VISIBLE
        tvTabTitle.setTextColor(mSelectColor)
        tvTabTitle.typeface = Typeface.DEFAULT_BOLD
        // Unit PX because the stored sizes are already converted; plain setTextSize would treat
        // them as sp and scale them again.
        tvTabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectTextSize)
    }

    override fun onUnSelect() {
        vTabIndicator.visibility = View.INVISIBLE
        tvTabTitle.setTextColor(mUnSelectColor)
        tvTabTitle.typeface = Typeface.DEFAULT
        tvTabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mUnSelectTextSize)
    }

    override fun setTabTitle(title: String) {
        tvTabTitle.text = title
    }

    /** 设置高度 */
    fun setHeight(height: Int) {
        // Changes the root's layout height, in pixels.
        clRoot.updateLayoutParams { this.height = height }
    }

    /** 指示器高度 */
    fun setTabIndicatorHeight(height: Int) {
        vTabIndicator.updateLayoutParams { this.height = height }
    }

    /** 设置指示器底部margin */
    fun setTabIndicatorBottomMargin(bottomMargin: Int) {
        // Expects the indicator's layout params to be MarginLayoutParams; other types fail the
        // cast.
        vTabIndicator.updateLayoutParams<ViewGroup.MarginLayoutParams> { this.bottomMargin = bottomMargin }
    }
}
