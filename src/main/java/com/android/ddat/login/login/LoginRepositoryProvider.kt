package com.android.ddat.login.login

/** 登录业务逻辑仓库，默认调用接口层 LoginRepository */
internal val defaultLoginRepository: () -> LoginRepository = { LoginRepository() }
