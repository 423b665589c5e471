/*
 * Orders template preview beans by their index, ascending.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.brileren.data.bean.GraffitiTemplatePreviewBean

class TemplatePreviewIndexComparator<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        // Both casts throw ClassCastException for any other element type.
        p0 as GraffitiTemplatePreviewBean;p1 as GraffitiTemplatePreviewBean
        return compareValues(p0.index, p1.index)
    }

}
