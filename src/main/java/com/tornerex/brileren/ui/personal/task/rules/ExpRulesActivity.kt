/*
 * Hosts two tabs, level rules and experience details, in a ViewPager controlled by a tab layout.
 * initView builds the pages through initFragments and makes the back button finish the activity.
 * initData does nothing.
 */
package com.tornerex.brileren.ui.personal.task.rules

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.tornerex.common.base.adapter.BaseFragmentPagerAdapter
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.ActivityExpRulesBinding
import com.brileren.social.R

/**
 * 等级规则页面
 */
class ExpRulesActivity : BaseActivity<ActivityExpRulesBinding>() {

    override fun initData() {

    }

    /**
     * 初始化Fragment
     */
    private fun initFragments() {
        // The titles and fragments lists must stay in the same order. Index 0 is the rules page
        // and index 1 is the details page.
        val titles = listOf(
            resources.getString(R.string.level_rules),
            resources.getString(R.string.experience_details)
        )
        val fragments = ArrayList<Fragment>()
        val fRules = ExpRulesFragment()
        val fMsg = ExpDetailsFragment()
        fragments.add(fRules)
        fragments.add(fMsg)
        mViewBiding.viewpager.adapter = BaseFragmentPagerAdapter(this.supportFragmentManager, fragments, titles)
        // A limit equal to the number of titles, here 2, keeps both fragments alive while
        // switching tabs, so the details list and its paging state survive.
        mViewBiding.viewpager.offscreenPageLimit = titles.size
        mViewBiding.tablayout.setViewPager(mViewBiding.viewpager)
        //切换到经验明细页面
        mViewBiding.tablayout.currentTab = 1
        //切换回默认页面
        mViewBiding.tablayout.currentTab = 0
    }

    override fun initView(savedInstanceState: Bundle?) {
        initFragments()
        mViewBiding.ivBack.setOnClickListener { finish() }
    }

    override fun getViewBiding(): ActivityExpRulesBinding {
        return ActivityExpRulesBinding.inflate(layoutInflater)
    }
}
