/*
 * Immutable request with three required strings, none of which may be null.
 */
package com.android.ddat.activity.request

data class CreateSiteRequest(
        val name: String, //  站点名称
        val coordinateName: String,  // 详细地址
        val phone: String // 联系电话
)
