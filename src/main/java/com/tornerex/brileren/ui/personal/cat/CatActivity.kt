/*
 * Shows a screen with one button that turns CLog's switch on; no data is loaded.
 */
package com.tornerex.brileren.ui.personal.cat

import android.os.Bundle
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.ActivityTestBinding
import com.tornerex.library.utils.log.CLog

class CatActivity : BaseActivity<ActivityTestBinding>() {

    override fun getViewBiding() = ActivityTestBinding.inflate(layoutInflater)

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.btnLooSwitch.setOnClickListener {
            // Passes only true; nothing on this screen turns it back off.
            CLog.setSwitch(true)
        }
    }

    override fun initData() {
    }

}
