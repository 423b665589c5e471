/*
 * Contract for a map SDK manager whose only member initialises it from an Android Context.
 */
package com.android.ddat.export

import android.content.Context

interface IMapSdkManager {
    fun initSdk(context: Context)
}
