/*
 * Renders the current frame, merged with its text bitmap, into a single-image GIF file and passes
 * the file path to sendGifToEnterPaintMode. View state and the path are read on the caller's
 * context. Conversion, drawing and encoding run on the IO dispatcher, and the progress dialog
 * opened at the start is closed after sending.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Environment

import com.tornerex.common.utils.gif.GifEncoderUtils
import com.tornerex.brileren.ui.graffiti.tools.bitmapToCompatCanvas

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * GraffitiFragment 的动画操作扩展
 */

suspend fun GraffitiFragment.sendCurrentFrameGifCoroutine() {
    showProgressDialog()

    val currentFramePosition = mViewModel.currentFramePosition
    val arrayWidthSize = mViewBiding.pixelGraffitiView.arrayWidthSize
    val arrayHeightSize = mViewBiding.pixelGraffitiView.arrayHeightSize
    // This is null when no text bitmap exists at the frame index. In that case null is merged into
    // the frame preview.
    val textBitmap = mViewBiding.pixelGraffitiView.bitmapList.getOrNull(currentFramePosition)
    val externalFilesDir = requireActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
    // The millisecond timestamp gives each send its own file name.
    val gifSavePath =
        externalFilesDir?.absolutePath + File.separator + "cache${System.currentTimeMillis()}.gif"

    withContext(Dispatchers.IO) {
        val compactCanvas =
            if (textBitmap != null) {
                textBitmap.bitmapToCompatCanvas(
                    arrayWidthSize,
                    arrayHeightSize
                )
            } else {
                null
            }
        // This is null when there is no frame at the position. Nothing is then drawn, and the new
        // bitmap stays fully transparent.
        val mergeOriginPreview = mAnimFrameItems.getOrNull(currentFramePosition)?.mergeOriginPreview(compactCanvas)
        val createBitmap = Bitmap.createBitmap(
            mViewBiding.pixelGraffitiView.arrayWidthSize,
            mViewBiding.pixelGraffitiView.arrayHeightSize,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(createBitmap)
        val paint = Paint().apply {
            isAntiAlias = false
        }
        // Each pixel entry is read as x, y and color and drawn as a 1×1 rectangle. Anti-aliasing
        // is off so every grid cell keeps its exact color.
        val allPixels = mergeOriginPreview?.getAllPixels()
        allPixels?.forEach { thisPixel ->
            val cx = thisPixel[0]
            val cy = thisPixel[1]
            paint.color = thisPixel[2]
            canvas.drawRect(Rect(cx, cy, cx + 1, cy + 1), paint)
        }

        val bitmapList = arrayListOf(createBitmap)
        // Encodes the one-bitmap list at the grid size to gifSavePath.
        GifEncoderUtils.saveGif(
            gifSavePath,
            100,
            mViewBiding.pixelGraffitiView.arrayWidthSize,
            mViewBiding.pixelGraffitiView.arrayHeightSize,
            bitmapList
        )
    }

    // This runs only after the IO block returns, so the file is fully written before its path is
    // sent.
    sendGifToEnterPaintMode(gifSavePath)
    cancelLoadingDialog()
}
