/*
 * Shows the logged-in user's own profile page: a profile header, a horizontal strip of entry
 * shortcuts, and a two-tab pager. User data reaches the header from the JSON copy saved in
 * DataStoreUtils (read once in initData), from the account service's cached UserInfo and a fresh
 * MeViewModel fetch (both started in each onResume), and from "user_info" events on LiveEventBus.
 * showUserInfo fills the header from one UserInfo and clearUserInfo restores the logged-out
 * defaults; each rebuilds the entry list and hands it to updateEntrance, which refills the list
 * behind the adapter. Logout, from the settings result or a "delete_account" event, clears account
 * state, posts "login_overtime", opens login and finishes the host activity.
 */
package com.tornerex.brileren.ui.personal.me

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.entity.UserInfo
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.app.export.viewmodel.MineInfoViewModel
import com.android.ddat.image.IImageLoader
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.payexport.IPayPageManager
import com.android.ddat.taskexport.ITaskPageManager
import com.android.ddat.ui.tab.SocialRedTabItem
import com.android.ddat.user.export.IUserPageManager
import com.tornerex.common.utils.JsonUtils
import com.tornerex.brileren.databinding.MeFragmentDetailBinding
import com.tornerex.brileren.ui.personal.settings.SettingsActivity
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixdarex.czh.common.base.view.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter
import com.tornerex.library.commondialog.DisplayUtil

