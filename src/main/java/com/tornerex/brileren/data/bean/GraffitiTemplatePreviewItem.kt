/*
 * Pairs a preview canvas with its source canvas and a position; deepCopy keeps currentPosition and
 * replaces both canvases with their deepCopy results.
 */
package com.tornerex.brileren.data.bean

import com.tornerex.common.base.model.BaseEntity

/**
 * @description: 预览图
 */
data class GraffitiTemplatePreviewItem(
    var templateLayer: CompactCanvas,
    var originTemplateLayer : CompactCanvas,
    var currentPosition:Int,
) :
    BaseEntity {
    fun deepCopy(): GraffitiTemplatePreviewItem {
        return this.copy(
            templateLayer = templateLayer.deepCopy(),
            originTemplateLayer = originTemplateLayer.deepCopy()
        )
    }
}
