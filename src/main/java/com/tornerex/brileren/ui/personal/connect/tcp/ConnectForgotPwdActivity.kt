/*
 * Shows the ActivityConnectTcpBinding layout that getViewBiding inflates. initView only makes the
 * back button finish the activity, and initData does nothing.
 */
package com.tornerex.brileren.ui.personal.connect.tcp

import android.os.Bundle

import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.ActivityConnectTcpBinding

class ConnectForgotPwdActivity : BaseActivity<ActivityConnectTcpBinding>() {

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener { finish() }
    }

    override fun getViewBiding(): ActivityConnectTcpBinding {
        return ActivityConnectTcpBinding.inflate(layoutInflater)
    }
}
