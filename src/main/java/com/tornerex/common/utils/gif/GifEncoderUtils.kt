/*
 * Writes a list of bitmaps to a GIF file in one of two ways. The first overload streams frames
 * straight to the file through the Square encoder with a fixed delay per frame, and prints and
 * swallows encoding errors. The second scales each bitmap to a target size and encodes the whole
 * animation in memory with AnimatedGifEncoder, set to loop forever. It then writes the bytes to
 * the file.
 */
package com.tornerex.common.utils.gif

import android.graphics.Bitmap
import com.squareup.gifencoder.GifEncoder
import com.squareup.gifencoder.ImageOptions
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

object GifEncoderUtils {
    /**
     * 保存gif图片
     * @param filePath String
     * @param bitmapList List<Bitmap>
     */
    fun saveGif(filePath: String, speed: Int,gifWidth: Int, gifHeight: Int,bitmapList: List<Bitmap>) {
        // The stream is opened outside the try, so a file that cannot be created throws straight
        // to the caller.
        val os = FileOutputStream(filePath)
        try {
            val imageOptions = ImageOptions()
            imageOptions.setDelay(speed.toLong(), TimeUnit.MILLISECONDS)
            val gifEncoder = GifEncoder(os, gifWidth, gifHeight, 0)
            bitmapList.forEach {
                // Each frame reads the top-left gifWidth by gifHeight pixels. A bitmap smaller
                // than that makes getPixels throw, and the catch below prints the error.
                var pixels = IntArray(gifWidth * gifHeight)
                it.getPixels(pixels, 0, gifWidth, 0, 0, gifWidth, gifHeight)

                gifEncoder.addImage(pixels, gifWidth, imageOptions);
            }
            gifEncoder.finishEncoding();

        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            os.flush()
            os.close()
        }
    }

    @Throws(IOException::class)
    fun saveGif(filePath: String, speed: Int,gifWidth: Int, gifHeight: Int,bitmapList: List<Bitmap>, dstWidth: Int,dstHeight: Int) {
        // This overload builds the whole GIF in memory before writing it, so a write failure is
        // printed and then thrown to the caller.
        var bos = ByteArrayOutputStream()
        var encode = AnimatedGifEncoder()
        encode.start(bos)
        encode.setRepeat(0)
        encode.setDelay(speed)
        encode.setSize(dstWidth, dstHeight);


        bitmapList.forEach {
            // Filtering is off, so scaling keeps the nearest pixels, and every bitmap is stretched
            // to dstWidth by dstHeight whatever its aspect ratio.
            var dstBb = Bitmap.createScaledBitmap(it, dstWidth, dstHeight, false);
            encode.addFrame(dstBb)//往gif中添加图片
        }
        encode.finish()//结束编码
        try {
            FileOutputStream(filePath).use { fos ->
                bos.writeTo(fos)
                fos.flush()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            throw ex
        } finally {
            bos.flush()
            bos.close()
        }
    }
}
