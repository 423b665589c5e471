/*
 * Shows the signed-in user's profile header above a three-tab pager of the user's graffiti, and
 * sends header taps to other screens through DRouter services. initView sets up the click
 * handlers, the fade of the pinned toolbar background as the app bar scrolls, the level badge row
 * and the pager. initData observes the MeViewModel user LiveData, seeds it from the DataStore
 * cache and subscribes to LiveEventBus channels. onResume then shows whatever user the account
 * manager holds and asks the view model for fresh data, or clears the header when there is no user
 * id. The logout paths clear the account, post "login_overtime", open login and finish the host
 * activity.
 */
package com.tornerex.brileren.ui.personal.me

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.entity.UserInfo
import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.app.export.viewmodel.MineInfoViewModel
import com.android.ddat.image.IImageLoader
import com.android.ddat.payexport.IPayPageManager
import com.android.ddat.ui.tab.DTTabItem
import com.android.ddat.ui.tab.ITabItem
import com.android.ddat.user.export.LevelTransform
import com.tornerex.common.utils.JsonUtils
import com.tornerex.brileren.databinding.AituMeFragmentDetailBinding
import com.tornerex.brileren.ui.graffiti.mine.MineBuyGraffitiFragment
import com.tornerex.brileren.ui.graffiti.mine.MineGraffitiWorksFragment
import com.tornerex.brileren.ui.personal.gallery.LocalGraffitiFragment
import com.tornerex.brileren.ui.personal.settings.SettingsActivity
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.log.CLog
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.brileren.social.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixdarex.czh.common.base.view.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter
import kotlin.math.abs

class AiTuMineFragment : BaseFragment<AituMeFragmentDetailBinding>() {

    /**
     * Supplies the user LiveData: getUserinfo(id) starts a load and getUserInfo() returns the
     * LiveData that initData observes and sometimes sets directly.
     */
    private val mViewModel by lazy { getViewModel(MeViewModel::class.java) }
    /**
     * Scoped to the activity rather than this fragment, so every fragment in the same activity
     * shares it; onResume passes it the current login id, which may be empty.
     */
    private val mMineInfoViewModel by lazy { ViewModelProvider(requireActivity()).get(MineInfoViewModel::class.java) }

    /**
     * The signature view's layout colours, captured on the first showUserInfo call before the grey
     * placeholder colour can be applied, so a real signature can later get its normal colour back.
     */
    private var signatureTextColors: ColorStateList? = null

