package com.android.ddat.push.pushpayload

/**
 * 厂商推送类型: 决定 payload 中厂商字段的名称与格式
 */
enum class PushPayloadBuilderType(val field: String) {
    OPPO("oppoField")
}
