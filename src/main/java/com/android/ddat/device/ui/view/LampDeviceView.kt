/*
 * Shows a lamp device either as an image or as speed text drawn in a font loaded from the app
 * assets. All three image methods hide the speed text. showSpeed shows the text without touching
 * the image. Images from a URL go through the image loader service obtained from DRouter.
 */
package com.android.ddat.device.ui.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.android.ddat.device.R
import com.android.ddat.device.databinding.DeviceDeviceViewLampDeviceBinding
import com.android.ddat.image.IImageLoader
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.didi.drouter.api.DRouter

// 灯具设备
class LampDeviceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IDeviceView {

    private var mViewBinding: DeviceDeviceViewLampDeviceBinding? = DeviceDeviceViewLampDeviceBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        initView()
    }

    private fun initView() {
        // 设置速度字体
        val fontPath = "fonts/unifont-15.0.06.otf"
        // A new typeface is created from the asset each time a view is constructed.
        val typeface = Typeface.createFromAsset(context.assets, fontPath)
        mViewBinding?.tvSpeedValue?.typeface = typeface
    }

    // 显示黑色
    override fun showBlackImage() {
        // 黑色
        mViewBinding?.ivDeviceContent?.setImageResource(R.color.black)
        mViewBinding?.ivDeviceContent?.show()
        mViewBinding?.tvSpeedValue?.hide()
    }

    // 显示默认图像
    override fun showDefaultImage() {
        // 默认图片
        mViewBinding?.ivDeviceContent?.setImageResource(R.drawable.device_res_lamp_default)
        // Unlike the other two image methods, this one does not change the image's visibility, so
        // the image stays hidden or shown as it was before.
        mViewBinding?.tvSpeedValue?.hide()
    }

    // 显示图像
    override fun showImage(url: String) {
        mViewBinding?.tvSpeedValue?.hide()
        mViewBinding?.ivDeviceContent?.show()
        // 显示
        mViewBinding?.ivDeviceContent?.let {
            DRouter.build(IImageLoader::class.java).getService().loadImage(url, it)
        }
    }

    // 显示速度
    override fun showSpeed(speed: String) {
        // 显示文本
        mViewBinding?.tvSpeedValue?.text = speed
        mViewBinding?.tvSpeedValue?.show()
    }

}
