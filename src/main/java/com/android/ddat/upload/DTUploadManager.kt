/*
 * Compresses local images and uploads them, either through AliyunClient or through the Qiniu
 * UploadManager, and exposes the work as the suspend methods of IUploadManager. For Qiniu uploads,
 * an upload token is fetched from UploadRepository, decrypted with AesEncode and parsed into
 * UploadTokenResponse. The token gives the storage key and the public URL of each file. Image
 * paths go through compression first, keyed by their original path, so results can be mapped back
 * to what the caller passed in. Each compression and upload step is awaited before the next one
 * starts, so the files are handled one after another.
 */
package com.android.ddat.upload

import app.text.StringUtils
import com.android.ddat.upload.export.IUploadListener
import com.android.ddat.upload.export.IUploadManager
import com.android.ddat.upload.export.UploadCallback
import com.android.ddat.upload.request.UploadTokenRequest
import com.android.ddat.upload.response.CopyBatchRequest
import com.android.ddat.upload.response.CopyBatchResponse
import com.android.ddat.upload.response.UploadTokenResponse
import com.tornerex.common.utils.JsonUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.ImageUtils
import com.tornerex.library.utils.log.CLog
import com.didi.drouter.annotation.Service
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import me.shouheng.compress.Compress
import me.shouheng.compress.strategy.luban.Luban
import org.json.JSONObject

@Service(function = [IUploadManager::class], cache = 2)
class DTUploadManager : IUploadManager {

    /**
     * Built on first use and then reused by every token and copy request of this instance.
     */
    private val uploadRepository: UploadRepository by lazy {
        UploadRepository()
    }

    private val mUploadClient: AliyunClient by lazy { AliyunClient() }

    override fun cancelUpload(path: String) {

    }

    override fun removeUploadListener(listener: com.android.ddat.upload.export.IUploadListener) {

    }


    /**
     * Each async block is awaited at once, so files are compressed one at a time. The map is keyed
     * by the original path, so a duplicate path leaves a single entry, and an empty list gives an
     * empty map.
     */
    private suspend fun compressImageFile(
        context: Context,
        localPath: List<String>
    ): Map<String, String> {
        val compressPathList = mutableMapOf<String, String>()
        return withContext(Dispatchers.IO) {
            localPath.forEach { originFile ->
                val deferred = async {
                    compressImageFile(context, originFile)
                }
                val awaitImageFile = deferred.await()
                CLog.d(TAG, "originFile: $originFile")
                CLog.d(TAG, "compressImageFile: $awaitImageFile")
                CLog.d(TAG, "compressImageFile: ${awaitImageFile.path}")
                CLog.d(TAG, "压缩处理后文件大小 ${awaitImageFile.length()}")
                // 通过 originFile 获取原图路径
                // awaitImageFile 获取到的是压缩后文件的路径
                val path: String = awaitImageFile.path
                compressPathList[originFile] = path
            }
            compressPathList
        }
    }


    /**
     * A GIF comes back as a File on its original path, with no compression. Any other image is
     * handed to the Compress library with quality 80 and the Luban strategy, and the File that the
     * library returns is used.
     */
    private suspend fun compressImageFile(context: Context, localPath: String): File {
        return withContext(Dispatchers.IO) {
            if (ImageUtils.isGifFile(localPath)) return@withContext File(localPath)
            val compressFile = File(localPath)
            CLog.d(TAG, "原始文件大小 ${compressFile.length()}")
            Compress.with(context, compressFile)
                .setQuality(80)
                .strategy(Luban())
                .setIgnoreSize(2048, true)
                .get(Dispatchers.IO)
        }
    }


    /**
     * Keeps the text after the last "/" and prefixes the current millisecond time, so "/a/b.jpg"
     * at time 1234 gives "1234_b.jpg". A path with no "/" has lastIndexOf -1, so index 0 is used
     * and the whole path is kept.
     */
    private fun createFileName(path: String): String {
        val time = System.currentTimeMillis()
        val substring = path.substring(path.lastIndexOf("/") + 1)
        return "${time}_$substring"
    }

    /**
     * Token for the video upload. A missing body or result is replaced by "{}" before decryption,
     * so a null response still reaches decryption and parsing rather than stopping at null.
     */
    private suspend fun getToken(path: String): UploadTokenResponse {
        val body = uploadRepository.qiniuVideoToken(
            UploadTokenRequest(path)
        ).body()
        val result = body?.result ?: "{}"
        return JsonUtils.fromJsonT(
            AesEncode.desEncrypt(result),
            UploadTokenResponse::class.java
        )
    }

    /**
     * Same decryption and parsing as getToken, but it calls the qiniuFileToken endpoint;
     * uploadFileWithQn uses it for images.
     */
    private suspend fun getTokenV2(path: String): UploadTokenResponse {
        val body = uploadRepository.qiniuFileToken(
            UploadTokenRequest(path)
        ).body()
        val result = body?.result ?: "{}"
        return JsonUtils.fromJsonT(
            AesEncode.desEncrypt(result),
            UploadTokenResponse::class.java
        )
    }


    /**
     * The compressed paths are discarded; only the compression side effect remains.
     */
    override suspend fun compressFile(context: Context, path: String) {
        // 仅做压缩
        compressImageFile(context, listOf(path))
    }


    /**
     * Returns the pics field of the decrypted batch-copy response, or "" when the parsed response
     * or its pics is null.
     */
    override suspend fun copyImages(pics: String): String {
        return withContext(Dispatchers.IO) {
            val picsBody = uploadRepository.copyImages(
                CopyBatchRequest(pics)
            ).body()
            val resultString = picsBody?.result ?: "{}"
            val dataJson = AesEncode.desEncrypt(resultString)
            val copyBatchResponse = JsonUtils.fromJsonT(dataJson, CopyBatchResponse::class.java)
            copyBatchResponse?.pics ?: ""
        }
    }

