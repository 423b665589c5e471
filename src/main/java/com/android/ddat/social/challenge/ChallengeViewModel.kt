/*
 * Backs a partner's monthly challenge screen. getMonthStatistic stores the fetched response and
 * then builds a year-to-months map from it. getKpiList fetches the partner's task list for one
 * month. Load-more state is kept as a flag per type string, and loadMore and onLoadMoreEnd post
 * that type string to observers. The chosen month is relayed through monthChoose.
 */
package com.android.ddat.social.challenge

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.ddat.api.UserRepository
import com.android.ddat.social.entity.PartnerKpiTaskEntity
import com.android.ddat.social.request.PartnerIdRequest
import com.android.ddat.social.request.PartnerTaskRequest
import com.android.ddat.social.response.ChallengeResponse
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils
import java.util.SortedMap

class ChallengeViewModel : BaseViewModel() {
    private val userRepo: UserRepository by lazy {
        UserRepository()
    }
    private val _challengeResponse = MutableLiveData<ChallengeResponse>()
    val challengeResponse: MutableLiveData<ChallengeResponse>
        get() = _challengeResponse
    private val _monthMap = MutableLiveData<Map<String, List<ChooseMonth>>>()
    val monthMap: LiveData<Map<String, List<ChooseMonth>>>
        get() = _monthMap
    private val _partnerKpiTaskList = MutableLiveData<List<PartnerKpiTaskEntity>>()
    val partnerKpiTaskList: MutableLiveData<List<PartnerKpiTaskEntity>>
        get() = _partnerKpiTaskList
    private val _monthChoose = MutableLiveData<ChooseMonth>()
    val monthChoose: LiveData<ChooseMonth>
        get() = _monthChoose
    private val _loadMoreType = MutableLiveData<String>()
    val loadMoreType: LiveData<String>
        get() = _loadMoreType
    private val isLoadMoreEndMap = LinkedHashMap<String, Boolean>()

    fun loadMore(type: String) {
        _loadMoreType.value = type
    }

    fun canLoadMore(type: String): Boolean {
        // A type with no recorded flag counts as not ended, so a type never reported through
        // onLoadMoreEnd can still load more.
        var canLoadMore = isLoadMoreEndMap[type] ?: false
        return !canLoadMore
    }

    fun onLoadMoreEnd(type: String, end: Boolean) {
        isLoadMoreEndMap[type] = end
        // The flag is stored before the type is posted, so an observer that calls canLoadMore on
        // the posted type sees the new value.
        _loadMoreTypeEnd.value = type
    }

    private val _loadMoreTypeEnd = MutableLiveData<String>()
    val loadMoreTypeEnd: LiveData<String> = _loadMoreTypeEnd

    fun onMonthChange(chooseMonth: ChooseMonth) {
        _monthChoose.value = chooseMonth
    }

    // Groups the months by year: years in ascending order, months of a year in descending order.
    fun formatMonthMap(): Map<String, List<ChooseMonth>> {
        val map = HashMap<String, MutableList<ChooseMonth>>()
        // If there is no response or no monthStat, the result is an empty map.
        challengeResponse.value?.monthStat?.let { monthBeans ->
            for (monthBean in monthBeans) {
                val chooseMonth = ChooseMonth(monthBean.timeMonth, monthBean.month)
                if (map.containsKey(monthBean.year)) {
                    map[monthBean.year]?.add(chooseMonth)
                } else {
                    val list: MutableList<ChooseMonth> = ArrayList()
                    list.add(chooseMonth)
                    map[monthBean.year] = list
                }
            }
        }
        // Keys sort as strings, so years order correctly only while they have the same number of
        // digits, for example "2023" before "2024".
        val mapSort: SortedMap<String, MutableList<ChooseMonth>> = map.toSortedMap()
        for (key in mapSort.keys) {
            var value = mapSort[key]
            value?.let {
                if (it.size > 1) {
                    // Months are compared as integers, so "3", "12", "7" become 12, 7, 3 rather
                    // than the string order 7, 3, 12. Values that don't parse become null, and in
                    // descending order they go last.
                    it.sortByDescending { it.monthNum?.toIntOrNull() }
                }
            }
            if (value == null) {
                value = ArrayList()
            }
            map[key] = value
        }
        // toMutableMap copies into a LinkedHashMap, which keeps the ascending year order.
        return mapSort.toMutableMap()
    }

    fun getMonthStatistic(partnerId: String) {
        requestWithBaseResponse<ChallengeResponse>(block = {
            userRepo.partnerMonthStat(PartnerIdRequest(partnerId))
        }, success = {
            _challengeResponse.value = it
            _monthMap.value = formatMonthMap()
        })
    }

    fun getKpiList(partnerId: String, month: String) {
        // Clearing the flags lets every type load more again for the newly requested month.
        isLoadMoreEndMap.clear()
        // When offline, no request is made and partnerKpiTaskList keeps its previous value.
        if (NetWorkUtils.isNetConnected(BaseApplication.Companion.baseAppContext)) {
            launchWithComposeWithBaseResponseList<PartnerKpiTaskEntity>(block = {
                userRepo.partnerMonthTaskList(
                    PartnerTaskRequest(
                        month,
                        partnerId
                    )
                )
            }, success = {
                _partnerKpiTaskList.value = it
            })
        }
    }
}
