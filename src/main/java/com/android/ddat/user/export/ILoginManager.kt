/*
 * Lets callers trigger a login and register listeners to be told when login succeeds.
 */
package com.android.ddat.user.export

interface ILoginManager {
    interface ILoginListener {
        fun onLoginSuccess()
    }

    fun onLogin()

    fun addLoginListener(listener: ILoginListener)

    fun removeLoginListener(listener: ILoginListener)
}
