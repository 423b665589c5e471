/*
 * Holds a consignee's address, area, phone and default flag as a Parcelable data class.
 */
package com.tornerex.brileren.data.bean.response

import android.os.Parcelable

import com.tornerex.common.base.model.BaseEntity

import kotlinx.parcelize.Parcelize

@Parcelize
data class AddressResponse(
    var address: String,
    var area: String,
    var consignee: String,
    var id: String,
    var isDefault: Int,
    var phone: String
):Parcelable, BaseEntity
