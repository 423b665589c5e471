/*
 * Pairs a dialog kind with its payload. SplashDialogManager sorts tasks by property, so smaller
 * codes are shown earlier.
 */
package com.tornerex.brileren.splash

data class SplashTask(
    val property: Int,  //弹窗优先级 1升级，2点亮，3签到，4修改城市
    val data: Any? = null
) {
    companion object {
        const val CITY_CHANGE = 4
        const val LEVEL_UP = 1
        const val NEW_MEDAL = 2
        const val SIGN_IN = 3
        private const val TAG = "SplashTask"
    }
}
