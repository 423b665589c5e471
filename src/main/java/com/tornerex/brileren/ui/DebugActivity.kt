/*
 * Debug screen with two buttons, each opening a page from another module. The buttons look up a
 * manager interface through DRouter at click time and call it with fixed arguments. Nothing is
 * loaded in initData, so the screen only reacts to the two clicks.
 */
package com.tornerex.brileren.ui

import android.os.Bundle

import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.android.ddat.map.IMapPageManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.ActivityDebugBinding

import com.didi.drouter.api.DRouter

class DebugActivity : BaseActivity<ActivityDebugBinding>() {
    override fun getViewBiding(): ActivityDebugBinding {
        return ActivityDebugBinding.inflate(layoutInflater)
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.btnScan.setOnClickListener {
            // The service is fetched on every click rather than cached, so each tap resolves the
            // current DRouter implementation of IDevicePageManager.
            val manager = DRouter.build(IDevicePageManager::class.java).getService()
            manager.startSpeechInteractiveActivity(
                this@DebugActivity,
                "https://www.baidu.com",
                16,
                16,
                "3"
            )
        }
        mViewBiding.btnNavi.setOnClickListener {
            // The fixed id string is passed through unchanged to the map page manager.
            val manager = DRouter.build(IMapPageManager::class.java).getService()
            manager.startLocationInfoListActivity(this@DebugActivity, "1889931958505480194")

        }
    }
}
