/*
 * Holds the filter choices for a calendar view (selected date, distance range, activity category
 * and location) as LiveData, plus three lists loaded through ActivityRepository. Each loader
 * checks connectivity first. When offline, it only sets a message and skips the request. Otherwise
 * it runs the repository call through the base launch helper, whose success callback writes the
 * matching LiveData and whose error callback writes errorMessage. The selection setters just store
 * what callers pass.
 */
package com.android.ddat.activity.calendar

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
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

class CalendarViewModel : BaseViewModel() {

    /**
     * Created lazily on first access, so no repository exists until a loader runs; all three
     * loaders share this one instance.
     */
    private val mRepo by lazy {
        ActivityRepository()
    }

    /**
     * The element list is declared nullable, so observers of clubTypeList must handle a null
     * value.
     */
    private val _clubTypeList = MutableLiveData<List<CommunityCategoryEntity>?>()
    val clubTypeList: LiveData<List<CommunityCategoryEntity>?> get() = _clubTypeList
    fun getCommunityTypeList() {
        val requestEntity = ClubTypeRequest("list")
        // When offline, only noNetworkMessage changes and no request is made, so clubTypeList
        // keeps whatever it held before.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "网络连接失败"
        } else {
            launchWithComposeWithBaseResponseList<CommunityCategoryEntity>(block = {
                mRepo.getClubGroupList(requestEntity)
            }, success = {
                // postValue hands the list to the main thread later, unlike the direct .value
                // writes in the other requests.
                _clubTypeList.postValue(it)
            }, error = {
                errorMessage.value = it
            })
        }
    }


    /**
     * These selection holders are written only by the on...Change and onDateSelect methods below;
     * none of the loaders in this class reads them.
     */
    private val _selectDate = MutableLiveData<CalendarDateEntity>()
    val selectDate: LiveData<CalendarDateEntity> get() = _selectDate

    private val _selectDistance = MutableLiveData<DistanceRangeEntity>()
    val selectDistance: LiveData<DistanceRangeEntity> get() = _selectDistance

    private val _selectActivityCategoryEntity = MutableLiveData<ActivityCategoryEntity>()
    val selectActivityCategoryEntity: LiveData<ActivityCategoryEntity> get() = _selectActivityCategoryEntity

    private val _distanceRangeList = MutableLiveData<List<DistanceRangeEntity>>()
    val distanceRangeList: LiveData<List<DistanceRangeEntity>> get() = _distanceRangeList
    fun getDistanceRange() {
        // Uses the same offline gate as the club type loader. On success the whole distance list
        // is replaced rather than merged.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "网络连接失败"
        } else {
            launchWithComposeWithBaseResponseList<DistanceRangeEntity>(block = {
                mRepo.distanceRangeList()
            }, success = {
                _distanceRangeList.value = it
            }, error = {
                errorMessage.value = it
            })
        }
    }


    private val _activityCategoryList = MutableLiveData<List<ActivityCategoryEntity>>()
    val activityCategoryList: LiveData<List<ActivityCategoryEntity>> get() = _activityCategoryList

    /**
     * A null argument is stored as is, so observers can receive null even though the LiveData's
     * type argument is non-null.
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
    /**
     * Exposed without a custom getter, unlike the other fields, but it still refers to the same
     * backing object.
     */
    val locationLiveData: LiveData<Location> = _locationLiveData

    fun onLocationChange(location: Location) {
        _locationLiveData.value = location
    }

    fun requestActivityCategoryList() {
        // The offline text goes to errorMessage here, while the other two loaders put it in
        // noNetworkMessage, so an observer of only noNetworkMessage sees nothing for this request.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
        } else {
            // Passes isShowDialog = false to the launch helper; the other two loaders leave that
            // argument at the helper's default.
            launchWithComposeWithBaseResponseList<ActivityCategoryEntity>(isShowDialog = false, block = {
                mRepo.activityCategoryList()
            }, success = {
                _activityCategoryList.value = it
            }, error = {
                errorMessage.value = it
            })
        }
    }


}
