package com.android.ddat.app.export

interface IEnvConfig {

    // 地图类型：MAP_TYPE_A、MAP_TYPE_G 或 MAP_TYPE_H_EMPTY
    val mapType: Int

    /**
     * 微信公众号服务号id
     */
    fun wxAppId(): String

    /**
     * 每个app的Id
     */
    val appId: String

    /**
     * 应用 versionCode
     */
    fun versionCode(): Int

    /**
     * 渠道
     */
    val channel: String


    /**
     * 是否是Google Play渠道
     */
    val isGooglePlay: Boolean

    /**
     * app 名称
     */
    val appName: String

    /**
     * app 图标资源
     */
    val appIcon: Int

    /**
     * app类型
     */
    val appType: Int

    /**
     * 主要是为了区分各种版本，见 APP_SERIAL_NUMBER_AI_TU / APP_SERIAL_NUMBER_SOCIAL
     */
    val appSerialNumber: Int

    /**
     * 是否是测试版本
     */
    fun testVersionApp(): Boolean

    fun isSocial(): Boolean {
        // Exact match only, so a serial other than 0 or 1 makes both isSocial and isAiTu false.
        return appSerialNumber == APP_SERIAL_NUMBER_SOCIAL
    }

    fun isAiTu(): Boolean {
        return appSerialNumber == APP_SERIAL_NUMBER_AI_TU
    }

    /**
     * 是否支持地图
     */
    val isMapEnable: Boolean

    /**
     * 接口基础地址
     */
    val baseUrl: String

    /*
    * 域名
    * */
    val domain: String

    /*
    * 分享使用的域名
    * */
    val shareDomain: String

    companion object {
        // 高德
        const val MAP_TYPE_A = 0x09

        // Google
        const val MAP_TYPE_G = 0x0A

        // 空的值 用来保底
        const val MAP_TYPE_H_EMPTY = 0x63

        /**
         * isSocial and isAiTu compare against these; a new serial needs its own check.
         */
        const val APP_SERIAL_NUMBER_AI_TU = 0
        const val APP_SERIAL_NUMBER_SOCIAL = 1

    }
}
