package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

/**
 * <p>
 * 设备绑定
 *</p>
 * @Title: EquipmentBindingSaveRequest
 */
data class EquipmentBindingSaveRequest(
        var connectionType: String = "",

        var deviceName: String = "",

        var deviceNumber: String = "",

        var high: Int = 0,

        var wide:Int=0,

        val ledType :String?= null
        
): BaseEntity
