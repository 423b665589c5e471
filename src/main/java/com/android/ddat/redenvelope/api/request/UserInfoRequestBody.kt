/*
 * Body for my/user/info; userId has a default, allowing construction without arguments.
 */
package com.android.ddat.redenvelope.api.request

data class UserInfoRequestBody(
    val userId: String = "",
)
