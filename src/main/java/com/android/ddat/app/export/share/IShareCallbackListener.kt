/*
 * Declares the three outcomes a share can report: success, cancellation and failure.
 */
package com.android.ddat.app.export.share

interface IShareCallbackListener {
    fun onShareSuccess()
    fun onShareCancel()
    fun onShareFail()
}
