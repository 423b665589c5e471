/*
 * Single entry point for initialising the BLE SDK with an Application.
 */
package com.android.ddat.device

import android.app.Application

interface IBleSdkManager {
    fun initSdk(context: Application)
}
