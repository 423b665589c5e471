/*
 * Opens this module's screens and builds its dialogs and fragments for callers in other modules,
 * which reach it through the IActivityPageManager service registered with DRouter. Most start
 * methods first call isSocialApp; when that is false they show a toast and return without starting
 * anything. Some also pass through startAfterCheckLogin, which opens the login page instead of the
 * target when no user is logged in. Arguments travel to the target screens as Intent extras under
 * string keys, and those keys must match what each target reads. The class keeps no state: every
 * helper looks up its DRouter service again on each call.
 */
package com.android.ddat.activity

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.android.ddat.activity.activitydetail.ActivityDetailActivity
import com.android.ddat.activity.bill.ActivityBillDetailActivity
import com.android.ddat.activity.bill.ActivityBillSubmitActivity
import com.android.ddat.activity.bill.signup.ConfirmJoinUserListActivity
import com.android.ddat.activity.activitydetail.dialog.ActivitySignInSuccessDialogFragment
import com.android.ddat.activity.activitydetail.share.ShareConfirmDialogFragment
import com.android.ddat.activity.activitydetail.share.ShareSuccessDialogFragment
import com.android.ddat.activity.calendar.CalendarActivity
import com.android.ddat.activity.choose.ActivityChooseActivity
import com.android.ddat.activity.chooseclub.ClubChooseActivity
import com.android.ddat.activity.city.CityChooseActivity
import com.android.ddat.activity.city.CitySearchActivity
import com.android.ddat.activity.clubdetail.ClubDetailActivity
import com.android.ddat.activity.clubmember.ClubMemberListActivity
import com.android.ddat.activity.contacts.RecentContactsActivity
import com.android.ddat.activity.create.CreateActivity
import com.android.ddat.activity.flower.FlowerDialogFragment
import com.android.ddat.activity.homepage.ActivityCommunityFragment
import com.android.ddat.activity.mine.UserActivityFragment
import com.android.ddat.activity.search.ScrawlSearchResultActivity
import com.android.ddat.activity.search.SearchResultActivity
import com.android.ddat.activity.share.ActivityRecordActivity
import com.android.ddat.activity.signuplist.ActivityOrderUserListActivity
import com.android.ddat.activity.signuplist.ActivityOrderUserListForOwnerActivity
import com.android.ddat.activity.square.ClubSquareActivity
import com.android.ddat.activity.topic.TopicDetailActivity
import com.android.ddat.activity.withdraw.ApplyWithdrawActivity
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.activityexport.IActivityShareCallback
import com.android.ddat.activityexport.entity.ActivityShareEntity
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.dynamic.entity.DynamicRelationActivity
import com.android.ddat.app.export.dynamic.entity.DynamicRelationClub
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.toastexport.IToast
import com.tornerex.common.DTActivityManager
import androidx.fragment.app.FragmentActivity
import com.didi.drouter.annotation.Service

import app.network.ResponseHelper
import com.didi.drouter.api.DRouter

/**
 * DRouter registers this class as the provider of IActivityPageManager, so callers get it through
 * DRouter.build(IActivityPageManager::class.java) rather than constructing it.
 */
