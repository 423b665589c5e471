/*
 * Stores one template's placement fields and its preview items; createPreview redraws each item's
 * originTemplateLayer onto a new width by height CompactCanvas, shifted by x and y, and stores it
 * as that item's templateLayer.
 */
package com.tornerex.brileren.data.bean

import com.tornerex.common.base.model.BaseEntity

/**
 * @description: 涂鸦模板bean
 */
data class GraffitiTemplatePreviewBean(
    var x: Int = 0,
    var y: Int = 0,
    var w: Int = 0,
    var h: Int = 0,
    var nW: Int = 0,
    var nH: Int = 0,
    var sIdx: Int = 0,
    var eIdx: Int = 0,
    var tId: String = "",
    var tN: String = "",
    var tURL: String = "",
    var text:String="",
    var fs:Int=15,
    var ls:Int=0,
    var len:Int=8,
    var isHidden:Boolean=false,
    var graffitiTemplatePreviewItems:List<GraffitiTemplatePreviewItem> = listOf(),
    var isCheck:Boolean=false,
    val index:Int?=0
) :
    BaseEntity {

    /**
     * 将原始模板图层按 x/y 偏移绘制到 width*height 的画布上，生成每一项的预览图层
     */
    fun createPreview(width: Int, height: Int) {
        val sIdx = this.sIdx
        val eIdx = this.eIdx
        val x = this.x
        val y = this.y
        val origWidth = nW
        val origHeight = nH
        // The loop below includes both ends, so sIdx 2 and eIdx 5 visit items 0 to 3; if eIdx is
        // below sIdx nothing runs.
        val duration = eIdx - sIdx
        for (i in 0..duration){
            // An index past the list end yields null, so that canvas stays blank and is never
            // stored.
            val originLayer = graffitiTemplatePreviewItems.getOrNull(i)?.originTemplateLayer
            val customBitmap = CompactCanvas(width,height)
            for (column in 0 until origWidth) {
                for (row in 0 until origHeight) {
                    // Shifted pixels beyond the right or bottom edge are dropped; with width 100
                    // and x 90, only columns 0 to 9 are drawn.
                    if ((column + x < width) &&(row + y < height)) {
                        originLayer?.getPixel(column,row)?.let {
                            customBitmap.setPixel(
                                column + x,
                                row + y,
                                it
                            )
                        }
                    }
                }
            }
            graffitiTemplatePreviewItems.getOrNull(i)?.templateLayer = customBitmap
        }
    }

    fun deepCopy(): GraffitiTemplatePreviewBean {
        val bean = this.copy()
        // copy() alone would leave both beans sharing one items list, so each item is copied too.
        bean.graffitiTemplatePreviewItems = graffitiTemplatePreviewItems.map { it.deepCopy() }.toList()
        return bean
    }
}
