/*
 * Declares a single app-wide operation: exiting the app.
 */
package com.android.ddat.app.export

interface IAppHelper {
    /**
     * 退出app
     */
    fun exit()
}
