/*
 * Holds one nullable code string, defaulting to null, and prints it in toString.
 */
package com.android.ddat.social.response

data class EmployeeQrCodeResponse(val code:String? = null){
    override fun toString(): String {
        return "EmployeeQrCodeResponse(code=$code)"
    }
}
