/*
 * Hosts the app's main pages in a ViewPager2 that only the bottom tab bar and code can move, with
 * a separate create button that opens the publish type dialog. The page to show comes from the
 * intent's tab extra, both when the activity is created and when it receives a new intent.
 * initData subscribes to three LiveEventBus events through HomePageObserver and starts the queued
 * splash dialogs. The companion helpers take the activity as a parameter and act on its pager or
 * fragment manager.
 */
package com.tornerex.brileren.ui.homepage

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.pagemanager.IMainPageManager
import com.android.ddat.app.export.splash.ISplashDialogManager
import com.android.ddat.chat.export.IChatPageManager
import com.android.ddat.user.export.IUserPageManager
import com.android.ddat.user.export.entity.ITaskCompleteResponse
import com.android.ddat.user.export.entity.MedalEntity
import com.android.ddat.user.export.response.TaskFinishResponse
import com.tornerex.brileren.databinding.ActivityHomepageBinding
import com.tornerex.brileren.ui.personal.me.MineFragment
import com.tornerex.common.base.view.BaseActivity
import com.didi.drouter.api.DRouter
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 首页：首页、消息、我的三个页面，中间的发布按钮打开发布类型选择
 */
class HomePageActivity : BaseActivity<ActivityHomepageBinding>() {

    /**
     * Pages of the pager in tab order. TAB_MINE (3) is past the last page, so ViewPager2 clamps it
     * to the Mine page, as HomepageBottomTabLayout's Mine click does.
     */
    private val mFragments: List<Fragment> by lazy {
        listOf(
            DRouter.build(IActivityPageManager::class.java).getService().getActivityFragment(),
            DRouter.build(IChatPageManager::class.java).getService().getMessageFragment(),
            MineFragment()
        )
    }

    override fun getViewBiding(): ActivityHomepageBinding {
        return ActivityHomepageBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Swiping is off, so pages change only through the tab bar or setCurrentItem.
        mViewBiding.vpHomepage.isUserInputEnabled = false
        // A limit equal to the page count keeps every page attached, so switching tabs does not
        // tear pages down and rebuild them.
        mViewBiding.vpHomepage.offscreenPageLimit = mFragments.size
        mViewBiding.vpHomepage.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = mFragments.size
            // Returns the prebuilt instances held in mFragments rather than creating new
            // fragments.
            override fun createFragment(position: Int): Fragment = mFragments[position]
        }
        mViewBiding.bottomTabLayout.bindViewPager(mViewBiding.vpHomepage, listOf())
        mViewBiding.ivTabCreate.setOnClickListener { showPublishCategoryDialog() }
        // Runs after the adapter is set, so the requested page exists when setCurrentItem is
        // called.
        selectTab(intent)
    }

    override fun initData() {
        // The second argument tells the shared observer class which event it handles: 0 for tab
        // change, 1 for newbie task done, 2 for medal.
        LiveEventBus.get<Any>("HOMEPAGE_TAB_CHANGE").observe(this, HomePageObserver(this, 0))
        LiveEventBus.get<Any>("new_bie_task_complete").observe(this, HomePageObserver(this, 1))
        LiveEventBus.get<Any>("MEDAL_ACHIEVEMENT").observe(this, HomePageObserver(this, 2))
        // 升级、勋章、签到、城市变更的弹窗排队展示
        DRouter.build(ISplashDialogManager::class.java).getService().start()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        selectTab(intent)
    }

    /**
     * The "tab" extra picks the page; TAB_CREATE opens the publish choice instead of a page.
     */
    private fun selectTab(intent: Intent?) {
        // A null intent or a missing extra falls back to TAB_HOME; any other value is used
        // directly as the page index.
        val tab = intent?.getIntExtra(IMainPageManager.TAB, IMainPageManager.TAB_HOME) ?: IMainPageManager.TAB_HOME
        if (tab == IMainPageManager.TAB_CREATE) {
            showPublishCategoryDialog()
        } else {
            // Passing false jumps straight to the page without a scroll animation.
            mViewBiding.vpHomepage.setCurrentItem(tab, false)
        }
    }

    private fun showPublishCategoryDialog() {
        HomepageChoosePublishCategoryDialogFragment.getInstance()
            .show(supportFragmentManager, HomepageChoosePublishCategoryDialogFragment.TAG)
    }

    companion object {
        private const val TAG = "HomePageActivity"

        @JvmStatic
        fun switchToHomeTab(activity: HomePageActivity, tab: String) {
            // Only the home tab name is handled; any other string leaves the pager where it is.
            if (tab == "HOMEPAGE_TAB_HOME") {
                activity.mViewBiding.vpHomepage.setCurrentItem(IMainPageManager.TAB_HOME, false)
            }
        }

        @JvmStatic
        fun showTaskCompleteDialog(activity: HomePageActivity, response: ITaskCompleteResponse) {
            // A missing title becomes an empty string, and the integral is sent only when the
            // response is a TaskFinishResponse; otherwise null is passed.
            DRouter.build(IUserPageManager::class.java).getService()
                .getUserTaskCompleteDialog(response.getNewbieTaskTitle() ?: "", response.getScore(), (response as? TaskFinishResponse)?.integral?.toString())
                .show(activity.supportFragmentManager, TAG)
        }

        @JvmStatic
        fun showMedalDialog(activity: HomePageActivity, medal: MedalEntity) {
            DRouter.build(IUserPageManager::class.java).getService()
                .getNewMedalDialogFragment(medal, null)
                .show(activity.supportFragmentManager, TAG)
        }
    }
}