    @Deprecated("废弃，使用七牛云上传")
    override suspend fun uploadFile(
        context: Context,
        path: String,
        listener: com.android.ddat.upload.export.IUploadListener?
    ): UploadCallback {
        // Wraps the single path in a list, so it takes the same compress-then-AliyunClient route
        // as uploadFiles.
        return uploadFiles(context, listOf(path), listener)
    }

    /**
     * Turns Qiniu's callback-based put into a suspend call. A new UploadManager is built for each
     * file, and the result is either UploadState or a thrown UploadException.
     */
    private suspend fun uploadSingleFile(localPath: String, token: String, name: String): UploadState {

        return withContext(Dispatchers.IO) {
             suspendCoroutine { continuation ->
                val uploadConfig = Configuration.Builder().build()
                val uploader = UploadManager(uploadConfig)
                val uploadOptions = UploadOptions(
                    null,
                    null,
                    true,
                    object : UpProgressHandler {
                        // Progress reports are received but ignored.
                        override fun progress(key: String, percent: Double) {
                            // 上传进行时
                        }
                    },
                    object : UpCancellationSignal {
                        // Returning false means an upload started here is never cancelled through
                        // this signal.
                        override fun isCancelled(): Boolean {
                            // 取消上传
                            return false
                        }
                    }
                )
                // The coroutine resumes only from uploadComplete; UploadManager reports every
                // outcome there, including an empty key, token or file and an invalid token.
                val uploadComplete = object : UpCompletionHandler {
                    override fun complete(key: String?, info: ResponseInfo?, response: JSONObject?) {
                        CLog.d(TAG, "complete: key $key info $info response $response")
                        // 上传完成
                        if (info == null || !info.isOK) {
                            // 不成功的处理
                            continuation.resumeWithException(UploadException())
                        }else {
                            continuation.resume(UploadState())
                        }
                    }
                }
                // 小文件一次性读取上传，其余分块上传
                uploader.put(File(localPath), name, token, uploadComplete, uploadOptions)
            }
        }
    }

    /**
     * Returns a map from each original path to its web URL. savePath joins the token's path with
     * the timestamped name, and webUrl joins the token's url with savePath. A new token is
     * requested for every image. A failed upload throws out of the loop, so no partial map is
     * returned.
     */
    override suspend fun uploadFileWithQn(context: Context, imagePaths: List<String>): UploadCallback {
        val pairList = mutableMapOf<String, String>()
        return withContext(Dispatchers.IO) {
            /** 压缩图片 */
            val compressImageFile = compressImageFile(context, imagePaths)
            compressImageFile.forEach { (path, compressedPath) ->
                // 上传图片
                val saveName: String = createFileName(path)
                val tokenResponse = getTokenV2(saveName)
                val savePath: String = StringUtils.concatStrings(tokenResponse.path, saveName)
                val webUrl = StringUtils.concatStrings(tokenResponse.url, savePath)
                // Awaited at once, so the next image waits for this upload to finish.
                async {
                    uploadSingleFile(compressedPath, tokenResponse.token ?: "", savePath)
                }.await()
                // Recorded only after a successful upload, and keyed by the uncompressed path.
                pairList[path] = webUrl
            }
            UploadCallback(
                imagePaths,
                null,
                null,
                null,
                null,
                pairList
            )
        }
    }

    override suspend fun uploadFiles(
        context: Context, paths: List<String>,
        listener: com.android.ddat.upload.export.IUploadListener?
    ): UploadCallback {
        // An empty list returns at once, with no compression and no client call.
        if (paths.isEmpty()) return UploadCallback(emptyList())
        val compressImageFile = compressImageFile(context, paths)
        val toList = compressImageFile.values.toList()
        // Only the compressed paths reach AliyunClient; the original paths are not passed on.
        return mUploadClient.uploadFiles(toList)
    }



    /**
     * One token covers both files. The video is uploaded first, then the cover, and a failed video
     * upload throws before the cover is sent. The token request runs in the caller's context,
     * before the switch to IO.
     */
    override suspend fun uploadVideoWithQn(videoPath: String, imagePath: String): UploadCallback {
        val tokenResponse = getToken(videoPath)
        // 开协程进行处理，上传视频，然后上传封面图片
        return withContext(Dispatchers.IO) {

            val videoResult = async {
                uploadSingleFile(
                    videoPath, tokenResponse.token ?: "",
                    tokenResponse.videoName ?: ""
                )
            }.await()

            val pictureResult = async {
                uploadSingleFile(
                    imagePath, tokenResponse.token ?: "",
                    tokenResponse.picName ?: ""
                )
            }.await()
            CLog.d(TAG, "uploadVideoWithQn: videoResult $videoResult pictureResult $pictureResult")

            val pairList = mutableMapOf<String, String>()
            // Missing URLs from the token response are stored as "", so every key has a non-null
            // value.
            pairList[videoPath] = tokenResponse.videoUrl ?: ""
            pairList[imagePath] = tokenResponse.picUrl ?: ""
            UploadCallback(
                listOf(videoPath, imagePath),
                listOf(tokenResponse.videoUrl ?: ""), listOf(tokenResponse.picUrl ?: ""),
                tokenResponse.videoUrl, tokenResponse.picUrl,
                pairList
            )
        }
    }

    companion object {
        private const val TAG = "DTUploadManager"
    }
}
