/*
 * Declares the navigation entry points of the task module. Each start method opens a screen from
 * the given context, keyed by task, order, device or partner identifiers. The get methods return
 * dialog fragments for the caller to display.
 */
package com.android.ddat.taskexport

import android.app.Activity
import android.content.Context
import androidx.fragment.app.DialogFragment
import com.android.ddat.taskexport.entity.RentOrderDetailResponse

interface ITaskPageManager {

    fun startTaskDetailForOwner(context: Context, id: String)

    fun startTaskDetailForUser(context: Context, id: String)

    fun startTaskDetailForOwnerActivity(context: Context, taskId: String)

    fun startTaskDetailForUserActivity(context: Context, taskId: String, requestCode: Int)

    /***
     * 跳转扫码页面
     */
    fun startScanActivity(context: Context, tips: String)

    /***
     * 跳转设置页面
     */
    fun startSettingActivity(context: Context)

    /***
     * 跳转我的任务页面
     */
    fun startMineTaskActivity(context: Context)

    /***
     * 打开创建广告任务页面
     */
    fun startCreateAdTaskActivity(context: Context)

    fun startScanActivityForResult(context: Activity, tips: String, requestCode: Int)

    fun startApplyRefundActivity(context: Context, orderNo: String, orderDetail: RentOrderDetailResponse)

    fun startCreateRentOrderActivity(context: Context, result: String)

    fun startRentOrderDetailActivity(context: Context, orderNo: String)

    fun startRentOrderListActivity(context: Context)

    fun startDevicePlayTimeStatisticListActivity(context: Context, deviceNum: String)

    /**
     * The four ratio parameters default to null, so callers may pass only the partner id, name and
     * type.
     */
    fun startPartnerActivity(
        context: Context,
        partnerId: String,
        partnerName: String,
        type: String,
        twoRatio: String? = null,
        userRatio: String? = null,
        leaseTwoRatio: String? = null,
        leaseUserRatio: String? = null
    )

    fun getUserIncomeDialogFragment(): DialogFragment

    /**
     * 广告投放设备详情弹窗 (from the task's ad map)
     */
    fun getAdDetailDialogFragment(adId: String): DialogFragment

    /**
     * 地图上设备的详情弹窗; the listener hears when it closes.
     */
    fun getAdDeviceDetailDialogFragment(deviceId: String, listener: IAdDeviceDialogListener): DialogFragment

}
