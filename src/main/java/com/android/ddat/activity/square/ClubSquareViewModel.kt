/*
 * Loads the club category list, the user's own clubs, a purview result and a guide string, and
 * publishes each into LiveData that the screen observes. The category and my-club loads start only
 * while the network is connected. Otherwise nothing is requested and observers keep whatever value
 * they last saw. The failure callbacks passed to the base launch helpers are all empty.
 */
package com.android.ddat.activity.square

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.entity.ClubEntity
import com.android.ddat.activity.request.ClubTypeRequest
import com.android.ddat.activity.request.GuideTypeRequest
import com.android.ddat.activity.response.ClubPurviewResponse
import com.android.ddat.activityexport.entity.CommunityCategoryEntity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.EmptyRequest
import com.tornerex.common.utils.NetWorkUtils
import kotlinx.coroutines.launch

class ClubSquareViewModel : BaseViewModel() {

    /**
     * Created lazily, on the first load that needs it, and shared by every request in this model.
     */
    internal val mRepo: ActivityRepository by lazy { ActivityRepository() }

    private val _clubTypeList = MutableLiveData<List<CommunityCategoryEntity>>()
    val clubTypeList: LiveData<List<CommunityCategoryEntity>> get() = _clubTypeList

    internal val _myClubList = MutableLiveData<List<ClubEntity>>()
    val myClubList: LiveData<List<ClubEntity>> get() = _myClubList

    fun getCommunityTypeList() {
        val request = ClubTypeRequest("list")
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            launchWithComposeWithBaseResponseList<CommunityCategoryEntity>(
                { mRepo.getClubGroupList(request) },
                {
                    // postValue lets the success callback deliver the list from any thread.
                    _clubTypeList.postValue(it)
                },
                {

                })
        }
    }

    var purviewClubResponse: MutableLiveData<ClubPurviewResponse> = MutableLiveData()
    fun purviewClub() {
        launchWithComposeWithBaseResponse<ClubPurviewResponse>(
            { mRepo.purviewClub() },
            {
                purviewClubResponse.postValue(it)
            },
            {


            })
    }

    var guide: MutableLiveData<String> = MutableLiveData()
    fun guideQuery() {
        val request = GuideTypeRequest(7)
        // This method never sets guide itself. Any value comes through guideQueryLaunch, which
        // gets this model twice along with the request.
        viewModelScope.launch { guideQueryLaunch(true, this@ClubSquareViewModel, this@ClubSquareViewModel, request) }
    }

    fun getMyClubList() {
        // When offline, no request is made and myClubList stays unchanged.
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            launchWithComposeWithBaseResponseList<ClubEntity>(
                { mRepo.getMyClubList(EmptyRequest()) },
                {
                    _myClubList.postValue(it)
                },
                {})
        }
    }

}
