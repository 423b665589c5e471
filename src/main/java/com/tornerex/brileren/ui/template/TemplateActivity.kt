/*
 * Tapping the Lottie view runs an export that turns a bundled JSON animation into a looping GIF
 * and adds it to the device's photo library. initData builds the font map and click listener, and
 * onExportClick parses the asset into a composition. onCompositionLoaded renders every frame into
 * its own bitmap, and saveGifAndNotify encodes them on the IO dispatcher through savePhoto.
 * Afterwards updatePhotoAlbum and a scan broadcast publish the result, and a toast confirms it.
 */
package com.tornerex.brileren.ui.template

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.TimeUtil
import com.tornerex.common.utils.gif.AnimatedGifEncoder
import com.tornerex.brileren.databinding.ActivityTemplateBinding
import com.ixdarex.czh.common.ext.toast
import com.brileren.social.R

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.URLConnection
import java.nio.charset.Charset

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TemplateActivity : BaseActivity<ActivityTemplateBinding>() {

    override fun getViewBiding(): ActivityTemplateBinding =
        ActivityTemplateBinding.inflate(layoutInflater)

    override fun initData() {
        val font1 = Typeface.createFromAsset(assets, "fonts/unifont-15.0.06.otf")
        val font2 = Typeface.createFromAsset(assets, "fonts/dt-unifont.otf")
        // Keys are font family names passed to the drawable's font map; LinkedHashMap keeps the
        // two entries in insertion order.
        val map: MutableMap<String, Typeface> = LinkedHashMap()
        map["Unifont"] = font1
        map["dt-unifont"] = font2
        // Each tap starts a full export from scratch, so repeated taps produce separate GIF files.
        mViewBiding.lottieView.setOnClickListener { view -> onExportClick(this, map, view) }
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    /**
     * Every frame bitmap is allocated at the drawable's intrinsic size before any drawing, so all
     * frames live in memory at once; a null composition gives zero frames and an empty array.
     */
    private fun convertLottieToBitmaps(lottieDrawable: LottieDrawable): Array<Bitmap?> {
        val width = lottieDrawable.getIntrinsicWidth()
        val height = lottieDrawable.getIntrinsicHeight()
        // The frame count is truncated, for example 90.5 duration frames gives 90 bitmaps.
        val frameCount = (lottieDrawable.composition?.durationFrames ?: 0f).toInt()

        val bitmaps = arrayOfNulls<Bitmap>(frameCount)
        for (i in 0 until frameCount) {
            bitmaps[i] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }

        val canvas = Canvas()
        for (i in 0 until frameCount) {
            lottieDrawable.setProgress(i / lottieDrawable.composition.frameRate)
            canvas.setBitmap(bitmaps[i])
            lottieDrawable.draw(canvas)
        }

        return bitmaps
    }

    /**
     * The whole GIF is encoded into memory before anything touches the file; repeat 0 makes it
     * loop forever, and speed is the per-frame delay in milliseconds, so 100 plays at 10 frames
     * per second.
     */
    fun savePhoto(picturePath: String, speed: Int, bitmapList: List<Bitmap>?) {
        val bos = ByteArrayOutputStream()
        val localAnimatedGifEncoder = AnimatedGifEncoder()
        localAnimatedGifEncoder.setQuality(10)
        localAnimatedGifEncoder.start(bos)
        localAnimatedGifEncoder.setRepeat(0)
        localAnimatedGifEncoder.setDelay(speed)
        // A null list still yields a finished GIF, just with no frames added.
        if (bitmapList != null) {
            for (bit in bitmapList) {
                localAnimatedGifEncoder.addFrame(bit)
            }
        }
        localAnimatedGifEncoder.finish()
        // Write failures are printed and the file removed, so callers can check that it exists.
        try {
            val out = FileOutputStream(picturePath)
            bos.writeTo(out)
            out.flush()
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
            File(picturePath).delete()
        } finally {
            bos.flush()
            bos.close()
        }
    }
    /**
     * The type is looked up from the file name's extension only, so a ".gif" name maps to
     * "image/gif" regardless of content.
     */
    fun getMimeType(file: File): String {
        return URLConnection.getFileNameMap().getContentTypeFor(file.name)
    }

    /**
     * From Android Q on, a new MediaStore row under DCIM receives a byte copy, leaving the
     * app-private file in place; older versions instead scan the existing path.
     */
    fun updatePhotoAlbum(file: File){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //这里使用新的插入api来适配
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
                put(MediaStore.Images.Media.MIME_TYPE, getMimeType(file))
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
            }

            // A null Uri from insert means no row was created, and the copy is skipped.
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.let { uri ->
                try {
                    contentResolver.openOutputStream(uri)?.use { outputStream ->
                        FileInputStream(file).use { inputStream ->
                            inputStream.copyTo(outputStream)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            MediaScannerConnection.scanFile(
                this, arrayOf(file.absolutePath),
                arrayOf(getMimeType(file)),
                object : MediaScannerConnection.OnScanCompletedListener {
                    override fun onScanCompleted(path: String?, uri: Uri?) {
                    }
                }
            )
        }
    }

    companion object {

        private fun onCompositionLoaded(
            fontMap: Map<String, Typeface>,
            activity: TemplateActivity,
            composition: LottieComposition
        ) {

            // Create a new LottieDrawable to render the composition.
            val lottieDrawable = LottieDrawable()
            lottieDrawable.setComposition(composition)

            // Set font mapping
            lottieDrawable.setFontMap(fontMap)

            val thumbBitList : MutableList<Bitmap> = ArrayList()

            // Number of frames: duration in ms times frames per second
            val duration = (composition.duration / 1000f * composition.frameRate).toInt()
            for (i in 0 until duration){
                // Each frame gets its own bitmap sized to the composition bounds, and all of them
                // are kept until encoding finishes.
                val bitmap = Bitmap.createBitmap(composition.bounds.width(), composition.bounds.height(), Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                // Progress runs from 0 up to (n-1)/n, so with 90 frames the last one drawn is at
                // 89/90 and the exact end is not rendered.
                lottieDrawable.setProgress(i/duration.toFloat())
                lottieDrawable.draw(canvas)
                thumbBitList.add(bitmap)
            }

            // Rendering above happens on the listener's thread; only the saving runs in the
            // coroutine, tied to the activity's lifecycle.
            activity.lifecycleScope.launch {
                saveGifAndNotify(activity, thumbBitList)
            }

        }

        private suspend fun saveGifAndNotify(activity: TemplateActivity, bitmapList: List<Bitmap>) {
            val directory = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            //设置GIF文件存储路径
            val speedPath =
                directory?.absolutePath + File.separator + "cache" + System.currentTimeMillis() + ".gif"
            activity.showProgressDialog()
            // Encoding and writing run off the main thread, while the dialog is shown and
            // dismissed on the caller's context around it.
            withContext(Dispatchers.IO) {
                activity.savePhoto(speedPath, 100, bitmapList)
            }
            activity.cancelLoadingDialog()
            val file = File(speedPath)
            // savePhoto deletes the file when writing fails, so this check skips publishing and
            // the success toast.
            if (!file.exists()) return
            activity.updatePhotoAlbum(file)
            //系统相册刷新
            activity.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)
                )
            )
            activity.toast(activity.resources.getString(R.string.successfully_saved))
        }

        private fun onExportClick(
            activity: TemplateActivity,
            map: MutableMap<String, Typeface>,
            view: View
        ) {
            // The buffer is sized from available() and filled with a single read, then decoded
            // with the platform default charset.
            val inputStream = activity.assets.open("data_test.json")

            val size = inputStream.available()

            val buffer = ByteArray(size)

            inputStream.read(buffer)
            inputStream.close()

            // 字节数组转换为字符串
            val jsonString = String(buffer, Charset.defaultCharset())

            // A fresh timestamp key keeps the factory's cache from returning an earlier parse, so
            // every tap parses the JSON again.
            val cacheKey = TimeUtil.getCurrentTimeStamp()

            // Only a success listener is attached; when parsing completes it hands the composition
            // to onCompositionLoaded with the font map.
            LottieCompositionFactory.fromJsonString(jsonString, cacheKey.toString())
                .addListener { composition -> onCompositionLoaded(map, activity, composition) }
        }
    }


}
