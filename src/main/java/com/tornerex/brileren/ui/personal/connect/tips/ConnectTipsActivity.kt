/*
 * Shows the ActivityConnectTipsBinding layout that getViewBiding inflates. initView only wires the
 * back button to finish, and initData is left empty.
 */
package com.tornerex.brileren.ui.personal.connect.tips

import android.os.Bundle

import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.ActivityConnectTipsBinding

class ConnectTipsActivity : BaseActivity<ActivityConnectTipsBinding>() {

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener { finish() }
    }

    override fun getViewBiding(): ActivityConnectTipsBinding {
        return ActivityConnectTipsBinding.inflate(layoutInflater)
    }
}
