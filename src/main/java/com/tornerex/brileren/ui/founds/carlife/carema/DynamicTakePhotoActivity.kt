/*
 * Runs a camera screen that captures either a photo or a video, saves the result in app-specific
 * Downloads storage, registers it with the system gallery and returns the paths to the caller.
 * initView configures the camera view and installs listeners. On capture, the JPEG is written
 * through saveBitmap and the file is passed to updatePhotoAlbum, which uses MediaStore on Android
 * Q and newer and the media scanner on older versions. A scan broadcast follows, then the result
 * intent is set and the activity finishes. currentPhotoPath and currentVideoPath are shared
 * between the two capture callbacks and the result extras. onPause and onResume forward the
 * lifecycle so the preview stops and restarts with the activity.
 */
package com.tornerex.brileren.ui.founds.carlife.carema

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.ActivityDynamicTakePhotoBinding
import com.tornerex.library.utils.log.CLog
import com.cjt2325.cameralibrary.JCameraView
import com.brileren.social.R
import com.cjt2325.cameralibrary.listener.ClickListener
import com.cjt2325.cameralibrary.listener.ErrorListener
import com.cjt2325.cameralibrary.listener.JCameraListener
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLConnection

/**
 * @description 动态页面的拍照视频
 */
class DynamicTakePhotoActivity : BaseActivity<ActivityDynamicTakePhotoBinding>() {
    /**
     * Empty until a capture. After a photo it holds that JPEG's path, and after a video it holds
     * the path of the saved first-frame JPEG.
     */
    var currentPhotoPath: String = ""
    /**
     * Set only in recordSuccess, so a photo result carries an empty video path.
     */
    var currentVideoPath: String = ""


    /**
     * 保存bitmap到本地
     *
     * @param mBitmap
     */
    private fun saveBitmap(mBitmap: Bitmap, bitName: String, quality: Int) {
        // Replaces any existing file at bitName with a JPEG at the given quality (0 to 100). Write
        // errors are printed and swallowed, so callers get no signal of failure.
        val f = File(bitName)
        if (f.exists()) {
            f.delete()
        }
        try {
            // use closes the stream even when compress fails or throws.
            FileOutputStream(f).use { out ->
            if (mBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                out.flush()
                out.close()

            }
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        val jCameraView = mViewBiding.cameraView
        // The camera view writes recorded videos into this app-specific directory, the same one
        // the JPEGs go to.
        jCameraView.setSaveVideoPath(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath)
        // A positive selectedSize extra limits the camera to photos, while 0 or a missing extra
        // allows both photo and video.
        val selectedSize = intent.getIntExtra(SELECTED_SIZE, 0)
        if (selectedSize > 0) {
            jCameraView.setFeatures(JCameraView.BUTTON_STATE_ONLY_CAPTURE)
        } else {
            jCameraView.setFeatures(JCameraView.BUTTON_STATE_BOTH)
        }
        jCameraView.setMediaQuality(JCameraView.MEDIA_QUALITY_MIDDLE)
        jCameraView.setErrorLisenter(object : ErrorListener {
            override fun onError() {

            }

            override fun AudioPermissionError() {

            }

        })
        //JCameraView监听
        jCameraView.setJCameraLisenter(object : JCameraListener {

            override fun captureSuccess(bitmap: Bitmap) {
                //获取图片bitmap
                bitmap.run {
                    // The millisecond timestamp gives each capture its own name, for example
                    // <downloads>/<millis>photo.jpeg.
                    currentPhotoPath =
                        getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath + File.separator + System.currentTimeMillis() + "photo.jpeg"
                    saveBitmap(bitmap, currentPhotoPath, 100)
                    val result = File(currentPhotoPath)
                    //刷新图库
                    updatePhotoAlbum(result, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    val uri = Uri.fromFile(result)
                    CLog.d("DynamicTakePhotoActivity", "uri = $uri")
                    val broadCastUriIntent =
                        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
                    // The scan broadcast is sent on every API level, in addition to
                    // updatePhotoAlbum.
                    sendBroadcast(broadCastUriIntent)
                    // Returns the photo path, the video path (still empty unless a video was
                    // recorded earlier) and a file Uri of the JPEG.
                    setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra(
                            "currentPhotoPath",
                            currentPhotoPath
                        ).putExtra(
                            "currentVideoPath", currentVideoPath
                        ).putExtra("uri", uri)
                    )
                    finish()
                }
            }

            override fun recordSuccess(url: String?, firstFrame: Bitmap) {
                //获取视频路径
                url?.run {
                    // url is the recorded file inside the save path set above. A null url skips
                    // everything, so the activity stays open.
                    currentVideoPath = url
                    currentPhotoPath =
                        getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath + File.separator + System.currentTimeMillis() + "video.jpeg"
                    // The first frame is stored as a separate "video.jpeg" file and returned as
                    // the photo path, to serve as the video's preview image.
                    saveBitmap(firstFrame, currentPhotoPath, 100)
                    val result = File(currentVideoPath)
                    //刷新图库
                    updatePhotoAlbum(result, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)

                    val fromFile = Uri.fromFile(result)
                    val broadCastIntent =
                        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fromFile)
                    sendBroadcast(broadCastIntent)
                    // Unlike the photo result, no "uri" extra is included here.
                    setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra(
                            "currentPhotoPath",
                            currentPhotoPath
                        ).putExtra(
                            "currentVideoPath", currentVideoPath
                        )
                    )
                    finish()
                }
            }
        })
        //左边按钮点击事件
        jCameraView.setLeftClickListener(object : ClickListener {
            override fun onClick() {
                // Finishing without setResult returns RESULT_CANCELED to the caller.
                finish()
            }
        })
        //右边按钮点击事件
        jCameraView.setRightClickListener(object : ClickListener {
            override fun onClick() {
            }
        })
    }

