/*
 * Holds the result of importing images into a graffiti animation: the imported entities, the image
 * type as one of the two constants below, the import position, and optional insert count and
 * speed.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.brileren.data.bean.GraffitiAnimationEntity

data class GraffitiImageImportCallbackEntity(
    val list: List<GraffitiAnimationEntity>,
    val imageType: String, // IMAGE_TYPE_GIF or IMAGE_TYPE_PNG
    val importPosition: Int,
    val insertCount: Int? = null,
    val speed: Double? = null
) {
    companion object {
        const val IMAGE_TYPE_PNG = "png"
        const val IMAGE_TYPE_GIF = "gif"
    }
}
