/*
 * Carries a background change as a color, a GraffitiBackgroundEntity, or both. Each defaults to
 * null.
 */
package com.tornerex.brileren.ui.graffiti.template.callback

import com.tornerex.brileren.ui.graffiti.template.entity.GraffitiBackgroundEntity

data class BackgroundChangeCallback constructor(
    val color: Int? = null, val graffitiBackgroundEntity: GraffitiBackgroundEntity? = null
)
