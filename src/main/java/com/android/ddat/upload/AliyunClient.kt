/*
 * Uploads local files in one multipart request on the IO dispatcher and turns the server reply
 * into an UploadCallback. Each path becomes a part named "file" that carries the file's name. The
 * reply's comma-separated pics and compressPics become lists, passed on with the video field and
 * an empty pairList.
 */
package com.android.ddat.upload

import com.android.ddat.upload.export.UploadCallback

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class AliyunClient : IUploadClient {
    private val uploadRepository by lazy {
        UploadRepository()
    }

    override suspend fun uploadFiles(filePathList: List<String>): UploadCallback {
        return withContext(Dispatchers.IO)
        {
            val convert = filePathList.map { filePath ->
                val localFile = File(filePath)
                val requestBody =
                    RequestBody.create("multipart/form-data".toMediaTypeOrNull(),
                        localFile)
                // The builder is used only to produce a part with the right form-data headers;
                // parts[0] is the single part just added.
                MultipartBody.Builder()
                    .addFormDataPart("file", localFile.name, requestBody)
                    .setType(MultipartBody.FORM)
                    .build()
                    .parts[0]

            }
            // If the body or its result is null, the callback gets empty lists and a null video;
            // pics "a,b" yields ["a", "b"].
            uploadRepository.uploadFile(convert.toList()).body()?.result.let { result ->
                val originPics = result?.pics?.split(",") ?: emptyList()
                val compressPics = result?.compressPics?.split(",") ?: emptyList()
                return@withContext UploadCallback(filePathList,
                    originPics,
                    compressPics,
                    result?.video,
                    pairList = mutableMapOf())
            }
        }
    }

}
