/*
 * Renders one tab as an inflated layout holding a title and an indicator bar, and changes its look
 * when onSelected or onUnSelect is called. init reads colors, text sizes and the indicator color
 * from the DTTabItem attributes, falling back to resource colors and 14sp. The color and size
 * setters only store values, which the title shows after the next onSelected or onUnSelect call.
 * The layout setters change the views at once.
 */
package com.android.ddat.ui.tab

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams

import com.android.ddat.library.ui.R
import com.tornerex.library.utils.getDp

class SocialRedTabItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), ITabItem {
    //选中时的文字颜色
    private var mSelectColor = resources.getColor(R.color.c_1a1a1a)
    /**
     * Selected title size in sp, passed to setTextSize with COMPLEX_UNIT_SP.
     */
    private var mSelectTextSize = 14F

    //未选中时的文字颜色
    private var mUnSelectColor = resources.getColor(R.color.c_888888)
    private var mUnSelectTextSize = 14F
    /**
     * Assigned in init right after inflation; a lateinit field read before that would throw.
     */
    private lateinit var clRoot: ConstraintLayout
    private lateinit var vTabIndicator: View
    private lateinit var tvTabTitle: TextView

    init {
        // Attaches the layout to this FrameLayout so the findViewById calls below can find its
        // children; the !! fails at once if the layout lacks any of the three ids.
        LayoutInflater.from(context).inflate(R.layout.ui_social_tab_item, this, true)
        clRoot = findViewById<ConstraintLayout>(R.id.clRoot)!!
        vTabIndicator = findViewById<View>(R.id.vTabIndicator)!!
        tvTabTitle = findViewById<TextView>(R.id.tvTabTitle)!!
        // The property defaults above are replaced here by the attribute values, or by the same
        // resource colors when an attribute is absent.
        val ta: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.DTTabItem, defStyleAttr, 0)
        mSelectColor = ta.getColor(R.styleable.DTTabItem_selectedTextColor,
            resources.getColor(R.color.c_1a1a1a))
        mUnSelectColor = ta.getColor(R.styleable.DTTabItem_unSelectedTextColor,
            resources.getColor(R.color.c_888888))
        vTabIndicator.setBackgroundDrawable(
            createDrawable(ta.getColor(R.styleable.DTTabItem_tabColor,
                resources.getColor(R.color.c_EB4E45))))
        // getDimension returns pixels, so dividing by scaledDensity gives sp: at scaledDensity 3
        // an attribute of 42px yields 14, and the default 14 * 3 / 3 also yields 14.
        mSelectTextSize = ta.getDimension(R.styleable.DTTabItem_selectedTextSize,
            14F * resources.displayMetrics.scaledDensity) / resources.displayMetrics.scaledDensity
        mUnSelectTextSize = ta.getDimension(R.styleable.DTTabItem_unSelectedTextSize,
            14F * resources.displayMetrics.scaledDensity) / resources.displayMetrics.scaledDensity

        // The TypedArray must be recycled after its last read; ta cannot be read past this line.
        ta.recycle()
    }

    /**
     * Builds a filled rounded rectangle in the given color, used as the indicator background both
     * in init and in setTabIndicatorColor.
     */
    private fun createDrawable(color: Int): Drawable {
        var r = getDp(8f)
        // RoundRectShape takes an x and a y radius per corner, so eight copies of r round all four
        // corners equally.
        val outerR = floatArrayOf(r, r, r, r, r, r, r, r)
        val drawable = ShapeDrawable(RoundRectShape(outerR, null, null))
        drawable.paint.color = color
        drawable.paint.style = Paint.Style.FILL

        return drawable
    }

    override fun onSelected() {
        vTabIndicator.visibility = View.VISIBLE
        tvTabTitle.setTextColor(mSelectColor)
        tvTabTitle.typeface = Typeface.DEFAULT_BOLD
        tvTabTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSelectTextSize)
    }

    override fun onUnSelect() {
        // GONE, unlike INVISIBLE, also frees the indicator's space in the layout.
        vTabIndicator.visibility = View.GONE
        tvTabTitle.setTextColor(mUnSelectColor)
        tvTabTitle.typeface = Typeface.DEFAULT
        tvTabTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mUnSelectTextSize)
    }


    /**
     * 设置高度
     */
    fun setHeight(height: Int) {
        clRoot.updateLayoutParams {
            this.height = height
        }
    }

    /**
     *  设置指示器底部margin
     */
    fun setTabIndicatorBottomMargin(bottomMargin: Int) {
        // The cast requires the indicator's layout params to be MarginLayoutParams, otherwise
        // updateLayoutParams throws.
        vTabIndicator.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            this.bottomMargin = bottomMargin
        }
    }

    /**
     * 设置指示器颜色
     */
    fun setTabIndicatorColor(color: Int) {
        vTabIndicator.setBackgroundDrawable(
            createDrawable(color))
    }

    /**
     * 指示器高度
     */
    fun setTabIndicatorHeight(height: Int) {
        vTabIndicator.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            this.height = height
        }
    }

    /**
     * 设置标题
     */
    override fun setTabTitle(title: String) {
        tvTabTitle?.text = title
    }

    /**
     * 设置文字颜色
     */
    fun setTextColor(selectTextColor: Int, unSelectTextColor: Int) {
        // Stored only; the title is repainted with these colors on the next onSelected or
        // onUnSelect.
        mSelectColor = selectTextColor
        mUnSelectColor = unSelectTextColor
    }

    /**
     * 设置文字大小
     */
    fun setTextSize(selectTextSize: Float, unSelectTextSize: Float) {
        // Both values are read as sp by onSelected and onUnSelect, unlike the pixel dimensions
        // read from the attributes in init.
        mSelectTextSize = selectTextSize
        mUnSelectTextSize = unSelectTextSize
    }

    /**
     * 设置宽度
     */
    fun setWidth(width: Int) {
        clRoot.updateLayoutParams {
            this.width = width
        }
    }

}
