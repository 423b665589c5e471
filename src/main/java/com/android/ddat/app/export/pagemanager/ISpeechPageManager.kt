package com.android.ddat.app.export.pagemanager

import android.content.Context
import android.content.Intent

interface ISpeechPageManager {
    /**
     * Returns an Intent instead of starting the screen, so the caller decides how to launch it.
     */
    fun getVoiceWakeUpListActivityIntent(
        context: Context,
        deviceWidth: Int,
        deviceHeight: Int
    ): Intent

    /**
     * 获取本地播放列表界面
     *
     * @param context 上下文
     * @param deviceWidth 设备宽度
     * @param deviceHeight 设备高度
     */
    fun getLocalPlayListActivityIntentFromWakeUpList(
        context: Context,
        deviceWidth: Int,
        deviceHeight: Int
    ): Intent

    /**
     * Same parameters as getLocalPlayListActivityIntentFromWakeUpList. Only the method name tells
     * the two entry points apart.
     */
    fun getLocalPlayListActivityIntentFromFrame(
        context: Context,
        deviceWidth: Int,
        deviceHeight: Int
    ): Intent

    /**
     * 启动本地播单内容管理界面
     *
     * @param context 上下文
     * @param requestCode 请求码
     * @param source 来源
     */
    fun startLocalLocalPlayListActivity(
        context: Context,
        requestCode: Int,
        source: String
    )

    /**
     * 启动本地播单选择界面
     *
     * @param context 上下文
     * @param requestCode 请求码
     * @param source 来源
     * @param width 设备屏幕的宽度
     * @param height 设备屏幕的高度
     */
    fun startLocalPlayListChooseActivity(
        context: Context,
        requestCode: Int,
        source: String,
        width: Int,
        height: Int
    )
}
