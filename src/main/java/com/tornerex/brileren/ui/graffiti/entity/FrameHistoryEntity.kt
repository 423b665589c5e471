/*
 * Bundles one snapshot of frame history: the animation frames plus the text and sticker templates
 * and text data used with them.
 */
package com.tornerex.brileren.ui.graffiti.entity

import com.tornerex.brileren.data.bean.AnimationImgsPreviewBean
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.data.bean.GraffitiTemplatePreviewBean
import com.tornerex.brileren.data.bean.database.TextData

/**
 * Every field is nullable with null as default.
 */
data class FrameHistoryEntity(//帧的涂鸦历史记录
    val frameList: List<GraffitiAnimationEntity>? = null,//涂鸦帧列表
    val textTemplateList: List<GraffitiTemplatePreviewBean>? = null,//使用的文字模板
    val stickerTemplateList: List<AnimationImgsPreviewBean>? = null,//使用的贴纸模板
    val textData: TextData? = null//文字数据
)
