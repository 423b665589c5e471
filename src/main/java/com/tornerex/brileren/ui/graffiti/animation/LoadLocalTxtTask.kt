/*
 * Starts loading a graffiti draft: it shows a loading dialog that the user cannot cancel, reads
 * the scrawl, the previous graffiti entity and a text entry from the launching intent, and passes
 * them with a cache file path to the view model's checkDraftRight. Any extra that the intent lacks
 * arrives as null and is passed on unchanged.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.core.LoadingDialog
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import java.io.File

/**
 * 读取本地txt文件，并且处理数据
 */
class LoadLocalTxtTask(private val activity: GraffitiAnimationActivity) {
    fun run() {
        // The user cannot cancel this dialog, so it stays up until it is closed from code.
        LoadingDialog.showLoadingDialogCantCancel(
            activity,
            activity.resources.getString(com.brileren.social.R.string.loading_now)
        )
        val scrawl =
            activity.intent.getParcelableExtra<ScrawlResponse>("ScrawlResponse")
        val oldGraffitiEntity =
            activity.intent.getParcelableExtra<GraffitiEntity>("oldGraffitiEntity")
        val graffitiTxtEntity = activity.intent.getStringExtra("graffitiTxtEntity")
        //缓存路径
        val cacheFilePath = activity.cacheDir.absolutePath + File.separator + "graffiti_cache.txt"
        // The path always points to the same graffiti_cache.txt in the app's internal cache
        // directory, so every call checks the same file.
        activity.mViewModel.checkDraftRight(
            cacheFilePath,
            graffitiTxtEntity,
            scrawl,
            oldGraffitiEntity
        )
    }
}
