/*
 * Shows the detail page of one activity, identified by the ACTIVITY_ID extra. Every onResume asks
 * ActivityDetailViewModel for the detail. The observer stores the response in mActivityDetail, and
 * showActivityDetail fills the header, both image lists and the review section, and shows or hides
 * the creator-only and participant-only controls. The companion's static handlers take the
 * activity as an argument and read its mActivityId and mActivityDetail. Most of them return early
 * while no detail has loaded. The action button and the dialog fragments call back through the
 * implemented listener interfaces, which open sign-up or evaluation, or ask the view model to sign
 * in, cancel or delete.
 */
package com.android.ddat.activity.activitydetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.activity.activitydetail.adapter.ActivityImageEntityViewBinder
import com.android.ddat.activity.activitydetail.adapter.ActivityReviewImageEntityViewBinder
import com.android.ddat.activity.activitydetail.dialog.ActivityCancelDialogFragment
import com.android.ddat.activity.activitydetail.dialog.ActivityEvaluateDialogFragment
import com.android.ddat.activity.activitydetail.dialog.ActivityShareToDialogFragment
import com.android.ddat.activity.activitydetail.dialog.ActivitySignInSuccessDialogFragment
import com.android.ddat.activity.activitydetail.widght.ActivityActionButton
import com.android.ddat.activity.bill.ActivityBillSubmitActivity
import com.android.ddat.activity.databinding.ActivityDetailBinding
import com.android.ddat.activity.entity.ActivityImageEntity
import com.android.ddat.activity.enroll.SignUpActivity
import com.android.ddat.activity.fee.ActivityFeeActivity
import com.android.ddat.activity.response.ActivityDetailResponse
import com.android.ddat.activity.signuplist.ActivityOrderUserListForOwnerActivity
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.dynamic.entity.DynamicRelationActivity
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.chat.export.IChatPageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.map.IMapPageManager
import com.android.ddat.map.entity.PoiEntity
import com.android.ddat.toastexport.IToast
import com.didi.drouter.api.DRouter
import com.drakeet.multitype.MultiTypeAdapter
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.showOrHide

/**
 * 活动详情页面
 * 参数 ACTIVITY_ID 活动id；点击事件经 ActivityDetailClickListener 分发到下面的 on*Click
 */
