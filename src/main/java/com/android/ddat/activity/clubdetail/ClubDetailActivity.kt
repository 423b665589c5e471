/*
 * Runs a club's detail screen: a collapsing header with the club's info, join or exit controls,
 * member avatars, gender and age ratios and distance, above two pager tabs for posts and
 * activities. Data moves from the ViewModel's LiveData into the observers registered in initData,
 * and refresh reloads detail and ratio on every onResume using the location manager's last known
 * position. A one-shot location request started in initView delivers a fix to
 * onAMapLocationChanged, which recomputes distance against the club coordinate held in clubDetail,
 * and onDestroy unregisters that listener. Actions that need an account go through
 * startAfterCheckLogin, and results from the create-activity and club-settings screens return
 * through onActivityResult, keyed by the two request codes.
 */
package com.android.ddat.activity.clubdetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.android.ddat.activity.R
import com.android.ddat.activity.databinding.ActivityClubDetailBinding
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.chat.export.IChatPageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.map.ILocationListener
import com.android.ddat.map.entity.DTLatLng
import com.android.ddat.map.entity.Location
import com.android.ddat.toastexport.IToast
import com.android.ddat.ui.confirmdialog.AutoDismissDialogFragment
import com.android.ddat.ui.confirmdialog.ConfirmDialogFragment
import com.android.ddat.ui.tab.ITabItem
import com.android.ddat.utils.IMapUtils
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.log.CLog
import com.android.ddat.ui.tab.SocialRedTabItem
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.didi.drouter.api.DRouter
import kotlin.math.abs

/**
 * Implements ILocationListener so the location manager can push a fix into onAMapLocationChanged.
 */
class ClubDetailActivity : BaseActivity<ActivityClubDetailBinding>(), ILocationListener {

    /**
     * Resolved lazily through the base class on first use; every observer and request in this
     * activity shares this one instance.
     */
    private val mViewModel by lazy { getViewModel(ClubDetailViewModel::class.java) }
    /**
     * Read from the launch intent under CLUB_ID, falling back to an empty string, and passed
     * unchanged to every request and every screen opened from here.
     */
    private val mClubId by lazy {
        intent.getStringExtra(CLUB_ID) ?: ""
    }

    companion object {
        /**
         * Intent extra key that callers must use to pass the club id.
         */
        const val CLUB_ID = "club_id"
        /**
         * Matched in onActivityResult to reload the detail and show a success dialog.
         */
        const val REQUEST_CODE_CREATE_ACTIVITY = 100
        /**
         * Matched in onActivityResult to close this screen when settings reports that the user
         * quit.
         */
        const val REQUEST_CODE_CLUB_SETTING = 101
    }

    /**
     * True until the first refresh, so the loading placeholder appears only on the first resume
     * and not each time the user comes back to the screen.
     */
    private var firstLoad = true

    /**
     * Only wires up observers; the actual loading is started by refresh from onResume.
     */
    override fun initData() {

        initObserver()
    }


