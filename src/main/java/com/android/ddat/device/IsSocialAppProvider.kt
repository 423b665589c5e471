package com.android.ddat.device

import com.android.ddat.app.export.IEnvConfig
import locator.ServiceLocator

/**
 * Reads isSocial from IEnvConfig again on every call.
 */
object IsSocialAppProvider : () -> Boolean {
    override fun invoke(): Boolean =
        ServiceLocator.find(IEnvConfig::class.java).get().isSocial
}
