/*
 * Runs a camera QR-code scanner screen that can also decode a QR code from one image picked from
 * the gallery. Camera frames go through a QRCodeAnalyzer into onScanResultCallback, and picked
 * images are decoded on the IO dispatcher; both paths end in onQrcodeScan. That method either
 * returns the text to the caller when the FOR_RESULT extra is set, or passes it to a routed
 * IScanResultManager service and closes only if the service reports it handled it. startCamera
 * checks camera permission first; if the permission is refused, the preview and viewfinder are
 * hidden and a shortcut to the app's settings page is shown. Frame analysis is switched off in
 * onPause and while each result is handled, and switched back on in onResume.
 */
package com.android.ddat.task.partner

import android.graphics.Color
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.task.R
import com.android.ddat.taskexport.scan.IScanResultManager
import com.android.ddat.toastexport.IToast
import com.tornerex.common.permission.PermissionInterceptor
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem
import com.tornerex.brileren.ui.imagepicker.bean.MimeType
import com.tornerex.brileren.ui.imagepicker.presenter.WeChatPresenter
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.log.CLog
import com.google.zxing.Result
import com.king.zxing.BarcodeCameraScanActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter
import com.tornerex.brileren.ui.imagepicker.ImagePicker
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.CameraScan
import com.king.camera.scan.analyze.Analyzer
import com.king.zxing.DecodeConfig
import com.king.zxing.analyze.QRCodeAnalyzer
import com.king.zxing.util.CodeUtils
import com.tornerex.library.commondialog.DisplayUtil

/**
 * Supplies the layout, preview and viewfinder view ids, and the analyzer to the
 * BarcodeCameraScanActivity base it extends.
 */
class QRCodeScanActivity : BarcodeCameraScanActivity() {
    private var flScanDeviceList: FrameLayout? = null
    private var actionBarTitle: TextView? = null
    private var tvPermissionTips: TextView? = null
    private var tvPermissionAction: TextView? = null
    /**
     * Read once from the launch intent on first use. It is false when the extra is absent, so the
     * text then goes to the routed scan service instead of back to the caller.
     */
    private val mForResult by lazy {
        intent.getBooleanExtra(FOR_RESULT, false)
    }

    /**
     * Null when the extra is absent. Only a non-empty value replaces the viewfinder's label.
     */
    private val mTips by lazy {
        intent.getStringExtra(TIPS)
    }

