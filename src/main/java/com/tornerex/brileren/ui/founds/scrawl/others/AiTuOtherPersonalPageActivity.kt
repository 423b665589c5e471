/*
 * Shows another user's profile page and lets the viewer follow, share, or block that user.
 * initData stores the userId and contact_accountId extras in ScrawlOthersViewModel, registers the
 * LiveData observers, then requests the user info. Each userInfo emission redraws the header and
 * follow button, then checkAndShowContent either shows a block tip or rebuilds the single-tab
 * gallery pager. Follow and blacklist requests go through the view model; their observers update
 * the page and post on LiveEventBus ("refresh_single_follow", "blacklist_change") so other screens
 * can react.
 */
package com.tornerex.brileren.ui.founds.scrawl.others

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.entity.UserInfo
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.toastexport.IToast
import com.android.ddat.ui.tab.DTTabItem
import com.android.ddat.ui.tab.ITabItem
import com.android.ddat.user.export.LevelTransform
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.request.AddBlacklistRequest
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import com.tornerex.brileren.databinding.AituActivityScrawlOthersBinding
import com.tornerex.brileren.ui.personal.gallery.OtherGalleryFragment
import com.tornerex.brileren.ui.personal.me.LevelAdapter
import com.tornerex.brileren.ui.personal.me.ShareDialogFragment
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixdarex.czh.common.ext.toast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter
import kotlin.math.abs

/**
 * Implements the menu dialog's listener so that the add and cancel blacklist choices made in the
 * menu opened from f come back to onClickAddBlacklist and onClickCancelBlacklist here.
 */
