/*
 * Shows a user's profile page: a header, a follow and chat bar, and three content tabs. The user
 * is found by the "userId" extra or, when that is empty, by the "contact_accountId" IM account id.
 * initData stores the ids in ScrawlOthersViewModel, registers LiveData observers and requests the
 * profile; every screen update then flows from those observers, while click handlers and dialog
 * callbacks call view model actions whose results come back through the same LiveData. Handlers
 * read the current userInfo and friendInfoCallback values instead of keeping copies, so they act
 * on the last response received. Blacklist and follow changes are also posted on LiveEventBus
 * keys.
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
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.entity.UserInfo
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.chat.export.IChatPageManager
import com.android.ddat.chat.export.IImBusinessManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.toastexport.IToast
import com.android.ddat.ui.tab.ITabItem
import com.android.ddat.ui.tab.SocialRedTabItem
import com.android.ddat.user.export.IUserPageManager
import com.android.ddat.user.export.LevelTransform
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.request.AddBlacklistRequest
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import com.tornerex.brileren.databinding.ActivityScrawlOthersBinding
import com.tornerex.brileren.ui.personal.gallery.OtherGalleryFragment
import com.tornerex.brileren.ui.personal.me.LevelAdapter
import com.tornerex.brileren.ui.personal.me.ShareDialogFragment
import com.tornerex.brileren.ui.personal.me.UserPostFragment
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixdarex.czh.common.ext.toast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter
import com.tornerex.library.commondialog.DisplayUtil
import kotlin.math.abs

class OtherPersonalPageActivity : BaseActivity<ActivityScrawlOthersBinding>(),
    IImBusinessManager.IFriendChangeListener, OtherPersonalMenuDialogFragment.IOtherPersonalMenuDialogListener {
    /**
     * Assigned in initView and used by the userInfo observer, so initView has to run before the
     * first profile arrives.
     */
    private lateinit var levelAdapter: LevelAdapter
    private val mViewModel: ScrawlOthersViewModel by lazy {
        getViewModel(ScrawlOthersViewModel::class.java)
    }

    override fun getViewBiding(): ActivityScrawlOthersBinding =
        ActivityScrawlOthersBinding.inflate(layoutInflater)

    override fun initData() {
        CLog.d("OtherPersonalPageActivity", intent.toUri(0))
        // A missing extra becomes an empty string rather than null, which refreshUserInfo later
        // tests with TextUtils.isEmpty.
        val userId = intent.getStringExtra("userId") ?: ""
        val imAccountId = intent.getStringExtra("contact_accountId") ?: ""
        // Ids are saved before the observers are registered and the request is sent, because
        // refreshUserInfo picks its query from mViewModel.userId.
        mViewModel.saveUserId(userId, imAccountId)

        initObserver()
        refreshUserInfo()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Places the avatar over the background image: its top margin is two thirds of the screen
        // width minus 88dp. For example, a 1080 px wide screen where getDp(88) gives 264 px yields
        // 720 - 264 = 456 px.
        val imageHeight = (DisplayUtil.getScreenWidth(this) * 0.6666667f) - getDp(88)
        val layoutParams: ViewGroup.MarginLayoutParams =
            mViewBiding.topInfo.ivUserAvatar.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = imageHeight.toInt()
        mViewBiding.topInfo.ivUserAvatar.layoutParams = layoutParams

        mViewBiding.ivPersonalBg.setOnClickListener {
            onBackgroundClick(it)
        }
        mViewBiding.ivEmptyBack.setOnClickListener {
            onBackClick(it)
        }
        mViewBiding.appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // verticalOffset runs from 0 when fully expanded to minus totalScrollRange when
                // collapsed, so the absolute ratio fades the toolbar nickname in as the header
                // collapses; with a range of 600 and an offset of -300 the alpha is 0.5. A null
                // layout falls back to a divisor of 1.
                val allOffSet = (appBarLayout?.totalScrollRange ?: 1)
                CLog.d("ClubDetailActivity", "allOffSet $allOffSet")
                val alpha = verticalOffset.toFloat() / allOffSet
                CLog.d("ClubDetailActivity", "alpha $alpha")
                mViewBiding.tvToolbarNickname.alpha = abs(alpha)
            }
        })
        // The medal title forwards its click to the medal count
        mViewBiding.topInfo.tvMedalTitle.setOnClickListener {
            onMedalClick(it)
        }
        mViewBiding.topInfo.tvMedal.setOnClickListener {
            onMedalListClick(it)
        }
        mViewBiding.clPinToolbar.setOnClickListener { onEmptyClick(it) }
        mViewBiding.ivToolbarBack.setOnClickListener { onCloseClick(it) }
        mViewBiding.llFollow.setOnClickListener { onFollowClick(it) }
        mViewBiding.llChat.setOnClickListener { onChatClick(it) }
        mViewBiding.topInfo.rvUserLevel.let {
            it.layoutManager = LinearLayoutManager(this@OtherPersonalPageActivity, LinearLayoutManager.HORIZONTAL, false)
            levelAdapter = LevelAdapter()
            it.adapter = levelAdapter
        }
        mViewBiding.ivToolbarShare.setOnClickListener { onShareClick(it) }
        mViewBiding.ivToolbarClubSetting.setOnClickListener { onMoreClick(it) }
        // On one's own page the tabs get no bottom margin; for any other user 64dp is reserved,
        // the case in which the observer shows the bottom follow and chat bar.
        val myUserId =
            DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
        val isMySelf = myUserId == mViewModel.userId
        val layoutParams2 = mViewBiding.llTab.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams2.bottomMargin = if (!isMySelf) getDp(64) else 0
        mViewBiding.llTab.layoutParams = layoutParams2

    }

    /**
     * Removes the listener added at the end of initObserver, so the IM service stops calling back
     * into a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        DRouter.build(IImBusinessManager::class.java).getService().removeFriendChangeListener(this)
    }

    /**
     * Asks for confirmation before blacklisting. The cancel action does nothing, and only the
     * second action sends addBlacklist with the viewed user id and the stored "user_id".
     */
    override fun onClickAddBlacklist() {
        HisignDialog.MessageDialogBuilder(this)
            .setTitle(R.string.blacklist_dialog_title)
            .setMessage(R.string.blacklist_dialog_message)
            .addAction(R.string.cancel) { dialog, action -> ignoreBlacklistDialogCancel(dialog, action) }
            .addAction(
                0,
                R.string.add_to_blacklist_btn,
                3
            ) { dialog, action -> confirmAddBlacklist(dialog, action) }
            .show()
    }

    /**
     * Unlike adding, removal is sent at once without a confirmation dialog; the result comes back
     * through cancelBlacklistSuccessMessage.
     */
    override fun onClickCancelBlacklist() {
        mViewModel.cancelBlacklist(
            AddBlacklistRequest(
                mViewModel.userId,
                DataStoreUtils.readStringData("user_id")
            )
        )
    }

    /**
     * The changed id list is not inspected: any change triggers a fresh friendship query for the
     * profile on screen. Nothing happens until a profile with an IM account id has loaded.
     */
    override fun onFriendChange(accountIdList: List<String>) {
        mViewModel.userInfo.value?.imAccountId?.let { getFriendInfo(it) }
    }

    private fun initObserver() {
        // Runs on every profile response, including the reloads after blacklist changes, so each
        // branch sets both the shown and the hidden state of its views.
        mViewModel.userInfo.observe(this) {
            DRouter.build(IImageLoader::class.java).getService().loadImage(it.backgroundImage, mViewBiding.ivPersonalBg)
            DRouter.build(IImageLoader::class.java).getService()
                .loadImage(it.backgroundImage, mViewBiding.ivPersonalBgToolbar)

            val isMySelf =
                it.id == DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()  //如果是当前用户
            // On one's own profile the bottom bar and the more button are hidden. For anyone else
            // the friendship status is requested, with an empty id when the profile has none, and
            // the follow button is styled.
            if (isMySelf) {
                mViewBiding.clBottomInfo.hide()
                mViewBiding.ivToolbarClubSetting.hide()
            } else {
                mViewBiding.clBottomInfo.show()

                getFriendInfo(it.imAccountId ?: "")
                showBottomInfo(it)
            }

            mViewBiding.topInfo.apply {
                DRouter.build(IImageLoader::class.java).getService().loadRoundAvatar(it.avatar, ivUserAvatar)
                tvUserNickname.text = it.nickname
                mViewBiding.tvToolbarNickname.text = it.nickname
                ivDarenLabel.showOrHide(it.isExpert())

                ivItemUserLevel.setLevel(it.level)
                // An empty level list leaves the adapter's previous list in place.
                val levels = LevelTransform.transformLevel(it.level)
                if (levels.size > 0) {
                    levelAdapter.submitList(levels)
                }
                // A sex value of 1 shows the male icon and text, 2 shows the female ones, and any
                // other value hides the gender view. The icon is bounded to a 12dp square because
                // setCompoundDrawables uses the drawable's bounds as given.
                if (1 == it.sex) {
                    tvUserGender.visibility = View.VISIBLE
                    ContextCompat.getDrawable(
                        this@OtherPersonalPageActivity,
                        R.drawable.activity_icon_gender_male
                    )?.apply {
                        val w = getDp(12)
                        setBounds(0, 0, w, w)
                    }.also {
                        tvUserGender.setCompoundDrawables(it, null, null, null)
                    }

                    tvUserGender.text = "男"
                } else if (2 == it.sex) {
                    tvUserGender.visibility = View.VISIBLE
                    tvUserGender.text = "女"
                    ContextCompat.getDrawable(
                        this@OtherPersonalPageActivity,
                        R.drawable.activity_icon_gender_female
                    )?.apply {
                        val w = getDp(12)
                        setBounds(0, 0, w, w)
                    }.also {
                        tvUserGender.setCompoundDrawables(it, null, null, null)
                    }
                } else {
                    tvUserGender.visibility = View.GONE
                }
                // A null or empty ipBelong hides the area view.
                if (!TextUtils.isEmpty(it.ipBelong)) {
                    tvUserArea.setText("IP：${it.ipBelong}")
                    tvUserArea.visibility = View.VISIBLE
                } else {
                    tvUserArea.visibility = View.GONE
                }

                if (it.age != null) {
                    tvUserAge.setText(it.age.toString() + "岁")
                    tvUserAge.visibility = View.VISIBLE
                } else {
                    tvUserAge.visibility = View.GONE
                }
                // A null, empty or whitespace-only introduction falls back to the hint text;
                // otherwise the untrimmed text is shown.
                if (!TextUtils.isEmpty(it.briefIntroduction)) {
                    if (!TextUtils.isEmpty(it.briefIntroduction?.trim())) {
                        tvSignature.text = it.briefIntroduction
                    } else {
                        tvSignature.setText(R.string.profile_others_hint)
                    }
                } else {
                    tvSignature.setText(R.string.profile_others_hint)
                }

                tvFollowNumber.text = it.attentionNum.toString()
                tvFansNumber.text = it.fansNum.toString()
                tvLikeNumber.text = it.likeNum.toString()
                tvMedal.text = it.medalNum
            }
            // Called last so that its blacklist rules override the bottom bar visibility set
            // above.
            checkAndShowContent(it, isMySelf)
        }
        // A failed profile load shows the error message in the empty view, together with that
        // view's own back button.
        mViewModel.userInfoErrorCallback.observe(this) {
            mViewBiding.emptyView.showNormal(it.message ?: "")
            mViewBiding.ivEmptyBack.show()
        }
        mViewModel.friendInfoCallback.observe(this) { callback ->
            showImFriendInfo(callback.isFriend)
        }
        // Adding shows a fixed success text, while cancelling shows the message it receives. Both
        // reload the profile so that blackStatus and the content tabs update, then post the viewed
        // user id on "blacklist_change".
        mViewModel.addBlacklistSuccessMessage.observe(this) { message ->
            toast(resources.getString(R.string.add_blacklist_success))
            refreshUserInfo()
            LiveEventBus.get<String>("blacklist_change").post(mViewModel.userId)
        }
        mViewModel.cancelBlacklistSuccessMessage.observe(this) {
            toast(it)
            refreshUserInfo()
            LiveEventBus.get<String>("blacklist_change").post(mViewModel.userId)
        }

        // Reads isAttention from the current userInfo, so the posted "userId,isAttention" string,
        // such as "42,1", reflects whatever the view model holds when followCallback fires; a null
        // value is posted as "null". Only the follow button and the fans count are redrawn.
        mViewModel.followCallback.observe(this) {
            val isAttention = mViewModel.userInfo.value?.isAttention
            LiveEventBus
                .get("refresh_single_follow", String::class.java)
                .post("${mViewModel.userId},$isAttention")
            mViewModel.userInfo.value?.let {
                showBottomInfo(it)
                mViewBiding.topInfo.tvFansNumber.text = it.fansNum.toString()
            }
        }
        // Registered here and removed in onDestroy; onFriendChange only sends a query once a
        // profile is loaded.
        DRouter.build(IImBusinessManager::class.java).getService().addFriendChangeListener(this)

    }

    /**
     * blackStatus 1 means this account blocked the user: the tip is shown and the bottom bar is
     * hidden. Status 3 shows the cannot-view tip. Both hide the content tabs, which are shown,
     * and built the first time, only when neither state applies.
     */
    private fun checkAndShowContent(userInfo: UserInfo, isMySelf: Boolean) {
        if (userInfo.blackStatus == 1) {
            mViewBiding.llBlackTips.show()
            mViewBiding.tvBlacklistTips.setText(R.string.blacklist_i_did)
            mViewBiding.tablayout.hide()
            mViewBiding.viewpager.hide()
            mViewBiding.clBottomInfo.hide()
        } else if (userInfo.blackStatus == 3) {
            mViewBiding.llBlackTips.show()
            mViewBiding.tvBlacklistTips.setText(R.string.blacklist_cant_view)
            mViewBiding.tablayout.hide()
            mViewBiding.viewpager.hide()
            mViewBiding.clBottomInfo.showOrHide(!isMySelf)

        } else {
            mViewBiding.llBlackTips.hide()
            mViewBiding.clBottomInfo.showOrHide(!isMySelf)
            mViewBiding.tablayout.show()
            mViewBiding.viewpager.show()
            if (mViewBiding.viewpager.adapter == null) {
                initViewPager()
            }
        }
    }

    /**
     * Does nothing while mViewModel.userId is empty. Otherwise it passes the current background
     * URL, or an empty string when no profile has loaded.
     */
    private fun onBackgroundClick(view: View) {
        val userId = mViewModel.userId
        if (TextUtils.isEmpty(userId)) {
            return
        }
        DRouter.build(IPersonalPageManager::class.java).getService().startPersonalBackgroundImageActivity(
            this,
            mViewModel.userInfo.value?.backgroundImage ?: "",
            userId
        )
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onShareClick(view: View) {
        ShareDialogFragment.newInstance(mViewModel.userId, 2)
            .show(supportFragmentManager, "ShareDialogFragment")
    }

    /**
     * isBlack is true only for blackStatus 1, and friendship defaults to false until the friend
     * query answers. The dialog reports the user's choice back through this activity's listener
     * methods.
     */
    private fun onMoreClick(view: View) {
        val isBlack = mViewModel.userInfo.value?.blackStatus == 1

        val imAccountId = mViewModel.userInfo.value?.imAccountId?:""
        OtherPersonalMenuDialogFragment.getInstance(
            mViewModel.userId,
            imAccountId,
            isBlack,
            mViewModel.friendInfoCallback.value?.isFriend?:false,
            this
        )
            .show(
                supportFragmentManager, "OtherPersonalMenuDialogFragment"
            )
    }

    private fun onMedalClick(view: View) {
        mViewBiding.topInfo.tvMedal.performClick()
    }

    private fun onMedalListClick(view: View) {
        DRouter.build(IUserPageManager::class.java).getService().startUserMedalListActivity(
            this,
            mViewModel.userId
        )
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    /**
     * invalidateLogin returns true when logged in; otherwise it opens login and the click stops
     * here. A missing isAttention counts as not followed, so a follow request with "1" is sent at
     * once. Unfollowing needs the dialog's commit action, which sends "2".
     */
    private fun onFollowClick(view: View) {
        if (!invalidateLogin()) return
        val isFollow = (mViewModel.userInfo.value?.isAttention ?: 0) == 1
        if (isFollow) {
            HisignDialog
                .MessageDialogBuilder(this)
                .setMessage(R.string.longer_follow_message)
                .addAction(R.string.cancel) { dialog, action -> ignoreFollowDialogCancel(dialog, action) }
                .addAction(
                    0,
                    R.string.commit,
                    2
                ) { dialog, action -> confirmCancelFollow(dialog, action) }
                .show()
        } else {
            mViewModel.attentionOrCancelAuthor(
                AttentionOrCancelAuthorRequest(
                    mViewModel.userId,
                    DataStoreUtils.readStringData("user_id"),
                    "1",
                )
            )
        }
    }

    /**
     * Wired only to the commit action of the unfollow dialog; the cancel action calls
     * ignoreFollowDialogCancel, which does nothing.
     */
    private fun confirmCancelFollow(dialog: HisignDialog, action: Int) {
        mViewModel.attentionOrCancelAuthor(
            AttentionOrCancelAuthorRequest(
                mViewModel.userId,
                DataStoreUtils.readStringData("user_id"),
                "2",
            )
        )
    }

    /**
     * With no imAccountId nothing happens. An unknown friendship, before any response, is treated
     * like not being friends and opens the add friend dialog.
     */
    private fun onChatClick(view: View) {
        if (!invalidateLogin()) return
        val isFriend = mViewModel.friendInfoCallback.value?.isFriend;
        mViewModel.userInfo.value?.imAccountId?.let { imAccountId ->
            if (isFriend == true) {
                DRouter.build(IChatPageManager::class.java).getService()
                    .startChatPageActivity(this, imAccountId)
            } else {
                showAddFriendDialog()
            }
        }
    }

    /**
     * Called from checkAndShowContent only while the pager has no adapter, so the tabs and pages
     * are built once and are then only shown or hidden.
     */
    private fun initViewPager() {
        val titles = arrayListOf("活动", "动态", "作品")
        val pagerAdapter =
            object : FragmentStateAdapter(getSupportFragmentManager(), lifecycle) {
                override fun createFragment(position: Int): Fragment {
                    return getFragment(
                        position,
                    )
                }

                override fun getItemCount(): Int {
                    return titles.size
                }
            }
        mViewBiding.viewpager.setAdapter(pagerAdapter)
        // A limit equal to the page count keeps every page alive next to the current one, so
        // switching tabs does not rebuild fragments.
        mViewBiding.viewpager.offscreenPageLimit = titles.size
        TabLayoutMediator(
            mViewBiding.tablayout,
            mViewBiding.viewpager
        ) { tab, position -> configureTab(titles, tab, position) }.attach()
        // Each tab's customView is cast to ITabItem, which relies on configureTab giving every tab
        // a SocialRedTabItem.
        mViewBiding.tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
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
     * The first tab starts in its selected look, matching the pager opening on page 0; later
     * changes come from the tab listener.
     */
    private fun configureTab(
        titles: ArrayList<String>,
        tab: TabLayout.Tab,
        position: Int
    ) {
        tab.customView = SocialRedTabItem(this, null, 0).apply {
            setTabTitle(titles[position])
            if (position == 0) {
                onSelected()
            } else {
                onUnSelect()
            }
        }
    }

    /**
     * Any position past 1 maps to the gallery; with three titles that is only position 2.
     */
    private fun getFragment(position: Int): Fragment {
        return when (position) {
            0 -> DRouter.build(IActivityPageManager::class.java).getService().getUserActivityFragment(
                mViewModel.userId,
                2
            )

            1 -> UserPostFragment.getInstance(mViewModel.userId)
            else -> OtherGalleryFragment.getInstance(mViewModel.userId)
        }
    }

    private fun getFriendInfo(imAccountId: String) {
        mViewModel.getFriendInfo(imAccountId)
    }

    /**
     * Login is judged by a non-empty stored "user_info" value, not by the account service used
     * elsewhere for the login user id.
     */
    private fun invalidateLogin(): Boolean {
        val isLogin = !TextUtils.isEmpty(DataStoreUtils.readStringData("user_info"))
        if (isLogin) return true
        DRouter.build(IUserInfoPageManager::class.java).getService()
            .startLoginActivity(this, "401")
        return false
    }

    /**
     * Sends the viewed user id with the stored "user_id"; success is handled by the
     * addBlacklistSuccessMessage observer, which reloads the profile.
     */
    private fun confirmAddBlacklist(dialog: HisignDialog, action: Int) {
        mViewModel.addBlacklist(AddBlacklistRequest(mViewModel.userId,DataStoreUtils.readStringData("user_id")))
    }

    private fun onEmptyClick(view: View) {

    }

    private fun ignoreBlacklistDialogCancel(dialog: HisignDialog, action: Int) {

    }

    /**
     * Prefers the user id, with the stored "user_id" sent as the viewer. With no user id it looks
     * the profile up by IM account id instead, and the observers handle the response.
     */
    private fun refreshUserInfo() {
        if (!TextUtils.isEmpty(mViewModel.userId)) {
            mViewModel.getUserinfo(
                mViewModel.userId,
                DataStoreUtils.readStringData("user_id")
            )
        } else {
            mViewModel.getUserInfoByImAccountId(
                mViewModel.imAccountId
            )
        }
    }

    private fun ignoreFollowDialogCancel(dialog: HisignDialog, action: Int) {

    }

    /**
     * The callback reads imAccountId when the user submits the message, not when the dialog opens,
     * and sends nothing if it is missing at that point.
     */
    private fun showAddFriendDialog() {
        val addFriendDialog = AddFriendMessageDialogFragment.getInstance { text: String ->
            mViewModel.userInfo.value?.imAccountId?.let { imAccountID ->
                mViewModel.addFriend(
                    mViewModel.userId,
                    imAccountID,
                    text
                )
            }
        }
        addFriendDialog.show(supportFragmentManager, "AddFriendMessageDialogFragment")
    }

    /**
     * An isAttention of 1 shows the followed style, a grey pill with no icon. Any other value,
     * including null, shows the red follow style with the follow icon.
     */
    private fun showBottomInfo(userInfo: UserInfo) {
        val isFollow = 1 == userInfo.isAttention
        if (isFollow) {
            mViewBiding.tvFollowText.text = "已关注"
            mViewBiding.tvFollowText.setTextColor(ContextCompat.getColor(this, R.color.c_999999))
            mViewBiding.llFollow.setBackgroundResource(R.drawable.user_shape_r24_f2f2f2)
            mViewBiding.ivFollowIcon.hide()
        } else {
            mViewBiding.tvFollowText.text = "关注"
            mViewBiding.tvFollowText.setTextColor(ContextCompat.getColor(this, R.color.white))
            mViewBiding.llFollow.setBackgroundResource(R.drawable.ui_shape_r24_eb4e45)
            mViewBiding.ivFollowIcon.show()
            mViewBiding.ivFollowIcon.setImageResource(R.drawable.personal_icon_follow)
        }
    }

    /**
     * Friends see the private chat label without an icon; others see the add friend label and
     * icon, matching what onChatClick does on tap.
     */
    private fun showImFriendInfo(isFriend: Boolean) {
        if (isFriend) {
            mViewBiding.tvChatText.text = "私聊"
            mViewBiding.tvChatText.setTextColor(ContextCompat.getColor(this, R.color.c_333333))
            mViewBiding.ivChatIcon.hide()
        } else {
            mViewBiding.tvChatText.text = "添加好友"
            mViewBiding.tvChatText.setTextColor(ContextCompat.getColor(this, R.color.c_333333))
            mViewBiding.ivChatIcon.show();
            mViewBiding.ivChatIcon.setImageResource(R.drawable.personal_icon_add_friend)
        }
    }

    private fun showToast(msg: String) {
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }
}