    companion object {
        const val SELECTED_SIZE = "selectedSize"
    }


    fun getMimeType(file: File): String {
        // The type is guessed from the file name's extension alone, for example "x.jpeg" gives
        // image/jpeg. The file's contents are never read.
        val fileNameMap = URLConnection.getFileNameMap()
        return fileNameMap.getContentTypeFor(file.name)
    }

    override fun onPause() {
        super.onPause()
        // Stop the camera preview
        mViewBiding.cameraView.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Restart the camera preview
        mViewBiding.cameraView.onResume()
    }


    override fun initData() {
    }

    /**
     * 通知系统相册刷新
     *
     * @param file
     * @param uri
     */
    fun updatePhotoAlbum(file: File, uri: Uri) {
        // On Q and newer, a new MediaStore row is created under DCIM with the file's name and
        // type, and the bytes are copied into it. The original file in app storage stays where it
        // is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentValues = ContentValues()
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, getMimeType(file))
            contentValues.put(
                MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_DCIM
            )
            val resolver = getContentResolver()
            val insertUri =
                resolver.insert(uri, contentValues)
            CLog.d("DynamicTakePhotoActivity", "updatePhotoAlbum uri = $insertUri")
            // A failed insert leaves nothing to copy or clean up.
            if (insertUri == null) {
                return
            }
            try {
                resolver.openOutputStream(insertUri)?.use { os ->
                    FileInputStream(file).use { `is` ->
                        `is`.copyTo(os)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A copy that fails partway removes the inserted row, so the gallery keeps no
                // empty or partial entry.
                resolver.delete(insertUri, null, null)
            }
        } else {
            // Older versions only ask the scanner to index the existing path, and the completion
            // callback ignores the result.
            MediaScannerConnection.scanFile(
                this, arrayOf<String?>(file.getAbsolutePath()),
                arrayOf(getMimeType(file)),
                object : MediaScannerConnection.OnScanCompletedListener {
                    override fun onScanCompleted(path: String?, uri: Uri?) {
                    }
                })
        }
    }

    /**
     * Inflates with no parent. A layout without camera_view fails at once with the resource name,
     * and otherwise the generated bind call creates the binding.
     */
    override fun getViewBiding(): ActivityDynamicTakePhotoBinding {
        val rootView =
            getLayoutInflater().inflate(R.layout.activity_dynamic_take_photo, null, false)
        val cameraView = ViewBindings.findChildViewById<JCameraView>(rootView, R.id.camera_view)
        if (cameraView == null) {
            val missingId: String = rootView.getResources().getResourceName(R.id.camera_view)
            throw NullPointerException("Missing required view with ID: $missingId")
        }

        return ActivityDynamicTakePhotoBinding.bind(rootView)
    }
}
