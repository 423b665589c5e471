/*
 * Passes a joined club's id through joinClub; fetched at activity scope, so other observers in
 * that activity see each join.
 */
package com.android.ddat.activity.square

import androidx.lifecycle.MutableLiveData

import com.tornerex.common.base.viewmodel.BaseViewModel

class ClubBridgeViewModel : BaseViewModel() {

    /**
     * 加入皮友会事件
     */
    private val _joinClub: MutableLiveData<String> = MutableLiveData()
    val joinClub: MutableLiveData<String> = _joinClub

    fun onJoinClub(clubId: String) {
        _joinClub.value = clubId
    }

}
