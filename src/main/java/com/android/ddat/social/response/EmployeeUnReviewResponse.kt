/*
 * Holds four nullable string fields and derives a Boolean red-dot flag from status alone.
 */
package com.android.ddat.social.response

data class EmployeeUnReviewResponse(
    val status:String? = null,
    val partnerNum:String? = null,
    val deviceNum:String? = null,
    val integral:String? = null
){

    /**
     * True only for the exact string "YES"; null, "yes" or any other value gives false.
     */
    fun needShowRedDot(): Boolean  = status == "YES"

    override fun toString(): String {
        return "EmployeeUnReviewResponse(status=$status, partnerNum=$partnerNum, deviceNum=$deviceNum, integral=$integral)"
    }
}
