/*
 * Holds the type rules as a single content string.
 */
package com.android.ddat.social.response

data class TypeRulesResponse(val content: String)
