package com.android.ddat.payexport.entity.response

/*
创建微信订单返回结果
 */
data class WechatCreateOrderResponse(
    /**
     * 扩展字段
     */
    val appPackage: String? = null,
    /**
     * 开放平台应用ID
     */
    val appid: String? = null,
    /**
     * 随机字符串
     */
    val noncestr: String? = null,
    /**
     * 商户号
     */
    val partnerid: String? = null,
    /**
     * 预支付交易会话ID
     */
    val prepayid: String? = null,
    /**
     * 签名
     */
    val sign: String? = null,
    /**
     * 签名类型
     */
    val signType: String? = null,
    /**
     * 时间戳
     */
    val timestamp: String? = null
)
