/*
 * Shows orders in three OrderListFragment pages inside a ViewPager bound to a tab strip, and sends
 * search text to them through LiveEventBus instead of direct calls. A keyboard search action posts
 * the field's text on the "order_search_changed" channel. The clear button empties the field and
 * posts an empty string on the same channel.
 */
package com.tornerex.brileren.ui.shop.order.list

import android.graphics.Color
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import com.tornerex.common.base.adapter.BaseFragmentPagerAdapter
import com.tornerex.common.base.view.BaseActivity
import com.blankj.utilcode.util.BarUtils
import com.tornerex.brileren.databinding.ActivityOrderListBinding
import com.brileren.social.R
import com.jeremyliao.liveeventbus.LiveEventBus

class OrderListActivity : BaseActivity<ActivityOrderListBinding>() {

    override fun getViewBiding() = ActivityOrderListBinding.inflate(layoutInflater)
    override fun initView(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarColor(this, Color.WHITE)
        initFragments()
        mViewBiding.ivBack.setOnClickListener { finish() }
        mViewBiding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                LiveEventBus.get<String>("order_search_changed")
                    .post(mViewBiding.etSearch.text.toString())
            }
            // Returning false leaves the IME action unconsumed, so default editor handling still
            // runs after the post.
            false
        }
        mViewBiding.ivDeleteTop.setOnClickListener {
            mViewBiding.etSearch.setText("")
            // setText alone posts nothing because the listener only reacts to the search action,
            // so the empty value is posted explicitly.
            LiveEventBus.get<String>("order_search_changed").post("")
        }
    }

    override fun initData() {
    }

    private fun initFragments() {
        val tabTitleArray = listOf(
            resources.getString(R.string.all),
            resources.getString(R.string.to_be_received),
            resources.getString(R.string.received)
        )
        val list = ArrayList<Fragment>()
        // The constructor argument is the page index; the fragment order must match tabTitleArray,
        // all, to be received, then received, for the titles to line up.
        val fragment1 = OrderListFragment(0)
        val fragment2 = OrderListFragment(1)
        val fragment3 = OrderListFragment(2)
        list.add(fragment1)
        list.add(fragment2)
        list.add(fragment3)
        mViewBiding.viewpager.adapter =
            BaseFragmentPagerAdapter(supportFragmentManager, list, tabTitleArray)
        // A limit equal to the tab count (3) keeps every page alive instead of destroying it when
        // it moves off screen.
        mViewBiding.viewpager.offscreenPageLimit = tabTitleArray.size
        mViewBiding.tablayout.setViewPager(mViewBiding.viewpager)
    }

}
