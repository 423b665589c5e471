/*
 * Holds one bill record for a partner in nullable string fields and renders its integral as a
 * signed amount.
 */
package com.android.ddat.task.entity.partner

data class PartnerBillEntity(
    val businessId: String? = null,
    val businessType: String? = null,
    val businessName: String? = null,
    val createBy: String? = null,
    val createTime: String? = null,
    val deviceId: String? = null,
    val id: String? = null,
    val integral: String? = null,
    val partnerId: String? = null,
    val type: String? = null,
    val updateBy: String? = null,
    val updateTime: String? = null
) {
    fun formatAmount(): String {
        // Only type "income" gets a plus sign; any other type, null included, gets a minus, so
        // integral "5" with a null type gives "-5".
        return if (type == "income") "+$integral" else "-$integral"
    }
}
