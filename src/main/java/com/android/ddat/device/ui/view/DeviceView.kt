/*
 * Shows a single device preview that switches between a lamp layout and a normal layout according
 * to the LED structure type. setDeviceS makes one child visible and records the type. The show
 * methods forward to whichever child getDeviceView picks, so they reach the child that setDeviceS
 * made visible. Before setDeviceS is called, all calls go to the normal child.
 */
package com.android.ddat.device.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.android.ddat.device.R
import com.android.ddat.device.constants.DeviceLedStructType
import com.android.ddat.device.databinding.DeviceDeviceViewSingleDeviceBinding
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show

class DeviceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val mViewBinding: DeviceDeviceViewSingleDeviceBinding?
    private var mDeviceS: DeviceLedStructType? = null

    init {
        // Inflated without attaching so that the same view can be added explicitly and then bound.
        val view = LayoutInflater.from(context).inflate(
            R.layout.device_device_view_single_device, this, false
        )
        addView(view)
        mViewBinding = DeviceDeviceViewSingleDeviceBinding.bind(view)
        initView()
    }

    private fun initView() {


    }

    fun setDeviceS(deviceS: DeviceLedStructType) {
        // Storing the type first lets getDeviceView route later calls to the child that this call
        // makes visible.
        mDeviceS = deviceS
        when (deviceS) {
            DeviceLedStructType.LAMP -> {
                showLampDeviceUI()
            }

            else -> {
                showNormalDeviceUI()
            }
        }
    }

    /**
     * LAMP maps to the lamp child; any other type, or no type set yet, maps to the normal child.
     */
    private fun getDeviceView(): IDeviceView? {
        return mDeviceS?.let {
            when (it) {
                DeviceLedStructType.LAMP -> {
                    mViewBinding?.lampDeviceView
                }

                else -> {
                    mViewBinding?.normalDeviceView
                }
            }
        } ?: mViewBinding?.normalDeviceView
    }

    private fun showLampDeviceUI() {
        mViewBinding?.normalDeviceView?.hide()
        mViewBinding?.lampDeviceView?.show()
    }

    private fun showNormalDeviceUI() {
        mViewBinding?.normalDeviceView?.show()
        mViewBinding?.lampDeviceView?.hide()
    }

    fun showBlackImage() {
        getDeviceView()?.showBlackImage()
    }

    fun showDefaultImage() {
        getDeviceView()?.showDefaultImage()
    }

    fun showDeviceFrameGif(gifUrl: String) {
        getDeviceView()?.showImage(gifUrl)
    }

    fun showSpeed(speed: String) {
        getDeviceView()?.showSpeed(speed)
    }
}