class AiTuOtherPersonalPageActivity : BaseActivity<AituActivityScrawlOthersBinding>(),
    OtherPersonalMenuDialogFragment.IOtherPersonalMenuDialogListener {

    /**
     * Set in initView; the userInfo observer calls submitList on it, so initView must run before
     * the first userInfo emission or the access throws UninitializedPropertyAccessException.
     */
    private lateinit var levelAdapter: LevelAdapter

    /**
     * Kept so initViewPager can detach the previous mediator and remove the previous listener,
     * because it runs again on every emission that is not blocked.
     */
    private var tabMediator: TabLayoutMediator? = null
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

    private val mViewModel: ScrawlOthersViewModel by lazy {
        getViewModel(ScrawlOthersViewModel::class.java)
    }

    override fun getViewBiding(): AituActivityScrawlOthersBinding {
        return AituActivityScrawlOthersBinding.inflate(layoutInflater)
    }

    /**
     * saveUserId must come first: refreshUserInfo does nothing while mViewModel.userId is empty,
     * and a missing extra is stored as "".
     */
    override fun initData() {
        CLog.d("OtherPersonalPageActivity", intent.toUri(0))
        mViewModel.saveUserId(
            intent.getStringExtra("userId") ?: "",
            intent.getStringExtra("contact_accountId") ?: ""
        )

        initObserver()

        refreshUserInfo()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.d.setOnClickListener { finish() }
        // 监听 AppBarLayout 的偏移变化
        mViewBiding.b.addOnOffsetChangedListener(object :
            AppBarLayout.OnOffsetChangedListener {
            // verticalOffset is 0 when the bar is fully expanded and -totalScrollRange when
            // collapsed, so abs(ratio) runs 0..1; e.g. range 300, offset -150 gives alpha 0.5 on
            // c. The fallback of 1 applies only when appBarLayout is null.
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // 计算透明度
                val allOffSet = appBarLayout?.totalScrollRange ?: 1
                CLog.d("ClubDetailActivity", "allOffSet $allOffSet")
                val alpha = verticalOffset.toFloat() / allOffSet.toFloat()
                CLog.d("ClubDetailActivity", "alpha $alpha")
                mViewBiding.c.alpha = abs(alpha)

            }
        })
        mViewBiding.k.e.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        levelAdapter = LevelAdapter()
        mViewBiding.k.e.adapter = levelAdapter

        // follow
        mViewBiding.k.g.setOnClickListener {
            // invalidateLogin has already opened the login screen when it returns false, so the
            // click just stops.
            if (!invalidateLogin()) return@setOnClickListener

            val isAttention = mViewModel.userInfo.value?.isAttention
            // Only isAttention == 1 counts as followed; it asks for confirmation before
            // unfollowing, while null or any other value sends a follow ("1") at once.
            if (isAttention != null && isAttention == 1) {
                HisignDialog.MessageDialogBuilder(this)
                    .setMessage(R.string.longer_follow_message)
                    .addAction(R.string.cancel) { dialog, index -> onEmptyDialogAction(dialog, index) }
                    .addAction(0, R.string.commit, 2) { dialog, index -> onCancelFollowConfirmed(dialog, index) }
                    .show()
            } else {
                // 请求关注
                mViewModel.attentionOrCancelAuthor(
                    AttentionOrCancelAuthorRequest(
                        mViewModel.userId,
                        DataStoreUtils.readStringData("user_id"),
                        "1" // 关注固定为1
                    )
                )
            }
        }

        // share
        mViewBiding.g.setOnClickListener {
            ShareDialogFragment.newInstance(mViewModel.userId, 2).show(
                supportFragmentManager,
                "ShareDialogFragment"
            )
        }

        // more
        mViewBiding.f.setOnClickListener {
            // Before userInfo or friendInfoCallback have a value, the menu gets "" for the IM
            // account, false for blocked, and false for friend. blackStatus 1 is the only value
            // passed as blocked.
            OtherPersonalMenuDialogFragment.getInstance(
                mViewModel.userId,
                mViewModel.userInfo.value?.imAccountId ?: "",
                mViewModel.userInfo.value?.blackStatus == 1,
                mViewModel.friendInfoCallback.value?.isFriend ?: false,
                this
            )
                .show(supportFragmentManager, "OtherPersonalMenuDialogFragment")
        }

        // 非本人时调整 ll_tab 底部间距
        val isMySelf = (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager)
            .getLoginUserId() == mViewModel.userId
        val lp = mViewBiding.i.layoutParams as ViewGroup.MarginLayoutParams
        lp.bottomMargin = if (!isMySelf) 64.getDp() else 0
        mViewBiding.i.layoutParams = lp
    }

    private fun initObserver() {
        // For the viewer's own profile, f is hidden and the follow button keeps its layout state;
        // for anyone else the button is restyled from isAttention.
        mViewModel.userInfo.observe(this) { userinfo ->
            val isMySelf = userinfo.id ==
                (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).getLoginUserId()
            if (isMySelf) {
                mViewBiding.f.hide()
            } else {
                showBottomInfo(userinfo)
            }
            val topInfo = mViewBiding.k
            (DRouter.build(IImageLoader::class.java).getService() as IImageLoader)
                .loadRoundAvatar(userinfo.avatar, topInfo.c)
            topInfo.l.text = userinfo.nickname
            topInfo.b.setLevel(userinfo.level)
            // 性别 1:男 2:女
            when (userinfo.sex) {
                1 -> {
                    topInfo.d.show()
                    topInfo.d.setImageResource(R.mipmap.ic_sex_man)
                }

                2 -> {
                    topInfo.d.show()
                    topInfo.d.setImageResource(R.mipmap.ic_sex_women)
                }

                else -> {
                    topInfo.d.hide()
                }
            }


            // ip地址
            if (!TextUtils.isEmpty(userinfo.ipBelong)) {
                topInfo.i.text = getString(R.string.i_p_t_r) + "：" + userinfo.ipBelong
                topInfo.i.visibility = View.VISIBLE
            } else {
                topInfo.i.visibility = View.GONE
            }

            // brief_introduction
            if (!TextUtils.isEmpty(userinfo.briefIntroduction) && !TextUtils.isEmpty(
                    userinfo.briefIntroduction?.trim()
                )
            ) {
                topInfo.k.text = userinfo.briefIntroduction
            } else {
                topInfo.k.setText(R.string.profile_others_hint)
            }

            // 关注数
            topInfo.h.text = userinfo.attentionNum.toString()
            // 粉丝数
            topInfo.f.text = userinfo.fansNum.toString()
            // 获赞数
            topInfo.j.text = userinfo.likeNum.toString()

            // ll_black_tips
            checkAndShowContent(userinfo, isMySelf)

            if (!TextUtils.isEmpty(userinfo.backgroundImage)) {
                (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).loadImage(
                    userinfo.backgroundImage,
                    mViewBiding.e
                )
            } else {
                mViewBiding.e.setImageResource(R.mipmap.ic_bg_me)
            }

            // An empty level list leaves whatever the adapter last showed.
            val list = LevelTransform.transformLevel(userinfo.level)
            if (list.isNotEmpty()) {
                levelAdapter.submitList(list)
            }
        }

        // Errors from the user info request are observed but ignored, so the page keeps its
        // previous content.
        mViewModel.userInfoErrorCallback.observe(this) { }

        // 加入黑名单
        mViewModel.addBlacklistSuccessMessage.observe(this) { success ->
            toast(resources.getString(R.string.add_blacklist_success))
            refreshUserInfo()
            // 黑名单发生了改变
            LiveEventBus.get<String>("blacklist_change")
                .post(mViewModel.userId)
        }
        // 移除黑名单
        mViewModel.cancelBlacklistSuccessMessage.observe(this) { success ->
            toast(success)
            refreshUserInfo()
            // 黑名单发生了改变
            LiveEventBus.get<String>("blacklist_change")
                .post(mViewModel.userId)
        }

        // 关注/取关
        mViewModel.followCallback.observe(this) { success ->
            // 通知单关注/取关
            LiveEventBus.get("refresh_single_follow", String::class.java)
                .post(mViewModel.userId + "," + mViewModel.userInfo.value?.isAttention)
            mViewModel.userInfo.value?.let {
                showBottomInfo(it)
                mViewBiding.k.f.text = it.fansNum.toString()
            }


        }

    }

    /**
     * Rebuilds the tabs and pager from scratch, with a fresh adapter each time; removing the old
     * mediator and listener first keeps repeated calls from stacking callbacks.
     */
    private fun initViewPager() {
        tabMediator?.detach()
        tabSelectedListener?.let { mViewBiding.j.removeOnTabSelectedListener(it) }

        val tabItems = arrayListOf(getString(R.string.scrawl))

        val pagerAdapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return tabItems.size
            }

            override fun createFragment(position: Int): Fragment {
                return getFragment(position)
            }
        }
        mViewBiding.m.setAdapter(pagerAdapter)
        // The limit equals the tab count (one), so every page is kept alive.
        mViewBiding.m.setOffscreenPageLimit(tabItems.size)

        val mediator = TabLayoutMediator(
            mViewBiding.j,
            mViewBiding.m
        ) { tab: TabLayout.Tab, position: Int ->
            configureTab(
                tabItems,
                tab,
                position
            )
        }
        mediator.attach()
        tabMediator = mediator
        // The casts rely on configureTab having set a view that implements ITabItem as each tab's
        // customView; any other view would throw ClassCastException.
        mViewBiding.j.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                (tab.customView as ITabItem).onSelected()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView as ITabItem).onUnSelect()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        }.also { tabSelectedListener = it })
    }

    /**
     * Builds the custom view for one tab. Position 0 starts in the selected state to match the
     * pager's first page; the others start unselected.
     */
    private fun configureTab(
        list: ArrayList<String>,
        tab: TabLayout.Tab,
        position: Int
    ) {
        val itemTab = DTTabItem(this@AiTuOtherPersonalPageActivity, null, 0)
        itemTab.setTabTitle(list[position])
        if (position == 0) {
            itemTab.onSelected()
        } else {
            itemTab.onUnSelect()
        }
        tab.customView = itemTab
    }

    /**
     * The index is not used: every position gets an OtherGalleryFragment for the viewed user.
     */
    private fun getFragment(index: Int): Fragment {
        return OtherGalleryFragment.getInstance(mViewModel.userId)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Counts the viewer as logged in only when the stored "user_info" string is non-empty;
     * otherwise it opens the login page with "401" and returns false so the caller can stop.
     */
    private fun invalidateLogin(): Boolean {
        val userInfo = DataStoreUtils.readStringData("user_info")
        if (TextUtils.isEmpty(userInfo)) {
            (DRouter.build(IUserInfoPageManager::class.java).getService() as IUserInfoPageManager).startLoginActivity(
                this,
                "401"
            )
            return false
        }
        return true
    }

    // 对方在我的黑名单或者对方把我拉黑
    private fun checkAndShowContent(userinfo: UserInfo, isMySelf: Boolean) {
        // Status 1 and status 3 each show the tip with their own text and hide the tabs and the
        // gallery pager. Only other statuses hide the tip, show them and set up the pager.
        if (userinfo.blackStatus == 1) {
            mViewBiding.h.show()
            mViewBiding.l.setText(R.string.blacklist_i_did)
            mViewBiding.j.hide()
            mViewBiding.m.hide()
        } else if (userinfo.blackStatus == 3) {
            mViewBiding.h.show()
            mViewBiding.l.setText(R.string.blacklist_cant_view)
            mViewBiding.j.hide()
            mViewBiding.m.hide()
        } else {
            mViewBiding.h.hide()
            mViewBiding.j.show()
            mViewBiding.m.show()
            initViewPager()
        }
    }

    /**
     * Any isAttention value other than 1, including null, gets the unfollowed text, colour and
     * background.
     */
    private fun showBottomInfo(userInfo: UserInfo) {
        if (userInfo.isAttention == 1) {
            mViewBiding.k.g.text = getString(R.string.followed)
            mViewBiding.k.g.setTextColor(ContextCompat.getColor(this, R.color.c_999999))
            mViewBiding.k.g.setBackgroundResource(R.drawable.ui_shape_r24_f5f5f8)
        } else {
            mViewBiding.k.g.text= getString(R.string.add_follow)
            mViewBiding.k.g.setTextColor(ContextCompat.getColor(this, R.color.c_333333))
            mViewBiding.k.g.setBackgroundResource(R.drawable.ui_shape_r24_ffd336)
        }
    }

    // 回调
    private fun onEmptyDialogAction(
        modal: HisignDialog,
        action: Int
    ) {
    }

    // 回调
    private fun onAddBlacklistConfirmed(
        modal: HisignDialog,
        action: Int
    ) {
        // Sends the viewed user's id with the stored "user_id"; success arrives through
        // addBlacklistSuccessMessage, which fetches the user again.
        mViewModel.addBlacklist(
            AddBlacklistRequest(
                mViewModel.userId,
                DataStoreUtils.readStringData(
                    "user_id"
                )
            )
        )
    }

    // 取消关注
    private fun onCancelFollowConfirmed(
        modal: HisignDialog,
        action: Int
    ) {
        // Runs only from the confirm action of the unfollow dialog; "2" is the unfollow type, and
        // the result comes back through followCallback.
        mViewModel.attentionOrCancelAuthor(
            AttentionOrCancelAuthorRequest(
                mViewModel.userId,
                DataStoreUtils.readStringData(
                    "user_id"
                ),
                "2" // 取关固定为2
            )
        )
    }

    /**
     * Uses the stored "user_id" as the viewer; with no userId from the intent, no request is made
     * and the page stays empty.
     */
    private fun refreshUserInfo() {
        if (!TextUtils.isEmpty(mViewModel.userId)) {
            mViewModel.getUserinfo(mViewModel.userId, DataStoreUtils.readStringData("user_id"))
        }
    }

    // 用户点击加入黑名单取消
    private fun onBlacklistDialogIgnored(
        modal: HisignDialog,
        action: Int
    ) {
    }

    /**
     * Shows the text through the IToast service obtained from DRouter, not through the toast
     * extension used elsewhere here.
     */
    private fun showToast(content: String) {
        (DRouter.build(IToast::class.java).getService() as IToast).showToast(content)
    }

    /**
     * Only the add_to_blacklist_btn action sends the request; the cancel action runs an empty
     * callback and the dialog does nothing else.
     */
    override fun onClickAddBlacklist() {
        HisignDialog.MessageDialogBuilder(this).setTitle(R.string.blacklist_dialog_title)
            .setMessage(R.string.blacklist_dialog_message)
            .addAction(R.string.cancel) { dialog, index -> onBlacklistDialogIgnored(dialog, index) }
            .addAction(0, R.string.add_to_blacklist_btn, 3) { dialog, index -> onAddBlacklistConfirmed(dialog, index) }
            .show()
    }

    /**
     * Unlike adding, removal runs with no confirmation dialog; it reuses AddBlacklistRequest with
     * the same two ids, and cancelBlacklistSuccessMessage fetches the user again.
     */
    override fun onClickCancelBlacklist() {
        // 取消黑名单
        mViewModel.cancelBlacklist(
            AddBlacklistRequest(
                mViewModel.userId,
                DataStoreUtils.readStringData(
                    "user_id"
                )
            )
        )
    }

}
