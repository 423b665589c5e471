/*
 * Requests user info in viewModelScope and routes the response to handleUserInfoResponse, which
 * fills either userInfo or errorMessage.
 */
package com.tornerex.brileren.ui.personal.safety

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.app.export.entity.UserInfo
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

class AccountSafetyViewModel :BaseViewModel() {
    private val mRepository: AccountSafetyRepository by lazy(RepositoryInitializer)

    /**
     * Failed or unparsable responses leave this value unchanged.
     */
    var userInfo: MutableLiveData<UserInfo> = MutableLiveData()

    fun getUserinfo(userId: String) {
        // Shows a loading dialog while the request runs, and passes this instance as both handler
        // arguments.
        viewModelScope.launch(block = launchWithComposeWithBaseResponse(showLoadingTextDialog = true, mViewModel = this@AccountSafetyViewModel, responseBlock = { mRepository.getUserinfo(userId) }, onResponse = { response -> handleUserInfoResponse(response, this@AccountSafetyViewModel,
            this@AccountSafetyViewModel) }))
    }
}
