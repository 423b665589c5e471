/*
 * Parcelable bundle of a scrawl's editable fields, passed to one startReeditGraffitiActivity
 * overload.
 */
package com.android.ddat.graffiti.export.entity

import android.os.Parcelable
import com.tornerex.common.base.model.BaseEntity
import kotlinx.parcelize.Parcelize

/**
 * Every property has a default, so EditScrawlRequest() builds with no arguments. The val
 * properties, such as scrawlId and chargeType, can only be set through the constructor or copy();
 * the var ones can change later.
 */
@Parcelize
data class EditScrawlRequest(
    var compressPics: String = "",
    var content: String = "",
    var coordinateUrl: String = "",
    var currentLoginUserId: String = "",
    var groupValue: Int = 0,
    var isEveryoneEdit: Int = 0,
    var isEveryoneSee: Int = 0,
    var pics: String = "",
    var high: Int = 0,
    var wide: Int = 0,
    var scrawlTitle: String = "",
    var topic: String = "",
    val publishArea: String = "",
    val showPublishArea: Int = 0,
    val chargeType: String = "",
    val chargeIntegral: Int = 0,
    val scrawlId: String = "",
    var scrawlType: String? = null,
    val textType: String? = ""
) : Parcelable, BaseEntity
