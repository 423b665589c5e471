/*
 * Bundles a mutable user list with two flags, refresh and end.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.users.manage

import com.android.ddat.activity.entity.User

data class UserListResult(
    val list:MutableList<User>,
    val refresh:Boolean,
    val end:Boolean
)
