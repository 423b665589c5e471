/*
 * Declares how other modules open the activity, club, city, topic, sharing and billing screens
 * without touching the classes that build them. Each method takes a Context or Activity plus ids
 * or text, and either starts a screen itself or hands back an Intent, a DialogFragment or a
 * Fragment for the caller to launch, show or embed. Methods that take a requestCode pass the
 * caller's own code along, so the caller must check for that same code when it reads results.
 * Sharing uses an ActivityShareEntity for the recent-contact picker, and the share confirm dialog
 * reports its outcome through the optional IActivityShareCallback. Some parameters have defaults
 * (needCallback true, lastChooseClub, lastChooseActivity, defaultTab and callback null). Kotlin
 * callers may leave these out, but Java callers must pass every argument.
 */
package com.android.ddat.activityexport

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.android.ddat.activityexport.entity.ActivityShareEntity
import com.android.ddat.app.export.dynamic.entity.DynamicRelationActivity
import com.android.ddat.app.export.dynamic.entity.DynamicRelationClub

/**
 * 活动页面管理
 */
interface IActivityPageManager {

    /**
     * These are plain Int constants, not an enum, because getUserActivityFragment takes fromSource
     * as an Int. The type does not limit callers to these two values, so an implementation has to
     * decide how it treats any other number.
     */
    companion object {
        /**
         * Pass this as fromSource when the user activity list is opened from the user's own area.
         */
        const val FROM_SOURCE_MINE = 1
        /**
         * Pass this as fromSource when the list is opened from any other page.
         */
        const val FROM_SOURCE_OTHER_PAGE = 2
    }


    /**
     * 跳转选择城市页面
     */
    fun startChooseCityActivityForResult(
        context: Context,
        cityName: String,
        requestCode: Int,
        needCallback: Boolean = true
    )

    /**
     * 跳转搜索城市页面
     */
    fun startSearchCityActivity(context: Context, requestCode: Int)


    /**
     * 跳转选择社团页面
     */
    fun startClubChooseActivity(context: Context, requestCode: Int, lastChooseClub: DynamicRelationClub? = null)

    /**
     * 跳转创建活动页面
     */
    fun startCreateActivity(context: Context, clubId: String)

    /**
     * 跳转创建活动页面
     */
    fun startCreateActivityForResult(context: Context, clubId: String, requestCode: Int)

    /**
     * 跳转活动详情页面
     */
    fun startActivityDetailActivity(context: Context, activityId: String)

    /**
     * 跳转涂鸦搜索结果页面
     */
    fun startSocialScrawlSearchResultActivity(context: Context, searchKeyword: String)


    /**
     * 跳转活动分享记录页面
     */
    fun startActivityShareRecordActivity(context: Context, activityId: String)


    /**
     * 跳转活动成员列表页面
     */
    fun startActivityOrderUserListActivity(context: Context, activityId: String)

    /**
     * 跳转活动搜索结果页面
     *
     * @param defaultTab 默认tab（可选）
     * @param searchSource 搜索来源（必选）
     */
    fun startSearchResultActivity(context: Context, searchKeyword: String, defaultTab: String? = null, searchSource: String)

    /**
     * 跳转活动页面并清除之前的页面
     *
     * @param activityId 活动id
     */
    fun startActivityWithClear(context: Context, activityId: String)

    /**
     * 获取弹出分享二次确认窗
     */
    fun getActivityShareConfirmDialog(
        activityId: String,
        activityName: String,
        activityDesc: String,
        activityImage: String,
        sessionId: String,
        sessionType: Int,
        sessionName: String,
        callback: IActivityShareCallback? = null
    ): DialogFragment

    /**
     * 获取最近联系人选择页面的Intent
     */
    fun getChooseRecentContactActivityIntent(context: Context, activityShareEntity: ActivityShareEntity): Intent

    /**
     * 打开最近联系人选择页
     */
    fun startChooseRecentContactActivity(context: Context, activityShareEntity: ActivityShareEntity)



    /**
     * 活动分享成功弹窗
     */
    fun getActivityShareSuccessDialog(activityId: String): DialogFragment

    /**
     * 鲜花礼物奖励弹出框
     */
    fun getFlowerGiftRewardDialogFragment(context: Context, dynamicId: String): DialogFragment?

    /**
     * 打开社团详情页
     */
    fun startClubDetailActivity(context: Context, clubId: String)

    /**
     * 跳转社团成员列表页面
     */
    fun startClubMemberListActivity(context: Context, clubId: String, userType: String)

    /**
     * 打开广场社团页
     */
    fun startClubSquareActivity(context: Context)

    /**
     * 打开话题详情页
     */
    fun startTopicDetailActivity(context: Context, topicId: String)

    /**
     * 打开活动选择
     */
    fun startActivityChooseActivity(
        context: Context,
        requestCode: Int,
        lastChooseActivity: DynamicRelationActivity? = null
    )

    /**
     * 签到成功弹窗
     */
    fun getSignInSuccessDialog(price: String): Fragment

    /**
     * The method takes only a Context and no id, so the answer can depend only on the screen or
     * state behind the context passed in.
     */
    fun isClubDetailActivity(context: Context): Boolean

    /**
     * 打开活动日历
     */
    fun startCalendarActivity(context: Context)

    /**
     * 获取用户活动列表页面
     */
    fun getUserActivityFragment(userId: String, fromSource: Int): Fragment

    /**
     * 获取活动页面
     */
    fun getActivityFragment(): Fragment

    /**
     * 活动参与用户页面，发起人进入报名管理页面
     */
    fun startActivityOrderUserListActivity(context: Context, activityId: String, activityCreateUserId: String)

    /**
     * 申请提现页面
     */
    fun startApplyWithdrawActivity(context: Context, wxNickname: String, wxAvatar: String)

    /**
     * 活动账单详情页面
     */
    fun getActivityBillDetailActivityIntent(activity: Activity, activityId: String, payType: String): Intent

    /**
     * 重新编辑活动账单
     */
    fun startReEditActivityBillActivity(
        activity: Activity,
        activityId: String,
        pics: String,
        remark: String,
        remainEditTimes: Int,
        payType: String,
        requestCode: Int
    )

    /**
     * 选择需补款或退款的参与用户
     */
    fun startChooseJoinActivityUserActivity(
        activity: Activity,
        activityId: String,
        firstSet: Boolean,
        selectUserIdList: List<String>,
        requestCode: Int
    )

    /**
     * 联系电话弹窗
     */
    fun showContactDialogFragment(phone: String)
}
