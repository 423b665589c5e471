package com.tornerex.brileren.data.bean.response

import android.os.Parcelable
import com.tornerex.common.base.model.BaseEntity
import kotlinx.parcelize.Parcelize

/**
 * 我的设备(已绑定设备)列表中的一条记录
 */
@Parcelize
data class Record(
    val deviceName: String? = null,
    val number: String? = null,
    val high: Int? = null,
    val wide: Int? = null,
    val connectionType: String? = null,
    val equipmentTime: String? = null
) : Parcelable, BaseEntity
