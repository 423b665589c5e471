/*
 * A single DeviceRepository for this module, built lazily on first access and then shared.
 */
package com.android.ddat.device.ui.detail

import com.android.ddat.device.api.DeviceRepository

internal val mRepository :DeviceRepository by lazy {
    DeviceRepository()
}
