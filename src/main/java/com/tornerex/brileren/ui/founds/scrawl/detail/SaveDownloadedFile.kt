package com.tornerex.brileren.ui.founds.scrawl.detail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Environment
import com.tornerex.common.utils.gif.AnimatedGifEncoder
import com.tornerex.common.utils.gif.GifDecoder
import com.tornerex.brileren.ui.founds.scrawl.detail.callback.SavePhotoCallback
import com.tornerex.library.utils.ImageUtils
import com.bumptech.glide.Glide
import com.quarotra.highlightpro.util.getDp
import com.quarotra.highlightpro.util.getSp
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Adds the logo and the author line to a downloaded image and saves the result. GIFs are rebuilt
 * frame by frame, PNG and JPG get one bitmap, and any other file passes an empty path to
 * ImageUtils.saveImage. The Glide get() calls block, so this must run off the main thread.
 * textPaint belongs to the caller and keeps the text size and shadow set here.
 */
suspend fun ScrawlDetailV2ViewModel.saveDownloadedFile(
    filePath: String,
    context: Context,
    nickname: String,
    textPaint: Paint
) {
    // The extension check is case-sensitive, so ".GIF" falls through to the last branch.
    val file = File(filePath)
    if (file.name.endsWith(".gif")) {
        val stream = FileInputStream(file)
        val gifDecoder = GifDecoder()
        gifDecoder.read(stream)
        val delay = gifDecoder.getDelay(0)
        val frameCount = gifDecoder.frameCount
        val baos = ByteArrayOutputStream()
        val animatedGifEncoder = AnimatedGifEncoder()
        animatedGifEncoder.setQuality(10)
        animatedGifEncoder.start(baos)
        // A repeat count of 0 makes the GIF loop forever.
        animatedGifEncoder.setRepeat(0)
        // Every frame uses the delay of frame 0.
        animatedGifEncoder.setDelay(delay)
        val bitmapList = ArrayList<Bitmap>()
        // All frames are decoded into memory before any is stamped.
        for (i in 0 until frameCount) {
            val bitmap: Bitmap = gifDecoder.getFrame(i)
            bitmapList.add(bitmap)
        }
        bitmapList.forEachIndexed { index, bitmap ->
            val currentBitmap: Bitmap = bitmap
            val mark = context.getString(com.brileren.social.R.string.author) + nickname
            var w = currentBitmap.width
            var h = currentBitmap.height
            // Integer division truncates the ratio. For example, 1300x400 gives 3, so the frame
            // becomes 1000x333, and 800x600 gives 1, so it becomes 500x500.
            if (currentBitmap.width / currentBitmap.height > 2) {
                val p = currentBitmap.width / currentBitmap.height
                w = 1000
                h = 1000 / p
            } else {
                val p = currentBitmap.width / currentBitmap.height
                w = p * 500
                h = 500
            }
            val watermarkRate: Int
            // A ratio of 1 forces a 500x500 canvas with 6sp text and rate 2. Every other ratio
            // keeps its size and uses 9sp text with rate 3.
            if (w / h == 1) {
                textPaint.textSize = getSp(6F)
                watermarkRate = 2
                w = 500
                h = 500
            } else {
                textPaint.textSize = getSp(9F)
                watermarkRate = 3
            }
            val resultBitmap = Bitmap.createScaledBitmap(currentBitmap, w, h, false)
            val canvas = Canvas(resultBitmap)
            //设置水印
            val defaultDrawable = Glide.with(context).asBitmap()
                .load(com.brileren.social.R.mipmap.ic_dinntu_tag).submit()
            val watermark = defaultDrawable.get()
            // The logo is 46x18 scaled by the rate, giving 92x36 at rate 2 and 138x54 at rate 3.
            val watermarkWidth = 46 * watermarkRate
            val watermarkHeight = 18 * watermarkRate
            val scaleWatermark =
                Bitmap.createScaledBitmap(watermark, watermarkWidth, watermarkHeight, false)
            // The logo sits 8px from the right edge, above the author line with a 4sp gap.
            val startX = w - watermarkWidth - 8
            val startY = h - getSp(4) - textPaint.textSize - watermarkHeight
            canvas.drawBitmap(
                scaleWatermark,
                Rect(0, 0, watermarkWidth, watermarkHeight),
                RectF(
                    startX.toFloat(),
                    startY,
                    (startX + watermarkWidth).toFloat(),
                    startY + watermarkHeight
                ),
                textPaint
            )
            // The shadow is set on the shared paint, so it is still active when the next frame
            // draws its logo.
            textPaint.setShadowLayer(
                1f,
                1f,
                1f,
                context.getColor(com.brileren.social.R.color.bg_black_transparent50)
            )
            canvas.drawText(
                mark,
                w - textPaint.measureText(mark) - getDp(watermarkRate * 2),
                (h - getDp(4)).toFloat(),
                textPaint
            )
            animatedGifEncoder.addFrame(resultBitmap)
            // Posts per-frame progress such as "3/10".
            _savePhotoProgress.postValue(
                (SavePhotoCallback(
                    "${index + 1}/${bitmapList.size}", false, false
                ))
            )
        }
        // Writes the GIF trailer, so it must run before the bytes are copied to the file.
        animatedGifEncoder.finish()
        // If the write throws, this stays empty and saveImage receives "".
        var gifPath = ""
        try {
            val path =
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath +
                        File.separator +
                        System.currentTimeMillis() +
                        "$.gif"
            gifPath = path
            val fos = FileOutputStream(path)
            baos.writeTo(fos)
            fos.flush()
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            baos.flush()
            baos.close()
        }
        ImageUtils.saveImage(context, gifPath)
    } else if (file.name.endsWith(".png") || file.name.endsWith(".jpg")) {
        val defaultDrawable = Glide.with(context).asBitmap().load(filePath)
            .submit()
        val currentBitmap = defaultDrawable.get()
        val mark = context.getString(com.brileren.social.R.string.author) + nickname
        var w = currentBitmap.width
        var h = currentBitmap.height
        val watermarkRate: Int
        if (currentBitmap.width / currentBitmap.height > 2) {
            val percent = currentBitmap.width / currentBitmap.height
            w = 1000
            h = 1000 / percent
        } else {
            val percent = currentBitmap.width / currentBitmap.height
            w = percent * 500
            h = 500
        }
        if (w / h == 1) {
            textPaint.textSize = getSp(6F)
            watermarkRate = 2
            w = 500
            h = 500
        } else {
            textPaint.textSize = getSp(9F)
            watermarkRate = 3
        }
        val resultBitmap = Bitmap.createScaledBitmap(currentBitmap, w, h, false)
        val canvas = Canvas(resultBitmap)
        //设置水印
        val defaultWatermark = Glide.with(context).asBitmap()
            .load(com.brileren.social.R.mipmap.ic_dinntu_tag).submit()
        val watermark = defaultWatermark.get()
        val watermarkWidth = 46 * watermarkRate
        val watermarkHeight = 18 * watermarkRate
        val scaleWatermark =
            Bitmap.createScaledBitmap(watermark, watermarkWidth, watermarkHeight, false)
        val startX = w - watermarkWidth - 8
        val startY = h - getSp(4) - textPaint.textSize - watermarkHeight
        canvas.drawBitmap(
            scaleWatermark,
            Rect(0, 0, watermarkWidth, watermarkHeight),
            RectF(
                startX.toFloat(),
                startY,
                (startX + watermarkWidth).toFloat(),
                startY + watermarkHeight
            ),
            textPaint
        )

        textPaint.setShadowLayer(
            1f,
            1f,
            1f,
            context.getColor(com.brileren.social.R.color.bg_black_transparent50)
        )
        canvas.drawText(
            mark,
            w - textPaint.measureText(mark) - getDp(watermarkRate * 2),
            (h - getDp(4)).toFloat(),
            textPaint
        )
        val filesDir =
            context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath + File.separator + System.currentTimeMillis() + "$.png"
        saveBitmap(resultBitmap, filesDir)
        ImageUtils.saveImage(context, filesDir)
    } else {
        ImageUtils.saveImage(context, "")
    }
}
