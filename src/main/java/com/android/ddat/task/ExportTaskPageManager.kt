/*
 * Implements ITaskPageManager, so other modules can open task pages and dialogs through DRouter
 * without referring to this module's activities. Dialog getters build and return fragments for the
 * caller to show. Start methods either hand off to TaskPageManager or build explicit Intents with
 * string-keyed extras and launch them on the given Context. Several launches first ask the account
 * service whether the user is logged in and open the login page when not. The partner page also
 * needs the social-app flag from IEnvConfig. The target activities look extras up by key, so a key
 * has to change on both sides at once.
 */
package com.android.ddat.task

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.DialogFragment

import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.task.center.TaskIncomeDialogFragment
import com.android.ddat.task.device.AdDeviceDetailDialogFragment
import com.android.ddat.task.pagemanager.TaskPageManager
import com.android.ddat.task.partner.PartnerActivity
import com.android.ddat.task.partner.QRCodeScanActivity
import com.android.ddat.task.partner.detail.RentOrderDetailActivity
import com.android.ddat.task.partner.during.DeviceDuringStatisticActivity
import com.android.ddat.task.partner.list.RentOrderListActivity
import com.android.ddat.task.partner.refund.ApplyRefundActivity
import com.android.ddat.task.rent.CreateRentOrderActivity
import com.android.ddat.taskexport.IAdDeviceDialogListener
import com.android.ddat.taskexport.ITaskPageManager
import com.android.ddat.taskexport.entity.RentOrderDetailResponse
import com.android.ddat.toastexport.IToast
import com.didi.drouter.annotation.Service

import app.network.ResponseHelper
import com.didi.drouter.api.DRouter

/**
 * The DRouter annotation registers this class as the implementation of ITaskPageManager.
 */
@Service(function = [ITaskPageManager::class])
class ExportTaskPageManager : ITaskPageManager {

    /**
     * Looks IEnvConfig up again on every call, so the answer reflects the configuration at call
     * time; only startPartnerActivity consults it.
     */
    private fun isSocialApp() = DRouter.build(IEnvConfig::class.java).getService().isSocial()

    /**
     * Shows the task_unsupport string through the IToast service when the partner page is refused
     * for a non-social build.
     */
    private fun showUnSupportToast(context: Context) {
        DRouter.build(IToast::class.java).getService().showToast(context.getString(R.string.task_unsupport))
    }

    /**
     * Runs callback synchronously, and only when the account service reports a login. Otherwise it
     * opens the login page. The callback is not stored or retried, so after logging in the user
     * has to start the navigation again.
     */
    private fun startAfterCheckLogin(context: Context, callback: () -> Unit) {
        (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).apply {
            if (!isLogin()) {
                DRouter.build(IUserInfoPageManager::class.java).getService().startLoginActivity(context)
            } else {
                callback.invoke()
            }
        }
    }

    override fun getUserIncomeDialogFragment(): DialogFragment {
        return TaskIncomeDialogFragment.getInstance()
    }

    /**
     * The ad variant passes the ad id with a null device id and FROM_SOURCE_AD, and no listener.
     */
    override fun getAdDetailDialogFragment(adId: String): DialogFragment {
        return AdDeviceDetailDialogFragment.getInstance(null, adId, AdDeviceDetailDialogFragment.FROM_SOURCE_AD)
    }

    /**
     * This is the mirror of the ad variant: the device id is set, the ad id is null,
     * FROM_SOURCE_DEVICE is used, and the listener is forwarded.
     */
    override fun getAdDeviceDetailDialogFragment(deviceId: String, listener: IAdDeviceDialogListener): DialogFragment {
        return AdDeviceDetailDialogFragment.getInstance(deviceId, null, AdDeviceDetailDialogFragment.FROM_SOURCE_DEVICE, listener)
    }

    /**
     * Unlike the other rent-order pages, this launch skips the login check. ResponseHelper builds
     * the Intent with ORDER_NO, and the detail object goes in as a second extra. putExtra only
     * accepts it because RentOrderDetailResponse is Parcelable or Serializable.
     */
    override fun startApplyRefundActivity(context: Context, orderNo: String, orderDetail: RentOrderDetailResponse) {
        val intent = ResponseHelper.createIntentWithExtra(context, ApplyRefundActivity::class.java, "ORDER_NO", orderNo)
        intent.putExtra("RENT_ORDER", orderDetail)
        context.startActivity(intent)
    }

