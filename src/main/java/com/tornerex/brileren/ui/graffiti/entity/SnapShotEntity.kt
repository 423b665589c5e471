/*
 * Pairs snapshots of text templates and animation entities as one value.
 */
package com.tornerex.brileren.ui.graffiti.entity

import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.data.bean.GraffitiTemplatePreviewBean

/**
 * Both lists default to null, which differs from an empty list.
 */
data class SnapShotEntity(
    var snapShotTextList: List<GraffitiTemplatePreviewBean>? = null,
    var snapAnimList: List<GraffitiAnimationEntity>? = null
)
