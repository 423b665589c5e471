/*
 * Bundles what a parse callback passes back: the sticker's pivot and size, its task-list place,
 * the text template, the JSON text and any resulting bitmaps.
 */
package com.tornerex.brileren.ui.graffiti.entity

import android.graphics.Bitmap
import com.tornerex.brileren.data.bean.GraffitiTemplatePreviewBean

/**
 * Only textTemplate, startPosition, bitmapCount and jsonText lack defaults, so every construction
 * must supply them.
 */
data class LottieParseCallback(

    // 传递坐标 x，y（贴纸的轴心坐标）
    var oX: Int? = null,
    var oY: Int? = null,

    // 贴纸宽高
    var nW: Int? = null,
    var nH: Int? = null,

    // 在任务列表的位置
    var position: Int? = null,

    // 是否要进行编辑，false 为不编辑
    var isEdit: Boolean? = false,

    // 文字模板
    var textTemplate: GraffitiTemplatePreviewBean,

    // 当前列表的位置
    var startPosition: Int,
    var bitmapCount: Int,

    val jsonText: String,

    // 回调的 bitmapList
    val bitmapList: List<Bitmap>? = null
)
