/*
 * Shows a topic's detail screen. It reads a topic id from the launching intent, asks
 * TopicDetailViewModel to load that topic, and fills the header from the observed LiveData. Two
 * tabs, each a TopicPostFragment for the same topic with a different sort key, are paged in a
 * ViewPager2 linked to a TabLayout whose custom tab views switch their selected look. The add
 * button opens the post-creation screen through a DRouter service and does nothing until topic
 * data has arrived.
 */
package com.android.ddat.activity.topic

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.android.ddat.activity.databinding.ActivityDetailTopicBinding
import com.android.ddat.app.export.entity.TopicExportEntity
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.ui.tab.ITabItem
import com.android.ddat.ui.tab.SocialRedTabItem
import com.tornerex.common.base.view.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import com.didi.drouter.api.DRouter

class TopicDetailActivity : BaseActivity<ActivityDetailTopicBinding>() {
    private val mViewModel: TopicDetailViewModel by lazy {
        getViewModel(TopicDetailViewModel::class.java)
    }

    private val topicId: String by lazy {
        // A missing extra becomes an empty string, so topicId is never null.
        intent.getStringExtra(TOPIC_ID).orEmpty()
    }

    companion object {
        const val TOPIC_ID = "TOPIC_ID"
    }

    override fun getViewBiding(): ActivityDetailTopicBinding =
        ActivityDetailTopicBinding.inflate(layoutInflater)


    private fun initObserver() {
        mViewModel.topicDetailData.observe(this) { response ->
            mViewBiding.topInfo.tvTopicTitle.text = response.topic
            mViewBiding.topInfo.tvTopicDesc.text = response.description
            // The header's count line combines viewCount (reads) and num (participants).
            mViewBiding.topInfo.tvTopicReadCount.text = "${response.viewCount} 阅读  ${response.num}参与"
        }

    }

    private fun initViewPager(titles: List<String>) {
        val adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return titles.size
            }

            override fun createFragment(position: Int): Fragment {
                // Position 0 maps to "recommend" and every other position to "new". With the
                // titles "全部" and "最新", the first tab lists recommended posts and the second the
                // newest.
                val spinner = when(position) {
                    0 -> {
                        "recommend"
                    }
                    else -> {
                        "new"
                    }
                }
                return TopicPostFragment.getTopicFragment(topicId, spinner)
            }
        }
        mViewBiding.viewpager.adapter = adapter
        // With two tabs, a limit of 2 keeps both fragments alive when switching, so neither is
        // rebuilt.
        mViewBiding.viewpager.offscreenPageLimit = titles.size
        // 绑定 TabLayout 和 ViewPager2
        TabLayoutMediator(mViewBiding.tablayout, mViewBiding.viewpager) { tab, position ->
            val tabView = SocialRedTabItem(this, null, 0)
            // Indexing titles is in range because getItemCount returns titles.size.
            tabView.setTabTitle(titles[position])
            // 第一个标签初始为选中，其余为未选中
            if (position == 0) {
                tabView.onSelected()
            }else {
                tabView.onUnSelect()
            }
            tab.customView = tabView
        }.attach()

        mViewBiding.tablayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The cast relies on customView being the tab view set in the mediator above.
                val tab = tab.customView as ITabItem
                tab.onSelected()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tab = tab.customView as ITabItem
                tab.onUnSelect()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    override fun initData() {
        initObserver()
        // topicId is non-null, so detailTopic runs even with an empty id.
        topicId?.let {
            mViewModel.detailTopic(it)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        initViewPager(listOf("全部", "最新"))
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }

        mViewBiding.ivAddDynamic.setOnClickListener {
            // The value stays null until the detail request succeeds, so early taps are ignored.
            val topicData = mViewModel.topicDetailData.value
            if (topicData == null) {
                return@setOnClickListener
            }
            // Null id or topic fields fall back to empty strings.
            val topicExportEntity = TopicExportEntity(id = topicData.id ?: "", topic = topicData.topic ?: "")

            DRouter.build(IFoundPageManager::class.java).getService().startCreateDynamicActivity(
                this@TopicDetailActivity,
                null,
                null,
                topicExportEntity)
        }

    }
}
