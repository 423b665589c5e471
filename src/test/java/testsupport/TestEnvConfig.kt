package testsupport

import com.android.ddat.app.export.IEnvConfig
import com.didi.drouter.api.DRouter
import com.didi.drouter.store.ServiceKey

/**
 * The app's IEnvConfig values (com.tornerex.brileren.EnvConfig), registered with DRouter for tests
 * while the service registry is not in the build.
 */
object TestEnvConfig : IEnvConfig {
    override val mapType = IEnvConfig.MAP_TYPE_H_EMPTY
    override fun wxAppId() = "YOUR_WECHAT_APP_ID"
    override val appId = "com.brileren.social"
    override fun versionCode() = 67
    override val channel = "huawei"
    override val isGooglePlay = false
    override val appName = "brileren"
    override val appIcon = 0
    override val appType = 1
    override val appSerialNumber = 1
    override fun testVersionApp() = false
    override val isMapEnable = false
    override val baseUrl: String get() = System.getProperty("brileren.baseUrl", "https://app.service-host.example/appsvc/")
    override val domain: String get() = baseUrl.replace("/appsvc", "")
    override val shareDomain = "https://social.service-host.example/"

    fun register() {
        DRouter.register(ServiceKey.build(IEnvConfig::class.java), this)
    }
}
