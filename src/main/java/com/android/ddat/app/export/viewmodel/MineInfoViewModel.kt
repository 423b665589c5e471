/*
 * Exposes the current user id as read-only LiveData and ignores updates that equal the stored
 * value, so observers fire only on a real change.
 */
package com.android.ddat.app.export.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MineInfoViewModel : ViewModel() {
    private val _userId: MutableLiveData<String> = MutableLiveData()
    val userId: LiveData<String> = _userId

    fun onUserIdChanged(userId: String) {
        if (_userId.value == userId) {
            return
        }
        // LiveData.setValue must be called on the main thread.
        _userId.value = userId
    }
}
