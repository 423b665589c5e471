/*
 * Shows one user's medals as a swipeable ViewPager2 carousel, with the selected medal's details
 * and an action button below it. Data comes from MedalDetailViewModel through three LiveData
 * streams. The top info fills the carousel with the previous, current and next medal. Each page
 * change asks the view model for that medal's detail and passes the swipe direction. The direction
 * stream then adds the next neighbour at the matching end, so the carousel grows one medal at a
 * time. The bottom info drives the text and the action button.
 */
package com.android.ddat.social.medal.detail

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IMainPageManager
import com.android.ddat.library.ui.R.color
import com.android.ddat.social.entity.SimpleMedalEntity
import com.android.ddat.social.medal.ScaleInTransformer
import com.android.ddat.social.medal.share.MedalShareActivity
import com.android.ddat.social.response.MedalDetailResponse
import com.android.ddat.user.R.drawable
import com.android.ddat.user.databinding.UserActivityMedalDetailBinding
import com.android.ddat.user.export.IUserPageManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.tornerex.library.utils.log.CLog
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter

class MedalDetailActivity : BaseActivity<UserActivityMedalDetailBinding>() {

    companion object {

        /**
         * Intent extra keys; the lazy fields and initData read them, and a missing extra falls
         * back to false or an empty string.
         */
        const val NICKNAME = "NICKNAME"
        const val IS_SELF = "IS_SELF"
        const val MEDAL_TYPE = "MEDAL_TYPE"
        const val USER_ID = "USER_ID"

        @JvmStatic
        fun onActionClick(activity: MedalDetailActivity, v: View) {
            // Does nothing until the first bottom detail has arrived.
            val currentMedal = activity.mViewModel.medalDetailBottomInfo.value ?: return
            if (currentMedal.isHasMedal()) {
                activity.startShareMedalActivity(currentMedal)
            } else {
                // Unowned medals whose type has no route here do nothing; updateMedalInfo also
                // disables the button for them.
                if (currentMedal.type in activity.medalTypeSet) {
                    activity.startGetMedalActivity(currentMedal)
                }
            }
        }


    }

    /**
     * Decides whether the action button is shown and whether the progress line can appear.
     */
    private val mIsSelf by lazy {
        intent.getBooleanExtra(IS_SELF, false)
    }
    private val mMedalType by lazy {
        intent.getStringExtra(MEDAL_TYPE) ?: ""
    }


    private val mUserId by lazy {
        intent.getStringExtra(USER_ID) ?: ""
    }

    private val mViewModel by lazy {
        getViewModel(MedalDetailViewModel::class.java)
    }

    /**
     * Backing list handed to the adapter; each change to it below is followed by a notify call so
     * the pager stays in sync.
     */
    private val mMedalListItems = ArrayList<SimpleMedalEntity>()

