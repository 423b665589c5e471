/*
 * Declares suspending downloads: download yields a File or null, and saveToPicture saves a URL's
 * file under a given name.
 */
package com.android.ddat.app.export

import android.content.Context

import java.io.File

interface IDownloadManager {

    suspend fun download(url: String, localPath: String): File?

    suspend fun saveToPicture(
        context: Context,
        url: String,
        fileName: String
    )

}
