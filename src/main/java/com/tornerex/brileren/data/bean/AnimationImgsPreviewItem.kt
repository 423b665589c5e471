/*
 * Holds up to three canvas layers and a position index; deepCopy builds a new item that carries
 * the same position.
 */
package com.tornerex.brileren.data.bean

data class AnimationImgsPreviewItem(
    var imgsPreviewLayer: CompactCanvas? = null,
    var originPreviewLayer: CompactCanvas? = null,
    var flipOriginTemplateLayer: CompactCanvas? = null,
    var currentPosition: Int = 0
) {
    /**
     * Each non-null layer is copied with its own deepCopy, and a null layer stays null in the
     * copy.
     */
    fun deepCopy(): AnimationImgsPreviewItem {
        return AnimationImgsPreviewItem(
            imgsPreviewLayer = imgsPreviewLayer?.deepCopy(),
            originPreviewLayer =originPreviewLayer?.deepCopy(),
            flipOriginTemplateLayer = flipOriginTemplateLayer?.deepCopy(),
            currentPosition
        )
    }
}
