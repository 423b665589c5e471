// Stand-in for Compressor (me.shouheng.compress, not served): names the image file to compress and
// the JPEG quality, then hands over to a strategy (Luban) that does the work.
package me.shouheng.compress

import android.content.Context
import me.shouheng.compress.strategy.luban.Luban
import java.io.File

class Compress private constructor(val context: Context, val file: File) {
    var quality = 75
        private set

    fun setQuality(quality: Int) = apply { this.quality = quality }

    fun strategy(strategy: Luban): Luban = strategy.also { it.compress = this }

    companion object {
        @JvmStatic
        fun with(context: Context, file: File) = Compress(context, file)
    }
}
