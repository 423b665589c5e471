/*
 * Contract for a map SDK manager that exposes an untyped placesClient and a Context-based
 * initialisation call.
 */
package com.android.ddat.export

import android.content.Context

interface IGMapSdkManager {
    val placesClient: Any

    fun initSdk(context: Context)
}
