/*
 * Stores the draft's nested entity as JSON, stamped with draftId, in one fixed file under
 * savePrePath. Earlier content is overwritten, I/O errors are only printed, and the stream is
 * closed in finally.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.blankj.utilcode.util.FileUtils
import com.tornerex.common.utils.JsonUtils
import com.tornerex.brileren.ui.graffiti.entity.TxtEntity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

internal suspend fun PublishViewModel.saveDraftTxtBlock(
    saveTxtResponse: TxtEntity,
    draftId: String,
    savePrePath: String
) {
    val txtEntity = saveTxtResponse.txtEntity
    // This mutates the caller's nested entity in place, so it keeps the draftId after this call.
    txtEntity.draftId = draftId
    // Because the name is fixed, each save replaces the single cache file rather than adding a new
    // one.
    val txtFilePathAndName = savePrePath + File.separator + "graffiti_cache.txt"
    FileUtils.createOrExistsFile(txtFilePathAndName)
    val saveTxt = JsonUtils.toJson(txtEntity)
    var out: FileOutputStream? = null
    try {
        // With append set to false, the file is truncated before writing.
        out = FileOutputStream(txtFilePathAndName, false)
        // Kotlin's toByteArray encodes the JSON as UTF-8.
        out.write(saveTxt.toByteArray())
        out.flush()
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        try {
            if (out != null) {
                out.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
