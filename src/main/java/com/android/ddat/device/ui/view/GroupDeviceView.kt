/*
 * Sizes and places one device's frame image inside a group tile from the pixel size of the loaded
 * image. setDirLeft or setDirRight stores a gravity in the image's layout params, and both scaling
 * methods read that gravity to put the horizontal margin at the start or the end. setBlackImage
 * and setDefaultImage restore the 116dp width, and setDeviceFrameGif resizes the image in the
 * loader's size callback.
 */
package com.android.ddat.device.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.android.ddat.device.R
import com.android.ddat.device.databinding.DeviceViewGourpSingleDeviceBinding
import com.android.ddat.image.IImageLoader
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.log.CLog
import com.didi.drouter.api.DRouter

/**
 * 设备组中的单个设备视图
 */
class GroupDeviceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated and attached while the properties initialize, so the binding already exists when
     * initView runs.
     */
    private var mViewBinding: DeviceViewGourpSingleDeviceBinding? = DeviceViewGourpSingleDeviceBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        initView()
    }

    private fun initView() {

    }

    /**
     * 变换成正常
     */
    private fun changeImageNormalSize() {
        // If the params are not margin params, nothing is changed. Height and top margin keep
        // whatever an earlier scale set.
        val params = mViewBinding?.ivDeviceFrame?.layoutParams as? MarginLayoutParams
        // 正常宽度
        params?.let {
            it.width = getDp(116)
            // 设置 margin
            it.marginStart = 0
            it.marginEnd = 0
        }
        mViewBinding?.ivDeviceFrame?.layoutParams = params
    }

    /**
     * 按宽高比缩放高度
     */
    private fun scaleImageHeightSize(whScale: Float) {
        CLog.d("GroupDeviceView", "缩放高度，宽高比为 $whScale")
        val params = mViewBinding?.ivDeviceFrame?.layoutParams as LayoutParams
        // 与父布局横向对齐
        params.width = getDp(116) * 2
        if ((Gravity.START == params.gravity)) {
            params.marginStart = getDp(1)
        } else {
            params.marginEnd = getDp(1)
        }
        // 高度
        val height = getDp(40) * 3 / whScale
        // Example: whScale 5 gives height 40dp*3/5 = 24dp and topMargin (40-24)/2 = 8dp, which
        // centres the image in a 40dp band.
        params.height = height.toInt()
        params.topMargin = (getDp(40) - height.toInt()) / 2
        mViewBinding?.ivDeviceFrame?.layoutParams = params
    }

    /**
     * 根据比例进行缩放
     *  image 116 * scale
     */
    private fun scaleImageSize(scale: Float) {
        val params = mViewBinding?.ivDeviceFrame?.layoutParams as LayoutParams
        // Example: scale 0.5 gives calDeviceWidth 58dp, width 116dp and side margin 116+1-58 =
        // 59dp. Scale 1 gives width 232dp and margin 1dp, the same as the height branch.
        val calDeviceWidth = (getDp(116) * scale).toInt()
        params.width = calDeviceWidth * 2
        if ((Gravity.START == params.gravity)) {
            params.marginStart = getDp(116) + getDp(1) - calDeviceWidth
        } else {
            params.marginEnd = getDp(116) + getDp(1) - calDeviceWidth
        }
        // 顶部对齐
        params.topMargin = 0
        mViewBinding?.ivDeviceFrame?.layoutParams = params
    }

    /**
     * setDirLeft 左侧，setDirRight 右侧
     */
    private fun setDir(dir: Int) {
        // 调整 margin
        val layoutPlStart = mViewBinding?.ivDeviceFrame?.layoutParams
        (layoutPlStart as? LayoutParams)?.gravity = if (dir == DIR_LEFT) Gravity.START else Gravity.END
        // Reassigning the params requests a new layout. The scaling methods read this gravity to
        // choose the margin side, so set the side before they run. Any value other than DIR_LEFT
        // means END.
        mViewBinding?.ivDeviceFrame?.layoutParams = layoutPlStart
    }

    /**
     * 设置成黑色
     */
    fun setBlackImage() {
        changeImageNormalSize()
        mViewBinding?.ivDeviceFrame?.setImageResource(R.color.black)
    }

    /**
     * 设置成默认图像
     */
    fun setDefaultImage() {
        changeImageNormalSize()
        mViewBinding?.ivDeviceFrame?.setImageResource(R.drawable.ic_device_default_bg)
    }

    /**
     * 设置图像
     */
    fun setDeviceFrameGif(gifUrl: String) {

        mViewBinding?.ivDeviceFrame?.let {
            // The 24s cancel out, so wHScale is width/(2*height) and the scale passed on is
            // wHScale/3, which is at most 1. For example, 480x96 gives 2.5 and 0.833, while 960x96
            // gives 5 and takes the height branch.
            DRouter.build(IImageLoader::class.java).getService().loadImage(gifUrl, it) { width, height ->
                // 设置尺寸
                val dHeightReal = height.toFloat() / 24f
                val widthF = width.toFloat()
                // 宽高比不超过 3 时按比例缩放，否则压缩上下空间
                val wHScale = widthF / 24f / 2f / dHeightReal
                if (wHScale <= 3f) {
                    scaleImageSize(widthF / dHeightReal / 2f / 72f)
                } else {
                    // 宽度固定
                    scaleImageHeightSize(wHScale)
                }
            }
        }

    }

    /**
     * 设置左侧方向排布
     */
    fun setDirLeft() {
        setDir(DIR_LEFT)
    }

    /**
     * 设置右侧方向排布
     */
    fun setDirRight() {
        setDir(DIR_RIGHT)
    }

    companion object {
        const val DIR_LEFT = 0
        const val DIR_RIGHT = 1
    }

}
