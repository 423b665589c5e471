package com.android.ddat.login.findpwd

/**
 * One request of a view model, run with launch() from the view model's scope (PwdCheckLaunch,
 * SendEmailMsgLaunch).
 */
interface ViewModelLaunchUtil<T> {
    suspend fun launch()
}
