package com.android.ddat.app.export.pagemanager

import android.content.Context
import android.content.Intent

/**
 * 涂鸦页面跳转接口
 */
interface IGraffitiPageManager {

    /**
     * 启动涂鸦界面
     *
     * @param context 上下文
     */
    fun startGraffitiActivity(context: Context)

    /**
     * 启动我的涂鸦界面
     *
     * @param context 上下文
     */
    fun startMineGraffitiActivity(context: Context)

    /**
     * 启动选择涂鸦
     *
     * @param context 上下文
     * @param width 宽度
     * @param height 高度
     * @param requestCode 请求码
     */
    fun startChooseGraffitiActivity(
        context: Context,
        width: Int,
        height: Int,
        requestCode: Int
    )

    /**
     * 获取颜色选择界面Intent
     *
     * @param context 上下文
     * @param currentColor 当前颜色16进制值
     *
     * @return Intent
     */
    fun getColorPickerActivityIntent(context: Context, currentColor: String): Intent
}
