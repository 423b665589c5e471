/*
 * Defines a contract for adding a listener with a Context and removing it.
 */
package com.android.ddat.navi

import android.content.Context

interface INaviInfoUpdateManager {
    fun addListener(context: Context)

    fun removeListener()
}
