/*
 * Loads the list of club categories through ActivityRepository and keeps the user's club choice,
 * exposing both as read-only LiveData for a screen to observe. The category list fills only after
 * getCommunityTypeList succeeds. Choosing and un-choosing update separate streams: a chosen club
 * object, and the id of a club that was deselected.
 */
package com.android.ddat.activity.chooseclub

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.request.ClubTypeRequest
import com.android.ddat.activityexport.entity.CommunityCategoryEntity
import com.android.ddat.app.export.dynamic.entity.DynamicRelationClub
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils

class ClubChooseViewModel : BaseViewModel() {

    private val mRepo by lazy { ActivityRepository() }

    private val _clubTypeList = MutableLiveData<List<CommunityCategoryEntity>>()
    val clubTypeList: LiveData<List<CommunityCategoryEntity>>
        get() = _clubTypeList
    fun getCommunityTypeList() {
        val clubTypeRequest = ClubTypeRequest("oneself")
        // With no network connection nothing is requested or posted, so observers keep whatever
        // list they last received.
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            launchWithComposeWithBaseResponseList<CommunityCategoryEntity>(
                block = {
                    mRepo.getClubGroupList(clubTypeRequest)
                },
                success = { response ->
                    _clubTypeList.postValue(response)
                }
            )
        }
    }

    private val _selectClub = MutableLiveData<DynamicRelationClub>()
    val selectClub: LiveData<DynamicRelationClub> get() = _selectClub

    private val _unSelectClub = MutableLiveData<String>()
    val unSelectClub: LiveData<String> get() = _unSelectClub

    /**
     * Passing null clears the selection; uses setValue, so it must be called on the main thread.
     */
    fun onChooseClub(clubId: DynamicRelationClub?) {
        _selectClub.value = clubId
    }

    /**
     * Clears the selected club before publishing the deselected id, so selectClub observers see
     * null first.
     */
    fun onUnChooseClub(clubId: String) {
        _selectClub.value = null
        _unSelectClub.value = clubId
    }
}