class ActivityDetailActivity : BaseActivity<ActivityDetailBinding>(),
    ActivityActionButton.IActivityButtonClickListener,
    ActivityCancelDialogFragment.IActivityCancelDialogClickListener,
    ActivityEvaluateDialogFragment.IActivityEvaluateCallback {

    /**
     * Empty until initView reads the intent; it stays empty if the extra is missing, and that
     * empty id is still sent with every request and page start.
     */
    private var mActivityId: String = ""

    /**
     * Null until the first detail arrives; click handlers that need it return silently while it is
     * null, and intent extras built from it fall back to defaults.
     */
    private var mActivityDetail: ActivityDetailResponse? = null

    /**
     * Created on first access, so the view model is only obtained when initObserver or onResume
     * first touches it.
     */
    private val mViewModel: ActivityDetailViewModel by lazy {
        getViewModel(ActivityDetailViewModel::class.java)
    }

    /**
     * The adapter holds this same list instance, so showActivityDetail refills it in place and
     * then calls notifyDataSetChanged instead of handing over a new list.
     */
    private val mImageItems = ArrayList<ActivityImageEntity>()
    private val mImageAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(ActivityImageEntity::class.java, ActivityImageEntityViewBinder())
            items = mImageItems
        }
    }

    /**
     * The review images share the entity type of the top images but use a different view binder,
     * so each needs its own adapter.
     */
    private val mReviewImageItems = ArrayList<ActivityImageEntity>()
    private val mReviewImageAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(ActivityImageEntity::class.java, ActivityReviewImageEntityViewBinder())
            items = mReviewImageItems
        }
    }

    override fun getViewBiding(): ActivityDetailBinding = ActivityDetailBinding.inflate(layoutInflater)

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra yields an empty id rather than null.
        mActivityId = intent.getStringExtra(ACTIVITY_ID) ?: ""
        // Each clickable view gets its own ActivityDetailClickListener instance with a distinct
        // index from 0 to 10.
        mViewBiding.ivToolbarBack.setOnClickListener(ActivityDetailClickListener(this, 0))
        mViewBiding.ivToolbarShare.setOnClickListener(ActivityDetailClickListener(this, 1))
        mViewBiding.topInfo.llClub.setOnClickListener(ActivityDetailClickListener(this, 2))
        mViewBiding.topInfo.tvCostTips.setOnClickListener(ActivityDetailClickListener(this, 3))
        mViewBiding.topInfo.tvRefundTips.setOnClickListener(ActivityDetailClickListener(this, 4))
        mViewBiding.topInfo.tvActivitySingUpInfo.setOnClickListener(ActivityDetailClickListener(this, 5))
        mViewBiding.tvClubGroupChat.setOnClickListener(ActivityDetailClickListener(this, 6))
        mViewBiding.tvActivityReviewMore.setOnClickListener(ActivityDetailClickListener(this, 7))
        mViewBiding.ivPublishReviewDynamic.setOnClickListener(ActivityDetailClickListener(this, 8))
        mViewBiding.topInfo.ivActivityNavi.setOnClickListener(ActivityDetailClickListener(this, 9))
        mViewBiding.ivMore.setOnClickListener(ActivityDetailClickListener(this, 10))
        // Both image rows scroll horizontally.
        mViewBiding.topInfo.rvActivityImages.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mViewBiding.topInfo.rvActivityImages.adapter = mImageAdapter
        mViewBiding.rvActivityReviewImages.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mViewBiding.rvActivityReviewImages.adapter = mReviewImageAdapter
        // Button taps come back through the IActivityButtonClickListener overrides below
        // (onClickSignUp, onClickToSignIn and the rest).
        mViewBiding.btnAction.setOnButtonClickListener(this)
        // 发起人：活动费用明细、上传账单；参与者：查看账单
        mViewBiding.topInfo.tvActivityFee.setOnClickListener {
            // Only the activity id is passed; the fee page loads its own data.
            startActivity(Intent(this, ActivityFeeActivity::class.java).putExtra(ActivityFeeActivity.ACTIVITY_ID, mActivityId))
        }
        mViewBiding.topInfo.tvActivityBillSubmit.setOnClickListener {
            // If the detail hasn't loaded, payType is put as a null extra and the price as 0.
            startActivity(
                Intent(this, ActivityBillSubmitActivity::class.java)
                    .putExtra(ActivityBillSubmitActivity.ACTIVITY_ID, mActivityId)
                    .putExtra(ActivityBillSubmitActivity.ACTIVITY_PAY_TYPE, mActivityDetail?.payType)
                    .putExtra(ActivityBillSubmitActivity.ACTIVITY_PAY_PRICE, mActivityDetail?.integral ?: 0)
            )
        }
        // The bill page is reached through the page manager service, with an empty pay type before
        // the detail loads.
        mViewBiding.topInfo.tvActivityBill.setOnClickListener {
            startActivity(
                DRouter.build(IActivityPageManager::class.java).getService()
                    .getActivityBillDetailActivityIntent(this, mActivityId, mActivityDetail?.payType ?: "")
            )
        }
        // Only on first creation; after recreation the fragment manager restores the comments
        // fragment itself, so replacing it again would create a second instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(mViewBiding.flCommentsContainer.id, ActivityCommentsFragment.getInstance(mActivityId, ""))
                .commit()
        }
    }

    override fun initData() {
        initObserver()
    }

    /**
     * This is the only place the first load happens: initView sends no request, so the page stays
     * empty until the first onResume.
     */
    override fun onResume() {
        super.onResume()
        // 从报名、签到、费用等页面返回时刷新状态
        mViewModel.getActivityDetail(mActivityId)
    }

    /**
     * When this activity receives a new intent, setIntent makes later intent reads return it. A
     * missing extra keeps the current id, and the detail is refetched by the onResume that
     * follows.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        val newId = intent.getStringExtra(ACTIVITY_ID) ?: mActivityId
        // The comments fragment is only replaced when the id actually changes; the same id keeps
        // the existing fragment and its state.
        if (newId != mActivityId) {
            mActivityId = newId
            supportFragmentManager.beginTransaction()
                .replace(mViewBiding.flCommentsContainer.id, ActivityCommentsFragment.getInstance(mActivityId, ""))
                .commit()
        }
    }

    private fun initObserver() {
        // A null emission is ignored, so the page keeps showing the previous detail.
        mViewModel.activityDetail.observe(this) { detail ->
            if (detail != null) showActivityDetail(detail)
        }
        // Both error streams go to the toast; showToast drops null and empty messages.
        mViewModel.activityErrorMsg.observe(this) { showToast(it) }
        mViewModel.errorMessage.observe(this) { showToast(it) }
        // Code 0 means success: the dialog shows the activity's integral as text ("0" when
        // absent), then the detail is refetched so the button reflects the new state.
        mViewModel.activitySignInResult.observe(this) { callback ->
            if (callback.code == 0) {
                ActivitySignInSuccessDialogFragment.getInstance((mActivityDetail?.integral ?: 0).toString())
                    .show(supportFragmentManager, "ActivitySignInSuccessDialogFragment")
                mViewModel.getActivityDetail(mActivityId)
            } else {
                showToast(callback.message ?: "")
            }
        }
        // Any emission, whatever its value, toasts and closes the page.
        mViewModel.activityDeleteResult.observe(this) {
            showToast("活动已删除")
            finish()
        }
    }

    private fun showActivityDetail(detail: ActivityDetailResponse) {
        // Stored first so that isCreator below and the click handlers work from this same
        // response.
        mActivityDetail = detail
        val loader = DRouter.build(IImageLoader::class.java).getService()
        val topInfo = mViewBiding.topInfo
        mImageItems.clear()
        // Empty URLs are dropped and each URL fills both fields of the entity, e.g. ["a.jpg", ""]
        // gives one item.
        mImageItems.addAll(detail.getImages().filter { it.isNotEmpty() }.map { ActivityImageEntity(it, it) })
        mImageAdapter.notifyDataSetChanged()
        topInfo.tvActivityName.text = detail.name
        topInfo.tvActivityTime.text = detail.getShowFormatStartAndEndTime()
        topInfo.tvActivityAddress.text = detail.coordinateName
        // A paid activity with integral 20 shows "20积分"; a null integral shows "0积分".
        topInfo.tvActivityPrice.text = if (detail.isFree()) "免费" else "${detail.integral ?: 0}积分"
        // Only the exact value "user" shows 我买单; any other value, null included, shows AA.
        topInfo.tvActivityPriceType.text = if (detail.payType == "user") "我买单" else "大家AA"
        topInfo.tvActivitySingUpEndTime.text = detail.getFormatSignUpEndTime()
        topInfo.tvActivitySingUpInfo.text = "已报名 ${detail.signUpNum ?: 0}/${detail.userNum ?: 0}"
        // Falls back to the organiser's nickname when there is no club name.
        topInfo.tvClubName.text = detail.clubName ?: detail.nickname
        loader.loadRoundAvatar(detail.avatar ?: "", topInfo.ivAvatar)
        mViewBiding.tvActivityDetail.text = detail.description
        // 活动回顾：发起人活动结束后发表的动态
        val review = detail.dynamic
        // The review section appears only when the response carries a dynamic.
        mViewBiding.llActivityReview.showOrHide(review != null)
        mViewBiding.tvActivityReviewContent.text = review?.content
        mReviewImageItems.clear()
        // The pictures arrive as one comma-separated string: "a,,b" gives items a and b, and a
        // missing review leaves the list empty.
        review?.pics?.split(",")?.filter { it.isNotEmpty() }?.forEach { mReviewImageItems.add(ActivityImageEntity(it, it)) }
        mReviewImageAdapter.notifyDataSetChanged()
        val isCreator = isCreator()
        // The more menu is for the creator only, and only while the activity can still be
        // cancelled or deleted.
        mViewBiding.ivMore.showOrHide(isCreator && (detail.inCanCancelState() || detail.inCanDeleteState()))
        mViewBiding.ivToolbarShare.showOrHide(detail.canShare())
        // The group chat entry needs both a team id and join == 1.
        mViewBiding.tvClubGroupChat.showOrHide(!detail.imTeamsId.isNullOrEmpty() && detail.join == 1)
        // 活动结束后的状态：已结束、待评价、待发表感想
        val ended = detail.status == "ENDED" || detail.status == "EVALUATE" || detail.status == "POST"
        // The creator may publish a review once the activity is in an ended state and no review
        // exists yet.
        mViewBiding.ivPublishReviewDynamic.showOrHide(isCreator && review == null && ended)
        val paid = !detail.isFree()
        // Paid activities only: the fee detail is always shown to the creator, bill submission to
        // the creator only after the end, and the bill to the creator or to a joined user only
        // after the end.
        topInfo.tvActivityFee.showOrHide(isCreator && paid)
        topInfo.tvActivityBillSubmit.showOrHide(isCreator && paid && ended)
        topInfo.tvActivityBill.showOrHide(paid && ended && (isCreator || detail.join == 1))
        // Missing status, countdown or integral are passed as "", 0 and 0.
        mViewBiding.btnAction.setActivityState(detail.status ?: "", detail.countdown ?: 0L, detail.integral ?: 0)
    }

    /**
     * Returns false when no user is logged in (empty id) or no detail has loaded, because a null
     * userId never equals a non-empty id.
     */
    private fun isCreator(): Boolean {
        val userId = DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
        return userId.isNotEmpty() && userId == mActivityDetail?.userId
    }

    /**
     * Null or empty messages are skipped so that no blank toast appears.
     */
    private fun showToast(msg: String?) {
        if (!msg.isNullOrEmpty()) DRouter.build(IToast::class.java).getService().showToast(msg)
    }

    /**
     * The dialog has a single dismiss action.
     */
    private fun showTips(message: String) {
        HisignDialog.MessageDialogBuilder(this).setMessage(message)
            .addAction("我知道了") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun onClickSignUp() {
        // Before the detail loads a tap does nothing; SignUpActivity receives the whole detail
        // object.
        val detail = mActivityDetail ?: return
        startActivity(SignUpActivity.getIntent(this, mActivityId, null, detail))
    }

    override fun onClickToSignIn() {
        // Sign-in needs the map feature; when it is disabled, the user gets an upgrade prompt
        // instead.
        val isEnable = DRouter.build(IEnvConfig::class.java).getService().isMapEnable
        // 地图不可用时提示前往检查更新
        if (isEnable.not()) {
            HisignDialog.MessageDialogBuilder(this)
                .setMessage("暂不支持，点击确定前往检查更新")
                .addAction("取消") { _, _ -> }
                .addAction(0, "确定", 0) { dialog, index -> onUpgradeDialogConfirm(this, dialog, index) }
                .show()
            return
        }
        val locationManager = DRouter.build(IDTLocationManager::class.java).getService()
        // Without a cached latitude and longitude, a single location request is made and the
        // method returns. The callback only toasts on failure and doesn't sign in, so the user has
        // to tap again once a location is available.
        val location = locationManager.getLocation()
        val latitude = location.latitude
        val longitude = location.longitude
        if (latitude == null || longitude == null) {
            locationManager.requestLocationOnce(this) { isSuccess ->
                if (isSuccess.not()) showToast("请授权定位后方可签到")
            }
            return
        }
        // The check-in sends the current coordinates with the activity id.
        mViewModel.signInActivity(mActivityId, latitude, longitude)
    }

    override fun onClickToPost() {
        // Posting from the action button uses the same handler as the publish-review icon, so it
        // also requires a loaded detail.
        onPublishDynamicClick(this, mViewBiding.btnAction)
    }

    override fun onClickToEvaluate() {
        // The dialog gets this activity as its callback, so a successful evaluation reaches
        // onEvaluateSuccess, which refetches the detail.
        ActivityEvaluateDialogFragment.getInstance(mActivityId, mActivityDetail?.evaluateExp, this)
            .show(supportFragmentManager, "ActivityEvaluateDialogFragment")
    }

    override fun onEvaluateSuccess() {
        mViewModel.getActivityDetail(mActivityId)
    }

    override fun onClickCancelActivity() {
        mViewModel.cancelActivity(mActivityId)
    }

    /**
     * The result arrives on activityDeleteResult, whose observer toasts and closes the page.
     */
    override fun onClickDeleteActivity() {
        mViewModel.deleteActivity(mActivityId)
    }

    companion object {
        /**
         * Intent extra key for the activity id; onNewIntent reads it as well.
         */
        const val ACTIVITY_ID = "ACTIVITY_ID"

        @JvmStatic
        fun onBackClick(activity: ActivityDetailActivity, view: View) {
            activity.finish()
        }

        @JvmStatic
        fun onShareClick(activity: ActivityDetailActivity, view: View) {
            // Sharing needs a loaded detail; a missing name or share time is passed as "".
            val detail = activity.mActivityDetail ?: return
            ActivityShareToDialogFragment.newInstance(
                activity.mActivityId, detail.name ?: "", detail.coverImageUrl(),
                detail.getShareFormatStartAndEndTime() ?: ""
            ).show(activity.supportFragmentManager, "ActivityShareToDialogFragment")
        }

        @JvmStatic
        fun onClubClick(activity: ActivityDetailActivity, view: View) {
            // Returns when the club id is null or empty.
            val clubId = activity.mActivityDetail?.clubId
            if (clubId.isNullOrEmpty()) return
            DRouter.build(IActivityPageManager::class.java).getService().startClubDetailActivity(activity, clubId)
        }

        @JvmStatic
        fun onCostTipsClick(activity: ActivityDetailActivity, view: View) {
            activity.showTips("大家AA：费用由参与者平摊；我买单：费用由发起人承担。")
        }

        @JvmStatic
        fun onRefundTipsClick(activity: ActivityDetailActivity, view: View) {
            activity.showTips("活动取消或人数不足自动取消时，已付费用原路退回。")
        }

        @JvmStatic
        fun onSignUpUserListClick(activity: ActivityDetailActivity, view: View) {
            // The creator opens the owner's sign-up list directly; everyone else is routed through
            // the page manager service.
            if (activity.isCreator()) {
                activity.startActivity(
                    Intent(activity, ActivityOrderUserListForOwnerActivity::class.java)
                        .putExtra(ActivityOrderUserListForOwnerActivity.ACTIVITY_ID, activity.mActivityId)
                )
            } else {
                DRouter.build(IActivityPageManager::class.java).getService()
                    .startActivityOrderUserListActivity(activity, activity.mActivityId)
            }
        }

        @JvmStatic
        fun onGroupChatClick(activity: ActivityDetailActivity, view: View) {
            val teamId = activity.mActivityDetail?.imTeamsId
            if (teamId.isNullOrEmpty()) return
            DRouter.build(IChatPageManager::class.java).getService().startGroupPageActivity(activity, teamId)
        }

        @JvmStatic
        fun onReviewDynamicClick(activity: ActivityDetailActivity, view: View) {
            // Opens the review dynamic only when its id is present.
            val dynamicId = activity.mActivityDetail?.dynamic?.id
            if (dynamicId.isNullOrEmpty()) return
            DRouter.build(IFoundPageManager::class.java).getService().startDynamicDetailActivity(activity, dynamicId)
        }

        @JvmStatic
        fun onPublishDynamicClick(activity: ActivityDetailActivity, view: View) {
            val detail = activity.mActivityDetail ?: return
            // Links the new dynamic to this activity by name, id and cover image.
            val relation = DynamicRelationActivity(detail.name ?: "", activity.mActivityId, detail.coverImageUrl())
            DRouter.build(IFoundPageManager::class.java).getService().startCreateDynamicActivity(activity, relation, null)
        }

        @JvmStatic
        fun onNaviClick(activity: ActivityDetailActivity, view: View) {
            val detail = activity.mActivityDetail ?: return
            // coordinateName fills two of the PoiEntity positions; latitude and longitude are null
            // when the detail has no coordinate.
            DRouter.build(IMapPageManager::class.java).getService().startLocationDetailActivity(
                activity,
                PoiEntity(detail.coordinateName, null, detail.coordinateName, detail.coordinate?.lat, detail.coordinate?.lng)
            )
        }

        /**
         * 发起人：取消或删除活动
         */
        @JvmStatic
        fun onMoreMenuClick(activity: ActivityDetailActivity, view: View) {
            val detail = activity.mActivityDetail ?: return
            // A null status is passed as ""; the activity is passed as the dialog's listener for
            // the cancel and delete choices.
            ActivityCancelDialogFragment.getInstance(detail.status ?: "", activity)
                .show(activity.supportFragmentManager, "ActivityCancelDialogFragment")
        }

        /**
         * 暂不支持签到时的升级提示，确定前往关于页面检查更新
         */
        @JvmStatic
        fun onUpgradeDialogConfirm(context: Context, dialog: HisignDialog, index: Int) {
            // The dialog is dismissed before the about page is opened.
            dialog.dismiss()
            DRouter.build(IPersonalPageManager::class.java).getService().startAboutActivity(context)
        }
    }
}
