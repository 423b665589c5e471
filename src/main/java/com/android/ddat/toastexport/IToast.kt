/*
 * Declares the toast calls, by string resource, text or both, in short and long forms, after an
 * init with the Application.
 */
package com.android.ddat.toastexport

import android.app.Application

import androidx.annotation.StringRes

interface IToast {

    fun init(context: Application)

    fun showToast(@StringRes stringRes: Int)

    fun showToast(@StringRes stringRes: Int, msg: String)

    fun showToast(msg: String)

    fun showToastLong(@StringRes stringRes: Int)

    fun showToastLong(msg: String)
}
