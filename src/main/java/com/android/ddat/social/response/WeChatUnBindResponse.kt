/*
 * Holds two nullable flag strings and turns each into a Boolean through a matching function.
 */
package com.android.ddat.social.response

data class WeChatUnBindResponse(
    val hasBankAccount:String? = null,
    val hasWithdrawal:String? = null
){

    /**
     * Matches "YES" exactly, so null, lowercase or any other text counts as false.
     */
    fun hasBankAccount():Boolean = hasBankAccount == "YES"

    /**
     * Applies the same exact "YES" test to the hasWithdrawal string.
     */
    fun hasWithdrawal():Boolean = hasWithdrawal == "YES"

    override fun toString(): String {
        return "WeChatUnBindResponse(hasBankAccount=$hasBankAccount, hasWithdrawal=$hasWithdrawal)"
    }
}
