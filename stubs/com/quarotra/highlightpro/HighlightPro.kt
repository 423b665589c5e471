// Stand-in for HighlightPro (not served): a guide laid over the activity window. Each step dims the
// screen except its highlighted views, outlines them with their shapes and shows their tips views;
// show() starts at the first step, showNext() moves on (and dismisses after the last), dismiss() removes it.
package com.quarotra.highlightpro

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.quarotra.highlightpro.parameter.Constraints
import com.quarotra.highlightpro.parameter.HighlightParameter

class HighlightPro private constructor(private val activity: Activity) {
    private val steps = mutableListOf<() -> List<HighlightParameter>>()
    private var stepIndex = -1
    private var overlay: Overlay? = null

    fun setHighlightParameter(block: () -> HighlightParameter) = apply { steps.add { listOf(block()) } }

    fun setHighlightParameters(parameters: List<HighlightParameter>) = apply { steps.add { parameters } }

    fun show() {
        stepIndex = -1
        showNext()
    }

    fun showNext() {
        stepIndex++
        if (stepIndex >= steps.size) {
            dismiss()
            return
        }
        val root = activity.window.decorView as ViewGroup
        val view = overlay ?: Overlay(activity).also {
            root.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            overlay = it
        }
        view.showStep(steps[stepIndex]().map { it to (it.highlightView ?: root.findViewById(it.highlightViewId)) })
    }

    fun dismiss() {
        overlay?.let { (it.parent as? ViewGroup)?.removeView(it) }
        overlay = null
    }

    @SuppressLint("ViewConstructor")
    private class Overlay(context: Context) : FrameLayout(context) {
        private var highlights: List<Pair<HighlightParameter, View?>> = emptyList()
        private val dimPaint = Paint().apply { color = Color.parseColor("#99000000") }

        init {
            setWillNotDraw(false)
            // Touches stop here: only the tips views react while the guide shows.
            isClickable = true
        }

        fun showStep(step: List<Pair<HighlightParameter, View?>>) {
            removeAllViews()
            highlights = step
            step.mapNotNull { it.first.tipsView }.forEach {
                (it.parent as? ViewGroup)?.removeView(it)
                addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            }
            requestLayout()
            invalidate()
        }

        /** The bounds of view in this overlay's coordinates. */
        private fun boundsOf(view: View): RectF {
            val own = IntArray(2).also { getLocationInWindow(it) }
            val loc = IntArray(2).also { view.getLocationInWindow(it) }
            val left = (loc[0] - own[0]).toFloat()
            val top = (loc[1] - own[1]).toFloat()
            return RectF(left, top, left + view.width, top + view.height)
        }

        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            super.onLayout(changed, l, t, r, b)
            for ((parameter, target) in highlights) {
                val tips = parameter.tipsView ?: continue
                val rect = target?.let { boundsOf(it) } ?: RectF()
                var left = rect.left
                var top = rect.bottom
                for (constraint in parameter.constraints) {
                    when (constraint) {
                        Constraints.StartToStartOfHighlight -> left = rect.left
                        Constraints.EndToEndOfHighlight -> left = rect.right - tips.measuredWidth
                        Constraints.TopToTopOfHighlight -> top = rect.top
                        Constraints.TopToBottomOfHighlight -> top = rect.bottom
                        Constraints.BottomToTopOfHighlight -> top = rect.top - tips.measuredHeight
                    }
                }
                val offset = parameter.marginOffset
                val x = (left + offset.start - offset.end).toInt()
                val y = (top + offset.top - offset.bottom).toInt()
                tips.layout(x, y, x + tips.measuredWidth, y + tips.measuredHeight)
            }
        }

        override fun onDraw(canvas: Canvas) {
            val shapes = highlights.mapNotNull { (parameter, target) ->
                target?.let { parameter.highlightShape to parameter.highlightShape.path(boundsOf(it)) }
            }
            val dim = Path().apply {
                fillType = Path.FillType.EVEN_ODD
                addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
                shapes.forEach { addPath(it.second) }
            }
            canvas.drawPath(dim, dimPaint)
            shapes.forEach { (shape, path) -> canvas.drawPath(path, shape.paint) }
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = HighlightPro(activity)

        @JvmStatic
        fun with(fragment: Fragment) = HighlightPro(fragment.requireActivity())
    }
}
