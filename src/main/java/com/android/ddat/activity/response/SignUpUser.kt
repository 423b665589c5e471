/*
 * Holds a user id and avatar, made Parcelable by Parcelize.
 */
package com.android.ddat.activity.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SignUpUser(
    val userId: String? = null,
    val avatar: String? = null
) : Parcelable
