/*
 * Shows search results for one keyword in tabs that swipe between pages. The page set depends on
 * the launch source and on whether `IEnvConfig` reports the social build. `initViewPager` builds
 * the tab titles and a `FragmentStateAdapter` whose positions `getFragment` maps to result
 * fragments. The search box and the delete and IME actions push keywords into a shared
 * `SearchKeyViewModel`. The `DEFAULT_TAB` extra picks the first visible page.
 */
package com.android.ddat.activity.search

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.android.ddat.activity.R
import com.android.ddat.activity.databinding.ActivitySearchResultBinding
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.ISearchKeywordManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.ui.tab.DTTabItem
import com.android.ddat.ui.tab.ITabItem
import com.android.ddat.ui.tab.SocialRedTabItem
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.KeyboardUtils
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.showOrHide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.didi.drouter.api.DRouter

/**
 * Tabs and pages are matched by position, so the title list and `getFragment` must keep the same
 * order for each mode.
 */
class SearchResultActivity : BaseActivity<ActivitySearchResultBinding>() {

    companion object {
        /**
         * 当前搜索的内容，当这个字段不为空的时候，跳转到该页面之后便会开始搜索该key
         */
        const val KEY_SEARCH_RESULT: String = "key_search_result"

        /**
         * 当前跳转过来的方式，如果是home那么需要搜索所有的条目，否则只展示空涂和用户
         */
        const val SEARCH_FROM_SOURCE: String = "SEARCH_FROM_SOURCE"

        /**
         * 设置默认弹出模式，该模块可能会从外部直接进入指定的页面，用于控制内部的viewpager展示哪个frgament
         */
        const val DEFAULT_TAB: String = "DEFAULT_TAB"
        /**
         * These values map to page indexes 0 to 3 in the home ordering of club, activity, dynamic
         * and user.
         */
        const val DEFAULT_TAB_CLUB: String = "club"
        const val DEFAULT_TAB_ACTIVITY: String = "activity"
        const val DEFAULT_TAB_DYNAMIC: String = "DEFAULT_TAB_DYNAMIC"
        const val DEFAULT_TAB_USER: String = "DEFAULT_TAB_USER"
    }

    /**
     * This stays null when the extra is missing, and every reader falls back to an empty string.
     */
    private val mSearchKeyResult by lazy { intent.getStringExtra(KEY_SEARCH_RESULT) }
    /**
     * Any source other than "home", including a missing extra, gets the graffiti-based layout.
     */
    private val mSearchType by lazy {
        intent.getStringExtra(SEARCH_FROM_SOURCE) ?: "home"
    }

    private val mSearchKeyViewModel by lazy { getViewModel(SearchKeyViewModel::class.java) }

    /**
     * 直接用viewpager2和它自带的FragmentStateAdapter来实现tab和viewpager的联动
     */

    private fun initViewPager() {

        // This flag is read again in `initData`, and the two reads must agree for the tab height
        // and mode to fit the tab set.
        val socialApp = (DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).isSocial()
        val tabList = ArrayList<String>()

        with(tabList) {
            // Home gives four tabs. Other sources give one tab in the social build and two tabs
            // otherwise.
            if (mSearchType == "home") {
                add(getString(R.string.search_club))
                add(getString(R.string.search_activity))
                add(getString(R.string.search_dynamic))
                add(getString(R.string.search_user))
            } else {
                if (socialApp) { // 如果是社交版本，并且是搜索使用的是其他的界面，那就只展示空涂
                    add(getString(R.string.search_graffiti))
                } else {
                    add(getString(R.string.search_graffiti))
                    add(getString(R.string.search_user))
                }

            }
        }

        // Pages are created on demand through `getFragment`. The item count is the title count, so
        // each position has a title.
        val adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun createFragment(position: Int): Fragment {
                return getFragment(mSearchType, position, socialApp)
            }

            override fun getItemCount(): Int {
                return tabList.size
            }
        }
        mViewBiding.viewpager.isUserInputEnabled = true
        mViewBiding.viewpager.adapter = adapter
        // 设置offscreenPageLimit把所有的都加载出来
        mViewBiding.viewpager.offscreenPageLimit = tabList.size
        // The strip is hidden only in the single-tab case, social build from a non-home source.
        mViewBiding.tablayout.showOrHide(tabList.size > 1)

        // Each tab gets a custom view that draws its own selected state. Position 0 starts
        // selected because the mediator does not call the listener for the initial tab.
        TabLayoutMediator(mViewBiding.tablayout, mViewBiding.viewpager) { tab, position ->
            val tabItem = if (socialApp) SocialRedTabItem(this, null, 0)
            else DTTabItem(this, null, 0)
            tabItem.setTabTitle(tabList[position])
            if (position == 0) {
                tabItem.onSelected() // 默认选中第一个
            } else {
                tabItem.onUnSelect()
            }
            tab.customView = tabItem
        }.attach()

