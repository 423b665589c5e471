/*
 * Shows a partner's rent QR code: the view step wires the back button and loads the app logo from
 * the environment config service, then the data step attaches observers and asks the view model
 * for the QR content of the partner id from the intent.
 */
package com.android.ddat.task.partner.rent

import android.os.Bundle
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.task.databinding.TaskActivityPartnerRentQrCodeBinding
import com.tornerex.common.base.view.BaseActivity
import com.didi.drouter.api.DRouter

/**
 * 合作方出租二维码页面
 */
class PartnerRentQrCodeActivity : BaseActivity<TaskActivityPartnerRentQrCodeBinding>() {

    private val mViewModel: PartnerRentQrCodeViewModel by lazy {
        getViewModel(PartnerRentQrCodeViewModel::class.java)
    }

    override fun getViewBiding() = TaskActivityPartnerRentQrCodeBinding.inflate(layoutInflater)

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener { finish() }
        // The IEnvConfig implementation comes from DRouter, and its appIcon is used as a drawable
        // resource id.
        val envConfig = DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig
        mViewBiding.ivAppLogo.setImageResource(envConfig.appIcon)
    }

    override fun initData() {
        initObserver()
        // 获取二维码
        mViewModel.getQrCodeContent(resources, intent.getStringExtra(PARTNER_ID) ?: "")
    }

    private fun initObserver() {
        // 监听二维码响应结果
        mViewModel.rentQrCodeResponse.observe(this){
            // Both rule texts come from the same response object, so they always update together.
            mViewBiding.tvRule1.text = it.leaseTitle
            mViewBiding.tvRule2.text = it.priceTitle
        }
        // 监听二维码生成结果
        mViewModel.qrCodeBitmapCallback.observe(this){
            mViewBiding.ivQrCode.setImageBitmap(it)
        }

    }

    companion object{
        const val TAG = "PartnerRentQrCodeActivity"
        /**
         * This is the intent extra key; if the extra is absent, an empty string is sent to the
         * view model.
         */
        const val PARTNER_ID = "PARTNER_ID"
    }
}
