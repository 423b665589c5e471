/*
 * Preloads fonts and coordinate files for up to six text templates into dir, and records each
 * template in the graffiti cache table. Fonts are handled first, one per distinct calligraphy
 * name, and each Typeface is put into fontMap. Then every template gets its json file path in
 * localPath, a download when needed, and a cache row written through AppDatabase.
 */
package com.tornerex.brileren.ui.graffiti.animation

import android.graphics.Typeface
import com.tornerex.common.utils.JsonUtils
import com.tornerex.brileren.app.AppApplication
import com.tornerex.brileren.data.bean.database.GraffitiCache
import com.tornerex.brileren.data.bean.response.TextTemplateEntity
import com.ixdarex.czh.common.data.database.AppDatabase
import java.io.File

suspend fun GraffitiAnimationViewModel.cacheTextTemplate(
    textTemplateList: List<TextTemplateEntity>,
    dir: String
) {
    // Only the first six entries are processed; a shorter list is used as is, and an empty one
    // loads nothing and writes no rows.
    val temps = textTemplateList.take(6)
    /*
    * 下载字体文件、并转存到缓存文件中
    * */
    val recentFonts = mutableMapOf<String, String>()
    // Keyed by calligraphyName, so templates sharing a font give one download, and the URL of the
    // later template wins.
    temps.forEach {
        recentFonts[it.calligraphyName] = it.calligraphyUrl
    }
    recentFonts.forEach { (key, value) ->
        val fileZiku = dir + File.separator + key + ".ttf"//只存储最近6个字库
        if (com.bumptech.glide.c.s(fileZiku)) {
            //如果存在，则只替换字体
            val ziku = Typeface.createFromFile(File(fileZiku))
            fontMap[key] = ziku
        } else {
            //如果不存在，则下载
            val rZiku = downloadToFile(
                remoteUrl = value,
                saveUrl = fileZiku
            )
            val ziku = Typeface.createFromFile(rZiku)
            fontMap[key] = ziku
        }
    }
    /*
    *  下载coordinateUrl文件、并转存到缓存文件中
    * */
    val tempIds = temps.map { it.id }
    val cacheList = graffitiCacheDao.queryTextTemplate(tempIds)
    temps.forEach { temp ->
        //缓存第一张
        com.bumptech.glide.b_2.e(AppApplication.appContext).c().i(temp.pic).j()
        // The name joins id and updateTime, e.g. id 12 with updateTime 1700 gives 121700.json, so
        // a changed updateTime leads to a fresh file instead of the old one.
        val fileFirst = dir + File.separator + temp.id + temp.updateTime + ".json"
        temp.localPath = fileFirst
        if (!com.bumptech.glide.c.s(fileFirst)) {
            downloadToFile(
                remoteUrl = temp.coordinateUrl, saveUrl = fileFirst
            )
        }
        /*
        * 更新缓存记录
        * */
        val cache = cacheList.find { it.relationId == temp.id } ?: GraffitiCache()
        cache.content = JsonUtils.toJson(temp)
        cache.relationId = temp.id
        cache.type = "1"
        AppDatabase.getInstance(AppApplication.appContext).graffitiCacheDao.insert(cache)
    }
}
