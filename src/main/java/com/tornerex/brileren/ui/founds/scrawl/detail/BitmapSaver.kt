package com.tornerex.brileren.ui.founds.scrawl.detail

import android.graphics.Bitmap

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

internal class BitmapSaver(
    private val bitName: String?,
    private val bitmap: Bitmap,
) {
    fun run() {
        val f = File(bitName.toString())
        // Any existing file is deleted first, so the new PNG replaces it rather than writing over
        // old content.
        if (f.exists()) {
            f.delete()
        }
        try {
            FileOutputStream(f).use { out ->
                // PNG is lossless, so the quality argument has no effect. Flush happens only when
                // compress reports success; the stream is always closed.
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    out.flush()
                }
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
