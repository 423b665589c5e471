/*
 * Screen that shows a checkbox for the persisted "SKIP_DEVICE_AUTH_TAG" flag and observes the view
 * model's transfer responses. For each response it builds a merchant-transfer query and passes it
 * to WechatSdkManager. The checkbox reads and writes the same DataStore key synchronously.
 */
package com.tornerex.brileren.ui.debug

import android.os.Bundle
import app.network.ResponseHelper
import com.android.ddat.wechat.WechatSdkManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.ActivityDebugBinding
import com.tornerex.library.utils.DataStoreUtils
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

class DebugActivity : BaseActivity<ActivityDebugBinding>() {
    private val mViewModel by lazy {
        getViewModel(DebugViewModel::class.java)
    }

    override fun initData() {
        mViewModel.transferResponse.observe(this) {
            // Only packageInfo is URL-encoded as UTF-8, while mchId and appId go in unencoded, so
            // any reserved characters in them would reach the query as they are.
            val query =
                "mchId=${it.mchId}&" +
                        "appId=${it.appId}&" +
                        "package=${
                            URLEncoder.encode(
                                it.packageInfo,
                                StandardCharsets.UTF_8.toString()
                            )
                        }"
            ResponseHelper.logConcatPair("query: ", query, "DebugActivity")
            // A false result is reported as a toast saying the WeChat version is too low.
            if (!WechatSdkManager.requestMerchantTransfer(query)) {
                toastMessage("微信版本过低")
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Reads the flag with false as the fallback, and the listener below writes under the same
        // key.
        val skipDeviceAuth = DataStoreUtils.getSyncData("SKIP_DEVICE_AUTH_TAG", false)
        mViewBiding.cbDeviceAuthTag.isChecked = skipDeviceAuth
        mViewBiding.cbDeviceAuthTag.setOnCheckedChangeListener { _, isChecked ->
            DataStoreUtils.saveSyncBooleanData("SKIP_DEVICE_AUTH_TAG", isChecked)
        }
        mViewBiding.btnTestTransfer.setOnClickListener { }
    }

    override fun getViewBiding(): ActivityDebugBinding {
        return ActivityDebugBinding.inflate(layoutInflater)
    }
}
