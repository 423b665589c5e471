/*
 * Request value holding one required type string, with value-based equality and copy from the data
 * class.
 */
package com.android.ddat.social.request

data class TypeRulesRequest(val type: String)
