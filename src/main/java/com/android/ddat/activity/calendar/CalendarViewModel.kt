package com.android.ddat.activity.calendar

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.network.ResponseHelper
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.create.entity.ActivityCategoryEntity
import com.android.ddat.activity.entity.CalendarDateEntity
import com.android.ddat.activity.entity.DistanceRangeEntity
import com.android.ddat.activity.request.ClubTypeRequest
import com.android.ddat.activityexport.entity.CommunityCategoryEntity
import com.android.ddat.map.entity.Location
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.library.utils.DataStoreUtils

class CalendarViewModel : BaseViewModel() {

    /**
     * The repository is created on the first request, not when the view model is built.
     */
    private val mRepo by lazy {
        ActivityRepository()
    }

    private val _clubTypeList = MutableLiveData<List<CommunityCategoryEntity>?>()
    val clubTypeList: LiveData<List<CommunityCategoryEntity>?> get() = _clubTypeList
    fun getCommunityTypeList() {
        val requestEntity = ClubTypeRequest("list")
        // No request is launched while offline. Only the message is set, and clubTypeList keeps
        // its last value.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "网络连接失败"
        } else {
            launchWithComposeWithBaseResponseList(requestCall = {
                mRepo.getClubGroupList(requestEntity)
            }, successCall = { response ->
                if (response.isSuccessful) {
                    // A successful response with no body changes nothing and sets no message.
                    response.body()?.let { baseResponse ->
                        if (baseResponse.success == true) {
                            ResponseHelper.parseResultList(baseResponse, CommunityCategoryEntity::class.java).let {
                                // postValue hands the list to the main thread later, unlike the
                                // direct .value writes in the other requests. A null parse result
                                // is posted as null.
                                _clubTypeList.postValue(it)
                            }
                        } else {
                            errorMessage.value = baseResponse.message.toString()
                        }
                    }
                } else {
                    response.errorBody()?.let {
                        val stream = it
                        // The 401 check looks for "401" anywhere in the error body text, not at
                        // the HTTP status code. Any other error body is shown to the user as it
                        // stands.
                        if (stream2String(stream).contains("401")) {
                            // The login screen opens only when a stored user_info string exists.
                            // The login prompt message is set either way.
                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                startLogin()
                            }
                            errorMessage.value = "请先登录"
                        } else {
                            errorMessage.value = stream2String(stream)
                        }
                    }
                }
            })
        }
    }


    private val _selectDate = MutableLiveData<CalendarDateEntity>()
    val selectDate: LiveData<CalendarDateEntity> get() = _selectDate

    private val _selectDistance = MutableLiveData<DistanceRangeEntity>()
    val selectDistance: LiveData<DistanceRangeEntity> get() = _selectDistance

    private val _selectActivityCategoryEntity = MutableLiveData<ActivityCategoryEntity>()
    val selectActivityCategoryEntity: LiveData<ActivityCategoryEntity> get() = _selectActivityCategoryEntity

    private val _distanceRangeList = MutableLiveData<List<DistanceRangeEntity>>()
    val distanceRangeList: LiveData<List<DistanceRangeEntity>> get() = _distanceRangeList
    fun getDistanceRange() {
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "网络连接失败"
        } else {
            launchWithComposeWithBaseResponseList(requestCall = {
                mRepo.distanceRangeList()
            }, successCall = {
                if (it.isSuccessful) {
                    // The distance list is set only when the server reports success. On failure,
                    // distanceRangeList keeps its previous value.
                    it.body()?.let { baseResponse ->
                        if (baseResponse.success == true) {
                            ResponseHelper.parseResultList(baseResponse, DistanceRangeEntity::class.java).let { data ->
                                _distanceRangeList.value = data
                            }
                        } else {
                            errorMessage.value = baseResponse.message.toString()
                        }
                    }
                } else {
                    it.errorBody()?.let { body ->
                        val stream = body
                        if (stream2String(stream).contains("401")) {
                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                startLogin()
                            }
                            errorMessage.value = "请先登录"
                        } else {
                            errorMessage.value = stream2String(stream)
                        }
                    }
                }
            })
        }
    }


    private val _activityCategoryList = MutableLiveData<List<ActivityCategoryEntity>>()
    val activityCategoryList: LiveData<List<ActivityCategoryEntity>> get() = _activityCategoryList

    /**
     * A null argument clears the selection. Observers then receive null.
     */
    fun onActivityCategoryChange(activityCategoryEntity: ActivityCategoryEntity?) {
        _selectActivityCategoryEntity.value = activityCategoryEntity
    }

    fun onDateSelect(date: CalendarDateEntity?) {
        _selectDate.value = date
    }

    fun onDistanceChange(distance: DistanceRangeEntity?) {
        _selectDistance.value = distance
    }

    private val _locationLiveData = MutableLiveData<Location>()
    val locationLiveData: LiveData<Location> = _locationLiveData

    fun onLocationChange(location: Location) {
        _locationLiveData.value = location
    }

    fun requestActivityCategoryList() {
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            // Unlike the other two requests, a missing connection here is reported through
            // errorMessage rather than noNetworkMessage.
            errorMessage.value = "网络连接失败"
        } else {
            launchWithComposeWithBaseResponseList(isShowDialog = false, requestCall = {
                mRepo.activityCategoryList()
            }, successCall = {
                if (it.isSuccessful) {
                    it.body()?.let { baseResponse ->
                        if (baseResponse.success == true) {
                            ResponseHelper.parseResultList(baseResponse, ActivityCategoryEntity::class.java).let { data ->
                                _activityCategoryList.value = data ?: emptyList()
                            }
                        } else {
                            errorMessage.value = baseResponse.message.toString()
                        }
                    }
                } else {
                    it.errorBody()?.let { body ->
                        val stream = body
                        if (stream2String(stream).contains("401")) {
                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                startLogin()
                            }
                            errorMessage.value = "请先登录"
                        } else {
                            errorMessage.value = stream2String(stream)
                        }
                    }
                }
            }, requestErrorCall = {
                if (it.message.toString().contains("Unable to resolve host")) {
                    errorMessage.value = it.message
                } else {
                    errorMessage.value = it.message
                }
            })
        }
    }


}
