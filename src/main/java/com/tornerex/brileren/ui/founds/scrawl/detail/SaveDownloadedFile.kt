/*
 * Two suspend extension functions on ScrawlDetailV2ViewModel turn a downloaded picture or GIF into
 * a branded copy. Each writes that copy under the app's external Downloads dir and passes its path
 * to ImageUtils.saveImage. The first rescales the image and stamps a badge bitmap and an author
 * line in the bottom-right corner. The second builds a 600-px-wide white card with the image inset
 * and a footer below it. Both branch on the file-name suffix, re-encode GIFs frame by frame into
 * an in-memory GIF, and post "done/total" progress to _savePhotoProgress after each frame.
 */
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
import android.graphics.Color
import android.graphics.DashPathEffect
import android.text.TextPaint
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.android.ddat.app.export.IEnvConfig
import com.brileren.social.R
import com.quarotra.highlightpro.util.dp
import com.didi.drouter.api.DRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * textPaint belongs to the caller and is mutated here: its textSize and shadow layer stay changed
 * after return. No dispatcher switch happens, so the caller must already be off the main thread,
 * because Glide's submit().get() blocks.
 */
suspend fun ScrawlDetailV2ViewModel.saveDownloadedFile(
    filePath: String,
    context: Context,
    nickname: String,
    textPaint: Paint
) {
    val file = File(filePath)
    if (file.name.endsWith(".gif")) {
        val stream = FileInputStream(file)
        val gifDecoder = GifDecoder()
        gifDecoder.read(stream)
        // Only the first frame's delay is read, and the encoder applies it to every output frame.
        val delay = gifDecoder.getDelay(0)
        val frameCount = gifDecoder.frameCount
        val baos = ByteArrayOutputStream()
        val animatedGifEncoder = AnimatedGifEncoder()
        animatedGifEncoder.setQuality(10)
        animatedGifEncoder.start(baos)
        animatedGifEncoder.setRepeat(0)
        animatedGifEncoder.setDelay(delay)
        val bitmapList = ArrayList<Bitmap>()
        for (i in 0 until frameCount) {
            // Frames the decoder returns null for are skipped, so bitmapList.size, which the
            // progress label uses, can be smaller than frameCount.
            val bitmap: Bitmap = gifDecoder.getFrame(i) ?: continue
            bitmapList.add(bitmap)
        }
        bitmapList.forEachIndexed { index, bitmap ->
            val currentBitmap: Bitmap = bitmap
            val mark = context.getString(com.brileren.social.R.string.author) + nickname
            var w = currentBitmap.width
            var h = currentBitmap.height
            // Integer division: 3000x1000 gives 3 > 2, so the frame becomes 1000x333. 2500x1000
            // gives 2, so it takes the else branch and becomes 1250x500.
            if (currentBitmap.width / currentBitmap.height > 2) {
                val p = currentBitmap.width / currentBitmap.height
                w = 1000
                h = 1000 / p
            } else {
                // Scales to a height of 500 while keeping the aspect ratio. The floor of 1 keeps a
                // very tall frame such as 1x1000 from producing width 0, which createScaledBitmap
                // rejects.
                w = (currentBitmap.width * 500 / currentBitmap.height).coerceAtLeast(1)
                h = 500
            }
            val watermarkRate: Int
            // Also integer division, so any result from 500 up to 999 wide counts as square. For
            // example, 800x600 scales to 666x500, and 666/500 = 1, so the frame is forced to
            // 500x500 with the smaller text and a rate of 2.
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
            // Blocks until Glide decodes the badge, and runs again for every frame.
            val watermark = defaultDrawable.get()
            // Rate 2 gives a 92x36 badge and rate 3 gives 138x54.
            val watermarkWidth = 46 * watermarkRate
            val watermarkHeight = 18 * watermarkRate
            val scaleWatermark =
                Bitmap.createScaledBitmap(watermark, watermarkWidth, watermarkHeight, false)
            // On a 500x500 frame this is 500 - 92 - 8 = 400, so the badge ends 8 px from the right
            // edge.
            val startX = w - watermarkWidth - 8
            // Places the badge just above the author text line, which sits getDp(4) above the
            // bottom edge.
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
            // Set after the badge is drawn, so the first frame's badge has no shadow, while every
            // later frame inherits this shadow from the previous pass.
            textPaint.setShadowLayer(
                1f,
                1f,
                1f,
                context.getColor(com.brileren.social.R.color.bg_black_transparent50)
            )
            // The x value right-aligns the author text by subtracting its measured width plus a
            // margin that grows with watermarkRate.
            canvas.drawText(
                mark,
                w - textPaint.measureText(mark) - getDp(watermarkRate * 2),
                (h - getDp(4)).toFloat(),
                textPaint
            )
            animatedGifEncoder.addFrame(resultBitmap)
            // LiveData.postValue is used because this runs off the main thread. The label counts
            // from 1, for example "3/12".
            _savePhotoProgress.postValue(
                (SavePhotoCallback(
                    "${index + 1}/${bitmapList.size}", false, false
                ))
            )
        }
        animatedGifEncoder.finish()
        // The path is assigned before the file is opened, so saveImage receives it even when the
        // write throws and is only logged.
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
        // The file name is the current time in milliseconds followed by "$.gif".
        ImageUtils.saveImage(context, gifPath)
    } else if (file.name.endsWith(".png") || file.name.endsWith(".jpg")) {
        // Same sizing and stamping as a single GIF frame, without the encoder.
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
            w = (currentBitmap.width * 500 / currentBitmap.height).coerceAtLeast(1)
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
        // Saved with a .png name whether the input was .png or .jpg.
        val filesDir =
            context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath + File.separator + System.currentTimeMillis() + "$.png"
        saveBitmap(resultBitmap, filesDir)
        ImageUtils.saveImage(context, filesDir)
    } else {
        // For any other suffix, saveImage gets an empty path and nothing is drawn.
        ImageUtils.saveImage(context, "")
    }
}