class MineFragment : BaseFragment<MeFragmentDetailBinding>() {
    /**
     * Registered as a property initializer so the launcher exists before the fragment is created,
     * which the Activity Result API requires. The settings icon launches SettingsActivity through
     * it. Only an OK result whose "data" extra equals the logout-success text runs the logout
     * steps; any other result is ignored.
     */
    private val requestDataLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            if ("成功退出登录" == data?.getStringExtra("data")) {
                // The same steps run on a "delete_account" event in initData. Posting
                // "login_overtime" also reaches this fragment's own observer there, so
                // clearUserInfo is reached from that observer as well as from the direct call
                // below.
                DRouter.build(IAccountInfoManager::class.java).getService().clearUserInfoAndLogoutIm()
                LiveEventBus.get<String>("login_overtime").post("login_overtime")
                clearUserInfo()
                DRouter.build(IUserInfoPageManager::class.java).getService().startLoginActivity(requireContext(), "logout")
                activity?.finish()
            }
        }
    }
    /**
     * Created lazily, so getViewModel runs on the first use, whether that is a click handler,
     * initData or onResume.
     */
    private val mViewModel: MeViewModel by lazy { getViewModel(MeViewModel::class.java) }

    /**
     * Scoped to the host activity rather than this fragment, so any fragment of the same activity
     * that asks ViewModelProvider(requireActivity()) for MineInfoViewModel gets this instance.
     * onResume feeds it the current login user id.
     */
    private val mMineInfoViewModel: MineInfoViewModel by lazy {
        ViewModelProvider(requireActivity()).get(MineInfoViewModel::class.java)
    }

    // The intro's own text colours from the layout, used again when a real intro is shown.
    private var mSignatureTextColors: ColorStateList? = null

    override fun getViewBiding(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): MeFragmentDetailBinding {
        return MeFragmentDetailBinding.inflate(inflater, container, attachToRoot)

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Read while tvSignature still carries the layout's colours; showUserInfo may later
        // replace them with grey for an empty intro.
        mSignatureTextColors = mViewBiding.topInfo.tvSignature.textColors
        mViewBiding.llUserBalance.setOnClickListener {
            DRouter.build(IPayPageManager::class.java).getService().startPayChargeActivity(requireContext())
        }
        mViewBiding.topInfo.tvUserNickname.setOnClickListener {
            // The nickname only reacts while logged out; once logged in, tapping it does nothing
            // here, while the avatar below opens the account page.
            if (!DRouter.build(IAccountInfoManager::class.java).getService().isLogin()) {
                DRouter.build(IUserInfoPageManager::class.java).getService().startLoginActivity(requireContext(), false)
            }
        }

        // Places the avatar by a header height that follows two thirds of the screen width:
        // topMargin = width × 2/3 minus 88.getDp(). For a 1080 px wide screen where 88.getDp()
        // returns 264, that gives 720 − 264 = 456 px. The result is truncated to Int, and
        // layoutParams is assigned back so the view lays out with the new margin.
        val top: Int = ((DisplayUtil.getScreenWidth(requireContext()) * 0.6666667f) - 88.getDp()).toInt()
        val layoutParams = mViewBiding.topInfo.ivUserAvatar.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = top
        mViewBiding.topInfo.ivUserAvatar.layoutParams = layoutParams
        mViewBiding.topInfo.ivUserAvatar.setOnClickListener {
            if (!DRouter.build(IAccountInfoManager::class.java).getService().isLogin()) {
                DRouter.build(IUserInfoPageManager::class.java).getService().startLoginActivity(requireContext(), false)
            } else {
                DRouter.build(IPersonalPageManager::class.java).getService().startAccountActivity(requireContext())
            }
        }

        // The share dialog opens only for a logged-in user, built from that user's id and the
        // fixed argument 1; taps while logged out do nothing.
        mViewBiding.ivToolbarShare.setOnClickListener {
            if (DRouter.build(IAccountInfoManager::class.java).getService().isLogin()) {
                ShareDialogFragment.newInstance(
                    DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId(), 1
                ).show(childFragmentManager, "ShareDialogFragment")
            }
        }
        // Goes through requestDataLauncher so that a logout done in settings comes back to the
        // result callback above.
        mViewBiding.ivToolbarClubSetting.setOnClickListener {
            requestDataLauncher.launch(Intent(context, SettingsActivity::class.java))
        }
        mViewBiding.ivToolbarScan.setOnClickListener {
            DRouter.build(ITaskPageManager::class.java).getService().startScanActivity(requireContext(), "扫码租设备")
        }
        // An empty listener still makes the pinned toolbar clickable, so taps on it are consumed
        // rather than passing to views beneath it.
        mViewBiding.clPinToolbar.setOnClickListener { }

        // The edit icon, the add-tags tip and the edit-info text all open the same account page.
        mViewBiding.topInfo.ivSignatureEdit.setOnClickListener {
            DRouter.build(IPersonalPageManager::class.java).getService().startAccountActivity(requireContext())
        }
        mViewBiding.topInfo.tvUserAddTips.setOnClickListener {
            DRouter.build(IPersonalPageManager::class.java).getService().startAccountActivity(requireContext())
        }
        mViewBiding.topInfo.tvEditInfo.setOnClickListener {
            DRouter.build(IPersonalPageManager::class.java).getService().startAccountActivity(requireContext())
        }

        // Each counter and its title label share one target, so the number and the word beside it
        // react alike.
        mViewBiding.topInfo.tvFollowNumber.setOnClickListener {
            DRouter.build(IPersonalPageManager::class.java).getService().startMyFollowActivity(requireContext())
        }
        mViewBiding.topInfo.tvFollowNumberTitle.setOnClickListener {
            DRouter.build(IPersonalPageManager::class.java).getService().startMyFollowActivity(requireContext())
        }
        mViewBiding.topInfo.tvFansNumber.setOnClickListener {
            DRouter.build(IPersonalPageManager::class.java).getService().startMyFansActivity(requireContext())
        }
        mViewBiding.topInfo.tvFansNumberTitle.setOnClickListener {
            DRouter.build(IPersonalPageManager::class.java).getService().startMyFansActivity(requireContext())
        }
        mViewBiding.topInfo.tvLikeNumber.setOnClickListener {
            DRouter.build(IPersonalPageManager::class.java).getService().startMyLikesActivity(requireContext())
        }
        mViewBiding.topInfo.tvLikeNumberTitle.setOnClickListener {
            DRouter.build(IPersonalPageManager::class.java).getService().startMyLikesActivity(requireContext())
        }
        mViewBiding.topInfo.tvMedal.setOnClickListener {
            DRouter.build(IUserPageManager::class.java).getService().startMyMedalActivity(requireContext())
        }
        mViewBiding.topInfo.tvMedalTitle.setOnClickListener {
            DRouter.build(IUserPageManager::class.java).getService().startMyMedalActivity(requireContext())
        }

        // Passes the loaded background image, or an empty string when no UserInfo has been loaded
        // yet, together with the login user id.
        mViewBiding.ivPersonalBg.setOnClickListener {
            val loginUserId = DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
            val backgroundImage = mViewModel.userInfo.value?.backgroundImage ?: ""
            DRouter.build(IPersonalPageManager::class.java).getService()
                .startPersonalBackgroundImageActivity(requireContext(), backgroundImage, loginUserId)
        }
        //设置列表
        mViewBiding.topInfo.rvEntrances.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, true)
        // The layout manager set above is replaced by updateEntrance on every refresh. Reading
        // mEntranceAdapter here creates it, bound to mEntranceItems.
        mViewBiding.topInfo.rvEntrances.adapter = mEntranceAdapter
        mViewBiding.topInfo.rvEntrances.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        initViewPager()
    }

    /**
     * 初始化ViewPager的逻辑
     */
    private fun initViewPager() {
        // The order of these titles must match getFragment: index 0 is the activity page and index
        // 1 the posts page.
        val tabs = arrayListOf(
            "活动", "动态")

        // 适配器
        val adapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
            // FragmentStateAdapter calls this when a page is first needed, and again if that
            // page's state was dropped, so getFragment reads the login user id at that moment, not
            // when the pager is set up.
            override fun createFragment(position: Int): Fragment {
                // 根据position返回不同的Fragment
                return getFragment(position)
            }

            override fun getItemCount(): Int = tabs.size
        }
        mViewBiding.viewpager.adapter = adapter
        // With a limit equal to the tab count (2), both pages stay alive once created instead of
        // being destroyed when swiped away.
        mViewBiding.viewpager.offscreenPageLimit = tabs.size
        // The mediator runs this block once per tab on attach. Each tab gets a custom
        // SocialRedTabItem; position 0 starts with the selected look because the pager opens on
        // its first page, and the listener below keeps the looks in step afterwards.
        TabLayoutMediator(mViewBiding.tablayout, mViewBiding.viewpager) { tab, position ->
            val socialRedTabItem = SocialRedTabItem(requireContext(), null, 0)
            socialRedTabItem.setTabTitle(tabs[position])
            if (position == 0) {
                socialRedTabItem.onSelected()
            } else {
                socialRedTabItem.onUnSelect()
            }
            tab.customView = socialRedTabItem
        }.attach()

        // Switches each custom view's look on selection changes; the as? cast skips tabs whose
        // custom view is not a SocialRedTabItem.
        mViewBiding.tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                (tab?.customView as? SocialRedTabItem)?.onSelected()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                (tab?.customView as? SocialRedTabItem)?.onUnSelect()
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    /**
     * Position 0 comes from the activity page manager with the login user id and the fixed flag 1;
     * any other position gets UserPostFragment for the same id.
     */
    private fun getFragment(position: Int): Fragment {
        val userId = DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
        return if (position == 0) {
            DRouter.build(IActivityPageManager::class.java).getService()
                .getUserActivityFragment(userId, 1)
        } else {
            UserPostFragment.getInstance(userId)
        }
    }

    override fun initData() {
        // Each non-null value is written to DataStoreUtils (id, nickname and the whole object as
        // JSON) before being shown, so this JSON is what the cache read below finds on a later
        // start. A null value is only logged.
        mViewModel.userInfo.observe(this) {
            CLog.d("UserInfoView", "userInfo: $it")
            if (it != null) {
                //保存用户数据
                DataStoreUtils.putSyncData("user_id", it.id)
                DataStoreUtils.putSyncData("nickname", it.nickname)
                DataStoreUtils.putSyncData("user_info", JsonUtils.toJson(it))
                showUserInfo(it)
            }
        }
        //获取用户缓存
        val userInfoStr = DataStoreUtils.readStringData("user_info", "")
        CLog.d("UserInfoView", "获取用户缓存: $userInfoStr")
        // The cached JSON is used only when it parses to a UserInfo with a non-empty imAccountId;
        // a failed parse or a null or empty IM account id clears the header instead.
        if (JsonUtils.fromJsonT(userInfoStr, UserInfo::class.java)?.imAccountId.isNullOrEmpty()) {
            //IM账号为空时，清除用户信息
            clearUserInfo()
        } else {
            // Assigning value hands the cached user to the observer above, which shows it and
            // saves it again once this fragment's lifecycle is active.
            mViewModel.userInfo.value = JsonUtils.fromJson(userInfoStr, UserInfo::class.java) as? UserInfo
        }

        // 订阅服务通知
        LiveEventBus.get("user_info", UserInfo::class.java).observe(this) {
            // Unlike the userInfo observer, this route only shows the pushed user and does not
            // write it to DataStoreUtils.
            if (it != null) {
                showUserInfo(it)
            }
        }
        // Fires for any post of "login_overtime", including those this fragment posts itself
        // during logout and account deletion.
        LiveEventBus.get("login_overtime", String::class.java).observe(this) {
            clearUserInfo()
        }
        // Repeats the logout steps of the settings result callback; activity?.finish() does
        // nothing once the fragment is detached.
        LiveEventBus.get<String>("delete_account").observe(this) {
            DRouter.build(IAccountInfoManager::class.java).getService().clearUserInfoAndLogoutIm()
            LiveEventBus.get<String>("login_overtime").post("login_overtime")
            clearUserInfo()
            DRouter.build(IUserInfoPageManager::class.java).getService().startLoginActivity(requireContext(), "logout")
            activity?.finish()
        }
    }

    /**
     * Resets the header to the logged-out look: default background on both image views, zeroed
     * counters, default avatar, the login prompt with a right arrow, and each optional profile
     * view hidden. It ends by showing four fixed entrances in normal order.
     */
    private fun clearUserInfo() {
        DRouter.build(IImageLoader::class.java).getService().loadImage("https://images.example/logo/defaultBackgroundImage.png", mViewBiding.ivPersonalBg)
        DRouter.build(IImageLoader::class.java).getService().loadImage("https://images.example/logo/defaultBackgroundImage.png", mViewBiding.ivPersonalBgToolbar)

        mViewBiding.tvUserInfoBalance.text = "0"
        mViewBiding.topInfo.ivUserAvatar.setImageResource(R.mipmap.ic_default_avatar)
        mViewBiding.topInfo.tvUserNickname.text = getString(R.string.mine_login_or_register)
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
        // its intrinsic size first; showUserInfo removes this arrow again.
        val drawableRight = ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_right_black)
        drawableRight?.setBounds(0, 0, drawableRight.intrinsicWidth, drawableRight.intrinsicHeight)
        mViewBiding.topInfo.tvUserNickname.setCompoundDrawables(null, null, drawableRight, null)
        mViewBiding.topInfo.tvFollowNumber.text = "0"
        mViewBiding.topInfo.tvFansNumber.text = "0"
        mViewBiding.topInfo.tvLikeNumber.text = "0"
        mViewBiding.topInfo.tvMedal.text = "0"
        mViewBiding.topInfo.tvUserLevelProgress.hide()
        mViewBiding.topInfo.ivDarenLabel.hide()
        mViewBiding.topInfo.ivItemUserLevel.hide()
        mViewBiding.topInfo.tvUserNextLevel.hide()
        mViewBiding.topInfo.pbUserLevel.hide()
        mViewBiding.topInfo.tvSignature.hide()
        mViewBiding.topInfo.tvUserGender.hide()
        mViewBiding.topInfo.tvUserArea.hide()
        mViewBiding.topInfo.tvUserAge.hide()
        mViewBiding.topInfo.tvUserAddTips.hide()
        mViewBiding.topInfo.ivSignatureEdit.hide()
        mViewBiding.topInfo.llLabels.hide()
        //动态隐藏/出现的选项
        val itemRequestData = mutableListOf<MeEntrance>()
        // No partner, challenge or invite entry here; these four also close the logged-in list
        // built in showUserInfo.
        itemRequestData.add(MeEntrance(R.drawable.icon_my_mission, "任务中心", "task_center"))
        itemRequestData.add(MeEntrance(R.drawable.icon_my_device, "连接设备", "DEVICE"))
        itemRequestData.add(MeEntrance(R.drawable.icon_my_self_help, "信息互助", "DEVICE_TASK_CENTER"))
        itemRequestData.add(MeEntrance(R.drawable.icon_my_scrawl, "趣味涂鸦", "GRAFFITI"))

        // false keeps list order with a normal layout, while showUserInfo passes true.
        updateEntrance(itemRequestData, false)
    }

    /**
     * 拿到用户信息后，再去刷新数据
     */
    private fun showUserInfo(userInfo: UserInfo) {
        // Each view that clearUserInfo hides is explicitly shown or hidden again here, so the
        // result does not depend on what state the header was in before.
        CLog.d("UserInfoView", "userInfo: $userInfo")
        DRouter.build(IImageLoader::class.java).getService().loadImage(userInfo.backgroundImage, mViewBiding.ivPersonalBg)
        DRouter.build(IImageLoader::class.java).getService().loadImage(userInfo.backgroundImage, mViewBiding.ivPersonalBgToolbar)

        mViewBiding.tvUserInfoBalance.text = "${userInfo.integral}"
        mViewBiding.topInfo.ivItemUserLevel.setLevel(userInfo.level)
        mViewBiding.topInfo.ivItemUserLevel.show()
        mViewBiding.topInfo.ivDarenLabel.showOrHide(userInfo.isExpert())
        // Fill of the level bar in percent: for upgradeExp 30 and formatLevelExp() 120, 30 * 100 /
        // 120 gives 25. The text below shows upgradeExp over levelExp, so its denominator need not
        // be the one used for the bar.
        val progress = userInfo.upgradeExp * 100 / userInfo.formatLevelExp()
        CLog.d("UserInfoView", "progress: $progress")
        mViewBiding.topInfo.pbUserLevel.progress = progress
        mViewBiding.topInfo.pbUserLevel.show()
        // Names the next level, so level 4 shows "Lv.5".
        mViewBiding.topInfo.tvUserNextLevel.text = "Lv.${userInfo.level + 1}"
        mViewBiding.topInfo.tvUserNextLevel.show()
        mViewBiding.topInfo.tvUserLevelProgress.text = "${userInfo.upgradeExp}/${userInfo.levelExp}"
        mViewBiding.topInfo.tvUserLevelProgress.show()

        DRouter.build(IImageLoader::class.java).getService().loadRoundAvatar(userInfo.avatar, mViewBiding.topInfo.ivUserAvatar)
        mViewBiding.topInfo.tvUserNickname.text = userInfo.nickname
        // Removes the right arrow that clearUserInfo adds to the login prompt.
        mViewBiding.topInfo.tvUserNickname.setCompoundDrawables(null, null, null, null)

        //简介
        if (userInfo.briefIntroduction.isEmpty()) {
            // An empty intro shows the input prompt in grey; a real intro restores
            // mSignatureTextColors, and if those were never captured the current colour stays.
            mViewBiding.topInfo.tvSignature.text = getString(R.string.mine_input_your_intro)
            mViewBiding.topInfo.tvSignature.setTextColor(ContextCompat.getColor(requireContext(), R.color.c_999999))
            mViewBiding.topInfo.tvSignature.show()
        } else {
            mViewBiding.topInfo.tvSignature.text = userInfo.briefIntroduction
            mSignatureTextColors?.let { colors -> mViewBiding.topInfo.tvSignature.setTextColor(colors) }
            mViewBiding.topInfo.tvSignature.show()
        }
        mViewBiding.topInfo.ivSignatureEdit.show()

        mViewBiding.topInfo.tvFollowNumber.text = "${userInfo.attentionNum}"
        mViewBiding.topInfo.tvFansNumber.text = "${userInfo.fansNum}"
        mViewBiding.topInfo.tvLikeNumber.text = "${userInfo.likeNum}"

        // medalNum may be null, in which case the count shows "0".
        mViewBiding.topInfo.tvMedal.text = userInfo.medalNum ?: "0"

        // Only 1 and 2 show the gender chip, each with an icon bounded to 12 dp square so
        // setCompoundDrawables can draw it; any other value hides the chip.
        if (1 == userInfo.sex) {
            mViewBiding.topInfo.tvUserGender.show()
            val drawableLeft = ContextCompat.getDrawable(requireContext(), R.drawable.activity_icon_gender_male)
            drawableLeft?.setBounds(0, 0, 12.getDp(), 12.getDp())
            mViewBiding.topInfo.tvUserGender.setCompoundDrawables(drawableLeft, null, null, null)
            mViewBiding.topInfo.tvUserGender.text = getString(R.string.male)
        } else if (2 == userInfo.sex) {
            mViewBiding.topInfo.tvUserGender.show()
            val drawableLeft = ContextCompat.getDrawable(requireContext(), R.drawable.activity_icon_gender_female)
            drawableLeft?.setBounds(0, 0, 12.getDp(), 12.getDp())
            mViewBiding.topInfo.tvUserGender.setCompoundDrawables(drawableLeft, null, null, null)
            mViewBiding.topInfo.tvUserGender.text = getString(R.string.female)
        } else {
            mViewBiding.topInfo.tvUserGender.hide()
        }
        // TextUtils.isEmpty treats null and an empty string alike, so either hides the area chip.
        if (!TextUtils.isEmpty(userInfo.ipBelong)) {
            mViewBiding.topInfo.tvUserArea.text = "IP：${userInfo.ipBelong}"
            mViewBiding.topInfo.tvUserArea.show()
        } else {
            mViewBiding.topInfo.tvUserArea.hide()
        }
        if (null == userInfo.age) {
            mViewBiding.topInfo.tvUserAge.hide()
        } else {
            mViewBiding.topInfo.tvUserAge.show()
            mViewBiding.topInfo.tvUserAge.text = "${userInfo.age}岁"
        }
        // Picks one tip from what is missing, treating any sex other than 1 or 2 as unset: sex 0
        // with no age gives the combined tip, sex 1 with no age only the age tip, and sex 2 with
        // age 25 hides the tip.
        if ((userInfo.sex != 1 && userInfo.sex != 2) && (userInfo.age == null)) {
            mViewBiding.topInfo.tvUserAddTips.show()
            mViewBiding.topInfo.tvUserAddTips.text = "添加性别、年龄等标签"
        } else if (userInfo.sex != 1 && userInfo.sex != 2) {
            mViewBiding.topInfo.tvUserAddTips.show()
            mViewBiding.topInfo.tvUserAddTips.text = "添加性别标签"
        } else if (userInfo.age == null) {
            mViewBiding.topInfo.tvUserAddTips.show()
            mViewBiding.topInfo.tvUserAddTips.text = "添加年龄标签"
        } else {
            mViewBiding.topInfo.tvUserAddTips.hide()
        }

        //动态隐藏/出现的选项
        val itemRequestData = mutableListOf<MeEntrance>()
        // A non-null adPartnerUser puts partner centre, task centre and timed challenge first,
        // with the partner and challenge entries carrying that object; otherwise task centre and
        // invite come first. The three entries after this branch are added in both cases, giving
        // six or five items.
        if (userInfo.adPartnerUser != null) {
            itemRequestData.add(
                MeEntrance(R.drawable.icon_my_partner, "合作商中心", "partner", userInfo.adPartnerUser)
            )
            itemRequestData.add(
                MeEntrance(R.drawable.icon_my_mission, "任务中心", "task_center")
            )
            itemRequestData.add(
                MeEntrance(R.drawable.icon_my_challenge, "限时挑战", "CHALLENGE", userInfo.adPartnerUser)
            )
        } else {
            itemRequestData.add(MeEntrance(R.drawable.icon_my_mission, "任务中心", "task_center"))
            itemRequestData.add(MeEntrance(R.drawable.icon_my_invite, "邀请好友", "INVITE"))
        }
        itemRequestData.add(MeEntrance(R.drawable.icon_my_device, "连接设备", "DEVICE"))
        itemRequestData.add(MeEntrance(R.drawable.icon_my_self_help, "信息互助", "DEVICE_TASK_CENTER"))
        itemRequestData.add(MeEntrance(R.drawable.icon_my_scrawl, "趣味涂鸦", "GRAFFITI"))
        //刷新有广告合作的选项
        updateEntrance(itemRequestData, true)

        // The labels row that clearUserInfo hides is shown again only here.
        mViewBiding.topInfo.llLabels.show()
    }

    /**
     * Runs on each return to the page: passes the login user id to the shared view model, shows
     * the account service's cached UserInfo straight away if there is one, then either asks
     * MeViewModel for fresh data together with the location service's province or, with no user
     * id, clears the header.
     */
    override fun onResume() {
        super.onResume()
        val accountInfoManager = DRouter.build(IAccountInfoManager::class.java).getService()
        val userId = accountInfoManager.getLoginUserId()
        //更新当前选中用户Id
        mMineInfoViewModel.onUserIdChanged(userId)
        //优先使用缓存数据显示
        val cache = accountInfoManager.getUserInfo()
        if (cache != null) {
            showUserInfo(cache)
        }
        // TextUtils.isEmpty is true for null as well as an empty id, so both lead to
        // clearUserInfo.
        if (!TextUtils.isEmpty(userId)) {
            //获取用户数据
            CLog.d("UserInfoView", "调用获取用户数据")
            val province = DRouter.build(IDTLocationManager::class.java)
                .getService().getLocation().province
            mViewModel.getUserinfo(userId, province)
        } else {
            //清除用户数据
            clearUserInfo()
        }
    }

    /**
     * Handed to the adapter once below; updateEntrance afterwards only clears and refills this
     * same list, then notifies the adapter.
     */
    private val mEntranceItems: ArrayList<IEntrance> by lazy { ArrayList<IEntrance>() }
    /**
     * Built on first access in initView. Only MeEntrance has a registered binder, and each list
     * built in this class holds only MeEntrance items even though the list is typed IEntrance.
     */
    private val mEntranceAdapter: MultiTypeAdapter by lazy {
        val adapter = MultiTypeAdapter()
        adapter.register(MeEntrance::class.java, MeEntranceViewBinder())
        adapter.items = mEntranceItems
        adapter
    }

    // 刷新入口列表
    private fun updateEntrance(list: List<IEntrance>, isReverseLayout: Boolean) {
        // Both branches bring the first entry of list into view. With list [A, B, C] and
        // isReverseLayout true, the items become [C, B, A]; the reversed layout draws position 0
        // at the far end, so in a left-to-right layout the row still reads A, B, C, and scrolling
        // to lastIndex 2 reaches A. With false the items stay [A, B, C] and position 0 is A.
        var selectedPos = 0
        // A new layout manager is set on each call because the reverse flag differs between the
        // logged-out and logged-in lists.
        mViewBiding.topInfo.rvEntrances.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, isReverseLayout)
        mEntranceItems.clear()
        if (isReverseLayout) {
            mEntranceItems.addAll(list.asReversed())
            selectedPos = list.lastIndex
        } else {
            mEntranceItems.addAll(list)
            selectedPos = 0
        }
        // The whole list was replaced, so every row is rebound rather than notifying single
        // changes.
        mEntranceAdapter.notifyDataSetChanged()
        //滚动到默认选中的位置
        mViewBiding?.topInfo?.rvEntrances?.scrollToPosition(selectedPos)
    }
}