@Service(function = [IActivityPageManager::class])
class ActivityPageManager : IActivityPageManager {
    /**
     * Starts the calendar only in the social environment. Otherwise it shows the unsupported toast
     * and nothing is started.
     */
    override fun startCalendarActivity(context: Context) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        context.startActivity(Intent(context, CalendarActivity::class.java))
    }

    /**
     * Tests the runtime type of the context itself, so an application context, another screen, or
     * a wrapper around a ClubDetailActivity all give false.
     */
    override fun isClubDetailActivity(context: Context): Boolean {
        return context is ClubDetailActivity
    }

    /**
     * The environment check runs first. After it, only an Activity context can launch for a
     * result, so any other context returns without doing anything.
     */
    override fun startActivityChooseActivity(context: Context, requestCode: Int, lastChooseActivity: DynamicRelationActivity?) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        if (context is Activity) {
            val intent = Intent(context, ActivityChooseActivity::class.java)
            // The previous choice is passed as it is, including null, so the chooser can show what
            // was picked last time.
            intent.putExtra("DYNAMIC_RELATION_ACTIVITY", lastChooseActivity)
            context.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Unlike the activity chooser, this has no environment check. A non-Activity context makes the
     * call do nothing.
     */
    override fun startClubChooseActivity(context: Context, requestCode: Int, lastChooseClub: DynamicRelationClub?) {
        if (context is Activity) {
            val intent = Intent(context, ClubChooseActivity::class.java)
            intent.putExtra("DYNAMIC_RELATION_CLUB", lastChooseClub)
            context.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * No environment or login gate. The keyword goes under "key_search_result", the same key the
     * general search result screen uses.
     */
    override fun startSocialScrawlSearchResultActivity(context: Context, searchKeyword: String) {
        val intent = Intent(context, ScrawlSearchResultActivity::class.java)
        intent.putExtra("key_search_result", searchKeyword)
        context.startActivity(intent)
    }

    override fun startSearchResultActivity(context: Context, searchKeyword:String, defaultTab:String?,searchSource: String) {
        // ResponseHelper builds the intent with the keyword already attached. defaultTab may be
        // null and is stored as given.
        val intent = ResponseHelper.createIntentWithExtra(context, SearchResultActivity::class.java,
                "key_search_result", searchKeyword)
            intent.putExtra("DEFAULT_TAB", defaultTab)
        intent.putExtra("SEARCH_FROM_SOURCE", searchSource)
        context.startActivity(intent)
    }

    override fun startClubSquareActivity(context: Context) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        // Passes two gates in order, environment then login. If the user is not logged in, only
        // the login page opens, and the club square is not opened later by this code.
        startAfterCheckLogin(context) {
            val intent = Intent(context, ClubSquareActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun startSearchCityActivity(context: Context, requestCode: Int) {
        val intent = Intent(context, CitySearchActivity::class.java)
        // Only an Activity can receive a result. Other contexts fall back to a plain start, so
        // requestCode is ignored and no city comes back.
        if (context is Activity) {
            context.startActivityForResult(intent, requestCode)
        } else {
            context.startActivity(intent)
        }
    }

    override fun startCreateActivityForResult(context: Context, clubId: String, requestCode: Int) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        // Callers must pass an Activity, because the unchecked cast below throws for any other
        // context.
        val intent = ResponseHelper.createIntentWithExtra(context, CreateActivity::class.java,
            "CLUB_ID", clubId)
        (context as Activity).startActivityForResult(intent, requestCode)
    }

    override fun startChooseCityActivityForResult(context: Context, cityName: String,
                                                  requestCode: Int, needCallback: Boolean) {
        val intent = ResponseHelper.createIntentWithExtra(context, CityChooseActivity::class.java,
            "current_city", cityName)
        // The flag is stored as given for the city screen to read. Whether a result is delivered
        // still depends on the context check below.
        intent.putExtra("NEED_CALLBACK", needCallback)
        if (context is Activity) {
            context.startActivityForResult(intent, requestCode)
        } else {
            context.startActivity(intent)
        }
    }

    override fun getActivityShareConfirmDialog(
            activityId: String,
            activityName: String,
            activityDesc: String,
            activityImage: String,
            sessionId: String,
            sessionType: Int,
            sessionName: String,
            callback: IActivityShareCallback?
    ): DialogFragment {
        // Only builds the dialog and does not show it, so the caller picks the FragmentManager and
        // tag. The callback may be null.
        return ShareConfirmDialogFragment.newInstance(activityId, activityName, activityImage, activityDesc, sessionId,
                sessionType, sessionName, callback)
    }

    /**
     * Returns an unshown dialog, and the caller is responsible for showing it.
     */
    override fun getActivityShareSuccessDialog(activityId: String): DialogFragment {
        return ShareSuccessDialogFragment.newInstance(activityId)
    }

    /**
     * Returns the intent without starting it, so the caller chooses how to launch it. It carries
     * the same extra as startChooseRecentContactActivity but has no login gate.
     */
    override fun getChooseRecentContactActivityIntent(context: Context, activityShareEntity: ActivityShareEntity): Intent {
        val intent = Intent(context, RecentContactsActivity::class.java)
        intent.putExtra("ACTIVITY_SHARE_INFO", activityShareEntity)
        return intent
    }

    override fun startChooseRecentContactActivity(
            context: Context,
            activityShareEntity: ActivityShareEntity
    ) {
        // Login-gated. A logged-out user gets the login page and the contacts screen is not
        // opened.
        startAfterCheckLogin(context) {
            val intent = Intent(context, RecentContactsActivity::class.java)
            intent.putExtra("ACTIVITY_SHARE_INFO", activityShareEntity)
            context.startActivity(intent)
        }
    }

    override fun getFlowerGiftRewardDialogFragment(context: Context, dynamicId: String): DialogFragment? {
        // Repeats the login check inline instead of using startAfterCheckLogin because a value
        // must be returned. A null result means the login page was opened, and the caller must not
        // try to show anything.
        val isLogin = DRouter.build(IAccountInfoManager::class.java).getService().isLogin()
        return if (!isLogin) {
            DRouter.build(IUserInfoPageManager::class.java).getService().startLoginActivity(context)
            null
        } else {
            FlowerDialogFragment.getInstance(dynamicId)
        }
    }

    /**
     * No environment or login gate. The topic id is stored under "TOPIC_ID".
     */
    override fun startTopicDetailActivity(context: Context, topicId: String) {
        val intent = Intent(context, TopicDetailActivity::class.java)
        intent.putExtra("TOPIC_ID", topicId)
        context.startActivity(intent)
    }

    override fun getActivityFragment(): Fragment {
        return ActivityCommunityFragment.getInstance()
    }

    override fun getUserActivityFragment(userId: String, fromSource: Int): Fragment {
        return UserActivityFragment.newInstance(userId, fromSource)
    }

    /**
     * The price is passed through as a String, unparsed.
     */
    override fun getSignInSuccessDialog(price: String): Fragment {
        return ActivitySignInSuccessDialogFragment.getInstance(price)
    }

    override fun startActivityShareRecordActivity(context: Context, activityId: String) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        // Both gates apply. The id is stored under the lowercase key "activityId", unlike the
        // "ACTIVITY_ID" key used by the detail screens, so it must stay in line with what
        // ActivityRecordActivity reads.
        startAfterCheckLogin(context) {
            val intent = Intent(context, ActivityRecordActivity::class.java)
            intent.putExtra("activityId", activityId)
            context.startActivity(intent)
        }
    }

    override fun startClubDetailActivity(context: Context, clubId: String) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        val intent = Intent(context, ClubDetailActivity::class.java)
        // The club detail screen reads its id under "club_id".
        intent.putExtra("club_id", clubId)
        context.startActivity(intent)
    }

    override fun startActivityDetailActivity(context: Context, activityId: String) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        val intent = Intent(context, ActivityDetailActivity::class.java)
        // The detail screen reads its id under "ACTIVITY_ID". startActivityWithClear uses the same
        // key.
        intent.putExtra("ACTIVITY_ID", activityId)
        context.startActivity(intent)
    }

    /**
     * Has no environment check. It sends the same extra as startActivityDetailActivity but changes
     * how the task stack is handled.
     */
    override fun startActivityWithClear(context: Context, activityId: String) {
        val intent = Intent(context, ActivityDetailActivity::class.java)
        intent.putExtra("ACTIVITY_ID", activityId)
        // Assigning replaces any earlier flags. With CLEAR_TOP and SINGLE_TOP, an
        // ActivityDetailActivity already in the task has the screens above it finished and
        // receives this intent through onNewIntent instead of being recreated.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        context.startActivity(intent)
    }

    override fun startClubMemberListActivity(context: Context, clubId: String, userType: String) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        startAfterCheckLogin(context) {
            val intent = Intent(context, ClubMemberListActivity::class.java)
            // The club id goes under "CHOOSE_COMMUNITY_ID", which is the key the member list
            // reads.
            intent.putExtra("CHOOSE_COMMUNITY_ID", clubId)
            intent.putExtra("USER_TYPE", userType)
            context.startActivity(intent)
        }
    }

    /**
     * This is the plain-start form of startCreateActivityForResult. It works with any context and
     * returns no result.
     */
    override fun startCreateActivity(context: Context, clubId: String) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        val intent = Intent(context, CreateActivity::class.java)
        intent.putExtra("CLUB_ID", clubId)
        context.startActivity(intent)
    }

    /**
     * This two-argument form serves non-owners. The three-argument overload below also falls back
     * to it, so this environment check applies on that path.
     */
    override fun startActivityOrderUserListActivity(context: Context, activityId: String) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        val intent = Intent(context, ActivityOrderUserListActivity::class.java)
        intent.putExtra("ACTIVITY_ID", activityId)
        context.startActivity(intent)
    }

    /**
     * Both branches return Unit. When logged out, the callback is dropped, and nothing here
     * resumes it after a login.
     */
    private fun startAfterCheckLogin(context: Context, callback: () -> Unit) {
        val isLogin = DRouter.build(IAccountInfoManager::class.java).getService().isLogin()
        return if (!isLogin) {
            DRouter.build(IUserInfoPageManager::class.java).getService().startLoginActivity(context)
        } else {
            callback.invoke()
        }
    }

    /**
     * Builds the message from this module's string resource and shows it through the IToast
     * service.
     */
    private fun showUnSupportToast(context: Context) {
        val toast =  DRouter.build(IToast::class.java).getService()
        val msg = context.getString(R.string.activity_unsupport)
        toast.showToast(msg)
    }

    /**
     * The environment is read from IEnvConfig on every call, so each new call sees any change in
     * the setting.
     */
    private fun isSocialApp(): Boolean {
        val envConfig =  DRouter.build(IEnvConfig::class.java).getService()
        return envConfig.isSocial()
    }

    /**
     * 发起人进入报名管理页面，其他用户进入参与用户列表
     */
    override fun startActivityOrderUserListActivity(context: Context, activityId: String, activityCreateUserId: String) {
        // For example, a login id "u1" with creator "u1" opens the owner screen. "u2", or an empty
        // login id, falls through to the general list. Because of the isNotEmpty check, two empty
        // ids never count as the owner. The owner branch skips the environment check.
        val loginUserId = DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
        if (loginUserId.isNotEmpty() && loginUserId == activityCreateUserId) {
            val intent = Intent(context, ActivityOrderUserListForOwnerActivity::class.java)
            intent.putExtra(ActivityOrderUserListForOwnerActivity.ACTIVITY_ID, activityId)
            context.startActivity(intent)
        } else {
            startActivityOrderUserListActivity(context, activityId)
        }
    }

    /**
     * No gating. The nickname and avatar go under the keys declared by ApplyWithdrawActivity.
     */
    override fun startApplyWithdrawActivity(context: Context, wxNickname: String, wxAvatar: String) {
        val intent = Intent(context, ApplyWithdrawActivity::class.java)
        intent.putExtra(ApplyWithdrawActivity.WX_NICKNAME, wxNickname)
        intent.putExtra(ApplyWithdrawActivity.WX_AVATAR, wxAvatar)
        context.startActivity(intent)
    }

    /**
     * Returns the intent unstarted. The id and pay type use ActivityBillDetailActivity's own key
     * constants, so renaming a key there needs no change here.
     */
    override fun getActivityBillDetailActivityIntent(activity: Activity, activityId: String, payType: String): Intent {
        return Intent(activity, ActivityBillDetailActivity::class.java)
            .putExtra(ActivityBillDetailActivity.ACTIVITY_ID, activityId)
            .putExtra(ActivityBillDetailActivity.ACTIVITY_PAY_TYPE, payType)
    }

    override fun startReEditActivityBillActivity(
        activity: Activity,
        activityId: String,
        pics: String,
        remark: String,
        remainEditTimes: Int,
        payType: String,
        requestCode: Int
    ) {
        // The submit screen is always opened in re-edit mode through IS_REEDIT=true, with the
        // existing pictures, remark and remaining edit count prefilled from the arguments.
        val intent = Intent(activity, ActivityBillSubmitActivity::class.java)
            .putExtra(ActivityBillSubmitActivity.ACTIVITY_ID, activityId)
            .putExtra(ActivityBillSubmitActivity.PICS, pics)
            .putExtra(ActivityBillSubmitActivity.REMARK, remark)
            .putExtra(ActivityBillSubmitActivity.REMAIN_EDIT_TIMES, remainEditTimes)
            .putExtra(ActivityBillSubmitActivity.ACTIVITY_PAY_TYPE, payType)
            .putExtra(ActivityBillSubmitActivity.IS_REEDIT, true)
        activity.startActivityForResult(intent, requestCode)
    }

    override fun startChooseJoinActivityUserActivity(
        activity: Activity,
        activityId: String,
        firstSet: Boolean,
        selectUserIdList: List<String>,
        requestCode: Int
    ) {
        // putStringArrayListExtra needs an ArrayList, so the incoming List is copied into one.
        // FIRST_SET is stored as given for the target to read.
        val intent = Intent(activity, ConfirmJoinUserListActivity::class.java)
            .putExtra(ConfirmJoinUserListActivity.ACTIVITY_ID, activityId)
            .putExtra(ConfirmJoinUserListActivity.FIRST_SET, firstSet)
            .putStringArrayListExtra(ConfirmJoinUserListActivity.JOIN_USER_ID_LIST, ArrayList(selectUserIdList))
        activity.startActivityForResult(intent, requestCode)
    }

    override fun showContactDialogFragment(phone: String) {
        // Uses whatever screen DTActivityManager reports as current. If that is null or not a
        // FragmentActivity, the method returns without showing anything.
        val activity = DTActivityManager.getInstance().currentActivity as? FragmentActivity ?: return
        // Shows the dialog under the fixed tag "ContactDialogFragment" in the current screen's
        // supportFragmentManager.
        ContactDialogFragment.getInstance(phone).show(activity.supportFragmentManager, "ContactDialogFragment")
    }
}
