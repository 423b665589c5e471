/*
 * Reports gallery-save progress as a done count out of a total, plus an end flag.
 */
package com.tornerex.brileren.ui.graffiti.entity

data class SaveGalleryCallback(
    val progress: Int,   // 完成的视频数量
    val all: Int,   // 总共多少视频
    val end: Boolean // 本次动态素材是否全部处理完毕（子任务）
)
