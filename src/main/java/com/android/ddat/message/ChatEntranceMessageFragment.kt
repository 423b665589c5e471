/*
 * Hosts a ViewPager2 holding the conversation list and the friends page, linked to a TabLayout of
 * DtScaleTabItem views, with an empty view shown instead when the user is logged out. initView
 * registers a login listener and a NIM recent-contact observer, and onDestroyView removes both, so
 * the two calls must stay paired. refreshLoginState runs from initData, onResume and the login
 * callbacks, switching the visible views and recounting unread messages. Each recent-contact
 * change also recounts. onResume shows the notification tip while notifications are off and the
 * user has not closed it.
 */
package com.android.ddat.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.chat.R
import com.android.ddat.chat.databinding.ChatFragmentMessageEntranceBinding
import com.android.ddat.chat.widght.DtScaleTabItem
import com.android.ddat.pushexport.INotifyPermissionManager
import com.didi.drouter.api.DRouter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixdarex.czh.common.base.view.BaseFragment
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.yunxin.kit.conversationkit.ui.`fun`.page.FunConversationFragment
import com.tornerex.library.utils.showOrHide

/**
 * 首页消息tab: 会话列表与好友两页; 未登录时显示登录入口, 未开启通知时显示提示
 */
class ChatEntranceMessageFragment : BaseFragment<ChatFragmentMessageEntranceBinding>(),
    IAccountInfoManager.ILoginListener {

    companion object {
        /**
         * Each call creates a new fragment with no arguments.
         */
        fun getInstance(): ChatEntranceMessageFragment = ChatEntranceMessageFragment()

        /**
         * 未登录空页的按钮: 去登录
         */
        @JvmStatic
        fun onScoreButtonClick(fragment: ChatEntranceMessageFragment, view: View) {
            DRouter.build(IUserInfoPageManager::class.java).getService().startLoginActivity(fragment.requireContext())
        }

        @JvmStatic
        fun onTipsOpenClick(fragment: ChatEntranceMessageFragment, view: View) {
            DRouter.build(INotifyPermissionManager::class.java).getService().checkAndRequestNotifyPermission(fragment)
        }

        @JvmStatic
        fun onTipsCloseClick(fragment: ChatEntranceMessageFragment, view: View) {
            // The flag lives only in this fragment instance and is not saved, so a recreated
            // fragment shows the tip again while notifications stay off.
            fragment.notificationTipsClosed = true
            fragment.mViewBiding.clNotificationTips.showOrHide(false)
        }
    }

    /**
     * 0 为会话列表, 1 为好友
     */
    private val titles by lazy { arrayListOf(getString(R.string.chat_tab_message), getString(R.string.chat_tab_friends)) }

    /**
     * 本次关闭过通知提示后不再显示
     */
    private var notificationTipsClosed = false

    /**
     * Kept as one field so that the register and unregister calls pass the same Observer instance;
     * a fresh lambda would not be removed.
     */
    private val recentContactObserver = Observer<List<RecentContact>> { refreshUnreadCount() }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ): ChatFragmentMessageEntranceBinding =
        ChatFragmentMessageEntranceBinding.inflate(inflater, container, attachToParent)

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.vpChatMessageEntrance.adapter = object : FragmentStateAdapter(this) {
            // The page count follows titles.size, so adding a title without a matching
            // createFragment branch gives another friends page.
            override fun getItemCount(): Int = titles.size

            override fun createFragment(position: Int): Fragment =
                if (position == 0) FunConversationFragment() else ChatContactFriendsFragment.getInstance()
        }
        TabLayoutMediator(
            mViewBiding.tbChatMessageEntrance, mViewBiding.vpChatMessageEntrance
        ) { tab: TabLayout.Tab, position: Int ->
            configureTab(tab, position)
        }.attach()
        // This listener is added after attach(), so it doesn't receive the initial selection, and
        // configureTab sets the starting look by position instead. Both casts rely on every tab
        // having a DtScaleTabItem from configureTab.
        mViewBiding.tbChatMessageEntrance.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                (tab.customView as DtScaleTabItem).onSelected()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView as DtScaleTabItem).onUnSelect()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        mViewBiding.tvOpenNotification.setOnClickListener(ChatEntranceClickListener(this, 1))
        mViewBiding.ivCloseNotificationTips.setOnClickListener(ChatEntranceClickListener(this, 2))
        mViewBiding.emptyViewChatMessageEntrance.apply {
            setEmptyTips(getString(R.string.chat_not_login))
            setEmptyActionButtonText(getString(R.string.chat_go_login))
            showButton()
            setOnButtonClickListener(ChatEntranceClickListener(this@ChatEntranceMessageFragment, 0))
        }
        DRouter.build(IAccountInfoManager::class.java).getService().addLoginListener(this)
        // Passing true registers the observer, and onDestroyView passes false with the same
        // observer to unregister it.
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(recentContactObserver, true)
    }

    override fun initData() {
        refreshLoginState()
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume, so a login, logout or permission change made on another
        // screen shows up here.
        refreshLoginState()
        val notifyOpen = DRouter.build(INotifyPermissionManager::class.java).getService()
            .isOpenNotifyPermission(requireContext())
        mViewBiding.clNotificationTips.showOrHide(!notifyOpen && !notificationTipsClosed)
    }

    override fun onDestroyView() {
        // Removing both here mirrors their registration in initView, which runs again for each new
        // view.
        DRouter.build(IAccountInfoManager::class.java).getService().removeLoginListener(this)
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(recentContactObserver, false)
        super.onDestroyView()
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        val tabItem = DtScaleTabItem(requireContext())
        tabItem.setTabTitle(titles[position])
        if (position == 0) {
            tabItem.onSelected()
        } else {
            tabItem.onUnSelect()
        }
        tab.customView = tabItem
    }

    /**
     * 已登录显示两页, 未登录显示登录入口
     */
    private fun refreshLoginState() {
        val isLogin = DRouter.build(IAccountInfoManager::class.java).getService().isLogin()
        mViewBiding.tbChatMessageEntrance.showOrHide(isLogin)
        mViewBiding.vpChatMessageEntrance.showOrHide(isLogin)
        mViewBiding.emptyViewChatMessageEntrance.showOrHide(!isLogin)
        refreshUnreadCount()
    }

    /**
     * 会话tab的红点显示未读总数
     */
    private fun refreshUnreadCount() {
        // The query is asynchronous, so the count arrives later through the callback. Example:
        // unread counts of 2, 0 and 5 give 7, while a null list, a failure or an exception all set
        // 0.
        NIMClient.getService(MsgService::class.java).queryRecentContacts()
            .setCallback(object : RequestCallback<List<RecentContact>> {
                override fun onSuccess(param: List<RecentContact>?) {
                    setUnreadCount(param?.sumOf { it.unreadCount } ?: 0)
                }

                override fun onFailed(code: Int) {
                    setUnreadCount(0)
                }

                override fun onException(exception: Throwable?) {
                    setUnreadCount(0)
                }
            })
    }

    private fun setUnreadCount(count: Int) {
        // Returns quietly when tab 0 is missing or its custom view is not a DtScaleTabItem.
        val tabItem = mViewBiding.tbChatMessageEntrance.getTabAt(0)?.customView as? DtScaleTabItem ?: return
        tabItem.setTabRightNumber(count)
    }

    override fun onLoginSuccess() {
        refreshLoginState()
    }

    /**
     * A failed login leaves the shown state unchanged.
     */
    override fun onLoginFail() {}

    override fun onLogout() {
        refreshLoginState()
    }
}
