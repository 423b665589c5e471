/*
 * Transfer response fields; DebugActivity's query uses mchId, appId and packageInfo.
 */
package com.tornerex.brileren.ui.debug.entity

data class TransferResponse(
    val appId: String,
    val businessType: String,
    val mchId: String,
    val packageInfo: String,
)
