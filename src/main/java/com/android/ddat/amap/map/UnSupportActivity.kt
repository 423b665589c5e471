/*
 * Shows an empty-state screen saying the feature is not supported yet, with a button labelled to
 * check for updates. getViewBiding inflates the layout, initView wires the empty view, and
 * initData does nothing.
 */
package com.android.ddat.amap.map

import android.os.Bundle
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.map.emptymap.databinding.EmptymapUnsupportBinding
import com.tornerex.common.base.view.BaseActivity
import com.didi.drouter.api.DRouter

class UnSupportActivity : BaseActivity<EmptymapUnsupportBinding>() {
    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.emptyView.setEmptyActionButtonText("检查更新")
        mViewBiding.emptyView.setOnButtonClickListener {
            // The personal page service is looked up through DRouter on every click, and this
            // activity is passed in to start the about screen.
            DRouter.build(IPersonalPageManager::class.java).getService()
                .startAboutActivity(this)
        }
        mViewBiding.emptyView.showNormal("暂不支持")
    }

    override fun getViewBiding(): EmptymapUnsupportBinding {
        return EmptymapUnsupportBinding.inflate(layoutInflater)
    }

    override fun initData() {

    }
}
