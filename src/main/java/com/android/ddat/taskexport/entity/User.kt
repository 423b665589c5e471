/*
 * Holds an optional avatar string that is null by default.
 */
package com.android.ddat.taskexport.entity

data class User(val avatar: String? = null)
