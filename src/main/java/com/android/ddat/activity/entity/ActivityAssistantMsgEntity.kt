/*
 * Holds one activity reminder message and turns it into what a message card shows: rows of text
 * with optional tap actions, a button list, and a short creation time. The message type decides
 * everything. It sorts a message into a creator group or a participant group, and that group picks
 * the row builder. Each tap callback looks up the foreground Activity when it runs, then opens a
 * page through a DRouter service or shows a dialog fragment. billStatus is the only mutable state
 * the buttons read, so calling onPaySuccess changes what a later getButtonList call returns.
 */
package com.android.ddat.activity.entity

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.android.ddat.activity.ContactDialogFragment
import com.android.ddat.activity.R
import com.android.ddat.activity.activitydetail.dialog.ActivityShareToDialogFragment
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.library.ui.R.color
import com.android.ddat.map.IMapPageManager
import com.android.ddat.map.entity.PoiEntity
import com.tornerex.common.DTActivityManager
import com.didi.drouter.api.DRouter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 活动消息提醒实体类
 */
data class ActivityAssistantMsgEntity(
    val avatar: String? = null,        // 头像

    val activityId: String? = null,     // 活动Id

    val userId: String? = null,        // 用户Id

    val msgType: String? = null,       // 消息类型
    // REVIEW_FAILED        审核失败
    // CREATE_CANCEL        已取消
    // CREATE_REMIND        开始提醒
    // CREATE_TOMORROW_REMIND    开始提醒（明天）
    // APPROVED        审核通过
    // SIGN_UP        报名成功
    // USER_CANCEL        已取消
    // USER_REMIND        开始提醒
    // USER_TOMORROW_REMIND        开始提醒（明天）
    // SIGN_IN_REMIND        签到截止提醒
    // NOT_ENOUGH        活动支付金额不足提醒
    // SURPLUS        活动剩余金额提醒

    val title: String? = null,         // 标题

    val content: String? = null,       // 文案

    val activityTime: String? = null,  // 活动时间

    val coordinateName: String? = null, // 活动地址

    val address: String? = null,       // 详细地址

    val coordinate: Coordinate? = null, // 经纬度对象, 包含lat,lng

    val sitePhone: String? = null,     // 场地联系电话

    val auditRemark: String? = null,   // 拒绝理由

    val progress: String? = null,      // 进度

    val createUserName: String? = null, // 创建人

    val createUserId: String? = null,    // 创建人Id

    val activityPhone: String? = null,   // 创建人联系电话

    val payType: String? = null,         // 支付类型

    val remark: String? = null,          // 备注

    val name: String? = null,            // 活动标题

    val pics: String? = null,            // 活动封面

    val createTime: String? = null,      // 消息创建时间

    var formatCreateTime: String? = null,

    val signInTime: String? = null,      // 签到截止时间

    val price: String? = null,         // 应退款金额

    val priceContent: String? = null,  // 需要支付的费用

    var billStatus: String? = null, // 账单状态（waitPay：等待支付款项，hasPay：已支付）

    val bankAccountStatus: String? = null // 创建人当前提现账户状态
) {
    /**
     * Message type codes compared against msgType. MSG_TYPE_OPEN_WITHDRAW_ACCOUNT is accepted by
     * isSupport but belongs to neither the creator group nor the participant group, so
     * getContentList gives it no rows.
     */
    companion object {
        const val MSG_TYPE_CREATE_REMIND = "CREATE_REMIND"
        const val MSG_TYPE_CREATE_TOMORROW_REMIND = "CREATE_TOMORROW_REMIND"
        const val MSG_TYPE_USER_REMIND = "USER_REMIND"
        const val MSG_TYPE_USER_TOMORROW_REMIND = "USER_TOMORROW_REMIND"
        const val MSG_TYPE_SIGN_IN_REMIND = "SIGN_IN_REMIND"
        const val MSG_TYPE_NOT_ENOUGH = "NOT_ENOUGH"

        const val MSG_TYPE_APPROVED = "APPROVED"
        const val MSG_TYPE_REVIEW_FAILED = "REVIEW_FAILED"
        const val MSG_TYPE_CREATE_CANCEL = "CREATE_CANCEL"
        const val MSG_TYPE_SIGN_UP = "SIGN_UP"
        const val MSG_TYPE_USER_CANCEL = "USER_CANCEL"
        const val MSG_TYPE_SURPLUS = "SURPLUS"

        const val MSG_TYPE_OPEN_WITHDRAW_ACCOUNT = "CREATE_ACCOUNT_REMIND" // 提醒绑定账户
    }

    /**
     * Opens another user's profile page through the found-page service. It returns silently when
     * no Activity is in front. Callers inside this class pass createUserId ?: "", so an empty id
     * can reach the page.
     */
    fun gotoUserPage(userId: String) {
        val currentActivity = getCurrentActivity() ?: return
        DRouter.build(IFoundPageManager::class.java)
            .getService().startOtherUserPageActivity(currentActivity, userId)
    }

    /**
     * A null activityId is sent as "". The creator id is passed along with the activity id so the
     * sign-up list page receives both.
     */
    private fun gotoSignUpList(activityId: String?, activityCreateUserId: String) {
        val currentActivity = getCurrentActivity() ?: return
        DRouter.build(IActivityPageManager::class.java)
            .getService().startActivityOrderUserListActivity(currentActivity, activityId ?: "", activityCreateUserId)
    }

    private fun gotoActivity(activityId: String?) {
        val currentActivity = getCurrentActivity() ?: return
        DRouter.build(IActivityPageManager::class.java)
            .getService().startActivityDetailActivity(currentActivity, activityId ?: "")
    }

    private fun gotoCustomerService() {
        val currentActivity = getCurrentActivity() ?: return
        DRouter.build(IPersonalPageManager::class.java)
            .getService().startCustomServiceActivity(currentActivity)
    }

    /**
     * Unlike the other navigation helpers, this one does not return early. If there is no current
     * Activity, or it is not a FragmentActivity, the safe cast gives null and no dialog is shown.
     * phone is "" when the source field is null.
     */
    private fun gotoCallPhone(phone: String) {
        val currentActivity = getCurrentActivity()
        (currentActivity as? FragmentActivity)?.let {
            ContactDialogFragment.getInstance(phone).show(it.supportFragmentManager, "ContactDialogFragment")
        }
    }

    /**
     * When location is null, both coordinates are passed as null to PoiEntity. name and address
     * come from coordinateName and address, already defaulted to "" by the callers.
     */
    private fun gotoNavigation(name: String, address: String, location: Coordinate?) {
        val currentActivity = getCurrentActivity() ?: return
        val startLat = location?.lat
        val startLng = location?.lng
        DRouter.build(IMapPageManager::class.java).getService()
            .startLocationDetailActivity(currentActivity, PoiEntity(name, null, address, startLat, startLng))
    }

    /**
     * This may be null; the page-manager calls then open nothing.
     */
    private fun getCurrentActivity(): Activity? {
        return DTActivityManager.getInstance().currentActivity
    }


    // 是否显示按钮
    fun needShowButton(): Boolean {
        // Returns true for exactly the two types for which getButtonList adds buttons, so a card
        // can hide its button area for every other type.
        return when (msgType) {
            MSG_TYPE_SIGN_UP, MSG_TYPE_NOT_ENOUGH -> true
            else -> false
        }
    }

    // 当前消息是否属于发起人类型
    private fun isCreator(msgType: String): Boolean {
        // Five creator types. This set shares no member with isJoinUser, so the order of the two
        // checks in getContentList never changes the result.
        return msgType == MSG_TYPE_APPROVED
                || msgType == MSG_TYPE_REVIEW_FAILED
                || msgType == MSG_TYPE_CREATE_CANCEL
                || msgType == MSG_TYPE_CREATE_REMIND
                || msgType == MSG_TYPE_CREATE_TOMORROW_REMIND
    }

    // 当前消息是否属于参与人类型
    private fun isJoinUser(msgType: String): Boolean {
        // Seven participant types, all handled by getUserContentList. USER_CANCEL is in this group
        // but produces no rows there.
        return msgType == MSG_TYPE_SIGN_UP
                || msgType == MSG_TYPE_USER_CANCEL
                || msgType == MSG_TYPE_USER_REMIND
                || msgType == MSG_TYPE_USER_TOMORROW_REMIND
                || msgType == MSG_TYPE_SIGN_IN_REMIND
                || msgType == MSG_TYPE_NOT_ENOUGH
                || msgType == MSG_TYPE_SURPLUS
    }

    // 是否为发起人账户已备案
    fun isCreatedWithdrawAccount() = bankAccountStatus == "PASS"

    // 提现账户是否审核中
    fun isWithdrawAccountInReview() = bankAccountStatus == "IN_REVIEW"

    // 是否支持下面的消息类型
    fun isSupport(): Boolean {
        // The union of the creator and participant groups plus the withdraw-account reminder. A
        // null or unknown msgType returns false.
        return msgType == MSG_TYPE_APPROVED
                || msgType == MSG_TYPE_REVIEW_FAILED
                || msgType == MSG_TYPE_CREATE_CANCEL
                || msgType == MSG_TYPE_CREATE_REMIND
                || msgType == MSG_TYPE_CREATE_TOMORROW_REMIND
                || msgType == MSG_TYPE_SIGN_UP
                || msgType == MSG_TYPE_USER_CANCEL
                || msgType == MSG_TYPE_USER_REMIND
                || msgType == MSG_TYPE_USER_TOMORROW_REMIND
                || msgType == MSG_TYPE_SIGN_IN_REMIND
                || msgType == MSG_TYPE_NOT_ENOUGH
                || msgType == MSG_TYPE_SURPLUS
                || msgType == MSG_TYPE_OPEN_WITHDRAW_ACCOUNT
    }

    // 是否支持分享按钮
    fun canShowShareButton(): Boolean {
        return msgType == MSG_TYPE_SIGN_UP
    }

    // 根据msgType 判断图标是否为绿色
    fun isGreenIcon(): Boolean {
        // Green icons go to the two positive outcomes: review approved and sign-up succeeded.
        return msgType == MSG_TYPE_APPROVED || msgType == MSG_TYPE_SIGN_UP
    }

    // 创建人-->内容列表
    private fun getCreatorContentList(): List<AssistantContent> {
        val list: MutableList<AssistantContent> = ArrayList()
        // The when has no else branch, so any type outside the listed cases leaves the list empty.
        when (msgType) {
            MSG_TYPE_APPROVED -> {
                list.add(AssistantContent(title = "【时间】", content = activityTime ?: ""))
                // The location row carries a tap action that opens the map detail page for
                // coordinateName, address and coordinate. Null text fields are replaced with "".
                list.add(
                    AssistantContent(
                        title = "【地点】", content = coordinateName ?: "",
                        highLightText = " [点击导航]",
                        clickCallback = {
                            gotoNavigation(coordinateName ?: "", address
                                ?: "", coordinate)
                        }))
            }
            MSG_TYPE_REVIEW_FAILED -> {
                list.add(AssistantContent("【原因】", auditRemark ?: ""))
                // Positional arguments map to title, content and highlighted text. The remark is
                // shown as the suggested action, and tapping opens customer service.
                list.add(AssistantContent("【您可】", remark ?: "", " [联系客服]",
                    clickCallback = { gotoCustomerService() }))
            }
            MSG_TYPE_CREATE_CANCEL -> {
                list.add(AssistantContent("【最终报名人数】", progress ?: ""))
            }
            MSG_TYPE_CREATE_REMIND,
            MSG_TYPE_CREATE_TOMORROW_REMIND -> {
                list.add(AssistantContent("【地点】", coordinateName ?: ""))
                // Reminder messages for creators show the current sign-up progress. The tap opens
                // the sign-up list using this message's activityId and createUserId.
                list.add(
                    AssistantContent(
                        title = "【当前报名】", content = progress ?: "",
                        highLightText = " [查看报名名单]",
                        clickCallback = { gotoSignUpList(activityId, createUserId ?: "") }))
            }
        }
        return list
    }

    // 参与人 -->内容列表
    private fun getUserContentList(): List<AssistantContent> {
        val list: MutableList<AssistantContent> = ArrayList()
        when (msgType) {
            MSG_TYPE_SIGN_UP -> {
                list.add(AssistantContent("【时间】", activityTime ?: ""))
                list.add(AssistantContent("【地点】", coordinateName ?: "", " [点击导航]",
                    clickCallback = {
                        gotoNavigation(coordinateName ?: "", address ?: "", coordinate)
                    }))
                // The content is empty and the creator's name is shown in brackets as the
                // highlighted text. Tapping opens that user's page with createUserId, or "" when
                // it is null.
                list.add(AssistantContent("【发起人】", "", "[${createUserName ?: ""}]",
                    clickCallback = { gotoUserPage(createUserId ?: "") }))
                list.add(AssistantContent("【费用】", priceContent ?: ""))
                list.add(AssistantContent("【温馨提示】", remark ?: ""))
            }
            MSG_TYPE_SIGN_IN_REMIND -> {
                list.add(
                    AssistantContent(
                        title = "【签到截止时间】", content = signInTime ?: "", highLightText = " [点击去签到]",
                        clickCallback = { gotoActivity(activityId) }
                    )
                )
            }
            // A user cancellation adds no rows, so the card shows only its title and content.
            MSG_TYPE_USER_CANCEL -> {

            }
            MSG_TYPE_NOT_ENOUGH -> {
                // The fourth positional argument is a color resource. The amount to pay goes in
                // the highlighted slot, not in content, so it is drawn with that color.
                list.add(AssistantContent("【需补缴】", "", "${price ?: ""}", color.c_EB4E45))
            }
            MSG_TYPE_SURPLUS -> {
                list.add(AssistantContent("【应退款】", price ?: ""))
            }
            MSG_TYPE_USER_REMIND,
            MSG_TYPE_USER_TOMORROW_REMIND -> {
                list.add(AssistantContent("【地点】", coordinateName ?: ""))
            }
        }
        return list
    }

    // 获取内容列表
    fun getContentList(): List<AssistantContent> {
        // isCreator->当前消息为发起人类型
        if (isCreator(msgType ?: "")) {
            return getCreatorContentList()
        }

        // isJoinUser->当前消息为参与人类型
        if (isJoinUser(msgType ?: "")) {
            return getUserContentList()
        }

        // A null msgType is turned into "" before both checks and matches neither group. Such
        // messages, unknown types and the withdraw-account reminder all get an empty list.
        return emptyList()
    }

    // 提前预定场地的提示内容
    fun getPreOrderSiteContent(): AssistantContent {
        // Built the same way for every msgType, with an empty title. Tapping shows the contact
        // dialog for sitePhone, or for "" when there is none.
        return AssistantContent("", "请提前预定场地", " [联系场地]", clickCallback = { gotoCallPhone(sitePhone ?: "") })
    }

    // 获取按钮列表
    fun getButtonList(): List<AssistantButton> {
        val buttonList: MutableList<AssistantButton> = ArrayList()
        // SIGN_UP gives two enabled buttons: share, and call the creator at activityPhone.
        // NOT_ENOUGH always gives the bill button, whose callback is null, and may add a pay
        // button. Every other type returns an empty list.
        if (msgType == MSG_TYPE_SIGN_UP) {
            buttonList.add(AssistantButton("分享活动", icon = R.drawable.activity_icon_share_blue, enable = true, clickCallback = {
                shareActivity()
            }))
            buttonList.add(AssistantButton("联系发起人", R.drawable.activity_icon_call_blue, true, clickCallback = {
                gotoCallPhone(activityPhone ?: "")
            }))
        } else if (msgType == MSG_TYPE_NOT_ENOUGH) {
            buttonList.add(AssistantButton("查看账单", icon = R.drawable.activity_icon_billing_blue, enable = true, clickCallback = null))
            // billStatus "waitPay" adds an enabled "立即支付" button, and "hasPay" adds a disabled
            // "已支付" one. Null or any other value leaves only the bill button. For example, after
            // onPaySuccess a NOT_ENOUGH message goes from two enabled buttons to the bill button
            // plus a disabled paid button.
            when (billStatus) {
                "waitPay" -> {
                    buttonList.add(AssistantButton("立即支付", R.drawable.activity_icon_pay_blue, true, null))
                }
                "hasPay" -> {
                    buttonList.add(AssistantButton("已支付", R.drawable.activity_icon_pay_blue, false, null))
                }
                else -> {
                }
            }
        } else {
            emptyList<AssistantButton>()
        }
        return buttonList
    }

    private fun shareActivity() {
        // Returns without sharing when the current Activity is missing or is not a
        // FragmentActivity. The share dialog receives the activity id, name and cover, with "" for
        // nulls, plus a description built from activityTime.
        val currentActivity = getCurrentActivity() as? FragmentActivity ?: return
        ActivityShareToDialogFragment.newInstance(activityId ?: "",
            name ?: "",
            pics ?: "", "活动时间：\n${activityTime}")
            .show(currentActivity.supportFragmentManager, "ActivityShareToDialogFragment")
    }

    // 转换创建时间
    fun formatCreateTime(): String {
        // The result is only returned; the formatCreateTime property is not assigned here. A null
        // or empty createTime skips parsing and yields "".
        if (!createTime.isNullOrEmpty()) {
            try {
                // Parsing uses the device's default locale and time zone. Text that does not match
                // the pattern throws, and the catch below then returns the raw createTime
                // unchanged.
                val createTimeDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(createTime)
                    ?: return createTime ?: ""

                // One Calendar is reused to read both timestamps. The current time is saved first
                // because assigning calendar.time to the creation date would overwrite it.
                val calendar = Calendar.getInstance()

                // Save current time to reset later
                val now = calendar.time

                // Check if created time is today
                calendar.time = createTimeDate
                val createYear = calendar.get(Calendar.YEAR)
                val createMonth = calendar.get(Calendar.MONTH)
                val createDay = calendar.get(Calendar.DAY_OF_MONTH)

                calendar.time = now
                val nowYear = calendar.get(Calendar.YEAR)
                val nowMonth = calendar.get(Calendar.MONTH)
                val nowDay = calendar.get(Calendar.DAY_OF_MONTH)

                // "Today" means the same year, month and day-of-month on the calendar, not the
                // last 24 hours. A message created at 23:59 on the previous day therefore falls
                // into the same-year branch with month and day shown. A message created today at
                // 09:20:53 shows as "09:20".
                return when {
                    // Today: 09:20
                    createYear == nowYear && createMonth == nowMonth && createDay == nowDay -> {
                        SimpleDateFormat("HH:mm", Locale.getDefault()).format(createTimeDate)
                    }
                    // This year: 03-20 09:20
                    createYear == nowYear -> {
                        SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(createTimeDate)
                    }
                    // Previous years: 2023-03-20 09:20:53
                    else -> {
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(createTimeDate)
                    }
                }
            } catch (e: Exception) {
                return createTime ?: ""
            }
        }
        return ""
    }

    /**
     * Updates only this in-memory copy. The pay button changes state on the next getButtonList
     * call.
     */
    fun onPaySuccess() {
        billStatus = "hasPay"
    }
}
