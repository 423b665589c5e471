/*
 * Carries three nullable strings, a, b and c, each defaulting to null when omitted.
 */
package com.android.ddat.social.response

data class EmployeeScoreResponse(val a:String? = null,val b:String? = null, val c:String? = null){
    override fun toString(): String {
        return "EmployeeScoreResponse(a=$a, b=$b, c=$c)"
    }
}
