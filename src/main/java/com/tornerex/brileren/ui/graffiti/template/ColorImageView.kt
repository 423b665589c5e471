/*
 * Compound view that draws a color swatch as a rounded rectangle and overlays a check mark when
 * selected. It inflates its own layout in init and keeps the binding. setColor(Int) records the
 * color that setChecked later uses to choose between a gray and a normal check icon, so the two
 * must be called in that order.
 */
package com.tornerex.brileren.ui.graffiti.template

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.tornerex.brileren.databinding.GraffitiItemColorViewBinding
import com.tornerex.library.utils.ColorUtil
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.showOrHide
import com.brileren.social.R

class ColorImageView : FrameLayout {
    @JvmOverloads
    constructor(
            context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0
    ) : super(
            context,
            attrs,
            defStyleAttr
    )

    private var mColor: Int? = null
    private var mViewBinding: GraffitiItemColorViewBinding? = null

    init {
        // Inflated without attaching, then added by hand, so the binding wraps exactly this child
        // view.
        LayoutInflater.from(context)
                .inflate(R.layout.graffiti_item_color_view, this, false)
                .also {
                    addView(it)
                    mViewBinding = GraffitiItemColorViewBinding.bind(it)
                }
        initView()
    }

    private fun initView() {

    }

    /**
     * Builds a new drawable on each call, with 4dp corners. Only an exact Color.WHITE int gets the
     * 1dp outline.
     */
    private fun createColorDrawable(color: Int): Drawable {
        val circleDrawable = GradientDrawable()
        circleDrawable.shape = GradientDrawable.RECTANGLE
        circleDrawable.setColor(color)
        circleDrawable.cornerRadius = 4.getDp().toFloat()
        // White needs an outline to stay visible
        if (color == Color.WHITE) {
            circleDrawable.setStroke(1.getDp(), Color.parseColor("#33000000"))
        }
        return circleDrawable
    }

    @Suppress("unused")
    fun setChecked(isCheck: Boolean) {
        mViewBinding?.ivColorCheck?.showOrHide(isCheck)
        when (mColor) {
            // White swatches get the gray check so the mark stays visible against them.
            Color.WHITE -> mViewBinding?.ivColorCheck?.setImageResource(R.drawable.graffiti_icon_color_checked_gray)
            else -> mViewBinding?.ivColorCheck?.setImageResource(R.drawable.graffiti_icon_color_checked)
        }
    }

    fun setColor(color: Int) {
        mColor = color
        val colorDrawable = createColorDrawable(color)
        mViewBinding?.vColor?.background = colorDrawable
    }

    /**
     * Unlike the Int overload, this leaves mColor unchanged. A later setChecked then picks its
     * icon from the previous Int color, or from the default branch if none was set.
     */
    @Suppress("unused")
    fun setColor(color: String) {
        val colorDrawable = createColorDrawable(ColorUtil.parseColor(color))
        mViewBinding?.vColor?.background = colorDrawable
    }
}
