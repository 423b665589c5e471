package com.android.ddat.activityexport.entity

/**
 * 礼物数据
 * @param id 礼物id
 * @param name 礼物名
 * @param type 礼物类型
 * @param defaultIcon 默认礼物图标
 * @param icon 礼物图标
 * @param number 礼物标识数
 */
data class GiftEntity(
    /*
     * 礼物id
     */
    val id:String? = null,
    /*
     * 礼物名称
     */
    val name:String? = null,
    /*
     * 礼物类型
     */
    val type:String? = null,
    /*
     * 礼物默认图标
     */
    val defaultIcon:String? = null,
    /*
     * 礼物图标
     */
    val icon:String? = null,
    /*
     * 礼物标识数
     */
    val number:String? = null,

    /**
     * 是否选中
     */
    var isCheck:Boolean? = false
    ) {
    /**
     * 格式化礼物价格
     */
    fun formatPrice():String {
        // Only "flower" is free, whatever the number. A null or unknown type gets the 朵 suffix.
        // For example, type "integral" with number "10" gives "10钻石".
        return if (type == "flower"){
            "免费"
        } else if (type == "integral") {
            "${number}钻石"
        } else {
            "${number}朵"
        }
    }
}
