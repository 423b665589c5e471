package com.tornerex.brileren.data.bean

import com.tornerex.common.base.model.BaseEntity

/**
 * 笔划点阵 参数
 */
data class S(
    var ca: Int = 0, // 字色透明度
    var f: String = "", // 字体名称
    var fc: List<Any> = emptyList(), // 笔划帧列表
    var j: Int = 0, // 抖动灵敏度
    var lh: Double = 0.0, // 汉字行高
    var ls: Int = 0, // 横向间距
    var s: Int = 0, // 笔尖速度
    var t: String = "", // 字符内容
    var tr: Int = 0 // 放大缩小开关
) : BaseEntity
