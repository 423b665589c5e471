/*
 * Declares a guide screen launcher and a call that returns either an agreement dialog, whose
 * confirm action runs confirmClick, or null.
 */
package com.android.ddat.map

import android.content.Context
import androidx.fragment.app.DialogFragment

interface INaviPageManager {
    fun startNaviGuideDialogActivity(context: Context)
    fun checkAndGetNaviAgreementDialog(confirmClick: () -> Unit): DialogFragment?
}
