/*
 * Sends callers in the task module to their screens. Each public method builds an explicit Intent
 * with the extras its screen reads, then starts it. Most entry points first ask the environment
 * service whether this is the social app; if not, they show an unsupported toast and stop. Many
 * then run the launch through startAfterCheckLogin, which opens the login page instead when no
 * user is logged in. Services are looked up through DRouter on each call and the object holds no
 * fields, so nothing is shared between calls beyond the services themselves.
 */
package com.android.ddat.task.pagemanager

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.task.R
import com.android.ddat.task.detail.TaskDetailForOwnerActivity
import com.android.ddat.task.device.DeviceReportActivity
import com.android.ddat.task.device.DeviceReportReasonSelectActivity
import com.android.ddat.task.detail.TaskDetailForUserActivity
import com.android.ddat.task.detail.TaskOrderUserListActivity
import com.android.ddat.task.edit.activity.ChooseCommunityActivity
import com.android.ddat.task.edit.activity.CreateTaskActivity
import com.android.ddat.task.mine.MineInfoActivity
import com.android.ddat.task.partner.PartnerDeviceListActivity
import com.android.ddat.task.partner.PartnerDivideRuleActivity
import com.android.ddat.task.partner.bill.PartnerBillDetailActivity
import com.android.ddat.task.partner.input.DeviceInputActivity
import com.android.ddat.task.partner.rent.PartnerRentQrCodeActivity
import com.android.ddat.task.scan.DeviceCodeScanActivity
import com.android.ddat.task.setting.AdTaskInfoSettingActivity
import com.android.ddat.toastexport.IToast

import com.didi.drouter.api.DRouter

import app.network.ResponseHelper

object TaskPageManager {

    /**
     * Resolves IEnvConfig through DRouter on each call instead of caching it, so every gate reads
     * the service's current answer.
     */
    private fun isSocialApp(): Boolean {
        return DRouter.build(IEnvConfig::class.java).getService().isSocial()
    }

    /**
     * This toast is the only feedback a caller gets when the social gate fails; the method that
     * calls it then returns without starting anything.
     */
    private fun showUnSupportToast(context: Context) {
        DRouter.build(IToast::class.java).getService().showToast(context.getString(R.string.task_unsupport))
    }

    /**
     * Checks if the user is logged in before starting the activity.
     * If not logged in, navigates to the login page instead.
     */
    private fun startAfterCheckLogin(context: Context, startAction: () -> Unit) {
        // The order of checks is login first, then the action, so a logged-out user never reaches
        // the target screen through this path.
        if (!DRouter.build(IAccountInfoManager::class.java).getService().isLogin()) {
            DRouter.build(IUserInfoPageManager::class.java).getService().startLoginActivity(context)
            // startAction is dropped here; nothing in this method keeps it to run after login, and
            // the caller is not told which branch was taken.
            return
        }
        startAction.invoke()
    }

