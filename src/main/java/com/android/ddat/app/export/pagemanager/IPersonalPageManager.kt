package com.android.ddat.app.export.pagemanager

import android.content.Context
import android.content.Intent
import androidx.fragment.app.DialogFragment

/**
 * 个人页面跳转接口
 */
interface IPersonalPageManager {

    /**
     * 启动账号设置界面
     *
     * @param context 上下文
     */
    fun startAccountActivity(context: Context)

    /**
     * Takes only a Context, unlike startSystemMessageActivity, which also needs an accountId.
     */
    fun startMessageActivity(context: Context)

    /**
     * Takes only a Context. No account id or request code is passed through this call.
     */
    fun startTaskCenterActivity(context: Context)

    /**
     * 启动我的关注界面
     *
     * @param context 上下文
     */
    fun startMyFollowActivity(context: Context)

    /**
     * 启动我的粉丝界面
     *
     * @param context 上下文
     * @param accountId 账号id
     */
    fun startMyFansActivity(context: Context, accountId: String? = null)

    /**
     * 启动我的喜欢界面
     *
     * @param context 上下文
     */
    fun startMyLikesActivity(context: Context)

    /**
     * Takes only a Context, like startTaskCenterActivity.
     */
    fun startTaskRulesActivity(context: Context)

    /**
     * 启动关于界面
     *
     * @param context 上下文
     */
    fun startAboutActivity(context: Context)

    /**
     * 启动余额界面
     *
     * @param context 上下文
     * @param accountId 账号id
     */
    fun startBalanceActivity(context: Context, accountId: String)

    /**
     * 启动余额明细界面
     *
     * @param context 上下文
     * @param id 明细id
     * @param fromSource 来源
     * @param fromId 来源id
     */
    fun startBalanceDetailActivity(
        context: Context,
        id: String,
        fromSource: String? = null,
        fromId: String? = null
    )

    /**
     * 启动通用的 Web 页面
     *
     * @param context [Context]
     * @param url 页面 URL
     * @param title 页面标题
     */
    fun startWebActivity(
        context: Context,
        url: String,
        title: String? = null
    )

    /**
     * 获取通用的 Web 页面 Intent
     *
     * @param context [Context]
     * @param url 页面 URL
     * @param title 页面标题
     */
    fun getWebActivityIntent(
        context: Context,
        url: String,
        title: String? = null
    ): Intent

    /**
     * 启动注销账号界面
     *
     * @param context 上下文
     */
    fun startAccountCancellationActivity(context: Context)

    /**
     * 启动系统消息界面
     *
     * @param context 上下文
     * @param accountId 账号id
     */
    fun startSystemMessageActivity(context: Context, accountId: String)

    /**
     * 启动评论我的界面
     *
     * @param context 上下文
     * @param accountId 账号id
     */
    fun startCommentActivity(context: Context, accountId: String)

    /**
     * 启动点赞我的界面
     *
     * @param context 上下文
     * @param accountId 账号id
     */
    fun startLikeActivity(context: Context, accountId: String)

    /**
     * 启动系统公告界面
     *
     * @param context 上下文
     * @param accountId 账号id
     */
    fun startAnnouncementActivity(context: Context, accountId: String)

    /**
     * 启动个人背景墙界面
     *
     * @param context 上下文
     * @param url 图片地址
     * @param userId 用户id
     */
    fun startPersonalBackgroundImageActivity(
        context: Context,
        url: String,
        userId: String
    )

    /**
     * 修改密码界面
     *
     * @return Intent
     */
    fun getChangePasswordActivityIntent(
        context: Context
    ): Intent

    /**
     * 绑定邮箱界面
     *
     * @return Intent
     */
    fun getBindEmailActivityIntent(
        context: Context,
        type: String
    ): Intent

    /**
     * 绑定邮箱界面
     *
     * @return Intent
     */
    fun getBindEmailActivityIntent(
        context: Context,
        email: String,
        type: String
    ): Intent

    /**
     * 绑定手机界面
     *
     * @return Intent
     */
    fun getBindPhoneActivityIntent(
        context: Context,
        type: String
    ): Intent

    /**
     * 绑定手机界面
     *
     * @return Intent
     */
    fun getBindPhoneActivityIntent(
        context: Context,
        phone: String,
        type: String
    ): Intent

    /**
     * 生日选择对话框
     *
     * @param birthday 默认选择日期
     * @param listener 选择日期监听
     */
    fun getBirthdayChooseDialogFragment(
        birthday: String? = null,
        listener: IBirthdayChooseListener
    ): DialogFragment

    /**
     * 日期选择对话框
     *
     * @param date 默认选择日期 (yyyy-MM-dd)
     * @param minDate 最早可选日期
     * @param maxDate 最晚可选日期
     * @param type 回传给 listener 的类型
     */
    fun getDateChooseDialogFragment(
        date: String?,
        minDate: String,
        maxDate: String,
        type: Int,
        listener: IBirthdayChooseListener
    ): DialogFragment

    /**
     * 启动客服页面
     *
     * @param context 上下文
     * @param accountId 账号id
     */
    fun startCustomServiceActivity(context: Context, accountId: String? = null)

    /**
     * 获取绑定邮箱页面 Intent
     *
     * @param context 上下文
     * @param bindingPwd 绑定密码
     */
    fun getWxBindEmailActivityIntent(context: Context, bindingPwd: String): Intent

    /**
     * 获取绑定手机页面 Intent
     *
     * @param context 上下文
     * @param bindingPwd 绑定密码
     */
    fun getWxBindPhoneActivityIntent(context: Context, bindingPwd: String): Intent

    /**
     * This is a separate constant from ICarCirclePageManager.IM_ACCOUNT_ID, though it holds the
     * same string. If code relies on the two matching, both must be edited together.
     */
    companion object {
        const val IM_ACCOUNT_ID = "IM_ACCOUNT_ID"
    }
}
