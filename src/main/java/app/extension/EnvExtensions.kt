package app.extension

import com.android.ddat.app.export.IEnvConfig
import com.didi.drouter.api.DRouter

/**
 * 是宣讲吗？当前环境配置是否为社区版
 */
val isSocialApp: Boolean
    get() = DRouter.build(IEnvConfig::class.java).getService().isSocial()