    /**
     * Starts the Partner Bill Detail activity.
     * @param context The calling context.
     * @param partnerId The partner Id.
     */
    fun startPartnerBillActivity(context: Context, partnerId: String) {
        // The social gate runs before the login check, so a non-social build shows the unsupported
        // toast and never prompts for login.
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        startAfterCheckLogin(context) {
            val intent = Intent(context, PartnerBillDetailActivity::class.java).apply {
                // The bill screen must read the partner id under this exact "PARTNER_ID" key.
                putExtra("PARTNER_ID", partnerId)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Starts the Partner Rent QR code activity.
     * @param context The calling context.
     * @param partnerId The partner Id.
     */
    fun startPartnerRentQRCodeActivity(context: Context, partnerId: String) {
        // Unlike the bill and device list screens, this one has neither the social gate nor the
        // login check, so it opens in any build and for logged-out users.
        val intent = Intent(context, PartnerRentQrCodeActivity::class.java).apply {
            putExtra("PARTNER_ID", partnerId)
        }
        context.startActivity(intent)
    }

    /**
     * Starts the Partner Divide Rule activity.
     * @param context The calling context.
     * @param partnerId The partner Id.
     */
    fun startPartnerDivideRuleActivity(context: Context, partnerId: String) {
        val intent = Intent(context, PartnerDivideRuleActivity::class.java).apply {
            // This screen takes its id under the lowercase key "partnerId", not "PARTNER_ID"; the
            // key must match what PartnerDivideRuleActivity reads.
            putExtra("partnerId", partnerId)
        }
        context.startActivity(intent)
    }

    /**
     * Starts the Partner Device List activity
     * @param context The calling context.
     * @param partnerId partner id
     */
    fun startPartnerDeviceListActivity(context: Context, partnerId: String) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        startAfterCheckLogin(context) {
            val intent = Intent(context, PartnerDeviceListActivity::class.java).apply {
                putExtra("PARTNER_ID", partnerId)
            }
            context.startActivity(intent)
        }
    }

    fun startTaskDetailForOwnerActivity(context: Context, taskId: String) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        startAfterCheckLogin(context) {
            val intent = Intent(context, TaskDetailForOwnerActivity::class.java).apply {
                putExtra("taskId", taskId)
            }
            context.startActivity(intent)
        }
    }

    /**
     * When requestCode is null, the screen starts normally and no result comes back.
     */
    fun startTaskDetailForUserActivity(context: Context, taskId: String, requestCode: Int? = null) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        startAfterCheckLogin(context) {
            val intent = Intent(context, TaskDetailForUserActivity::class.java).apply {
                putExtra("taskId", taskId)
            }
            // With a request code, the screen starts for a result only when context is an
            // Activity; for any other Context the safe cast gives null, and no screen is opened at
            // all.
            if (requestCode != null) {
                (context as? Activity)?.startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent)
            }
        }
    }

    /**
     * Starts the TaskOrderUserListActivity.
     */
    fun startTaskOrderUserListActivity(context: Context, taskId: String, detailType: Int) {
        // After the social gate, this list opens without the login check, unlike the task detail
        // screens.
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        // The task id goes in under "taskId" through ResponseHelper.createIntentWithExtra;
        // DETAIL_TYPE is then added to that same intent.
        val intent = ResponseHelper.createIntentWithExtra(
            context,
            TaskOrderUserListActivity::class.java,
            "taskId",
            taskId
        ).apply {
            putExtra("DETAIL_TYPE", detailType)
        }
        context.startActivity(intent)
    }

    fun startCreateTaskActivity(context: Context) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        startAfterCheckLogin(context) {
            val intent = Intent(context, CreateTaskActivity::class.java)
            context.startActivity(intent)
        }
    }

    fun startMineTaskActivity(context: Context, defaultTab: Int) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        startAfterCheckLogin(context) {
            val intent = Intent(context, MineInfoActivity::class.java).apply {
                // defaultTab is handed through unchanged as TAB_INDEX; its range is whatever
                // MineInfoActivity accepts.
                putExtra("TAB_INDEX", defaultTab)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Starts the DeviceInputActivity.
     */
    fun startDeviceInputActivity(context: Context, partnerId: String, requestCode: Int) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        startAfterCheckLogin(context) {
            val intent = Intent(context, DeviceInputActivity::class.java).apply {
                putExtra("PARTNER_ID", partnerId)
            }
            // A non-Activity context falls back to a plain start, so requestCode is ignored and no
            // result reaches the caller.
            if (context is Activity) {
                context.startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent)
            }
        }
    }

    /**
     * Starts the DeviceCodeScanActivity for scanning a device code.
     */
    fun startScanActivity(context: Context, partnerId: String, requestCode: Int) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        startAfterCheckLogin(context) {
            val intent = Intent(context, DeviceCodeScanActivity::class.java).apply {
                putExtra("PARTNER_ID", partnerId)
            }
            // The same fallback applies here: a result comes back only when the caller passed an
            // Activity.
            if (context is Activity) {
                context.startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent)
            }
        }
    }

    /**
     * Starts the ChooseCommunityActivity.
     */
    fun startChooseCommunityActivity(context: Context, requestCode: Int, selectCommunityId: String? = null) {
        // This method checks the social gate but not login, and it starts a screen only for an
        // Activity context; any other Context opens nothing.
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        // selectCommunityId is null by default and is passed to the helper as given under
        // "CHOOSE_COMMUNITY_ID"; how a null extra is handled rests with ResponseHelper.
        val intent = ResponseHelper.createIntentWithExtra(
            context,
            ChooseCommunityActivity::class.java,
            "CHOOSE_COMMUNITY_ID",
            selectCommunityId
        )
        (context as? Activity)?.startActivityForResult(intent, requestCode)
    }

    /**
     * Starts the Task Setting activity.
     */
    fun startSettingActivity(context: Context) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        startAfterCheckLogin(context) {
            val intent = Intent(context, AdTaskInfoSettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * 举报设备: choose the reason first.
     */
    fun startAdDeviceReportReasonSelectActivity(context: Context, deviceId: String, adId: String) {
        // The extras use the constants declared on DeviceReportReasonSelectActivity, so the keys
        // stay in step with what that screen reads. There is no social gate or login check here.
        val intent = Intent(context, DeviceReportReasonSelectActivity::class.java).apply {
            putExtra(DeviceReportReasonSelectActivity.DEVICE_ID, deviceId)
            putExtra(DeviceReportReasonSelectActivity.AD_ID, adId)
        }
        context.startActivity(intent)
    }

    /**
     * 举报设备: the report form for the chosen reason; RESULT_OK comes back once it is submitted.
     */
    fun startAdDeviceReportActivity(
        activity: Activity,
        deviceId: String,
        reasonId: String,
        reasonTitle: String,
        adId: String,
        requestCode: Int
    ) {
        // The parameter is typed as Activity rather than Context, so the result request can't
        // silently fall through as it can in the Context-based methods. The submitted result
        // reaches the caller's onActivityResult under requestCode.
        val intent = Intent(activity, DeviceReportActivity::class.java).apply {
            putExtra(DeviceReportActivity.DEVICE_ID, deviceId)
            putExtra(DeviceReportActivity.REASON_ID, reasonId)
            putExtra(DeviceReportActivity.REASON_TITLE, reasonTitle)
            // All four values come from the caller, and each uses a key constant from
            // DeviceReportActivity, so renaming a key there changes what is sent here.
            putExtra(DeviceReportActivity.AD_ID, adId)
        }
        activity.startActivityForResult(intent, requestCode)
    }
}
