/*
 * Holds the state for a site-picking screen. It loads the site groups into siteGroupList and pages
 * through sites into siteListData. refreshSite resets the page counter to 1 and loadMoreSite
 * advances it, and both call getSiteList. getSiteList builds the query, fetches it through
 * AMapTaskRepository, gives each site a formatted distance from the current location, and posts
 * the page with first and last flags. A failed load-more moves the counter back so the same page
 * is asked for again.
 */
package com.android.ddat.amap.site

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.ddat.activityexport.entity.ActivitySiteDetailEntity
import com.android.ddat.activityexport.entity.SiteGroupEntity
import com.android.ddat.amap.AMapTaskRepository
import com.android.ddat.amap.api.request.SiteQueryLocation
import com.android.ddat.amap.api.request.SiteQueryRequest
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.map.entity.DTLatLng
import com.android.ddat.utils.IMapUtils
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.didi.drouter.api.DRouter

class SiteChooseViewModel : BaseViewModel() {
    private val mRepository by lazy { AMapTaskRepository() }
    private val _siteGroupList = MutableLiveData<List<SiteGroupEntity>>()
    val siteGroupList: LiveData<List<SiteGroupEntity>> = _siteGroupList
    /**
     * The last requested page, starting at 1. refreshSite and loadMoreSite share it, and a failed
     * later page lowers it again.
     */
    private var pageNo = 1

    private val _siteListData = MutableLiveData<ListCallback<ActivitySiteDetailEntity>>()
    val siteListData: LiveData<ListCallback<ActivitySiteDetailEntity>> = _siteListData

    /**
     * 请求点位分组列表
     */
    fun getGroupList() {
        // A null result is published as an empty list, so observers never receive null. The error
        // handler does nothing here.
        launchWithComposeWithBaseResponseList<SiteGroupEntity>(
            block = { mRepository.getSiteGroupList() },
            isShowDialog = true,
            success = {
                _siteGroupList.value = it ?: emptyList()
            },
            error = {

            })
    }

    fun loadMoreSite(
        groupId: String?,
        cityCode: String,
        latitude: Double? = null,
        longitude: Double? = null,
        secondGroupId: String?,
        searchKeyword: String?,
    ) {
        // Increments before the request, so after a refresh at page 1 the next call asks for page
        // 2.
        pageNo += 1
        getSiteList(pageNo, groupId, cityCode, latitude, longitude, secondGroupId, searchKeyword)
    }

    fun refreshSite(
        groupId: String?,
        cityCode: String,
        latitude: Double? = null,
        longitude: Double? = null,
        secondGroupId: String?,
        searchKeyword: String?,
    ) {
        pageNo = 1
        getSiteList(pageNo, groupId, cityCode, latitude, longitude, secondGroupId, searchKeyword)
    }

    private fun getSiteList(
        pageNo: Int,
        groupId: String?,
        cityCode: String,
        latitude: Double? = null,
        longitude: Double? = null,
        secondGroupId: String?,
        searchKeyword: String? = null,
    ) {
        // The last-page check below also compares against 10: a full page of 10 means more may
        // follow, while 7 marks the end.
        val pageSize = 10
        // A coordinate is sent only when both latitude and longitude are given; a single value is
        // dropped.
        val location: SiteQueryLocation? =
            if (latitude != null && longitude != null) SiteQueryLocation(
                latitude, longitude
            ) else null
        val req = SiteQueryRequest(
            pageNo = pageNo,
            pageSize = pageSize,
            cityCode = cityCode,
            groupId = groupId,
            secondGroupId = secondGroupId,
            keyWord = searchKeyword,
            coordinate = location
        )
        // On no network or an error, a page above 1 is rolled back only if pageNo still equals the
        // requested page, so a refresh or newer load started meanwhile is not undone. For example,
        // a failed page 3 returns pageNo to 2, and the next loadMoreSite asks for 3 again.
        launchWithComposeWithBaseResponseList<ActivitySiteDetailEntity>(
            block = { mRepository.getSiteList(req) },
            isShowDialog = false,
            success = {
                val currentLocation =
                    DRouter.build(IDTLocationManager::class.java).getService().getLocation()
                val list = it ?: emptyList()
                list.forEach {
                    // The distance runs from the device location to the site coordinate, with any
                    // missing latitude or longitude replaced by 0.0.
                    it.distance = DRouter.build(IMapUtils::class.java).getService()
                        .getDistanceFormat(
                            DTLatLng(
                                currentLocation.latitude ?: 0.0, currentLocation.longitude ?: 0.0
                            ), DTLatLng(it.coordinate?.lat ?: 0.0, it.coordinate?.lng ?: 0.0)
                        )
                }
                val isFirst = pageNo == 1
                val isLast = list.size < 10

                _siteListData.postValue(ListCallback(isFirst, isLast, list))
            },
            noNetWork = {
                if (pageNo > 1 && this@SiteChooseViewModel.pageNo == pageNo) this@SiteChooseViewModel.pageNo -= 1
                noNetworkMessage.value = it
            },
            error = {
                if (pageNo > 1 && this@SiteChooseViewModel.pageNo == pageNo) this@SiteChooseViewModel.pageNo -= 1
                errorMessage.value = it
            })
    }
}
