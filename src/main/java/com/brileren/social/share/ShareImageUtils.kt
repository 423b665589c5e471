/*
 * Draws a measured view into an ARGB_8888 bitmap on the main thread, and writes a bitmap as a JPEG
 * file on the IO dispatcher. Both are exposed through the IShareUtils service, and a bitmap from
 * convertToBitmap can be passed straight to saveBitmap.
 */
package com.brileren.social.share

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import com.brileren.social.share.export.IShareUtils
import com.didi.drouter.annotation.Service
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 功能：转bitmap等工具类
 */
@Service(function = [IShareUtils::class])
internal class ShareImageUtils : IShareUtils {

	/**
	 * 将view,转换成Bitmap(挂起函数)
	 */
	override suspend fun convertToBitmap(view: View): Bitmap {
		// Drawing runs on the main thread, which owns the view.
		return withContext(Dispatchers.Main) {
			// The size comes from the last measure pass, so an unmeasured view of zero size makes
			// createBitmap throw.
			val cachedBitmap = Bitmap.createBitmap(
				view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888
			)
			cachedBitmap.eraseColor(Color.TRANSPARENT)
			val canvas = Canvas(cachedBitmap)
			view.draw(canvas)
			cachedBitmap
		}
	}

	/**
	 * 将bitmap保存到某个文件路径下
	 * @param bitName 保存的图片路径
	 * @param quality 图片压缩质量 0-100
	 */
	override suspend fun saveBitmap(bitmap: Bitmap, bitName: String, quality: Int): File? {
		return withContext(Dispatchers.IO) {
			val myCaptureFile = File(bitName)
			if (myCaptureFile.exists()) {
				myCaptureFile.delete()
			}
			try {
				val fos = FileOutputStream(myCaptureFile)
				fos.use {
					// A false from compress makes the whole block return null, while use still
					// closes the stream.
					if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it)) {
						return@withContext null
					}
					it.flush()
				}
				myCaptureFile
			} catch (e: FileNotFoundException) {
				e.printStackTrace()
				null
			} catch (e: IOException) {
				e.printStackTrace()
				null
			}
		}
	}

}
