/*
 * Callable Boolean that reports isSocial from the IEnvConfig service found through DRouter.
 */
package com.android.ddat.device

import com.android.ddat.app.export.IEnvConfig
import com.didi.drouter.api.DRouter

object IsSocialAppProvider : () -> Boolean {
    override fun invoke(): Boolean =
        DRouter.build(IEnvConfig::class.java).getService().isSocial()
}
