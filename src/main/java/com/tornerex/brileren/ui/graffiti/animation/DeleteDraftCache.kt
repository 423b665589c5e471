/*
 * Deletes the draft cache text file kept directly inside the given cache directory.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.blankj.utilcode.util.FileUtils
import java.io.File

internal suspend fun deleteDraftCache(cachePath: String) {
    FileUtils.delete(cachePath + File.separator + "graffiti_cache.txt")
}