    override fun initCameraScan(cameraScan: CameraScan<Result>) {
        super.initCameraScan(cameraScan)
        cameraScan.setPlayBeep(true)

    }

    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        val text = result.result.text
        CLog.d("ScanActivity", "扫描结果：${result.result.text}")
        // Analysis is stopped while the text is handled, so further frames are not delivered
        // during onQrcodeScan. It is turned back on only if the activity is not finishing, for
        // example after the "not supported" toast, so scanning continues.
        cameraScan.setAnalyzeImage(false)
        onQrcodeScan(text)
        if (!isFinishing) cameraScan.setAnalyzeImage(true)
    }

    /**
     * Frames that fail to decode are ignored, and analysis keeps running.
     */
    override fun onScanResultFailure() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView(savedInstanceState)
        initObserver()
    }

    private fun initObserver() {
    }

    override fun getLayoutId(): Int {
        return R.layout.task_activity_qr_code_scan
    }

    override fun getPreviewViewId(): Int {
        return R.id.previewView
    }

    override fun getViewfinderViewId(): Int {
        return R.id.viewfinderView
    }

    override fun createAnalyzer(): Analyzer<Result>? {
        // Vertical codes and light-on-dark (luminance-inverted) codes are decoded as well.
        val config = DecodeConfig()
        config.setSupportVerticalCode(true)
        config.setSupportLuminanceInvert(true)
        return QRCodeAnalyzer(config)


    }

    private fun initView(savedInstanceState: Bundle?) {
        // The scan frame is a square of the screen width minus 96dp. For example, on a
        // 1080-pixel-wide screen where 96dp is 288 pixels, the frame is 792 pixels square.
        val qrCodeFinderViewSize = DisplayUtil.getScreenWidth(this) - 96.dp
        viewfinderView.setFrameWidth(qrCodeFinderViewSize)
        viewfinderView.setFrameHeight(qrCodeFinderViewSize)
        // Redraws the viewfinder so that the new frame size is shown.
        viewfinderView.invalidate()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            // Both the back icon and system back set RESULT_OK without data. A caller expecting a
            // result therefore gets OK with no "result" extra when the user leaves without
            // scanning.
            setResult(RESULT_OK)
            finish()
        }
        onBackPressedDispatcher.addCallback {
            setResult(RESULT_OK)
            finish()
        }

        flScanDeviceList = findViewById(R.id.flScanDeviceList)
        actionBarTitle = findViewById(R.id.tvActionBarTitle)
        tvPermissionTips = findViewById(R.id.tvPermissionTips)
        tvPermissionAction = findViewById(R.id.tvPermissionAction)
        // Opens this app's system settings page, so the user can grant camera permission by hand.
        // The button is made visible only after the permission is refused.
        tvPermissionAction?.setOnClickListener { //ToSettings
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.parse("package:${packageName}")
            startActivity(intent)
        }
        if (!mTips.isNullOrEmpty()) {
            viewfinderView?.setLabelText(mTips)
        }
        findViewById<ImageView>(R.id.ivAlbum).setOnClickListener {
            selectImage(REQUEST_CODE_CHOOSE_PHOTO)
        }

    }

    /**
     * Both the camera scan and the gallery decode feed this method, so a result from either source
     * is handled the same way.
     */
    fun onQrcodeScan(resultText: String) {
        if (mForResult) {
            val result = Intent()
            // Callers read the decoded text under the "result" key.
            result.putExtra("result", resultText)
            setResult(Activity.RESULT_OK, result)
            finish()
        } else {
            // The service's handler flag decides the outcome. When it is false, a toast is shown
            // and the screen stays open for another scan. When it is true, the screen finishes.
            if (!(DRouter.build(IScanResultManager::class.java).getService() as IScanResultManager).onScanResult(
                    this,
                    resultText
                ).handler
            )
                showToast("暂不支持")
            else
                finish()
        }
    }

    private fun requestCameraPermission() {
        val permissions = arrayListOf(Manifest.permission.CAMERA)
        val request = XXPermissions.with(this)

        request.permission(permissions)

        // The interceptor is configured with the environment's isSocial flag, taken from the
        // routed IEnvConfig service.
        request.interceptor(
            PermissionInterceptor(
                (DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).isSocial()
            )
        )
        request.request(object : OnPermissionCallback {
            // Replaces the camera views with the permission tip and the settings button, so the
            // screen does not show a blank preview.
            override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                previewView?.let { previewView ->
                    previewView.hide()
                }
                viewfinderView?.let { viewfinderView ->
                    viewfinderView.hide()
                }

                tvPermissionTips?.let { tvPermissionTips ->
                    tvPermissionTips.show()
                }
                tvPermissionAction?.let { tvPermissionTips ->
                    tvPermissionTips.show()
                }
            }


            override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                // Only CAMERA is requested, so a partial grant is treated the same way as a
                // refusal in the else branch.
                if (allGranted) {
                    // startCamera checks the permission again, finds it granted and starts the
                    // camera, rather than requesting it again.
                    startCamera()
                    viewfinderView?.let { viewfinderView ->
                        viewfinderView.show()
                    }
                    previewView?.let { previewView ->
                        previewView.show()
                    }
                } else {
                    previewView?.let { previewView ->
                        previewView.hide()
                    }
                    viewfinderView?.let { viewfinderView ->
                        viewfinderView.hide()
                    }
                    tvPermissionTips?.let { tvPermissionTips ->
                        tvPermissionTips.show()
                    }
                    tvPermissionAction?.let { tvPermissionTips ->
                        tvPermissionTips.show()
                    }
                }

            }
        })

    }


    override fun onPause() {
        super.onPause()
        // Pauses decoding while the activity is not in the foreground. onResume turns it back on.
        cameraScan.setAnalyzeImage(false)


    }

    override fun onResume() {
        super.onResume()
        cameraScan.setAnalyzeImage(true)
    }

    override fun startCamera() {
        // Starts the camera only when the permission is already held. Otherwise it starts the
        // request flow, whose grant callback calls back into this method.
        if (cameraScan != null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                cameraScan.startCamera()
            } else {
                requestCameraPermission()
            }
        }
    }


    companion object {
        const val TAG = "QRCodeScanActivity"
        private const val REQUEST_CODE_CHOOSE_PHOTO = 1001
        /**
         * Intent extra keys read by mTips and mForResult.
         */
        const val TIPS = "TIPS"
        const val FOR_RESULT = "FOR_RESULT"
    }

    /**
     * Android 13 and later check READ_MEDIA_IMAGES, and older versions check
     * WRITE_EXTERNAL_STORAGE. When the permission is missing, an explanatory dialog comes before
     * the picker.
     */
    private fun selectImage(requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                != PackageManager.PERMISSION_GRANTED
            ) {
                showTipsDialog(requestCode)
            } else {
                showSelectImage(requestCode)
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                showTipsDialog(requestCode)
            } else {
                showSelectImage(requestCode)
            }
        }
    }

    private fun showSelectImage(requestCode: Int) {
        val wechatStylePresenter = WeChatPresenter()
        // The picker is limited to one non-GIF image and completes on the first pick, so
        // onImagesPicked gets at most one item.
        val imagePicker = ImagePicker.withMulti(wechatStylePresenter)
            .mimeTypes(MimeType.ofImage())
            .filterMimeTypes(MimeType.GIF)
            .setMaxCount(1)
            .setColumnCount(4)
            .cropSaveInDCIM(false)
            .setSinglePickWithAutoComplete(true)
            .cropGapBackgroundColor(Color.TRANSPARENT)
        imagePicker.pick(this) { onImagesPicked(it) }
    }


    private fun showTipsDialog(requestCode: Int) {
        HisignDialog.MessageDialogBuilder(this)
            .setMessage(R.string.task_photo_permissions_nice)
            .addAction("取消") { dialog, index -> }
            .addAction("确定") { dialog, index ->
                showSelectImage(requestCode)
            }
            .show()

    }


    private fun onImagesPicked(pickPhotos: ArrayList<ImageItem>) {
        // Returns without action when the picker gives back an empty list.
        val pic = pickPhotos.firstOrNull() ?: return
        CLog.d(TAG, pic.path)
        // Runs in lifecycleScope, so the work is cancelled with the activity. The result is
        // handled back on the main thread.
        lifecycleScope.launch {
            val result = analyzeImage(pic)
            CLog.d(TAG, result ?: "")
            // A null or empty decode result shows a "no QR code found" toast. Any other text takes
            // the same path as a camera scan.
            if (result.isNullOrEmpty()) showToast("未识别到二维码") else onQrcodeScan(result)
        }
    }

    /**
     * Decoding the file runs on the IO dispatcher, off the main thread. Any exception becomes
     * null, so an unreadable file is reported like an image with no QR code.
     */
    suspend fun analyzeImage(pic: ImageItem) = withContext(Dispatchers.IO) {
        try {
            CodeUtils.parseQRCode(pic.path)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Shows the message through the routed IToast service.
     */
    fun showToast(msg: String) = (DRouter.build(IToast::class.java).getService() as IToast).showToast(msg)
}
