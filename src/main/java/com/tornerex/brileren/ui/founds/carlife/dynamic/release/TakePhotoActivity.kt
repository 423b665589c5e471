package com.tornerex.brileren.ui.founds.carlife.dynamic.release

import android.os.Bundle
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.CameraXController
import com.tornerex.brileren.databinding.ActivityTakePhotoBinding

class TakePhotoActivity : BaseActivity<ActivityTakePhotoBinding>() {
    lateinit var cameraXController: CameraXController

    override fun initView(savedInstanceState: Bundle?) {
        cameraXController = CameraXController()
        // The camera starts only after the preview has been laid out and is shown. This listener
        // runs on every layout pass.
        mViewBiding.previewView.viewTreeObserver.addOnGlobalLayoutListener {
            if (mViewBiding.previewView.isShown)
                startCamera()
        }
    }

    override fun initData() {

    }

    private fun startCamera() {
        val fragmentPreview = mViewBiding.previewView.surfaceProvider
        cameraXController.setUpCamera(this, fragmentPreview)
    }

    override fun getViewBiding(): ActivityTakePhotoBinding =
        ActivityTakePhotoBinding.inflate(layoutInflater)
}
