/*
 * Caches up to the first six stickers: it preloads each picture through Glide and fetches a Base64
 * copy of the compressed picture into a text file under dir when that file is missing. It then
 * writes each sticker's JSON to the graffiti cache table as type "2".
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.common.utils.JsonUtils
import com.tornerex.brileren.app.AppApplication
import com.tornerex.brileren.data.bean.database.GraffitiCache
import com.tornerex.brileren.data.bean.response.StickersResponse
import com.bumptech.glide.Glide
import com.ixdarex.czh.common.data.database.AppDatabase
import java.io.File

internal suspend fun cacheStickers(
    stickerList: List<StickersResponse>,
    viewModel: GraffitiAnimationViewModel,
    dir: String
) {
    // take(6) returns fewer stickers for a shorter list and none for an empty one.
    val cache6Sticker = stickerList.take(6)
    //缓存初始贴纸
    val cacheStickerList = viewModel.graffitiCacheDao.queryStickerTemplate(cache6Sticker.map { it.id })
    cache6Sticker.forEach {
        Glide.with(
            AppApplication.appContext
        ).asDrawable().load(it.pic).submit() // 异步
        val path =
            dir + File.separator + it.name + "_sticker.txt"
        // The path is built from the sticker name, so a name of cat gives cat_sticker.txt and is
        // not downloaded again once that file exists.
        if (File(path).exists().not()) {
            viewModel.downloadToBase64(it.compressPic, path)
        }
        // Reuses the row already stored for this sticker id, or a new GraffitiCache when none
        // matches.
        val cache = cacheStickerList.find { cache -> cache.relationId == it.id }
            ?: GraffitiCache()
        cache.content = JsonUtils.toJson(it)
        cache.relationId = it.id
        cache.type = "2"
        AppDatabase.getInstance(AppApplication.appContext).graffitiCacheDao.insert(cache)
    }
}
