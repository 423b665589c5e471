package com.tornerex.brileren.ui.graffiti.entity

import android.graphics.Typeface
import com.tornerex.brileren.data.bean.response.TextTemplateEntity

// 文件已下载后的涂鸦文件相关数据
data class GraffitiDownloadResult(
    val textTemplateEntity: TextTemplateEntity,//文字模板实体
    val fontName: String,//字体名称
    val fontTypeface: Typeface? = null,//字体
    val jsonName: String,//json文件名称
    val jsonPath: String//json文件路径
)
