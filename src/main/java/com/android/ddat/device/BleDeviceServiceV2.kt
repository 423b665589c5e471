/*
 * Lifecycle-aware Android service that declares no members of its own.
 */
package com.android.ddat.device

import androidx.lifecycle.LifecycleService

class BleDeviceServiceV2 : LifecycleService()
