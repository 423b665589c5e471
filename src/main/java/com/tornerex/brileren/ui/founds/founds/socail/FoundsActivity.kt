/*
 * Hosts the discovery page. initView puts a new FoundsFragment into the binding's content frame
 * with replace, which removes any fragment already in that container, and initData does nothing.
 */
package com.tornerex.brileren.ui.founds.founds.socail

import android.os.Bundle
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.ActivityFoundsBinding

/**
 * 发现页面的 activity
 */
class FoundsActivity : BaseActivity<ActivityFoundsBinding>() {


    override fun getViewBiding(): ActivityFoundsBinding {
        return ActivityFoundsBinding.inflate(layoutInflater)
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        val foundsFragment = FoundsFragment()
        supportFragmentManager.beginTransaction().replace(mViewBiding.contentFrame.id, foundsFragment).commit()
    }

}
