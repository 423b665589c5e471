/*
 * Forwards the router-facing exit call to AppExitHelper, passing the application context set in
 * onCreate.
 */
package com.tornerex.brileren.app

import com.android.ddat.app.export.IAppHelper
import com.didi.drouter.annotation.Service

@Service(function = [IAppHelper::class])
class AppHelper : IAppHelper {

    override fun exit() {
        AppExitHelper.exitApp(AppApplication.appContext)
    }
}
