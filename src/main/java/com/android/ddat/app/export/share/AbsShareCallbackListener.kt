/*
 * Gives every share callback an empty body, so subclasses override only the events they care
 * about.
 */
package com.android.ddat.app.export.share

abstract class AbsShareCallbackListener : IShareCallbackListener {
    override fun onShareSuccess() {

    }

    override fun onShareCancel() {

    }

    override fun onShareFail() {

    }
}
