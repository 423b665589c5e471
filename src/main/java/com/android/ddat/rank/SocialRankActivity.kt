/*
 * Shows a two-page ranking screen with two sets of tabs, one in the scrolling header and one
 * pinned under the toolbar, and both switch the same ViewPager2. Page 0 gets a fragment built with
 * a null argument and page 1 one built with "local". An AppBarLayout offset listener fades the
 * header background out and fades the pinned toolbar and tabs in as the bar collapses. A page
 * callback keeps both tab sets' background and underline views in step with the selected page.
 * initData observes the view model's city and shows it in the header.
 */
package com.android.ddat.rank

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.android.ddat.user.R
import com.android.ddat.user.databinding.SocialActivityUserRankBinding
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.log.CLog
import com.google.android.material.appbar.AppBarLayout

class SocialRankActivity : BaseActivity<SocialActivityUserRankBinding>() {

    /**
     * Scoped to this activity and created on first access, which happens in initData.
     */
    private val mUserLocalRankViewModel by lazy {
        ViewModelProvider(this).get(UserLocalRankViewModel::class.java)
    }

    override fun initView(savedInstanceState: Bundle?) {
        initViewPager()
        // Empty listeners only swallow the clicks
        mViewBiding.clPinToolbar.setOnClickListener { }
        mViewBiding.clPinTopTabInfo.setOnClickListener { }
        mViewBiding.ivToolbarBack.setOnClickListener { finish() }
        mViewBiding.tvPinTabPlatform.setOnClickListener { mViewBiding.viewpager.currentItem = 0 }
        mViewBiding.tvPinTabLocal.setOnClickListener { mViewBiding.viewpager.currentItem = 1 }
        mViewBiding.topInfo.tvTabPlatform.setOnClickListener { mViewBiding.viewpager.currentItem = 0 }
        mViewBiding.topInfo.tvTabLocal.setOnClickListener { mViewBiding.viewpager.currentItem = 1 }
    }

    private fun initViewPager() {
        mViewBiding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            //  verticalOffset  滑动过程中的偏移值
            val allOffSet = appBarLayout?.totalScrollRange ?: 1
            CLog.d("ClubDetailActivity", "verticalOffset $verticalOffset allOffSet $allOffSet")
            // verticalOffset runs from 0 when expanded to -totalScrollRange when collapsed, so
            // alpha runs 0 to -1. With offset -150 of 300, alpha is -0.5, the background shows at 0.5
            // and the pinned toolbar at 0.5.
            val alpha = verticalOffset.toFloat() / allOffSet
            CLog.d("ClubDetailActivity", "alpha $alpha")
            // The header image and the pinned bars move in opposite directions, so their alphas
            // always add up to 1.
            mViewBiding.ivUserRankBg.alpha = 1 - Math.abs(alpha)
            mViewBiding.clPinToolbarBg.alpha = Math.abs(alpha)
            mViewBiding.clPinTopTabInfo.alpha = Math.abs(alpha)
        })
        // Fragments are created on demand through getFragment, and the fixed count of 2 matches
        // the two tab indices 0 and 1.
        val fpa = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun createFragment(position: Int): Fragment {
                return getFragment(position)
            }

            override fun getItemCount(): Int {
                return 2
            }


        }
        mViewBiding.viewpager.adapter = fpa
        mViewBiding.viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Any position other than 0 is treated as the local page, so each tab set shows
                // exactly one underline.
                if (position == 0) {
                    mViewBiding.topInfo.clTopTabInfo.setBackgroundResource(R.drawable.user_bg_rank_select_tab_left)
                    mViewBiding.topInfo.vTabLinePlatform.show()
                    mViewBiding.topInfo.vTabLineLocal.hide()
                    mViewBiding.vPinTabLinePlatform.show()
                    mViewBiding.vPinTabLineLocal.hide()

                } else {
                    mViewBiding.topInfo.clTopTabInfo.setBackgroundResource(R.drawable.user_bg_rank_select_tab_right)
                    mViewBiding.topInfo.vTabLineLocal.show()
                    mViewBiding.topInfo.vTabLinePlatform.hide()
                    mViewBiding.vPinTabLineLocal.show()
                    mViewBiding.vPinTabLinePlatform.hide()
                }
            }
        })
    }

    private fun getFragment(position: Int): Fragment {
        // The null argument and "local" are the only values that separate the two otherwise
        // identical rank fragments.
        return if (position == 0) {
            SocialUserRankFragment.getInstance(null)
        } else {
            SocialUserRankFragment.getInstance("local")
        }
    }

    override fun initData() {
        // Bound to the activity lifecycle, and each new city replaces the label text and makes the
        // label visible.
        mUserLocalRankViewModel.city.observe(this) {
            mViewBiding.topInfo.tvLocationCity.text = it
            mViewBiding.topInfo.tvLocationCity.show()
        }
    }

    override fun getViewBiding(): SocialActivityUserRankBinding {
        return SocialActivityUserRankBinding.inflate(layoutInflater)
    }
}
