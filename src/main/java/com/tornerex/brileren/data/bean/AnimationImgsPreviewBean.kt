/*
 * Holds animation preview data as mutable Int fields, two strings, a list of preview items, and
 * check and saved flags that both default to true. deepCopy builds a new bean with every scalar
 * field copied and the list rebuilt from each item's own deepCopy result.
 */
package com.tornerex.brileren.data.bean

import com.tornerex.common.base.model.BaseEntity

/**
 * 动画数据
 */
data class AnimationImgsPreviewBean(
    var x: Int = 0,
    var y: Int = 0,
    var h: Int = 0,
    var w: Int = 0,
    var nH: Int = 0,
    var nW: Int = 0,
    var tId: String = "",
    var sIdx: Int = 0,
    var eIdx: Int = 0,
    var ds: Int = 0,
    var fp: Int = 0,
    var url: String = "",
    var animationImgsPreviewItems: List<AnimationImgsPreviewItem> = emptyList(),
    var isCheck: Boolean = true,
    var isSaved: Boolean = true
) : BaseEntity {
    // Copies the bean together with a copy of each preview item
    fun deepCopy(): AnimationImgsPreviewBean {
        // Copies are added in source order, so positions match; an empty source yields an empty
        // list.
        val list = ArrayList<AnimationImgsPreviewItem>()
        for (bean: AnimationImgsPreviewItem in animationImgsPreviewItems) {
            list.add(bean.deepCopy())
        }
        // toList() passes a fresh List built from the collected copies.
        return AnimationImgsPreviewBean(
            x = x,
            y = y,
            h = h,
            w = w,
            nH = nH,
            nW = nW,
            tId = tId,
            sIdx = sIdx,
            eIdx = eIdx,
            ds = ds,
            fp = fp,
            url = url,
            animationImgsPreviewItems = list.toList(),
            isCheck = isCheck,
            isSaved = isSaved
        )
    }
}
