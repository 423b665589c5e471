package com.android.ddat.activityexport

/**
 * 活动分享回调
 */
interface IActivityShareCallback {

    /**
     * 活动分享成功回调
     */
    fun onActivityShareSuccess()

    /**
     * 活动分享失败
     */
    fun onActivityShareFail()
}
