/*
 * Shows one partner's balance above two swipeable tabs of bills, income and expense, each backed
 * by a PartnerBillFragment. initData registers the balance observer and then asks the view model
 * for the balance, which lands in tvPartnerBalance. initView gives the ViewPager2 an adapter, lets
 * TabLayoutMediator put a custom DTTabItem on each tab, and adds a listener that toggles those
 * items' selected look. The partner id comes lazily from the PARTNER_ID intent extra.
 */
package com.android.ddat.task.partner.bill

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.android.ddat.task.databinding.TaskActivityPartnerBillDetailBinding
import com.android.ddat.ui.tab.DTTabItem
import com.android.ddat.ui.tab.ITabItem
import com.tornerex.common.base.view.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class PartnerBillDetailActivity : BaseActivity<TaskActivityPartnerBillDetailBinding>() {

    /**
     * A missing extra gives an empty string, which still goes to the balance request and to both
     * fragments.
     */
    private val partnerId: String by lazy { intent.getStringExtra(PARTNER_ID) ?: "" }
    private val mViewModel: PartnerBillViewModel by lazy { getViewModel(PartnerBillViewModel::class.java) }

    override fun initData() {
        // The observer is registered before the request so that the balance it returns updates the
        // label.
        initObserver()
        mViewModel.getPartnerBalance(partnerId)
    }

    override fun initView(savedInstanceState: Bundle?) {
        initViewPager()
    }

    private fun initViewPager() {
        // This list sets how many tabs there are and their order: index 0 is income and 1 is
        // expense, matching getFragment.
        val titles = arrayListOf("收入", "支出")
        val adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int = titles.size

            override fun createFragment(position: Int): Fragment {
                return getFragment(position)
            }
        }
        mViewBiding.viewPager.adapter = adapter
        TabLayoutMediator(
            mViewBiding.tabLayout,
            mViewBiding.viewPager
        ) { tab, position ->
            val tabItem = DTTabItem(this, null, 0)
            tabItem.setTabTitle(titles[position])
            // Only tab 0 starts in the selected look; the listener below handles every later
            // change.
            if (position == 0) {
                tabItem.onSelected()
            } else {
                tabItem.onUnSelect()
            }
            tab.customView = tabItem
        }.attach()

        // 监听 Tab 的选中 和 取消选中的状态，DTTabItem 是封装的 Tab 的 item布局
        mViewBiding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                (tab.customView as ITabItem).onSelected()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView as ITabItem).onUnSelect()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    /**
     * Any position other than 0 maps to the "pay" list, so position 1 shows expenses.
     */
    private fun getFragment(position: Int): Fragment {
        if (position == 0) {
            return PartnerBillFragment.getInstance(partnerId, "income")
        }
        return PartnerBillFragment.getInstance(partnerId, "pay")
    }

    private fun initObserver() {
        mViewModel.partnerBalanceData.observe(this) {
            // The integral field is shown as the balance text without any formatting.
            mViewBiding.tvPartnerBalance.text = it.integral
        }
    }

    override fun getViewBiding(): TaskActivityPartnerBillDetailBinding {
        return TaskActivityPartnerBillDetailBinding.inflate(layoutInflater)
    }

    companion object {
        const val PARTNER_ID = "PARTNER_ID"
    }
}
