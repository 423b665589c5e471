/*
 * Holds the selected city as LiveData, exposed as MutableLiveData so observers can also write it
 * directly.
 */
package com.android.ddat.rank

import androidx.lifecycle.MutableLiveData
import com.tornerex.common.base.viewmodel.BaseViewModel

class UserLocalRankViewModel : BaseViewModel() {
    private val _city = MutableLiveData<String>()
    val city: MutableLiveData<String> = _city

    fun setCity(city: String) {
        _city.value = city
    }
}
