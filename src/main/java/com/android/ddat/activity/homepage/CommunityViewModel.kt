/*
 * Backs a homepage screen with four LiveData streams: statistics, recommended activities,
 * recommended clubs and the user's group list. Each list loader checks connectivity first. When
 * online, it fetches through the lazily built repository or a helper in this package. When
 * offline, it reads a JSON snapshot from DataStoreUtils under a companion key and posts the
 * decoded list. Offline lists are wrapped in ListCallback(true, true, list), so observers handle
 * cached and fresh data alike. Group lists are also filtered by the push_switch setting, which
 * defaults to true.
 */
package com.android.ddat.activity.homepage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.entity.ClubEntity
import com.android.ddat.activity.homepage.entity.ActivityCache
import com.android.ddat.activity.homepage.entity.ClubCache
import com.android.ddat.activity.homepage.entity.GroupCache
import com.android.ddat.activity.request.HomepageGroupRequest
import com.android.ddat.activity.response.HomepageGroupEntity
import com.android.ddat.activity.response.HomepageStatisticResponse
import com.android.ddat.activityexport.ICityCacheManager
import com.android.ddat.activityexport.entity.ClubActivityEntity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.common.utils.JsonUtils
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.didi.drouter.api.DRouter

class CommunityViewModel : BaseViewModel() {
    /**
     * Built on first access, so a view model whose loaders are never called creates no repository.
     */
    internal val mRepo by lazy { ActivityRepository() }
    /**
     * Internal, so code in this module, such as helpers that receive this view model, can post
     * here; observers get only the read-only LiveData below.
     */
    internal val _homepageStatisticResponse = MutableLiveData<HomepageStatisticResponse>()
    val homepageStatisticResponse: LiveData<HomepageStatisticResponse> get() = _homepageStatisticResponse

    internal val _recommendActivityResponse = MutableLiveData<ListCallback<ClubActivityEntity>>()
    val recommendActivityResponse: LiveData<ListCallback<ClubActivityEntity>> get() = _recommendActivityResponse

    internal val _recommendClubResponse = MutableLiveData<ListCallback<ClubEntity>>()
    val recommendClubResponse: LiveData<ListCallback<ClubEntity>> get() = _recommendClubResponse

    /**
     * Private, unlike the other three sources, so only this class posts the group list.
     */
    private val _homepageGroupListResponse = MutableLiveData<ListCallback<HomepageGroupEntity>>()
    val homepageGroupListResponse: LiveData<ListCallback<HomepageGroupEntity>> get() = _homepageGroupListResponse

    /***
     * 我的圈子部分的：动态或群组
     */
    fun getDynamicGroupList() {
        // The same request, built with 1, is sent on every call.
        val params = HomepageGroupRequest(1)
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            // Success posts and caches the list, noNetWork falls back to the cache, and error
            // posts nothing, so observers keep whatever they last received.
            launchWithComposeWithBaseResponseList<HomepageGroupEntity>(
                block = { mRepo.getDynamicGroupList(params) },
                success = { it ->
                    val isOpenNotice = DataStoreUtils.getSyncData("push_switch", true)
                    val list: List<HomepageGroupEntity> = if (!isOpenNotice) {
                        (it ?: emptyList()).filter { it.groupValue != 1 }
                    } else {
                        // With notices off, entries whose groupValue is 1 are dropped, so values
                        // [1, 2, 1] become [2]. A null body becomes an empty list. The raw it,
                        // which may be null, is what gets cached below.
                        it ?: emptyList()
                    }
                    _homepageGroupListResponse.value = ListCallback(true, true, list)
                    viewModelScope.launch(Dispatchers.IO) {
                        // 此处不缓存过滤后的列表
                        HomepageGroupCacheSaver(it)()
                    }
                },
                noNetWork = {
                    // 无法解析域名时使用缓存列表
                    emitCachedGroupList()
                },
                error = {
                    // 请求失败不处理
                }
            )
        } else {
            // Offline before any request is made, this takes the same cache path as the noNetWork
            // callback.
            emitCachedGroupList()
        }
    }

    // The cached group list, filtered by push_switch as the online result is.
    private fun emitCachedGroupList() {
        // An empty string means nothing is cached yet; then nothing is posted.
        val json = DataStoreUtils.readStringData(KEY_HOMEPAGE_GROUP_LIST)
        json.takeIf { it.isNotEmpty() }?.let { data ->
            val isOpenNotice = DataStoreUtils.getSyncData("push_switch", true)
            // The cache holds the unfiltered list, so the push_switch rule is applied again here.
            // A null decode result yields an empty list.
            val list =
                (JsonUtils.fromJsonT(data, GroupCache::class.java)?.clubList ?: emptyList())
                    .filter { isOpenNotice || it.groupValue != 1 }
            _homepageGroupListResponse.value = ListCallback(true, true, list)
        }
    }

    /***
     * 统计信息
     */
    fun getHomepageStatisticInfo() {
        // Unlike the list loaders, this does no connectivity check here. It runs in
        // viewModelScope, so it is cancelled when the view model is cleared.
        viewModelScope.launch { HomepageStatisticFetcher(true, this@CommunityViewModel, this@CommunityViewModel)() }
    }

    /***
     * 推荐活动
     */
    fun getRecommendActivities() {
        // The city code and name are read from the router's city cache service before the branch,
        // though only the online path uses them.
        val manager = (DRouter.build(ICityCacheManager::class.java).getService()) as ICityCacheManager
        val cityCode: String = manager.cityCode
        val cityName: String = manager.cityName
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            viewModelScope.launch { loadRecommendActivities(true, this@CommunityViewModel, cityCode, cityName) }
        } else {
            // Offline, the cached ActivityCache is decoded and its activityList posted; the cached
            // list is not checked against the current city.
            val json = DataStoreUtils.readStringData(KEY_HOMEPAGE_ACTIVITY_LIST)
            // 由于网络原因加载功能页活动列表，使用缓存活动列表
            json.takeIf { it.isNotEmpty() }?.let { data ->
                val list =
                    JsonUtils.fromJsonT(data, ActivityCache::class.java)?.activityList
                        ?: emptyList()
                _recommendActivityResponse.value = ListCallback(true, true, list)
            }
        }
    }

    /***
     * 体育俱乐部推荐
     */
    fun getRecommendClubList() {
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            // The online load runs in viewModelScope; the offline branch below follows the
            // activity pattern but reads ClubCache.
            viewModelScope.launch { loadRecommendClubList(true) }
        } else {
            // 由于网络原因加载功能页俱乐部推荐列表，使用缓存俱乐部列表
            val json = DataStoreUtils.readStringData(KEY_HOMEPAGE_CLUB_LIST)
            json.takeIf { it.isNotEmpty() }?.let { data ->
                val list = JsonUtils.fromJsonT(data, ClubCache::class.java)?.clubList
                    ?: emptyList()
                _recommendClubResponse.value = ListCallback(true, true, list)
            }
        }
    }

    /**
     * These are DataStore keys for the cached JSON; each string equals its constant's name, so
     * renaming one strands data already stored under the old key.
     */
    companion object {
        const val KEY_HOMEPAGE_ACTIVITY_LIST = "KEY_HOMEPAGE_ACTIVITY_LIST"
        const val KEY_HOMEPAGE_CLUB_LIST = "KEY_HOMEPAGE_CLUB_LIST"
        const val KEY_HOMEPAGE_STATISTIC = "KEY_HOMEPAGE_STATISTIC"
        const val KEY_HOMEPAGE_GROUP_LIST = "KEY_HOMEPAGE_GROUP_LIST"
    }
}
