/*
 * Prepares a text template for the graffiti animation: it loads the template's font into fontMap,
 * makes sure its coordinate JSON exists locally, stores the template as JSON in the graffiti cache
 * table, then posts a GraffitiDownloadResult. Files already on disk are reused instead of
 * downloaded. fontMap works as an in-memory cache keyed by calligraphy name across calls. Unless
 * isSilence is true, showDialog is posted true at the start and false at the end.
 */
package com.tornerex.brileren.ui.graffiti.animation

import android.graphics.Typeface
import com.tornerex.common.utils.JsonUtils
import com.tornerex.brileren.app.AppApplication
import com.tornerex.brileren.data.bean.database.GraffitiCache
import com.tornerex.brileren.data.bean.response.TextTemplateEntity
import com.tornerex.brileren.ui.graffiti.entity.GraffitiDownloadResult
import com.tornerex.brileren.ui.graffiti.font.FontManager
import com.ixdarex.czh.common.data.database.AppDatabase
import com.blankj.utilcode.util.FileUtils
import com.bumptech.glide.Glide
import java.io.File

suspend fun GraffitiAnimationViewModel.saveTextTemplate(
    isSilence: Boolean,
    textTemplateEntity: TextTemplateEntity,
    dir: String,
    lottieJsonPath: String,
    lottieJsonName: String
) {
    if (!isSilence) {
        showDialog.postValue(true)
    }
    // Fonts already in fontMap skip both the disk check and the download. Otherwise the path is
    // dir plus the name plus ".ttf"; for example, dir "/fonts" and name "Kai" give
    // "/fonts/Kai.ttf".
    if (!fontMap.containsKey(textTemplateEntity.calligraphyName)) {
        val fontFile =
            dir + File.separator + textTemplateEntity.calligraphyName + ".ttf"
        if (FileUtils.isFileExists(fontFile)) {
            fontMap[textTemplateEntity.calligraphyName] = Typeface.createFromFile(File(fontFile))
        } else {
            val downloadFont: File =
                downloadToFile(textTemplateEntity.calligraphyUrl, fontFile)
            fontMap[textTemplateEntity.calligraphyName] = Typeface.createFromFile(downloadFont)
        }
    }
    if (!FileUtils.isFileExists(lottieJsonPath)) {
        downloadToFile(textTemplateEntity.coordinateUrl, lottieJsonPath)
    }
    // Set before serialization below, so the cached JSON records the local coordinate file path.
    textTemplateEntity.localPath = lottieJsonPath
    val list = graffitiCacheDao.queryTextTemplate(listOf(textTemplateEntity.id))
    // Preload the template preview image
    Glide.with(AppApplication.appContext).asBitmap().load(textTemplateEntity.pic).submit()
    // Reuses the row matching this id when one exists, so its other fields carry into insert;
    // otherwise a new GraffitiCache is filled.
    val cache: GraffitiCache = list.firstOrNull { it.relationId == textTemplateEntity.id }
        ?: GraffitiCache()
    cache.content = JsonUtils.toJson(textTemplateEntity)
    cache.relationId = textTemplateEntity.id
    cache.type = "1"
    AppDatabase.getInstance(AppApplication.appContext).graffitiCacheDao.insert(cache)
    // If fontMap has no entry for the name, FontManager's DEFAULT_FONT is used instead.
    val downloadResult = GraffitiDownloadResult(
        textTemplateEntity, textTemplateEntity.calligraphyName,
        (fontMap[textTemplateEntity.calligraphyName])
            ?: FontManager.INSTANCE.DEFAULT_FONT, lottieJsonName, lottieJsonPath
    )
    _graffitiDownloadResult.postValue(downloadResult)
    if (!isSilence) {
        showDialog.postValue(false)
    }
}
