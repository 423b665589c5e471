/*
 * Carries a device's ad settings; every field has a default, so an entry without adUrl is one that
 * isCorrect rejects.
 */
package com.android.ddat.device.api.response

import com.tornerex.common.base.model.BaseEntity

/**
 * 设备广告
 */
data class DeviceAdResponse(
    var adUrl: String="",
    /**
     * 设备id
     */
    var deviceId: String="",
    /**
     * 是否是店内
     */
    var isShop: String="",
    var renew: String="",
    /**
     * 是否隐藏
     */
    var hide: Int=0,
    var wide: Int=0,
    /**
     * 播放次数
     */
    var playNum: Int=0
) : BaseEntity {
    /**
     * 广告地址为空时数据无效
     */
    fun isCorrect() = adUrl.isNotEmpty()

    /**
     * The match is exact and case-sensitive, so "yes" or an empty renew gives false.
     */
    fun hasNewAd() = renew == "YES"
}
