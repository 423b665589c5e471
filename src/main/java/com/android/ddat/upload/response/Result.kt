/*
 * Holds three nullable strings that default to an empty string, not null, when left out at
 * construction.
 */
package com.android.ddat.upload.response

import com.tornerex.common.base.model.BaseEntity

data class Result(
    var compressPics: String? = "",
    var pics: String? = "",
    var video: String? = ""
) : BaseEntity
