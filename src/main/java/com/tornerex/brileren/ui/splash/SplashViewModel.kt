package com.tornerex.brileren.ui.splash

import com.tornerex.common.base.viewmodel.BaseViewModel

/**
 * 描述：启动页
 */
internal class SplashViewModel : BaseViewModel() {
}
