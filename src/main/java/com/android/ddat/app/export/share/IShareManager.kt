/*
 * Declares how share callback listeners are added and removed, plus entry points for reporting
 * each share outcome.
 */
package com.android.ddat.app.export.share

interface IShareManager {
    fun addShareCallbackListener(listener: IShareCallbackListener)

    fun removeShareCallbackListener(listener: IShareCallbackListener)
    fun onShareSuccess()
    fun onShareCancel()
    fun onShareFail()
}
