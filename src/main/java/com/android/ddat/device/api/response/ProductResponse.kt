/*
 * Carries one product record; every property has a default, so an empty instance can be built.
 */
package com.android.ddat.device.api.response

import com.tornerex.common.base.model.BaseEntity

/**
 * Only isChecked is var, so it can change after construction while the other properties stay
 * fixed.
 */
data class ProductResponse(
    val modelNumber: String = "",
    val name: String = "",
    val pics: String = "",
    val supportMode: Int = 0,
    val versionNumber: String = "",
    var isChecked: Boolean = false,
) : BaseEntity
