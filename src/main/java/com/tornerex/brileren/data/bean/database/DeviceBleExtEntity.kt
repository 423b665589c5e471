/*
 * Holds one device's Bluetooth data, with every field defaulted so an instance can be created with
 * no arguments.
 */
package com.tornerex.brileren.data.bean.database

import com.tornerex.common.base.model.BaseEntity

data class DeviceBleExtEntity(

    var C: String = "", // 手机保存和蓝牙连接的mac

    // 蓝牙数据
    var ID: String = "", //蓝牙mac
    var N : String = "", //蓝牙名称

    var W :Int = 0,
    var H :Int = 0,
    var S :Int = 0,
    var V : String = "",
    var M : Int = 0,
    var L : Int =  0,
    var B : Int =  0,
    var PN : Int =  0,

    val AH: Int? = 0,
    val IV: Int? = 0,
    val MD: Int? = 0


) : BaseEntity
