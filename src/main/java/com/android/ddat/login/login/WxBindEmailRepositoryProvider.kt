package com.android.ddat.login.login

import com.android.ddat.api.WxBindEmailRepository

/** 绑定邮箱相关仓库，默认调用绑定邮箱接口层 */
internal val defaultWxBindEmailRepository: () -> WxBindEmailRepository = { WxBindEmailRepository() }
