/*
 * Holds a user's permissions: a nullable list of purview entries plus a level ranking.
 */
package com.android.ddat.app.export.entity

data class UserPermissionResponse(

    val userPurview: MutableList<UserPurviewEntity>? = null,
    // 用户职级信息
    val levelRanking: String? = null

)
