/*
 * Lets the user pick one club activity to link and returns it to the caller. Two
 * ActivityListFragment pages, for all and for mine, sit in a ViewPager2 with custom tabs and
 * report card picks through the IActivitySelectListener callbacks. The activity keeps the picked
 * entity in mSelectActivity, updates the header text and cancel button, and forwards each pick or
 * unpick to ActivityChooseViewModel. On start, initData passes any preselected id from the launch
 * intent to the view model, and confirm returns the choice under the "activity" extra.
 */
package com.android.ddat.activity.choose

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.android.ddat.activity.databinding.ActivityChooseActivityBinding
import com.android.ddat.activityexport.entity.ClubActivityEntity
import com.android.ddat.app.export.dynamic.entity.DynamicRelationActivity
import com.android.ddat.ui.tab.ITabItem
import com.android.ddat.ui.tab.SocialRedTabItem
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class ActivityChooseActivity : BaseActivity<ActivityChooseActivityBinding>(), ActivityListFragment.IActivitySelectListener {
    private var mSelectActivity: ClubActivityEntity? = null
    /**
     * Filled in tab order, with index 0 for all and index 1 for mine, because createFragment
     * returns the fragment at the same position.
     */
    private val fragmentList = ArrayList<ActivityListFragment>()
    /**
     * Built on first access rather than when the activity object is constructed.
     */
    private val mActivityChooseViewModel by lazy {
        getViewModel(ActivityChooseViewModel::class.java)
    }

    companion object {
        // 约定的标签
        const val DYNAMIC_RELATION_ACTIVITY = "DYNAMIC_RELATION_ACTIVITY"
    }


    private fun initViewPager() {
        val tabList = arrayListOf("全部", "我的")
        fragmentList.add(ActivityListFragment.getAllActivityFragment(this))
        fragmentList.add(ActivityListFragment.getMineActivityFragment(this))
        val tvAdapter: FragmentStateAdapter =
            object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
                override fun createFragment(position: Int): Fragment {
                    return fragmentList[position]
                }

                override fun getItemCount(): Int {
                    // The count comes from tabList, so tabList and fragmentList must stay the same
                    // size, or createFragment throws for a missing index.
                    return tabList.size
                }
            }
        mViewBiding.viewpager.adapter = tvAdapter
        // 设置viewPager2的预加载
        mViewBiding.viewpager.offscreenPageLimit = tabList.size
        val tabLayout = mViewBiding.tablayout
        TabLayoutMediator(
            tabLayout, mViewBiding.viewpager
        ) { tab: TabLayout.Tab, i: Int ->
            val selectTabItem = SocialRedTabItem(this)
            selectTabItem.setTabTitle(tabList[i])
            // Only the first tab starts styled as selected, matching the pager's initial page 0;
            // later changes go through the listener below.
            if (i == 0) {
                selectTabItem.onSelected()
            } else {
                selectTabItem.onUnSelect()
            }
            tab.customView = selectTabItem
        }.attach()
        // The casts assume every tab's customView was set by the mediator above.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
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

    fun onCancelSelectClick(view: View) {
        val selectActivity = mSelectActivity
        if (selectActivity != null) {
            // A null id is sent as an empty string.
            mActivityChooseViewModel.onUnChooseActivity(selectActivity.id ?: "")
            mSelectActivity = null
            mViewBiding.tvSelectText.text = "选择要关联的活动"
            mViewBiding.tvSelectCancel.hide()
        }
    }

    fun onConfirmClick(view: View) {
        val selectActivity = mSelectActivity
        // With nothing picked, the extra is null but the result is still RESULT_OK, so the caller
        // must handle a null "activity".
        val selectActivityIntent =
            if (selectActivity != null)
                DynamicRelationActivity(
                    selectActivity.name ?: "",
                    selectActivity.id ?: "",
                    selectActivity.firstImage()
                )
            else null
        val intent = Intent().apply {
            putExtra("activity", selectActivityIntent)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun initData() {
        // Only the id of the preselected item reaches the view model; mSelectActivity stays null
        // until a card callback sets it.
        val dynamicRelationActivity = intent.getParcelableExtra<DynamicRelationActivity>(
            DYNAMIC_RELATION_ACTIVITY
        )
        dynamicRelationActivity?.let {
            mActivityChooseViewModel.onChooseActivity(it.id)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        initViewPager()
        mViewBiding.tvSelectCancel.setOnClickListener { onCancelSelectClick(it) }
        mViewBiding.tvConfirm.setOnClickListener { onConfirmClick(it) }
    }


    override fun onActivityCardSelect(clubActivityEntity: ClubActivityEntity, type: Int) {
        this.mSelectActivity = clubActivityEntity
        // For example, an activity named Run shows 已选择「Run」活动.
        mViewBiding.tvSelectText.text = "已选择「${clubActivityEntity.name}」活动"
        mViewBiding.tvSelectCancel.show()
        mActivityChooseViewModel.onChooseActivity(clubActivityEntity.id ?: "")
    }

    /**
     * The type argument is unused here, as it is in onActivityCardSelect.
     */
    override fun onActivityCardUnSelect(clubActivityEntity: ClubActivityEntity, type: Int) {
        mSelectActivity = null
        mViewBiding.tvSelectText.text = "选择要关联的活动"
        mViewBiding.tvSelectCancel.hide()
        mActivityChooseViewModel.onUnChooseActivity(clubActivityEntity.id ?: "")
    }

    override fun getViewBiding() = ActivityChooseActivityBinding.inflate(layoutInflater)
}
