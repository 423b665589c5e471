/*
 * Carries details of a new app version; all five fields are required, since none has a default.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class NewVersionResponse(
    val appType: Int,
    val funcDesc: String, //功能描述
    val linkUrl: String, //新版本下载地址
    val serialNum: Int,
    val versionNo: String //版本号
): BaseEntity
