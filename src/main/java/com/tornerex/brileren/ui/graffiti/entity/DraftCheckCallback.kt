/*
 * Carries the result of checking for a saved graffiti draft: a success flag, the cache path, and
 * optional text, scrawl and previous entity data.
 */
package com.tornerex.brileren.ui.graffiti.entity

import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.data.bean.database.GraffitiTxtEntity

data class DraftCheckCallback(//草稿检查回调数据
    val loadDraftSuccess: Boolean,
    val draftCachePath: String,
    val detailTxtPath: String? = null, // 可选参数，默认为null
    val cacheDraftTxtEntity: GraffitiTxtEntity? = null, // 可选参数，默认为null
    val scrawlResponse: ScrawlResponse?,
    val oldGraffitiEntity: GraffitiEntity?//旧的涂鸦数据实体
)