    /**
     * Delegates straight to TaskPageManager, with no login or app-type check.
     */
    override fun startCreateAdTaskActivity(context: Context) {
        TaskPageManager.startCreateTaskActivity(context)
    }


    /**
     * The scanned text goes in as the qr_content extra. If the user is not logged in, that text is
     * dropped and the login page opens instead.
     */
    override fun startCreateRentOrderActivity(context: Context, result: String) {
        startAfterCheckLogin(context) {
            val intent = Intent(context, CreateRentOrderActivity::class.java)
            intent.putExtra("qr_content", result)
            context.startActivity(intent)
        }
    }

    /**
     * Opens without any login or app-type check; the device number travels under DEVICE_NUM.
     */
    override fun startDevicePlayTimeStatisticListActivity(context: Context, deviceNum: String) {
        val intent = Intent(context, DeviceDuringStatisticActivity::class.java)
        intent.putExtra("DEVICE_NUM", deviceNum)
        context.startActivity(intent)
    }

    override fun startMineTaskActivity(context: Context) {
        TaskPageManager.startMineTaskActivity(context, 0)
    }

    override fun startPartnerActivity(
        context: Context,
        partnerId: String,
        partnerName: String,
        type: String,
        twoRatio: String?,
        userRatio: String?,
        leaseTwoRatio: String?,
        leaseUserRatio: String?
    ) {
        // The app-type gate runs before the login gate. On a non-social build the user sees the
        // unsupported toast and is never prompted to log in.
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        startAfterCheckLogin(context) {
            val intent = Intent(context, PartnerActivity::class.java)
            intent.putExtra("PARTNER_ID", partnerId)
            intent.putExtra("PARTNER_NAME", partnerName)
            // The type argument is read back by the target under PARTNER_USER_TYPE.
            intent.putExtra("PARTNER_USER_TYPE", type)
            context.startActivity(intent)
        }
    }

    override fun startRentOrderDetailActivity(context: Context, orderNo: String) {
        startAfterCheckLogin(context) {
            val intent = Intent(context, RentOrderDetailActivity::class.java)
            intent.putExtra("ORDER_NO", orderNo)
            context.startActivity(intent)
        }
    }

    override fun startRentOrderListActivity(context: Context) {
        startAfterCheckLogin(context) {
            val intent = Intent(context, RentOrderListActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Uses plain startActivity and sets no FOR_RESULT, so nothing scanned comes back to the
     * caller.
     */
    override fun startScanActivity(context: Context, tips: String) {
        val intent = Intent(context, QRCodeScanActivity::class.java)
        intent.putExtra("TIPS", tips)
        context.startActivity(intent)
    }

    /**
     * Requires an Activity because startActivityForResult belongs to Activity. Any result the
     * scanner sets arrives in the caller's onActivityResult under requestCode.
     */
    override fun startScanActivityForResult(context: Activity, tips: String, requestCode: Int) {
        val intent = Intent(context, QRCodeScanActivity::class.java)
        // FOR_RESULT is set to true here and is absent in startScanActivity, which is how the two
        // scanner launches differ.
        intent.putExtra("FOR_RESULT", true)
        intent.putExtra("TIPS", tips)
        context.startActivityForResult(intent, requestCode)
    }

    override fun startSettingActivity(context: Context) {
        TaskPageManager.startSettingActivity(context)
    }

    /**
     * Both owner-detail interface methods forward the id unchanged to the same TaskPageManager
     * call, so they open the same page.
     */
    override fun startTaskDetailForOwner(context: Context, id: String) {
        TaskPageManager.startTaskDetailForOwnerActivity(context, id)
    }

    override fun startTaskDetailForOwnerActivity(context: Context, taskId: String) {
        TaskPageManager.startTaskDetailForOwnerActivity(context, taskId)
    }

    override fun startTaskDetailForUser(context: Context, id: String) {
        TaskPageManager.startTaskDetailForUserActivity(context, id)
    }

    /**
     * This differs from startTaskDetailForUser only in forwarding requestCode to the
     * three-argument TaskPageManager overload.
     */
    override fun startTaskDetailForUserActivity(context: Context, taskId: String, requestCode: Int) {
        TaskPageManager.startTaskDetailForUserActivity(context, taskId, requestCode)
    }
}
