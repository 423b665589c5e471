/*
 * Exposes transfer responses as read-only LiveData backed by a private MutableLiveData, so only
 * this view model can set the values DebugActivity observes. A SplashRepository is created lazily
 * on first access.
 */
package com.tornerex.brileren.ui.debug

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.ui.debug.entity.TransferResponse
import com.tornerex.brileren.ui.splash.SplashRepository

class DebugViewModel : BaseViewModel() {
    private val mRepo by lazy { SplashRepository() }

    private val _transferResponse = MutableLiveData<TransferResponse>()
    val transferResponse = _transferResponse as LiveData<TransferResponse>

    fun testTransfer() {

    }
}
