/*
 * Starts friend deletion through a routed IM service inside viewModelScope; it returns at once, so
 * callers get no result, and the work stops only if the view model is cleared.
 */
package com.tornerex.brileren.ui.founds.scrawl.others

import androidx.lifecycle.viewModelScope

import com.android.ddat.chat.export.IImBusinessManager
import com.tornerex.common.base.viewmodel.BaseViewModel

import kotlinx.coroutines.launch

import com.didi.drouter.api.DRouter

class OtherPersonalMenuViewModel : BaseViewModel() {
    fun deleteFriend(userId: String, imAccountId: String) {
        viewModelScope.launch {
            DRouter.build(IImBusinessManager::class.java).getService()
                .deleteFriend(userId, imAccountId)
        }
    }
}
