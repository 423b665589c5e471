package testsupport

import com.android.ddat.app.export.IEnvConfig
import com.didi.drouter.api.DRouter
import com.tornerex.brileren.EnvConfig
import com.tornerex.brileren.app.AppApplication
import org.robolectric.RuntimeEnvironment

/**
 * Registers the app's own IEnvConfig (com.tornerex.brileren.EnvConfig) with DRouter as the only one of its interface
 * (Services.only), with the application context it reads.
 */
object TestEnvConfig {
    fun register() {
        // EnvConfig.appName reads the context that AppApplication.onCreate sets
        AppApplication.appContext = RuntimeEnvironment.getApplication()
        Services.only(IEnvConfig::class.java, EnvConfig())
    }
}
