/*
 * Shows a live camera preview. The activity waits until its preview view is laid out and visible.
 * It then hands the view's surface provider and itself to a CameraX controller.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.release

import android.os.Bundle
import android.view.ViewTreeObserver
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.CameraXController
import com.tornerex.brileren.databinding.ActivityTakePhotoBinding

class TakePhotoActivity : BaseActivity<ActivityTakePhotoBinding>() {
    /**
     * Created in initView before the layout listener is added, so it already exists when
     * startCamera runs.
     */
    lateinit var cameraXController: CameraXController

    override fun initView(savedInstanceState: Bundle?) {
        cameraXController = CameraXController()
        // The camera starts only after the preview has been laid out and is shown. This listener
        // is removed once the camera has been started.
        mViewBiding.previewView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (mViewBiding.previewView.isShown) {
                    mViewBiding.previewView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    startCamera()
                }
            }
        })
    }

    override fun initData() {

    }

    private fun startCamera() {
        // The surface provider is where the preview view takes camera frames to draw, and the
        // controller receives it together with this activity.
        val fragmentPreview = mViewBiding.previewView.surfaceProvider
        cameraXController.setUpCamera(this, fragmentPreview)
    }

    override fun getViewBiding(): ActivityTakePhotoBinding =
        ActivityTakePhotoBinding.inflate(layoutInflater)
}
