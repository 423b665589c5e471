package com.android.ddat.device.ui.view

// 呈现接口
interface IDeviceView {

    /**
     * 显示黑色
     */
    fun showBlackImage()

    /**
     * 显示默认图像
     */
    fun showDefaultImage()

    /**
     * 显示图像
     * @param url 设备的图像地址
     */
    fun showImage(url: String)

    /**
     * 显示速度
     */
    fun showSpeed(speed: String)
}
