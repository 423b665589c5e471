/*
 * Cuts an animated GIF into equal-width vertical strips, writes each strip as its own GIF beside
 * the source file, and returns the written paths. All of it runs on the IO dispatcher: decode
 * every frame, crop each frame once per strip, then encode each strip's frames.
 */
package com.android.ddat.device.export.utils

import android.graphics.Bitmap
import com.tornerex.common.utils.gif.GifDecoder
import com.tornerex.common.utils.gif.GifEncoderUtils
import java.io.File
import java.io.FileInputStream
import kotlin.io.nameWithoutExtension
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GifUtils {
	companion object {
		suspend fun splitGif(
			gifFilePath: String,
			count: Int
		): List<String> = withContext(Dispatchers.IO) {
			val originFile = File(gifFilePath)
			if (!originFile.exists()) return@withContext emptyList()
			val gifDecoder = GifDecoder()
			val input = FileInputStream(originFile)
			gifDecoder.read(input)
			// A width that count does not divide gives an empty list. For example, width 300 with
			// count 3 gives itemW 100, but count 7 writes nothing.
			if (gifDecoder.width % count != 0) {
				return@withContext emptyList()
			}
			val itemW = gifDecoder.width / count
			val itemH = gifDecoder.height
			val frameCount = gifDecoder.frameCount
			// Only the last frame's delay is read, and it is reused for every frame of every
			// output.
			val delay = gifDecoder.getDelay(frameCount - 1)
			val resources = mutableListOf<Bitmap>()
			for (i in 0 until frameCount) {
				val bitmap = gifDecoder.getFrame(i)!!.copy(Bitmap.Config.ARGB_8888, true)
				resources.add(bitmap)
			}
			// One list of cropped frames per horizontal slice
			val targets = mutableListOf<MutableList<Bitmap>>()
			for (i in 0 until count) {
				val bitmaps = ArrayList<Bitmap>(resources.size)
				resources.forEach {
					// Strip i covers x from i * itemW up to (i + 1) * itemW. With itemW 100, strip
					// 2 covers columns 200 to 299 at full height.
					val bitmap = Bitmap.createBitmap(it, i * itemW, 0, itemW, itemH)
					bitmaps.add(bitmap)
				}
				targets.add(bitmaps)
			}
			val outputPaths = mutableListOf<String>()
			targets.forEachIndexed { index, target ->
				val path = File(originFile.parent, "${originFile.nameWithoutExtension}_$index.gif")

				GifEncoderUtils.saveGif(
					filePath = path.absolutePath,
					delay,
					itemW,
					itemH,
					target
				)
				outputPaths.add(path.absolutePath)
			}
			outputPaths
		}
	}
}
