/*
 * Shows a plain device as a single image. It implements IDeviceView without any speed display, so
 * showSpeed does nothing. The black and URL methods make the image visible, and no method in this
 * class hides it.
 */
package com.android.ddat.device.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.android.ddat.device.R
import com.android.ddat.device.databinding.DeviceDeviceViewNormalDeviceBinding
import com.android.ddat.image.IImageLoader
import com.tornerex.library.utils.show
import com.didi.drouter.api.DRouter

class NormalDeviceView  @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IDeviceView {

    /**
     * Inflated and attached while the properties initialize, before the empty initView runs.
     */
    private var mViewBinding: DeviceDeviceViewNormalDeviceBinding? = DeviceDeviceViewNormalDeviceBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        initView()
    }

    private fun initView() {

    }

    // 显示黑色
    override fun showBlackImage() {
        // 黑色
        mViewBinding?.ivNormalDeviceContent?.setImageResource(R.color.black)
        mViewBinding?.ivNormalDeviceContent?.show()
    }

    // 显示默认图像
    override fun showDefaultImage() {
        // 默认图片
        mViewBinding?.ivNormalDeviceContent?.setImageResource(R.drawable.ic_device_default_bg)
    }

    /**
     * Makes the image visible before the load starts, then hands the URL to the loader service,
     * which is obtained from DRouter on each call.
     */
    override fun showImage(url: String) {
        mViewBinding?.ivNormalDeviceContent?.show()
        // 显示
        mViewBinding?.ivNormalDeviceContent?.let {
            DRouter.build(IImageLoader::class.java).getService().loadImage(url, it)
        }
    }

    // 不显示速度
    override fun showSpeed(speed: String) {
    }


}
