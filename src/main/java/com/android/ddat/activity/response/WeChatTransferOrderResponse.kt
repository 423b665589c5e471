/*
 * Carries four required string fields as one value-compared data class.
 */
package com.android.ddat.activity.response

data class WeChatTransferOrderResponse(val appId: String, val businessType: String, val mchId: String, val packageInfo: String)
