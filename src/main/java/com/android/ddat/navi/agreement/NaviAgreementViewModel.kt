/*
 * Fetches the navigation agreement HTML through MapRepository and exposes it as read-only
 * LiveData; getAgreement sends the request through the base-class helper, whose second lambda
 * receives the result.
 */
package com.android.ddat.navi.agreement

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.api.MapRepository
import com.android.ddat.api.request.ProtocolRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NaviAgreementViewModel : BaseViewModel() {

    private val mRepo by lazy {
        MapRepository()
    }

    private val _mHtml = MutableLiveData<String>();
    /**
     * Observers get a read-only view; only this class writes through _mHtml.
     */
    val html: LiveData<String> = _mHtml

    //获取导航协议
    fun getAgreement() {
        launchWithComposeWithBaseResponse<String>({
            val protocolRequest = ProtocolRequest(15)
            mRepo.queryGuide(protocolRequest)
        }, {
            // Setting value requires the main thread, unlike postValue in getHtml.
            _mHtml.value = it
        })

    }

    private fun getHtml(url: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is needed here because this runs on an IO thread.
            _mHtml.postValue(mRepo.guideHtml(url).body())
        }
    }

}