/**
 * Builds a share card of the image or of each GIF frame. isNeedToShared is only forwarded in the
 * GIF progress callbacks.
 */
suspend fun ScrawlDetailV2ViewModel.saveDownloadedFile(ctx: Context, path: String, desc: String, author: String, isNeedToShared: Boolean) {
    // Moves the blocking Glide loads and per-pixel work onto Dispatchers.Default.
    withContext(Dispatchers.Default) {
        // One Paint is shared by every drawShareFooter call, and its size and colour are reset
        // before each text.
        val paint = Paint()
        paint.isAntiAlias = true
        paint.textAlign = Paint.Align.LEFT
        // The app icon resource comes from the IEnvConfig service that DRouter resolves. The cast
        // assumes that service is registered.
        val appIconRes = (DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).appIcon
        val bitmap = Glide.with(ctx)
            .asBitmap()
            .load(appIconRes)
            .submit()
            .get()
        // 68x68 matches the icon's destination rect in the footer, 24..92 wide.
        val appIcon = Bitmap.createScaledBitmap(bitmap, 68, 68, false)

        val textColor = ContextCompat.getColor(ctx, R.color.text_black)
        val textGray = ContextCompat.getColor(ctx, R.color.text_gray_light)
        // The card's footer below the image (which ends at height + 24): description, author,
        // dashed rule, app icon, name and slogan; the same for a picture and each GIF frame.
        fun drawShareFooter(canvas: Canvas, width: Int, height: Int) {
            //主要内容
            paint.textSize = 22.0f
            paint.color = textColor
            val measureText = paint.measureText(desc)
            // 552 is the card width of 600 minus 24-px margins on both sides. Longer descriptions
            // are cut with an ellipsis at that width.
            if (measureText > 552) {
                val textPaint = TextPaint()
                textPaint.textSize = 22.0f
                textPaint.color = textColor
                // The TextPaint uses the same 22 size as paint, so the measured cut fits the text
                // drawn with paint.
                val description = TextUtils.ellipsize(desc, textPaint, 552.0f, TextUtils.TruncateAt.END).toString()
                canvas.drawText(description, 24.0f, height + 70.0f, paint)
            } else {
                //内容
                canvas.drawText(desc, 24.0f, height + 70.0f, paint)
            }
            //作者
            paint.textSize = 20.0f
            paint.color = textGray
            canvas.drawText(ctx.getString(R.string.author) + author, 24.0f, height + 106.0f, paint)
            //分割线
            val linePaint = Paint().apply {
                isAntiAlias = true
                color = textGray
                pathEffect = DashPathEffect(floatArrayOf(2f.dp, 2f.dp), 0f)
            }
            // Dashed rule across the inner width, from x 24 to x 576.
            canvas.drawLine(24.0f, (height + 130).toFloat(), width - 24.0f, (height + 130).toFloat(), linePaint)
            //logo
            canvas.drawBitmap(appIcon, Rect(0, 0, 68, 68), RectF(24.0f, height + 154.0f, 92.0f, height + 222.0f), paint)
            //app name
            paint.textSize = 20.0f
            paint.color = textColor
            // x = 104 leaves a 12-px gap after the icon's right edge at 92. The baseline height +
            // 178 sits inside the icon's vertical span.
            canvas.drawText(ctx.getString(R.string.app_name), 24 + 80.0f, height + 180.0f - 2.0f, paint)
            //app slogan
            paint.textSize = 20.0f
            paint.color = textGray
            // Slogan baseline at height + 218, just above the icon's bottom at height + 222.
            canvas.drawText(ctx.getString(R.string.share_d), 24 + 80.0f, height + 180.0f + 38.0f, paint)
        }

        val file = File(path)
        var height: Int
        when {
            file.name.endsWith(".png") || file.name.endsWith(".jpg") -> {
                val bitmap = Glide.with(ctx)
                    .asBitmap()
                    .load(path)
                    .submit()
                    .get()
                val widthRatio: Float = bitmap.width * 1.0f / bitmap.height
                // Fits the image to 552 px wide. A 1080x1920 image gives a ratio of 0.5625 and a
                // height of 981.
                height = (552 / widthRatio).toInt()
                // The card is 246 px taller than the image: a 24-px top margin, the footer
                // reaching height + 222, and a 24-px bottom margin. 1080x1920 becomes 600x1227.
                val bg = Bitmap.createBitmap(600, height + 246, Bitmap.Config.ARGB_8888)
                val newImage = Bitmap.createScaledBitmap(bitmap, 552, height, false)
                // Paints every pixel white, then copies the scaled image into the rectangle offset
                // by 24 on both axes. That costs one setPixel per card pixel, about 736k for
                // 600x1227.
                for (i in 0 until bg.width) {
                    for (j in 0 until bg.height) {
                        bg.setPixel(i, j, Color.WHITE)
                        if (i >= 24 && j >= 24) {
                            if (i < 24 + 552 && j < 24 + height) {
                                bg.setPixel(i, j, newImage.getPixel(i - 24, j - 24))
                            }
                        }
                    }
                }
                // Passes the image height, not the card height, because the footer offsets are
                // measured from it.
                drawShareFooter(Canvas(bg), bg.width, height)

                // The name is the current time in milliseconds followed by "$.png", under the
                // external Downloads dir.
                val absolutePath = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath + File.separator + System.currentTimeMillis() + "$.png"
                saveBitmap(bg, absolutePath)
                ImageUtils.saveImage(ctx, absolutePath)
            }
            file.name.endsWith(".gif") -> {
                var bitmap: Bitmap
                val decoder = GifDecoder()
                decoder.read(FileInputStream(file))
                val framesNumber = decoder.frameCount
                val delay = decoder.getDelay(0)
                val out = ByteArrayOutputStream()
                val encoder = AnimatedGifEncoder()
                encoder.setQuality(10)
                encoder.start(out)
                encoder.setRepeat(0)
                encoder.setDelay(delay)
                val frames: MutableList<Bitmap> = mutableListOf()
                for (i in 0 until framesNumber) {
                    // Null frames are skipped, so frames.size can be less than framesNumber.
                    frames.add(decoder.getFrame(i) ?: continue)
                }
                var totalBitmapCount = 0
                for (frame in frames) {
                    bitmap = frame
                    val widthRatio = bitmap.width * 1.0f / bitmap.height
                    // Height is recomputed per frame, so each card's size follows the size of its
                    // own frame.
                    height = (552 / widthRatio).toInt()
                    val newBitmap = Bitmap.createBitmap(600, height + 246, Bitmap.Config.ARGB_8888)
                    val image = Bitmap.createScaledBitmap(bitmap, 552, height, false)
                    for (i in 0 until newBitmap.width) {
                        for (j in 0 until newBitmap.height) {
                            newBitmap.setPixel(i, j, Color.WHITE)
                            if (i >= 24 && j >= 24) {
                                if (i < 24 + 552 && j < 24 + height) {
                                    newBitmap.setPixel(i, j, image.getPixel(i - 24, j - 24))
                                }
                            }
                        }
                    }
                    drawShareFooter(Canvas(newBitmap), newBitmap.width, height)
                    encoder.addFrame(newBitmap)
                    // The count starts from 1, matching frames.size on the last frame.
                    totalBitmapCount++
                    _savePhotoProgress.postValue(SavePhotoCallback("${totalBitmapCount}/${frames.size}", false, isNeedToShared))
                }
                encoder.finish()
                var fileName = ""
                try {
                    // If the external dir is null, the ?.apply block is skipped and fileName stays
                    // empty. FileOutputStream then throws, and the catch only prints the trace.
                    ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath.apply {
                        fileName = this + File.separator + System.currentTimeMillis() + "$.gif"
                    }
                    val fos = FileOutputStream(fileName)
                    out.writeTo(fos)
                    fos.flush()
                    fos.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    out.flush()
                    out.close()
                }
                // Called even when the write failed, with whatever fileName holds.
                ImageUtils.saveImage(ctx, fileName)
            }
            else -> {
                ImageUtils.saveImage(ctx, "")
            }
        }
    }
}
