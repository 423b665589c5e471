/*
 * Holds a partner challenge record, masking its device number and formatting its day.
 */
package com.android.ddat.social.entity

data class PartnerChallengeRecordEntity(
    val id:String?=null,
    val name:String?=null,
    val createTime:String?=null,
    val deviceNumber:String?=null,
) {
    fun formatDeviceNumber(): String {
        if(!deviceNumber.isNullOrEmpty()){
            // Keeps four characters at each end, so a non-empty number shorter than four makes
            // substring throw.
            val first4= deviceNumber.substring(0,4)
            val last4 = deviceNumber.substring(deviceNumber.length - 4)
            return "$first4****$last4"
        }
        return ""
    }
    fun getDay(): String {
        // A null createTime gives an empty string.
        val day = createTime?.substring(0,10) ?: ""
        return day.replace("-",".")
    }
}
