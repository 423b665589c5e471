/*
 * Checks whether a saved draft file can be read back, and reports the outcome through
 * _draftCallback. All work runs on Dispatchers.IO, so postValue is used to hand the
 * DraftCheckCallback to observers on the main thread. The paths, scrawlResponse and
 * oldGraffitiEntity are passed through unchanged, and only the flag and the parsed content vary.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.ui.graffiti.entity.DraftCheckCallback
import com.tornerex.brileren.ui.graffiti.tools.Transform
import com.tornerex.library.utils.log.CLog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GraffitiAnimationViewModel.checkDraftRightInternal(
    draftCacheFileGraffitiPath: String,
    detailGraffitiPath: String?,
    scrawlResponse: ScrawlResponse?,
    oldGraffitiEntity: GraffitiEntity?
) {
    withContext(Dispatchers.IO) {
        val draftFile = File(draftCacheFileGraffitiPath)
        // A missing file ends the check with a false result and no parsed data; nothing is deleted
        // in this case.
        if (!draftFile.exists()) {
            _draftCallback.postValue(
                DraftCheckCallback(
                    false,
                    draftCacheFileGraffitiPath,
                    detailGraffitiPath,
                    null,
                    scrawlResponse,
                    oldGraffitiEntity
                )
            )
            return@withContext
        }
        //读取缓存文件中的内容，转换成动画实体类
        try {
            val parseTxt = Transform.parseTxt(draftCacheFileGraffitiPath)
            _draftCallback.postValue(
                DraftCheckCallback(
                    true,
                    draftCacheFileGraffitiPath,
                    detailGraffitiPath,
                    parseTxt,
                    scrawlResponse,
                    oldGraffitiEntity
                )
            )
        } catch (e: Exception) {
            // Any exception from parsing is logged and reported as a false result, and only after
            // the callback is posted is the draft path handed to deleteDraft.
            CLog.e("GraffitiAnimationViewModel", e)
            _draftCallback.postValue(
                DraftCheckCallback(
                    false,
                    draftCacheFileGraffitiPath,
                    detailGraffitiPath,
                    null,
                    scrawlResponse,
                    oldGraffitiEntity
                )
            )
            deleteDraft(draftCacheFileGraffitiPath)
        }
    }
}
