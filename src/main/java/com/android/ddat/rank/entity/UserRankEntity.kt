/*
 * Holds one user entry in which every field is optional: the five values default to null, and the
 * two mutable flags default to false.
 */
package com.android.ddat.rank.entity

data class UserRankEntity(
    val avatar: String? = null,
    val level: Int? = null,
    val nickname: String? = null,
    val top: Int? = null,
    val userId: String? = null,
    var topSelf:Boolean?=false,
    var normalSelf:Boolean?=false
)
