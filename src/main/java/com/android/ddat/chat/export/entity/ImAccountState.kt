/*
 * IM account states, passed to notifyAccountStateChanged when they change.
 */
package com.android.ddat.chat.export.entity

enum class ImAccountState {
    LOGIN,
    LOGOUT,
    KICK_OUT,
    FORBIDDEN,
    OTHER_ERROR
}