    override fun initView(savedInstanceState: Bundle?) {
        // The fix and the club detail can arrive in either order, which is why calculateDistance
        // is called both from the location callback and from the clubDetail observer.
        requestLocation()
        // Intercepts clicks on this view without doing anything
        mViewBiding.clPinToolbar.setOnClickListener {
        }
        val clubHead = mViewBiding.clubHeader.clNoActivity
        // One typeface is loaded from the app assets and shared by all numeric header labels.
        val typeface = Typeface.createFromAsset(assets, "font/DINPro-Black.otf")
        mViewBiding.clubHeader.tvClubScore.typeface = typeface
        mViewBiding.clubHeader.tvClubDistance.typeface = typeface
        mViewBiding.clubHeader.tvClubGenderPercent.typeface = typeface
        mViewBiding.clubHeader.tvClubGenderPercentUnit.typeface = typeface
        mViewBiding.clubHeader.tvClubAgePercent.typeface = typeface
        mViewBiding.clubHeader.tvClubAgePercentUnit.typeface = typeface

        // Requires login; the server's answer arrives through the joinClubSuccess observer, which
        // updates the button.
        mViewBiding.clubHeader.tvJoinClub.setOnClickListener {
            startAfterCheckLogin(this) {
                mViewModel.joinClub(mClubId)
            }
        }
        mViewBiding.clubHeader.tvClubMemberCount.setOnClickListener {
            showMemberList()
        }
        mViewBiding.clubHeader.tvClubGroupChat.setOnClickListener {
            startAfterCheckLogin(this) {
                val value = mViewModel.clubDetail.value
                val groupId = value?.imTeamsId
                // Checked in this order: joined with a non-empty team id opens the group chat,
                // under audit shows a tip, pending (join 2) shows a tip naming the club, and
                // anything else offers the join dialog; for example join 0 with isAudit 1 gets the
                // audit tip.
                if (value?.join == 1 && !groupId.isNullOrEmpty()) {
                    DRouter.build(IChatPageManager::class.java).getService().startGroupPageActivity(this, groupId)
                } else if (value?.isAudit == 1) {
                    showConfirmTipsDialog("社圈审核中，无法进入群聊")
                } else if (value?.join == 2) {
                    showConfirmTipsDialog("加入该群聊需加入${mViewModel.clubDetail.value?.clubName}")
                } else {
                    showJoinClubDialog("加入该群聊", mViewModel.clubDetail.value?.clubName ?: "")
                }
            }
        }
        // Shared publish action; the level check runs first, then pending, audit and not-joined,
        // so a level-5 user with join 2 gets the pending tip even when isAudit is 1, and only a
        // user who passes all checks reaches the create screen.
        val sendActivity = {
            startAfterCheckLogin(this) {
                val loginUserInfo = DRouter.build(IAccountInfoManager::class.java).getService().getUserInfo()
                if (loginUserInfo == null || loginUserInfo.level < 4) {
                    showConfirmTipsDialog("用户等级达到Lv.4后才可发布活动")
                } else if (mViewModel.clubDetail.value?.join == 2) {
                    showConfirmTipsDialog("发布活动需加入${mViewModel.clubDetail.value?.clubName}")
                } else if (mViewModel.clubDetail.value?.isAudit == 1) {
                    showConfirmTipsDialog("社圈审核中，无法发起活动")
                } else if (mViewModel.clubDetail.value?.join == 0) {
                    showJoinClubDialog("发布活动", mViewModel.clubDetail.value?.clubName ?: "")
                } else {
                    DRouter.build(IActivityPageManager::class.java).getService()
                        .startCreateActivityForResult(this, mClubId, REQUEST_CODE_CREATE_ACTIVITY)
                }
            }
        }
        clubHead.tvPublishActivity.setOnClickListener {
            sendActivity()
        }
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }
        mViewBiding.ivToolbarClubMenu.setOnClickListener {
            showOrHideMenu()
        }
        mViewBiding.ivToolbarClubSetting.setOnClickListener {
            // Opened for result; onActivityResult closes this screen if settings returns RESULT_OK
            // with the quit extra set.
            DRouter.build(IFoundPageManager::class.java)
                .getService()
                .startClubSettingActivity(this, mClubId, REQUEST_CODE_CLUB_SETTING)
        }
        mViewBiding.tvReport.setOnClickListener {
            // Passes the logged-in user's id and the club id to the complaint screen, then closes
            // the overflow menu.
            val uuid = DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
            DRouter.build(IFoundPageManager::class.java)
                .getService()
                .startComplainActivity(this, uuid, mClubId, 6)
            mViewBiding.llClubMenu.hide()
        }
        mViewBiding.tvExit.setOnClickListener {
            mViewBiding.llClubMenu.hide()

            // Only the positive action calls exitClub; the quitClubSuccess observer then brings
            // back the join button.
            HisignDialog.MessageDialogBuilder(this)
                .setMessage("是否退出该社圈")
                .addAction("否") { dialog, index ->
                    dialog?.dismiss()
                }
                .addAction("是") { dialog, index ->
                    mViewModel.exitClub(mClubId)
                }
                .show()
        }
        // Fade the pinned toolbar according to how far the header has collapsed
        mViewBiding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val totalScrollRange = appBarLayout?.totalScrollRange ?: 1
            // Falls back to 1 when the layout is null.
            CLog.d("ClubDetailActivity", "allOffSet $totalScrollRange")
            // verticalOffset runs from 0 when expanded down to minus totalScrollRange when
            // collapsed, so abs turns it into an opacity from 0 to 1; an offset of -150 with a
            // range of 300 gives 0.5.
            val alpha = verticalOffset.toFloat() / totalScrollRange.toFloat()
            CLog.d("ClubDetailActivity", "alpha $alpha")
            mViewBiding.toolbarClubDetail.root.alpha = abs(alpha)
        })

        initViewPager()
    }


    /**
     * Sends the current user's role from clubDetail, or an empty string if the detail has not
     * loaded yet.
     */
    private fun showMemberList() {
        val userType = mViewModel.clubDetail.value?.userType ?: ""
        DRouter.build(IActivityPageManager::class.java).getService()
            .startClubMemberListActivity(this, mClubId, userType)
    }

    private fun initViewPager() {
        // This list sets the page count, the off-screen limit and the tab titles, so every added
        // title needs a matching branch in getFragment.
        val tabTitleLists = arrayListOf(
            "动态",
            "活动"
        )
        val adapter = object : FragmentStateAdapter(supportFragmentManager, this.lifecycle) {
            override fun createFragment(position: Int): Fragment {
                return getFragment(position)
            }

            override fun getItemCount() = tabTitleLists.size

        }
        mViewBiding.viewpager.adapter = adapter
        // Setting the limit to the page count keeps both fragments alive while switching tabs.
        mViewBiding.viewpager.offscreenPageLimit = tabTitleLists.size
        // Builds a custom tab view for each position; the first tab starts selected because the
        // pager opens on page 0.
        TabLayoutMediator(mViewBiding.tabLayout, mViewBiding.viewpager) { tab, position ->
            val item = SocialRedTabItem(this, null, 0)
            item.setTextSize(16f, 16f)
            item.setTabTitle(tabTitleLists[position])
            if (position == 0) item.onSelected() else item.onUnSelect()
            tab.customView = item
        }.attach()

        // The casts rely on every custom view set by the mediator above implementing ITabItem.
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

    private fun getFragment(position: Int): Fragment {
        // Position 0 gets the posts fragment and any other position gets the activities fragment,
        // both keyed by the club id.
        return if (position == 0) {
            ClubPostFragment.newInstance(mClubId)
        } else {
            ClubActivityFragment.newInstance(mClubId)
        }
    }

    /**
     * Runs on every onResume, so coming back from settings, member list or chat reloads the
     * header.
     */
    private fun refresh() {
        if (firstLoad) {
            firstLoad = false
            mViewBiding.emptyView.showNormal()
            mViewBiding.emptyView.setEmptyTips(getString(com.tornerex.core.R.string.loading))
        }
        // Uses the manager's last known location, which may predate the one-shot request started
        // in initView.
        val location = DRouter.build(IDTLocationManager::class.java).getService().getLocation()
        // The two requests are independent, and each result lands in its own observer.
        mViewModel.getClubDetail(mClubId, location.latitude, location.longitude)
        mViewModel.getClubRatio(mClubId)
    }

    private fun requestLocation() {
        val locationManager = DRouter.build(IDTLocationManager::class.java).getService()
        // Registered before requesting so the fix is delivered to onAMapLocationChanged; the
        // request's own callback is left empty.
        locationManager.addOnceLocationListener(this)
        locationManager.requestLocationOnce(this) {
        }
    }

    override fun onAMapLocationChanged(location: Location) {
        // If clubDetail has not loaded yet, calculateDistance takes its fallback branch, and the
        // clubDetail observer recomputes once the coordinate is known.
        calculateDistance(location)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only the detail, not the ratio, so the header's activity cell can pick up the
        // new activity, then shows an auto-dismissing success dialog.
        if (requestCode == REQUEST_CODE_CREATE_ACTIVITY && resultCode == Activity.RESULT_OK) {
            val location = DRouter.build(IDTLocationManager::class.java).getService().getLocation()
            val lat = location.latitude
            val lng = location.longitude
            mViewModel.getClubDetail(mClubId, lat, lng)
            AutoDismissDialogFragment
                .getInstance(
                    "发布成功",
                    com.android.ddat.library.ui.R.drawable.ui_icon_done
                )
                .show(supportFragmentManager, "success")
        } else if (requestCode == REQUEST_CODE_CLUB_SETTING && resultCode == Activity.RESULT_OK) {
            // Nullable when no data is returned; comparing with true treats null like false.
            val quit = data?.getBooleanExtra("quit", false)
            if (quit == true) {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val locationManager = DRouter.build(IDTLocationManager::class.java).getService()
        // Unregisters so the location manager no longer calls back into a destroyed activity.
        locationManager.removeLocationListener(this)
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun getViewBiding(): ActivityClubDetailBinding =
        ActivityClubDetailBinding.inflate(layoutInflater)

    private fun initObserver() {
        // Fires on each detail load; it hides the placeholder and fills the large header and the
        // pinned toolbar from the same object.
        mViewModel.clubDetail.observe(this) {
            mViewBiding.emptyView.hide()
            val clubHead = mViewBiding.clubHeader
            val borderHead = mViewBiding.toolbarClubDetail
            DRouter.build(IImageLoader::class.java).getService()
                .loadImage(it.icon ?: "", clubHead.ivClubImage, getDp(8))
            DRouter.build(IImageLoader::class.java).getService()
                .loadRoundAvatar(it.icon ?: "", borderHead.ivToolbarClubImage)
            clubHead.tvClubName.text = it.clubName
            borderHead.tvToolbarClubName.text = it.clubName
            showJoinClubState(it.join)
            clubHead.tvClubScore.text = it.formatScore()
            clubHead.tvClubDetail.text = it.introduce

            // A null user list becomes an empty list, and null avatars become empty strings so the
            // URL count still matches the users.
            clubHead.mavClubMembers.setAvatarUrls(it.userList?.map { user -> user.avatar ?: "" } ?: emptyList())
            clubHead.tvClubMemberCount.text = "${it.userNum}位成员"

            val clubHeadActivityHeader = clubHead.clNoActivity
            val clubHeadActivity = clubHead.activityCellView
            // Only one of the two is visible: the empty block with the publish button, or the
            // activity cell.
            if (it.activity == null) {
                clubHeadActivityHeader.root.show()
                clubHeadActivity.hide()
            } else {
                clubHeadActivity.show()
                clubHeadActivityHeader.root.hide()
                clubHeadActivity.setActivity(it.activity, true)
            }

            // Managers get the settings entry, everyone else the menu
            when (it.userType) {
                "creator",
                "admin" -> {
                    mViewBiding.ivToolbarClubSetting.show()
                    mViewBiding.ivToolbarClubMenu.hide()
                }
                "",
                "user" -> {
                    // A null or unlisted userType matches neither branch, so both toolbar icons
                    // keep their previous visibility.
                    mViewBiding.ivToolbarClubSetting.hide()
                    mViewBiding.ivToolbarClubMenu.show()
                }
            }

            // A null isAudit becomes 0, which triggers nothing, and a null userType becomes an
            // empty string, which counts as neither creator nor admin.
            showClubAuditInfo(it.isAudit ?: 0, it.userType ?: "", it.remark)

            val locationManager = DRouter.build(IDTLocationManager::class.java).getService()
            val location = locationManager.getLocation()
            // Recomputes distance now that the club coordinate is present, in case the location
            // fix arrived before the detail.
            if (location.latitude != null && location.longitude != null) {
                calculateDistance(location)
            }
        }

        mViewModel.clubRatio.observe(this) {
            val clubHead = mViewBiding.clubHeader
            // Sex 1 and 2 set both icon and intro; any other value only clears the intro and
            // leaves the icon as it was.
            when (it.sex) {
                1 -> {
                    clubHead.ivClubGender.setImageResource(R.drawable.activity_icon_gender_male)
                    clubHead.tvClubGenderIntro.text = "男生占比多"
                }
                2 -> {
                    clubHead.ivClubGender.setImageResource(R.drawable.activity_icon_gender_female)
                    clubHead.tvClubGenderIntro.text = "女生占比多"
                }
                else -> {
                    clubHead.tvClubGenderIntro.text = ""
                }
            }
            // Null ratios are shown as 0.
            clubHead.tvClubGenderPercent.text = (it.sexRatio ?: 0).toString()
            clubHead.tvClubAgePercent.text = (it.ageGroupRatio ?: 0).toString()
            clubHead.tvClubAgeIntro.text = "${it.ageGroup}后占比多"
        }

        mViewModel.joinClubSuccess.observe(this) {
            showJoinClubState(it.join)
            // A join of 1 means the user joined at once; any other value means a request awaiting
            // approval, which showJoinClubState also shows as a disabled pending button.
            val tips = if (it.join == 1) {
                "加入成功"
            } else {
                "申请已提交"
            }
            showToast(tips)
        }

        mViewModel.quitClubSuccess.observe(this) {
            // Only a true value changes the UI; false is ignored.
            if (it) {
                mViewBiding.clubHeader.tvJoinClub.show()
                mViewBiding.tvExit.hide()
                mViewBiding.tvExitLine.hide()
            }
        }
    }

    /**
     * Shows the formatted distance from the user to the club only when both coordinates are
     * present and the club's are non-zero, zero being taken as unset; otherwise it shows 0.0km.
     * The club position is passed first to the map utility.
     */
    private fun calculateDistance(location: Location) {
        val lat = location.latitude
        val lng = location.longitude

        val clubLng = mViewModel.clubDetail.value?.coordinate?.lng
        val clubLat = mViewModel.clubDetail.value?.coordinate?.lat
        if (lat != null && lng != null && clubLng != null && clubLat != null && clubLng != 0.0 && clubLat != 0.0) {
            val mapUtils = DRouter.build(IMapUtils::class.java).getService()
            val distanceFormat = mapUtils.getDistanceFormat(
                DTLatLng(clubLat, clubLng),
                DTLatLng(lat, lng)
            )

            val clubHead = mViewBiding.clubHeader
            clubHead.tvClubDistance.show()
            clubHead.tvClubDistance.text = distanceFormat
            clubHead.tvClubDistanceTitle.show()
            clubHead.vClubScoreLine.show()
        } else {
            val clubHead = mViewBiding.clubHeader
            clubHead.tvClubDistance.text = "0.0km"
            clubHead.tvClubDistance.show()
            clubHead.tvClubDistanceTitle.show()
            clubHead.vClubScoreLine.show()
        }
    }

    /**
     * Codes handled: 1 shows a toast only; 5 gives creators and admins a warning dialog with the
     * remark and closes the screen for others; 4 gives only the creator the complaint dialog and
     * closes it for admins and members. For example, an admin with isAudit 4 gets a toast and the
     * screen finishes. Any other value does nothing. Since clubDetail reloads on each resume,
     * these run again each time the screen returns.
     */
    private fun showClubAuditInfo(isAudit: Int, userType: String, remark: String? = null) {
        val isCreator = userType == "creator"
        val isAdmin = userType == "admin"
        when (isAudit) {
            1 -> {
                showToast("社圈审核中")
            }
            5 -> {
                if (isCreator || isAdmin) {
                    showWarningDialog(remark ?: "")
                } else {
                    showToast("社圈违规处于封禁状态")
                    finish()
                }
            }
            4 -> {
                if (isCreator) {
                    showComplaintsDialog(remark ?: "")
                } else {
                    showToast("社圈违规处于封禁状态")
                    finish()
                }
            }
        }
    }

    /**
     * Cannot be cancelled by back or outside touch; each of its exits finishes the activity,
     * whether the close button, the appeal action opening customer service, or the handle action
     * opening club settings.
     */
    private fun showComplaintsDialog(remark: String) {
        HisignDialog.MessageDialogBuilder(this)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setTitle("温馨提示")
            .setMessage(remark)
            .showCloseBotton {
                finish()
            }
            .addAction("去申诉") { dialog, index ->
                DRouter.build(IPersonalPageManager::class.java)
                    .getService()
                    .startCustomServiceActivity(this)
                finish()
            }
            .addAction(0, "去处理", 2) { dialog, index ->
                DRouter.build(IFoundPageManager::class.java)
                    .getService()
                    .startClubSettingActivity(this, mClubId, REQUEST_CODE_CLUB_SETTING)
                finish()
            }
            .show()
    }

    /**
     * A single acknowledge action that only dismisses the dialog.
     */
    fun showConfirmTipsDialog(message: String) {
        HisignDialog.MessageDialogBuilder(this)
            .setMessage(message)
            .addAction("我知道了") { dialog, index ->
            }
            .show()
    }

    fun showJoinClubDialog(preText: String, clubName: String) {
        // Joins the action prefix and the club name into one sentence, and also passes the club
        // name on its own to the dialog.
        val message = "${preText}需加入${clubName}社圈"
        ConfirmDialogFragment.getInstance(
            message,
            null,
            clubName,
            "取消",
            "去加入",
            object : ConfirmDialogFragment.IConfirmDialogListener {
                override fun onConfirm() {
                    // The two callers in initView reach this from inside startAfterCheckLogin, so
                    // no login check is repeated before joinClub.
                    mViewModel.joinClub(mClubId)
                }
            }
        ).show(supportFragmentManager, "ConfirmDialogFragment")
    }

    private fun showJoinClubState(join: Int?) {
        val clubHead = mViewBiding.clubHeader
        // States: 1 is joined (join button hidden, exit entries shown), 2 is pending (grey
        // disabled button with pending text), and anything else, null included, is the enabled red
        // join button. The joined branch only hides the button, so its enabled state and style
        // stay from before until the else branch resets them.
        when (join) {
            1 -> {
                clubHead.tvJoinClub.hide()
                mViewBiding.tvExit.show()
                mViewBiding.tvExitLine.show()
            }
            2 -> {
                clubHead.tvJoinClub.show()
                clubHead.tvJoinClub.isEnabled = false
                clubHead.tvJoinClub.setBackgroundResource(R.drawable.activity_shape_r16_eeeeee)
                clubHead.tvJoinClub.text = "申请中"
                clubHead.tvJoinClub.setTextColor(ContextCompat.getColor(this, com.android.ddat.library.ui.R.color.c_555555))
                mViewBiding.tvExit.hide()
                mViewBiding.tvExitLine.hide()
            }
            else -> {
                clubHead.tvJoinClub.isEnabled = true
                clubHead.tvJoinClub.setBackgroundResource(R.drawable.activity_shape_r16_eb4e45)
                clubHead.tvJoinClub.text = "加入"
                clubHead.tvJoinClub.setTextColor(ContextCompat.getColor(this, com.android.ddat.library.ui.R.color.white))
                clubHead.tvJoinClub.show()
                mViewBiding.tvExit.hide()
                mViewBiding.tvExitLine.hide()

            }
        }
    }

    private fun showOrHideMenu() {
        // Toggles the overflow menu that holds the report and exit entries.
        if (mViewBiding.llClubMenu.isVisible) {
            mViewBiding.llClubMenu.hide()
        } else {
            mViewBiding.llClubMenu.show()
        }
    }

    private fun showToast(content: String) {
        // Toasts go through the router-provided service rather than the platform Toast.
        DRouter.build(IToast::class.java).getService().showToast(content)
    }

    /**
     * Unlike the complaint dialog, this one can be dismissed and does not finish the activity, so
     * a result from club settings can still return here.
     */
    private fun showWarningDialog(warningContent: String) {
        HisignDialog.MessageDialogBuilder(this)
            .setTitle("温馨提示")
            .setMessage(warningContent)
            .addAction("我知道了") { dialog, index ->
            }
            .addAction(0, "去处理", 2) { dialog, index ->
                DRouter.build(IFoundPageManager::class.java)
                    .getService()
                    .startClubSettingActivity(this, mClubId, REQUEST_CODE_CLUB_SETTING)
            }.show()
    }

    /**
     * When logged out, this opens the login screen and drops the callback; it is not run after
     * login, and the user has to tap again.
     */
    private fun startAfterCheckLogin(context: Context, callback: () -> Unit) {
        val isLogin = DRouter.build(IAccountInfoManager::class.java).getService().isLogin()
        if (!isLogin) {
            DRouter.build(IUserInfoPageManager::class.java).getService().startLoginActivity(context)
        } else {
            callback.invoke()
        }
    }
}
