/*
 * Holds the current search keyword as LiveData. changeSearchKey uses setValue, so it must be
 * called on the main thread.
 */
package com.android.ddat.activity.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.tornerex.common.base.viewmodel.BaseViewModel

class SearchKeyViewModel : BaseViewModel() {
    private val _searchKey = MutableLiveData<String>()
    val searchKey: LiveData<String> = _searchKey

    fun changeSearchKey(searchKey: String) {
        this._searchKey.value = searchKey
    }
}