    private val mMedalListAdapter by lazy {
        MultiTypeAdapter().apply {
            register(SimpleMedalEntity::class.java, SimpleMedalEntityViewBinder())
            items = mMedalListItems
        }
    }
    /**
     * Position of the last selected page; the swipe direction is measured from it, and it stays -1
     * until the first top info arrives.
     */
    private var previousPosition = -1
    private val vpPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)

            mMedalListItems.getOrNull(position)?.let {
                // Example: with [previous, current, next] shown at position 1, swiping to 2 gives
                // dir = 1 and swiping to 0 gives dir = -1.
                val dir = position - previousPosition

                CLog.d("MedalDetailActivity", "onPageSelected dir = $dir")

                mViewModel.getMedalDetail(mUserId, it.type, true, dir)
            }
            previousPosition = position

        }
    }

    /**
     * Every type here has a branch in startGetMedalActivity, so adding a type needs a matching
     * branch there; membership turns an unowned medal's button into an enabled "去获得".
     */
    private val medalTypeSet by lazy {
        setOf(
            "new_user_3",
            "add_dynamic_1", "add_dynamic_20",
            "join_activity_1", "join_activity_10",
            "send_im_7_day", "give_like_dynamic_50",
            "add_comment_50", "add_club_1",
            "join_club_10", "share_activity_10",
            "join_5_motion_activity", "join_5_public_good_activity"
        )
    }

    private fun initObserver() {

        // Rebuilds the whole carousel, so any neighbours added earlier by swiping are dropped.
        mViewModel.medalDetailTopInfo.observe(this@MedalDetailActivity) {
            mMedalListItems.clear()
            // The current medal sits at index 1 when a previous medal exists, otherwise at 0.
            var currentPosition = 0
            if (it.hasLastType()) {
                currentPosition++
                mMedalListItems.add(it.lastTypeEntity)
            }
            mMedalListItems.add(it.currentType)
            if (it.hasNextType()) {
                mMedalListItems.add(it.nextTypeEntity)
            }

            mMedalListAdapter.notifyDataSetChanged()

            // The callback is detached during the jump so the jump does not fire onPageSelected
            // and request a detail that was never swiped to.
            mViewBiding.rvMedalImages.unregisterOnPageChangeCallback(vpPageChangeCallback)
            mViewBiding.rvMedalImages.setCurrentItem(currentPosition, false)
            // Resets the baseline so the next real swipe yields a direction of ±1.
            previousPosition = currentPosition

            mViewBiding.rvMedalImages.registerOnPageChangeCallback(vpPageChangeCallback)


            mViewBiding.loadingView.hideAll()
            mViewBiding.vFakeBg.hide()

        }

        // Either observer can be the first to deliver, so both clear the loading view and the
        // placeholder background.
        mViewModel.medalDetailBottomInfo.observe(this@MedalDetailActivity) {
            updateMedalInfo(it)
            mViewBiding.loadingView.hideAll()
            mViewBiding.vFakeBg.hide()
        }
        // Runs after a page change's detail request and adds the neighbour the user is heading
        // towards, based on the latest bottom detail.
        mViewModel.medalSwipeDir.observe(this@MedalDetailActivity) { dir ->

            val currentMedal = mViewModel.medalDetailBottomInfo.value ?: return@observe
            CLog.d("MedalDetailActivity", "dir = $dir")

            // refresh passes 0, so a refresh never inserts pages.
            if (dir == 0) {
                return@observe
            } else if (dir < 0) {
                // 表示向左滑动
                // 老数据直接从 0 开始计数，新获得的数据全部放在 0 开始插入
                if (currentMedal.hasLastType()) {
                    // Skips the insert if that medal is already in the carousel, which stops
                    // duplicates when swiping back and forth.
                    if (mMedalListItems.any { it.type == currentMedal.lastType }) {
                        return@observe
                    }
                    CLog.d("MedalDetailActivity", "插入上一个 " + currentMedal.lastTypeEntity)

                    mMedalListItems.add(0, currentMedal.lastTypeEntity)
                    // Inserting at the front shifts the index of every existing page by one.
                    mMedalListAdapter.notifyItemInserted(0)
                }
            } else {

                // The duplicate check runs before hasNextType here, the opposite order to the
                // left-swipe branch.
                if (mMedalListItems.any { it.type == currentMedal.nextType }) {
                    return@observe
                }

                if (currentMedal.hasNextType()) {
                    CLog.d("MedalDetailActivity", "插入下一个 " + currentMedal.nextTypeEntity)

                    // 老数据直接从 0 开始计数，新获得的数据全部放在尾部插入
                    mMedalListItems.add(currentMedal.nextTypeEntity)
                    mMedalListAdapter.notifyItemInserted(mMedalListItems.size - 1)
                }

            }
        }
    }

    private fun refresh() {
        val currentItem = mViewBiding.rvMedalImages.currentItem
        // Before any page exists, for example on the first onResume, it falls back to the medal
        // type from the intent.
        val currentMedalTpye = mMedalListItems.getOrNull(currentItem)?.type ?: mMedalType
        // Passes direction 0, so the swipe observer adds nothing after a refresh.
        mViewModel.refresh(mUserId, currentMedalTpye, false, 0)
    }

    private fun startGetMedalActivity(currentMedal: MedalDetailResponse) {
        when (currentMedal.type) {

            "new_user_3" -> {
                val userInfo =
                    DRouter.build(IAccountInfoManager::class.java)
                        .getService()
                        .getUserInfo()

                // Users whose account info has a non-null adPartnerUser get the invite-code
                // dialog; all others, including a null user info, open the invite page.
                if (userInfo?.adPartnerUser != null) {
                    DRouter
                        .build(IUserPageManager::class.java)
                        .getService()
                        .getInviteUserDialogFragment()
                        .show(supportFragmentManager, "InputInviteCodeDialogFragment")
                } else {
                    DRouter.build(IUserPageManager::class.java)
                        .getService()
                        .startInviteUserActivity(this)
                }
            }

            "add_dynamic_1", "add_dynamic_20" -> {
                DRouter.build(IFoundPageManager::class.java)
                    .getService()
                    .startCreateDynamicActivity(this, null, null)
            }
            "give_like_dynamic_50", "add_comment_50" -> {
                // 跳转到首页
                DRouter.build(IMainPageManager::class.java)
                    .getService()
                    .startHomePageActivity(this, 0)
            }

            "send_im_7_day" -> {
                // 跳转到首页
                DRouter.build(IMainPageManager::class.java)
                    .getService()
                    .startHomePageActivity(this, 1)
            }

            "join_activity_1", "join_activity_10", "share_activity_10", "join_5_motion_activity", "join_5_public_good_activity" -> {
                // 跳转到活动日历页面
                DRouter.build(IActivityPageManager::class.java)
                    .getService()
                    .startCalendarActivity(this)
            }

            "join_club_10", "add_club_1" -> {
                // 跳转到社群页面
                DRouter.build(IActivityPageManager::class.java)
                    .getService()
                    .startClubSquareActivity(this)
            }

        }
    }

    private fun startShareMedalActivity(currentMedal: MedalDetailResponse) {
        val userInfo =
            DRouter.build(IAccountInfoManager::class.java).getService().getUserInfo()
        // A missing user info gives an empty nickname and avatar rather than cancelling the share.
        val nickname = userInfo?.nickname ?: ""
        val avatarUrl = userInfo?.avatar ?: ""
        startActivity(MedalShareActivity.getIntent(this, nickname, avatarUrl, currentMedal))

    }

    private fun updateMedalInfo(it: MedalDetailResponse) {
        // An empty or null createTime counts as not yet earned.
        if (it.createTime.isNullOrEmpty().not()) {
            mViewBiding.tvMedalRewardTime.text = it.formatShowTime()
            mViewBiding.vMedalRewardTitleUnderline.show()
        } else {
            mViewBiding.tvMedalRewardTime.text = "未获得"
            // INVISIBLE rather than hidden keeps the underline's space, so the layout does not
            // shift between medals.
            mViewBiding.vMedalRewardTitleUnderline.visibility = View.INVISIBLE
        }
        mViewBiding.tvMedalName.text = it.name

        mViewBiding.ivMedalNameLeft.show()
        mViewBiding.ivMedalNameRight.show()

        mViewBiding.tvMedalDesc.text = it.remark
        mViewBiding.tvMedalCondition.text = "获得条件：${it.condition}"
        // Progress is shown only on the user's own page, and only when both numbers are present,
        // e.g. "3/10".
        if (mIsSelf && it.progress.isNullOrEmpty().not() && it.currentProgress.isNullOrEmpty()
                .not()
        ) {
            mViewBiding.tvMedalProgress.text =
                "即将解锁，当前进度：${it.currentProgress}/${it.progress}"
            mViewBiding.tvMedalProgress.show()
        } else {
            mViewBiding.tvMedalProgress.visibility = View.INVISIBLE
        }

        // The button has three states: share when owned, enabled "去获得" for routable types, and a
        // disabled dark "暂未拥有" otherwise.
        if (it.isHasMedal()) {
            mViewBiding.ivMedalActionIcon.show()
            mViewBiding.tvMedalAction.text = "炫耀一下"
            mViewBiding.tvMedalAction.setTextColor(ContextCompat.getColor(this, color.c_333333))
            mViewBiding.llMedalAction.setBackgroundResource(drawable.user_shape_r24_ffeb66_ffd336)
            mViewBiding.llMedalAction.isEnabled = true
        } else {

            if (it.type in medalTypeSet) {
                mViewBiding.ivMedalActionIcon.hide()
                mViewBiding.tvMedalAction.text = "去获得"
                mViewBiding.tvMedalAction.setTextColor(ContextCompat.getColor(this, color.c_333333))
                mViewBiding.llMedalAction.setBackgroundResource(drawable.user_shape_r24_ffeb66_ffd336)
                mViewBiding.llMedalAction.isEnabled = true
            } else {
                mViewBiding.ivMedalActionIcon.hide()

                mViewBiding.tvMedalAction.text = "暂未拥有"
                mViewBiding.tvMedalAction.setTextColor(ContextCompat.getColor(this, color.white))
                mViewBiding.llMedalAction.setBackgroundResource(drawable.user_shape_r24_302c29)
                mViewBiding.llMedalAction.isEnabled = false
            }
        }
    }

    override fun initData() {
        initObserver()

        // Visitors never see the action button, so onActionClick only runs for the user's own
        // medals.
        mViewBiding.llMedalAction.showOrHide(mIsSelf)

        val nickname = intent.getStringExtra(NICKNAME) ?: ""
        mViewBiding.medalDetailActionBar.setTitleColor(ContextCompat.getColor(this, color.white))
        mViewBiding.medalDetailActionBar.setTitle(nickname)

        // Stays visible until one of the observers hides it after the first response.
        mViewBiding.loadingView.showEmptyIconAndText(drawable.user_img_medals_empty, "正在加载中")
    }

    override fun initView(savedInstanceState: Bundle?) {

        mViewBiding.rvMedalImages.adapter = mMedalListAdapter
        mViewBiding.rvMedalImages.clipToPadding = false
        // Keeps neighbouring pages laid out so the side medals can show within the padding.
        mViewBiding.rvMedalImages.offscreenPageLimit = 3
        val childAt = mViewBiding.rvMedalImages.getChildAt(0)

        // ViewPager2's first child is normally its internal RecyclerView; if the cast fails, the
        // padding below is skipped.
        val recyclerView = childAt as? RecyclerView

        val screenSize = resources.displayMetrics.widthPixels
        // Side padding that centres one page and lets neighbours show; if 200.dp and 32.dp come to
        // 600 and 96 pixels, a 1080-pixel screen gives (1080 - 696) / 2 = 192.
        val trip = (screenSize - 200.dp - 32.dp) / 2

        recyclerView?.let {
            it.setPadding(trip, 0, trip, 0)
            // 允许绘制屏幕外的图形
            it.clipToPadding = false
            it.clipChildren = false
        }
        val compositePageTransformer = CompositePageTransformer()
        compositePageTransformer.addTransformer(ScaleInTransformer())
        // Wrapped in a CompositePageTransformer so more transformers can be added next to the
        // scaling one.
        mViewBiding.rvMedalImages.setPageTransformer(compositePageTransformer)

        mViewBiding.llMedalAction.setOnClickListener { onActionClick(this, it) }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every resume, so coming back from an earn or share screen reloads the
        // selected medal.
        refresh()
        setStatusBarTohWhiteColor()
    }

    override fun getViewBiding(): UserActivityMedalDetailBinding {
        return UserActivityMedalDetailBinding.inflate(layoutInflater)
    }
}
