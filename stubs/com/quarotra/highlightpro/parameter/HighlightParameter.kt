// Stand-in for HighlightPro (not served): one highlighted view (by id or reference), its shape, and
// an optional tips view placed by constraints and a margin offset.
package com.quarotra.highlightpro.parameter

import android.view.View
import com.quarotra.highlightpro.shape.RectShape

class HighlightParameter private constructor(
    val highlightViewId: Int,
    val highlightView: View?,
    val tipsView: View?,
    val highlightShape: RectShape,
    val constraints: List<Constraints>,
    val marginOffset: MarginOffset,
) {
    class Builder {
        private var highlightViewId = View.NO_ID
        private var highlightView: View? = null
        private var tipsView: View? = null
        private var highlightShape = RectShape(0f, 0f, 0f)
        private var constraints: List<Constraints> = emptyList()
        private var marginOffset = MarginOffset()

        fun setHighlightViewId(id: Int) = apply { highlightViewId = id }

        fun setHighlightView(view: View) = apply { highlightView = view }

        fun setTipsView(view: View) = apply { tipsView = view }

        fun setHighlightShape(shape: RectShape) = apply { highlightShape = shape }

        fun setConstraints(constraints: List<Constraints>) = apply { this.constraints = constraints }

        fun setMarginOffset(offset: MarginOffset) = apply { marginOffset = offset }

        fun build() = HighlightParameter(
            highlightViewId, highlightView, tipsView, highlightShape, constraints, marginOffset
        )
    }
}
