/*
 * List item holding an Int bgRes and an optional empty string that defaults to null.
 */
package com.android.ddat.activity.create.entity

data class AddImageEntity(val empty: String? = null, val bgRes:Int)
