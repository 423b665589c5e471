/*
 * setImages replaces any running scheduler and restarts from index 0. Each tick of the
 * single-thread scheduler only advances mIndex and loads the next URL through the IImageLoader
 * service from DRouter. That work is wrapped in post, so the view is touched on its UI thread.
 */
package com.tornerex.brileren.ui.shop.detail

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.android.ddat.image.IImageLoader
import com.didi.drouter.api.DRouter
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * 商品详情的图片轮播：显示第一张图，有多张时每 3 秒换下一张。executor 由页面在离开时关闭。
 */
class GoodsPreviewImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    /** Turns the pictures; null until more than one picture is set. */
    var executor: ScheduledExecutorService? = null
        private set

    private var mIndex = 0

    fun setImages(images: List<String>) {
        executor?.shutdown()
        executor = null
        mIndex = 0
        // An empty list stops the rotation but leaves the picture already shown.
        if (images.isEmpty()) return
        show(images[0])
        if (images.size > 1) {
            executor = Executors.newSingleThreadScheduledExecutor().apply {
                scheduleAtFixedRate({
                    post {
                        // With 3 images, mIndex becomes 1, 2, 0, 1 at 3, 6, 9 and 12 seconds after
                        // setImages.
                        mIndex = (mIndex + 1) % images.size
                        show(images[mIndex])
                    }
                }, 3, 3, TimeUnit.SECONDS)
            }
        }
    }

    private fun show(url: String) {
        DRouter.build(IImageLoader::class.java).getService().loadImage(url, this)
    }
}