        // These casts depend on the mediator above having set an `ITabItem` as every tab's custom
        // view.
        mViewBiding.tablayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                (tab.customView as ITabItem).onSelected()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView as ITabItem).onUnSelect()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        // For example, an extra of "activity" gives index 1. A missing or unknown value gives 0.
        val defaultTabIndex = when (intent.getStringExtra(DEFAULT_TAB)) {
            DEFAULT_TAB_CLUB -> 0
            DEFAULT_TAB_ACTIVITY -> 1
            DEFAULT_TAB_DYNAMIC -> 2
            DEFAULT_TAB_USER -> 3
            else -> 0
        }
        mViewBiding.viewpager.currentItem = defaultTabIndex
    }

    /**
     * In the home mode, positions 0 to 3 give club, activity, post and user result fragments. Any
     * other position also falls to the user fragment. Each one gets the launch keyword or an empty
     * string.
     */
    private fun getFragment(searchType: String, position: Int, socialApp: Boolean): Fragment {
        if (searchType == "home") {
            return when (position) {
                0 -> {
                    SearchResultClubListFragment.getSearchResultClubFragment(mSearchKeyResult ?: "")
                }
                1 -> {
                    SearchResultActivityListFragment.getSearchResultInstance(mSearchKeyResult ?: "")

                }
                2 -> {
                    SearchResultPostFragment.getSearchResultInstance(mSearchKeyResult ?: "")
                }
                else -> {
                    SearchResultUserFragment.getSearchResultInstance(mSearchKeyResult ?: "")
                }
            }
        }
        // In the social build outside home there is only one tab, so every position returns the
        // scrawl search fragment from the router.
        if (socialApp) {
            return (DRouter.build(IFoundPageManager::class.java).getService() as IFoundPageManager).getScrawlSearchResultFragment()
        }
        // In the non-social build outside home, page 0 is graffiti and page 1 is users.
        return if (position == 0) {
            (DRouter.build(IFoundPageManager::class.java).getService() as IFoundPageManager).getScrawlSearchResultFragment()
        } else {
            SearchResultUserFragment.getSearchResultInstance(mSearchKeyResult ?: "")
        }

    }

    override fun initData() {
        val socialApp = (DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).isSocial()
        // This prefills the box and puts the cursor at the end. It then sends the launch keyword,
        // or an empty string, to the shared view model.
        mViewBiding.tvSearch.setText(mSearchKeyResult ?: "")
        mViewBiding.tvSearch.setSelection(mSearchKeyResult?.length ?: 0)
        mSearchKeyViewModel.changeSearchKey(mSearchKeyResult ?: "")
        // The hint follows the same three-way split as the tab list.
        mViewBiding.tvSearch.hint = when {
            mSearchType == "home" -> {
                "搜索社圈/活动/动态/用户"
            }
            socialApp -> {
                getString(R.string.search_graffiti)
            }
            else -> {
                getString(R.string.search_search_search_graffiti_and_user)
            }
        }
        // 社交版的tab更高且固定宽度，否则可以横向滚动
        val layoutParams = mViewBiding.tablayout.layoutParams
        // The social build uses a 44dp fixed-width strip. The other builds use a 38dp scrollable
        // strip.
        if (socialApp) {
            layoutParams.height = getDp(44)
            mViewBiding.tablayout.tabMode = TabLayout.MODE_FIXED
        } else {
            layoutParams.height = getDp(38)
            mViewBiding.tablayout.tabMode = TabLayout.MODE_SCROLLABLE
        }
        mViewBiding.tablayout.layoutParams = layoutParams

    }


    override fun initView(savedInstanceState: Bundle?) {
        initViewPager()
        mViewBiding.ivBack.setOnClickListener { finish() }
        // Clearing sends an empty key to the view model, unlike the search action, which skips
        // empty input.
        mViewBiding.ivSearchDelete.setOnClickListener {
            mViewBiding.tvSearch.setText("")
            mSearchKeyViewModel.changeSearchKey("")
        }
        // Returning true consumes every editor action, not only search.
        mViewBiding.tvSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 搜索按钮
                val searchKey = mViewBiding.tvSearch.text.toString()
                // An empty key leaves the current view model key in place, but it is still passed
                // to `ISearchKeywordManager` below.
                if (searchKey.isNotEmpty()) {
                    mSearchKeyViewModel.changeSearchKey(searchKey)
                }
                (DRouter.build(ISearchKeywordManager::class.java).getService() as ISearchKeywordManager).onSearchKeyword(searchKey)
                KeyboardUtils.hideSoftInput(mViewBiding.tvSearch)
            }
            true
        }
    }

    /**
     * This inflates the binding from the activity's own layout inflater.
     */
    override fun getViewBiding(): ActivitySearchResultBinding {
        return ActivitySearchResultBinding.inflate(layoutInflater)
    }
}
