// Stand-in for Compressor (me.shouheng.compress, not served): scales the image down so its longer
// side is at most 1280 px and writes it as JPEG to the cache folder; files not larger than the
// ignore size are returned as they are (or as a copy in the cache folder when asked).
package me.shouheng.compress.strategy.luban

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.withContext
import me.shouheng.compress.Compress
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.coroutines.CoroutineContext

class Luban {
    internal lateinit var compress: Compress
    private var ignoreSizeKb = 100
    private var copyWhenIgnored = false

    fun setIgnoreSize(sizeKb: Int, copyWhenIgnored: Boolean) = apply {
        ignoreSizeKb = sizeKb
        this.copyWhenIgnored = copyWhenIgnored
    }

    suspend fun get(context: CoroutineContext): File = withContext(context) { compressFile() }

    private fun compressFile(): File {
        val source = compress.file
        val outDir = File(compress.context.cacheDir, "compress").apply { mkdirs() }
        val target = File(outDir, "${System.currentTimeMillis()}_${source.nameWithoutExtension}.jpg")
        if (source.length() <= ignoreSizeKb * 1024L) {
            return if (copyWhenIgnored) source.copyTo(File(outDir, "${System.currentTimeMillis()}_${source.name}")) else source
        }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source.path, bounds)
        val longSide = maxOf(bounds.outWidth, bounds.outHeight)
        var sample = 1
        while (longSide / (sample * 2) >= MAX_SIDE) {
            sample *= 2
        }
        var bitmap = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IOException("not an image: ${source.path}")
        val side = maxOf(bitmap.width, bitmap.height)
        if (side > MAX_SIDE) {
            val scale = MAX_SIDE.toFloat() / side
            bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        }
        FileOutputStream(target).use { bitmap.compress(Bitmap.CompressFormat.JPEG, compress.quality, it) }
        return target
    }

    private companion object {
        const val MAX_SIDE = 1280
    }
}