    /**
     * Registered in a property initializer, which runs while the fragment is being constructed;
     * the Activity Result API requires registration before the fragment is created. Results go to
     * onSettingsResult.
     */
    private val requestDataLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onSettingsResult(result) }

    /**
     * Puts the header into its logged-out state: zero counts, default avatar and background, and a
     * login-or-register prompt in place of the nickname. It hides the level, signature, edit,
     * gender and IP views, which only showUserInfo shows again. The level adapter's list is left
     * as it was.
     */
    private fun clearUserInfo() {
        mViewBiding.topInfo.tvBalanceNumber.text = "0"
        //头像
        mViewBiding.topInfo.ivUserAvatar.setImageResource(R.mipmap.ic_default_avatar)
        mViewBiding.topInfo.tvUserNickname.text = getString(R.string.mine_login_or_register)
        //关注数
        mViewBiding.topInfo.tvFollowNumber.text = "0"
        //粉丝数
        mViewBiding.topInfo.tvFansNumber.text = "0"
        //获赞数
        mViewBiding.topInfo.tvLikeNumber.text = "0"
        //等级
        mViewBiding.topInfo.ivItemUserLevel.hide()
        mViewBiding.topInfo.rvUserLevel.hide()
        //简介
        mViewBiding.topInfo.tvSignature.hide()
        mViewBiding.topInfo.tvEditInfo.hide()
        //性别
        mViewBiding.topInfo.ivUserGender.hide()
        //ip
        mViewBiding.topInfo.tvIp.hide()
        mViewBiding.ivPersonalBg.setImageResource(R.mipmap.ic_bg_me)
    }

    /**
     * Fills the header from one UserInfo. It is called from onResume, from the view model observer
     * and from the "user_info" bus event, so the same user may be rendered several times in a row.
     */
    private fun showUserInfo(userInfo: UserInfo) {
        CLog.d("UserInfoView", "userInfo: $userInfo")
        mViewBiding.topInfo.tvBalanceNumber.text = userInfo.integral.toString()
        mViewBiding.topInfo.ivItemUserLevel.setLevel(userInfo.level)
        mViewBiding.topInfo.ivItemUserLevel.show()
        // Logged only, never shown. It writes upgradeExp as a percentage of formatLevelExp(); for
        // example, 30 and 120 log 25.
        CLog.d("UserInfoView", "progress: ${userInfo.upgradeExp * 100 / userInfo.formatLevelExp()}")
        mViewBiding.topInfo.tvEditInfo.showOrHide(true)
        (DRouter.build(IImageLoader::class.java).getService() as IImageLoader)
            .loadRoundAvatar(userInfo.avatar, mViewBiding.topInfo.ivUserAvatar)
        mViewBiding.topInfo.tvUserNickname.text = userInfo.nickname
        //简介
        if (signatureTextColors == null) signatureTextColors = mViewBiding.topInfo.tvSignature.textColors
        // The same TextView goes back and forth between the grey prompt and a real intro. The
        // captured colours are what restore it after a user adds an intro.
        if (userInfo.briefIntroduction.isEmpty()) {
            mViewBiding.topInfo.tvSignature.text = getString(R.string.mine_input_your_intro)
            mViewBiding.topInfo.tvSignature.setTextColor(ContextCompat.getColor(requireContext(), R.color.c_999999))
            mViewBiding.topInfo.tvSignature.show()
        } else {
            mViewBiding.topInfo.tvSignature.text = userInfo.briefIntroduction
            signatureTextColors?.let { mViewBiding.topInfo.tvSignature.setTextColor(it) }
            mViewBiding.topInfo.tvSignature.show()
        }
        //关注数
        mViewBiding.topInfo.tvFollowNumber.text = userInfo.attentionNum.toString()
        //粉丝数
        mViewBiding.topInfo.tvFansNumber.text = userInfo.fansNum.toString()
        //获赞数
        mViewBiding.topInfo.tvLikeNumber.text = userInfo.likeNum.toString()
        //性别
        if (1 == userInfo.sex) {
            mViewBiding.topInfo.ivUserGender.show()
            mViewBiding.topInfo.ivUserGender.setImageResource(R.mipmap.ic_sex_man)
        } else if (2 == userInfo.sex) {
            mViewBiding.topInfo.ivUserGender.show()
            mViewBiding.topInfo.ivUserGender.setImageResource(R.mipmap.ic_sex_women)
        } else {
            mViewBiding.topInfo.ivUserGender.hide()
        }
        //ip
        if (!TextUtils.isEmpty(userInfo.ipBelong)) {
            // Shown as the i_p_t_r string followed directly by ipBelong, with nothing added
            // between them.
            mViewBiding.topInfo.tvIp.text = getString(R.string.i_p_t_r) + userInfo.ipBelong
            mViewBiding.topInfo.tvIp.show()
        } else {
            mViewBiding.topInfo.tvIp.hide()
        }
        //背景
        if (!TextUtils.isEmpty(userInfo.backgroundImage)) {
            (DRouter.build(IImageLoader::class.java).getService() as IImageLoader)
                .loadImage(userInfo.backgroundImage, mViewBiding.ivPersonalBg)
        } else {
            // Uses the same default background as clearUserInfo, so a user without a background
            // image looks like the logged-out state.
            mViewBiding.ivPersonalBg.setImageResource(R.mipmap.ic_bg_me)
        }
        //等级
        mViewBiding.topInfo.rvUserLevel.show()
        // LevelTransform turns the numeric level into the item list for the horizontal badge row.
        // When the list is empty, nothing is submitted, so the row keeps whatever items it showed
        // before.
        val list = LevelTransform.transformLevel(userInfo.level)
        if (list.size > 0) {
            levelAdapter.submitList(list)
        }
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): AituMeFragmentDetailBinding {
        return AituMeFragmentDetailBinding.inflate(inflater, container, attachToRoot)
    }

    /**
     * Assigned in initView and used by showUserInfo. Any showUserInfo call, for example from
     * onResume, must therefore come after initView.
     */
    private lateinit var levelAdapter: LevelAdapter
    override fun initView(savedInstanceState: Bundle?) {
        //初始化点击事件
        // 拦截点击，不做处理
        mViewBiding.topInfo.root.setOnClickListener { }
        mViewBiding.clPinToolbar.setOnClickListener { }
        mViewBiding.topInfo.tvBalanceNumberTitle.setOnClickListener { onPayChargeClick(it) }
        mViewBiding.topInfo.tvBalanceNumber.setOnClickListener { onPayChargeClick(it) }
        // On Google Play builds, both balance views are hidden. Their click listeners are still
        // attached but cannot be reached while the views are hidden.
        if ((DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).isGooglePlay()) {
            mViewBiding.topInfo.tvBalanceNumberTitle.hide()
            mViewBiding.topInfo.tvBalanceNumber.hide()
        }
        // Nickname and avatar behave differently. Tapping the nickname does nothing when logged
        // in, while tapping the avatar opens the account screen when logged in and the login
        // screen otherwise.
        mViewBiding.topInfo.tvUserNickname.setOnClickListener { onLoginClick(it) }
        mViewBiding.topInfo.ivUserAvatar.setOnClickListener { onProfileClick(it) }
        mViewBiding.ivToolbarShare.setOnClickListener { onShareClick(it) }
        mViewBiding.ivToolbarClubSetting.setOnClickListener { onSettingsClick(it) }
        mViewBiding.topInfo.tvEditInfo.setOnClickListener { onAccountClick(it) }


        mViewBiding.topInfo.tvFollowNumber.setOnClickListener { onFollowCountClick(it) }
        mViewBiding.topInfo.tvFollowNumberTitle.setOnClickListener { onFollowClick(it) }


        mViewBiding.topInfo.tvFansNumber.setOnClickListener { onFansCountClick(it) }
        mViewBiding.topInfo.tvFansNumberTitle.setOnClickListener { onFansClick(it) }
        mViewBiding.topInfo.tvLikeNumber.setOnClickListener { onLikesCountClick(it) }
        mViewBiding.topInfo.tvLikeNumberTitle.setOnClickListener { onLikesClick(it) }
        mViewBiding.topInfo.tvTask.setOnClickListener { onTaskClick(it) }
        mViewBiding.topInfo.tvConnectDevice.setOnClickListener { onDeviceClick(it) }
        mViewBiding.ivNotification.setOnClickListener { onMessageClick(it) }

        // verticalOffset is 0 when the bar is fully expanded and goes down to -totalScrollRange
        // when it is collapsed. For example, -150 over a range of 300 gives -0.5, and abs makes
        // the background 50% opaque. If appBarLayout is null, the divisor falls back to 1.
        mViewBiding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            var allOffSet: Int = appBarLayout?.totalScrollRange ?: 1
            CLog.d("ClubDetailActivity", "allOffSet $allOffSet")
            var alpha = verticalOffset.toFloat() / allOffSet
            CLog.d("ClubDetailActivity", "alpha $alpha")
            mViewBiding.clPinToolbarBg.alpha = abs(alpha)
        })
        // A horizontal list for the level badges; its adapter is fed by showUserInfo.
        val levelRecyv = mViewBiding.topInfo.rvUserLevel
        levelRecyv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        levelAdapter = LevelAdapter()
        levelRecyv.adapter = levelAdapter
        initViewPager()

    }


    /**
     * The page count comes from tabList and the pages from getFragment, so the two must list
     * positions in the same order. Both tab callbacks cast customView to ITabItem, which relies on
     * setupTabView having given every tab a DTTabItem.
     */
    private fun initViewPager() {
        val tabIcons = tabList

        val viewpager2: ViewPager2 = mViewBiding.viewpager
        val tabLayout: TabLayout = mViewBiding.tablayout
        // 初始化ViewPager数据
        viewpager2.adapter = object :
            FragmentStateAdapter(childFragmentManager, this@AiTuMineFragment.lifecycle) {
            override fun getItemCount() = tabIcons.size

            // 创建Fragment
            override fun createFragment(position: Int) = getFragment(position)
        }
        // Setting the limit to the tab count keeps all three pages alive, so switching tabs does
        // not recreate them.
        viewpager2.offscreenPageLimit = tabIcons.size
        // Initialize the TabLayout and ViewPager
        TabLayoutMediator(tabLayout, viewpager2) { tab, position ->
            setupTabView(tabIcons, tab, position)
        }.attach()

        // 监听tab切换
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                (tab.customView as ITabItem).onSelected()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView as ITabItem).onUnSelect()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * Rebuilt from string resources on every read. Index 0 is the works tab, 1 the local gallery
     * and 2 the purchased tab, matching getFragment.
     */
    private val tabList: ArrayList<String>
        get() {
            val list = arrayListOf<String>()
            list.add(getString(R.string.scrawl))
            list.add(getString(R.string.app_gallery))
            list.add(getString(R.string.purchased))
            return list
        }

    /**
     * Any position other than 0 or 1 returns the purchased fragment. With three tabs, that is
     * position 2.
     */
    private fun getFragment(position: Int): Fragment {
        return when (position) {
            0 -> MineGraffitiWorksFragment.getInstance()
            1 -> LocalGraffitiFragment.getInstance()
            else -> MineBuyGraffitiFragment.getInstance()
        }
    }


    /**
     * Tab 0 is styled as selected here because the pager opens on position 0. The selection
     * listener only fires on later changes, so it would not style the first tab. Each tab gets a
     * fresh DTTabItem with the c_ffd336 indicator.
     */
    private fun setupTabView(tabIcons: ArrayList<String>, tab: TabLayout.Tab, index: Int) {
        val tabItem = DTTabItem(requireContext(), null, 0).apply {
            setTabIndicatorColor(this@AiTuMineFragment.resources.getColor(R.color.c_ffd336))
        }
        tabItem.setTabTitle(tabIcons[index])
        if (index == 0) {
            tabItem.onSelected()
        } else {
            tabItem.onUnSelect()
        }
        tab.customView = tabItem
    }

    private fun onPayChargeClick(view: View?) {
        (DRouter.build(IPayPageManager::class.java).getService() as IPayPageManager)
            .startPayChargeActivity(requireContext())
    }

    /**
     * Logged-in users go to their account screen; everyone else goes to login without the "logout"
     * marker used by the logout paths.
     */
    private fun onProfileClick(view: View?) {
        if ((DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).isLogin()) (DRouter.build(
            IPersonalPageManager::class.java
        ).getService() as IPersonalPageManager).startAccountActivity(requireContext())
        else (DRouter.build(IUserInfoPageManager::class.java).getService() as IUserInfoPageManager)
            .startLoginActivity(requireContext(), false)
    }

    private fun onAccountClick(view: View?) {
        (DRouter.build(
            IPersonalPageManager::class.java
        ).getService() as IPersonalPageManager).startAccountActivity(requireContext())
    }

    private fun onLoginClick(view: View?) {
        if (!(DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).isLogin()) {
            (DRouter.build(IUserInfoPageManager::class.java).getService() as IUserInfoPageManager)
                .startLoginActivity(requireContext(), false)
        }
    }

    private fun onLikesClick(view: View?) {
        (DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager)
            .startMyLikesActivity(requireContext())
    }

    /**
     * Only logged-in users get a share dialog; for anyone else the tap does nothing. The dialog
     * receives the login user id and the value 1.
     */
    private fun onShareClick(view: View?) {
        if ((DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).isLogin()) {
            ShareDialogFragment.newInstance(
                (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).getLoginUserId(), 1
            )
                .show(childFragmentManager, "ShareDialogFragment")
        }
    }

    private fun onFollowClick(view: View?) {
        (DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager)
            .startMyFollowActivity(requireContext())
    }

    private fun onFansClick(view: View?) {
        (DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager)
            .startMyFansActivity(requireContext())
    }

    private fun onDeviceClick(view: View?) {
        (DRouter.build(IDevicePageManager::class.java).getService() as IDevicePageManager)
            .startDeviceListActivity(requireContext())
    }

    private fun onTaskClick(view: View?) {
        (DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager)
            .startTaskCenterActivity(requireContext())
    }

    private fun onMessageClick(view: View?) {
        (DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager)
            .startMessageActivity(requireContext())
    }

    /**
     * Handles the "delete_account" event with the same steps as a successful settings logout.
     * Posting "login_overtime" also reaches this fragment's own onLoggedOut observer, which clears
     * the header a second time. Login is started before finish(), while requireContext() still has
     * a host.
     */
    private fun onLogoutEvent(event: String?) {
        (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).clearUserInfoAndLogoutIm()
        LiveEventBus.get("login_overtime").post("login_overtime")
        clearUserInfo()
        (DRouter.build(IUserInfoPageManager::class.java).getService() as IUserInfoPageManager)
            .startLoginActivity(requireContext(), "logout")
        activity?.finish()

    }

    private fun onUserInfoChanged(userInfo: UserInfo?) {
        userInfo?.let { showUserInfo(it) }
    }

    /**
     * First reports the id to the shared view model and shows the account manager's user at once,
     * then refreshes. An empty id skips the fetch and clears the header, which replaces anything
     * the cached user just drew.
     */
    override fun onResume() {
        super.onResume()
        val manager = DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager
        val baseUserId = manager.loginUserId
        mMineInfoViewModel.onUserIdChanged(baseUserId)
        val userInfo = manager.userInfo
        if (userInfo != null) {
            showUserInfo(userInfo)
        }
        if (!TextUtils.isEmpty(baseUserId)) {
            CLog.d("UserInfoView", "调用获取用户数据")
            mViewModel.getUserinfo(baseUserId)
        } else clearUserInfo()


    }


    /**
     * Each non-null user from the view model is written to DataStore under user_id, nickname and a
     * user_info JSON copy, then rendered. This copy is what the cache read below loads on the next
     * start.
     */
    override fun initData() {
        mViewModel.getUserInfo().observe(this) { userInfo ->
            CLog.d("UserInfoView", "userInfo: $userInfo")
            if (userInfo != null) {
                val utils = DataStoreUtils
                utils.putSyncData("user_id", userInfo.id)
                utils.putSyncData("nickname", userInfo.nickname)
                utils.putSyncData("user_info", JsonUtils.toJson(userInfo))
                showUserInfo(userInfo)
            }
        }

        //否则从缓存中取，没有显示默认
        val userInfoStr = DataStoreUtils.readStringData("user_info", "")
        CLog.d("UserInfoView", "获取用户缓存: $userInfoStr")
        // The cache counts as valid only if it parses and has a non-empty imAccountId. Otherwise
        // the header is cleared.
        val userInfoCache = JsonUtils.fromJsonT(userInfoStr, UserInfo::class.java) //有缓存
        if (userInfoCache?.imAccountId.isNullOrEmpty()) {
            clearUserInfo()
        } else {
            // Setting the value triggers the observer registered above once the fragment is
            // started. The cached user is then rendered and saved back to DataStore unchanged.
            mViewModel.getUserInfo().value = JsonUtils.fromJson(userInfoStr, UserInfo::class.java) as? UserInfo
        }

        // Users from this bus event are rendered directly. Unlike view model updates, they are not
        // saved to DataStore.
        LiveEventBus.get("user_info", UserInfo::class.java)
            .observe(this) { user: UserInfo? ->
                onUserInfoChanged(user)
            }


        // Besides other senders, this fragment's own logout paths post to this channel, so those
        // paths reach onLoggedOut as well.
        LiveEventBus.get("login_overtime", String::class.java)
            .observe(this) { event: String? -> onLoggedOut(event) }

        LiveEventBus.get<String>("delete_account")
            .observe(this) { event: String? -> onLogoutEvent(event) }
    }


    private fun onLoggedOut(event: String?) {
        clearUserInfo()
    }

    private fun onLikesCountClick(view: View?) {//获赞数
        (DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager)
            .startMyLikesActivity(requireContext())
    }

    private fun onFollowCountClick(view: View?) {//关注数
        (DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager)
            .startMyFollowActivity(requireContext())
    }

    private fun onFansCountClick(view: View?) {//粉丝数
        (DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager)
            .startMyFansActivity(requireContext())
    }

    /**
     * Logout runs only when the result is RESULT_OK and the "data" extra equals one fixed success
     * string. Any other result, a missing intent or a cancelled settings screen leaves everything
     * as it was.
     */
    private fun onSettingsResult(result: ActivityResult) {

        if (result.resultCode == Activity.RESULT_OK) {
            val intent: Intent? = result.data
            if ("成功退出登录" == intent?.getStringExtra("data")) {
                (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager)
                    .clearUserInfoAndLogoutIm()
                LiveEventBus.get("login_overtime").post("login_overtime")
                clearUserInfo()
                (DRouter.build(IUserInfoPageManager::class.java).getService() as IUserInfoPageManager)
                    .startLoginActivity(requireContext(), "logout")
                activity?.finish()
            }
        }

    }

    /**
     * Starts settings through the launcher rather than startActivity, so its result reaches
     * onSettingsResult.
     */
    private fun onSettingsClick(view: View?) {//设置
        requestDataLauncher.launch(Intent(context, SettingsActivity::class.java))
    }
}
