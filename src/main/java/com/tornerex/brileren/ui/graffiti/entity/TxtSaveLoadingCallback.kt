package com.tornerex.brileren.ui.graffiti.entity

import com.tornerex.brileren.data.bean.database.GraffitiEntity

/**
 * 保存Loading状态
 */
data class TxtSaveLoadingCallback(
    /**
     * 显示Loading
     */
    val loading:Boolean,
    val graffitiEntity:GraffitiEntity? = null
)
