/*
 * Runs one scan-to-add cycle at a time: image analysis is switched off as soon as a code is
 * recognised and switched back on only when the add request fails. The result observer is
 * registered in initUI, so it is active before any scan can fire, and a code of 0 is the only
 * outcome that closes the screen.
 */
package com.android.ddat.task.scan

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.android.ddat.task.R
import com.android.ddat.task.entity.request.AddDeviceRequest
import com.android.ddat.task.partner.input.PartnerDeviceViewModel
import com.android.ddat.toastexport.IToast
import com.didi.drouter.api.DRouter
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.analyze.Analyzer
import com.king.zxing.BarcodeCameraScanActivity
import com.king.zxing.analyze.QRCodeAnalyzer

/**
 * 扫码添加合伙人设备：扫到的设备码交给 [PartnerDeviceViewModel.addDevice]（方式 [AddDeviceRequest.TYPE_ADD_BY_SCAN]），
 * 添加成功后带 RESULT_OK 返回设备列表；失败时提示原因并继续扫码。
 */
class DeviceCodeScanActivity : BarcodeCameraScanActivity() {

    /**
     * An absent extra becomes an empty partner id, which is still sent with the request.
     */
    private val mPartnerId by lazy { intent.getStringExtra(PARTNER_ID) ?: "" }

    private val mViewModel by lazy { ViewModelProvider(this)[PartnerDeviceViewModel::class.java] }

    override fun initUI() {
        super.initUI()
        findViewById<View>(R.id.ivBack)?.setOnClickListener { finish() }
        mViewModel.addDeviceCallback.observe(this) {
            DRouter.build(IToast::class.java).getService().showToast(it.msg ?: "")
            if (it.code == 0) {
                setResult(RESULT_OK)
                finish()
            } else {
                // Resumes recognition so the user can scan again after the failure toast.
                cameraScan.setAnalyzeImage(true)
            }
        }
    }

    override fun createAnalyzer(): Analyzer<Result> = QRCodeAnalyzer()

    override fun getLayoutId(): Int = R.layout.task_activity_scan

    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        // 一次只添加一台：添加结果回来前不再识别
        cameraScan.setAnalyzeImage(false)
        mViewModel.addDevice(result.result.text, mPartnerId, AddDeviceRequest.TYPE_ADD_BY_SCAN)
    }

    companion object {
        const val PARTNER_ID = "PARTNER_ID"
    }
}
