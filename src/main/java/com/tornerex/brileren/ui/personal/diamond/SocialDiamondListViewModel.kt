/*
 * Loads a list of years with their months, flattens it into one ordered month list, and pages
 * diamond score records month by month so a list can grow both above and below. getMonth fills
 * that ordering and must run before paging; refresh then resets the per-month totals and page
 * counters and loads one month. After that, loadNextPage and loadPrevPage choose either the same
 * month or the adjacent one and request its next page. Each result goes out through
 * scoreDetailEntityList, tagged with its month and load type (0 refresh, 1 upward, 2 downward),
 * while canLoadPrev and canLoadNext report when an edge is reached.
 */
package com.tornerex.brileren.ui.personal.diamond

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.SocialDiamondPageRequest
import com.tornerex.brileren.data.bean.response.DiamondMonth
import com.tornerex.brileren.data.bean.response.DiamondYearMonth
import com.tornerex.brileren.ui.personal.entity.ScoreDetailEntity
import com.tornerex.brileren.ui.personal.entity.SocialDiamondListCallback
import com.tornerex.brileren.ui.personal.score.ScoreRepository

class SocialDiamondListViewModel : BaseViewModel() {

    private val mRepository by lazy {
        ScoreRepository()
    }

    private val _monthList = MutableLiveData<List<DiamondYearMonth>>()
    val monthList: LiveData<List<DiamondYearMonth>> get() = _monthList

    private val _canLoadPrev = MutableLiveData<Boolean>()
    val canLoadPrev: LiveData<Boolean> get() = _canLoadPrev
    private val _canLoadNext = MutableLiveData<Boolean>()
    val canLoadNext: LiveData<Boolean> get() = _canLoadNext

    /**
     * Months flattened from the year groups and then reversed. Index plus one is treated as the
     * larger month and index minus one as the smaller, and the last entry as the largest.
     */
    private val monthStringListOrderBy by lazy {
        mutableListOf<String>()
    }
    /**
     * Total record count per month from its latest response. A month never loaded reads as 0, so
     * paging treats it as exhausted and moves past it.
     */
    private val monthTotalSize by lazy {
        mutableMapOf<String, Int>()
    }

    /**
     * Last requested page per month, shared by both directions. Paging increments it before
     * requesting, so a month first reached by paging starts at page 1 (0 + 1).
     */
    private val pageNoMap by lazy {
        mutableMapOf<String, Int>()
    }

    // The refreshed month is paged downward from its newest record, so nothing of it lies above.
    private var refreshedMonth: String? = null

    private val _scoreDetailEntityList = MutableLiveData<SocialDiamondListCallback>()
    val scoreDetailEntityList: LiveData<SocialDiamondListCallback> get() = _scoreDetailEntityList

    fun formatMonthMap(): Map<String, List<DiamondMonth>> {
        val map = hashMapOf<String, List<DiamondMonth>>()
        monthList.value?.forEach {
            map[it.year] = it.monthList
        }
        return map
    }

    /**
     * If yyyyMM is absent, indexOf gives -1, so this returns the first entry rather than null; the
     * smaller-month lookup below returns null in that case (index -2).
     */
    private fun getLargerMonth(yyyyMM: String): String? {
        val indexOf = monthStringListOrderBy.indexOf(yyyyMM)
        return monthStringListOrderBy.getOrNull(indexOf + 1)
    }

    private fun getSmallerMonth(yyyyMM: String): String? {
        val indexOf = monthStringListOrderBy.indexOf(yyyyMM)
        return monthStringListOrderBy.getOrNull(indexOf - 1)
    }

    fun moreThanOneMonth() = monthStringListOrderBy.size > 1

    private fun getScoreList(yyyyMM: String, loadType: Int) {
        val pageNo = pageNoMap[yyyyMM] ?: 1
        // Only upward loads (type 1) ask for ascending order; refresh and downward loads ask for
        // descending.
        val sort = if (loadType == 1) "asc" else "desc"
        requestRecordsWithBaseResponse<ScoreDetailEntity>(isShowDialog = false, block = {
            mRepository.getScoreList(
                SocialDiamondPageRequest(
                    month = yyyyMM, sort = sort, pageNum = pageNo, pageSize = PAGE_SIZE
                )
            )
        }, success = {
            monthTotalSize[yyyyMM] = it?.total ?: 0
            // ascending pages are loaded above the current list, so they are shown in reverse
            val ret = if (loadType == 1) {
                (it?.records ?: emptyList()).asReversed()
            } else {
                it?.records ?: emptyList()
            }
            _scoreDetailEntityList.value =
                SocialDiamondListCallback(yyyyMM, loadType, ret, monthStringListOrderBy.size > 1)
        })
    }


    /**
     * With withNextRequest, the first month of the first year group is refreshed. That month is
     * the last entry after the reversal, so upward loading is switched off, overriding the value
     * refresh set.
     */
    fun getMonth(withNextRequest: Boolean) {
        launchWithComposeWithBaseResponseList<DiamondYearMonth>(block = {
            mRepository.monthList()
        }, success = {
            _monthList.value = it
            val prevYyyyMMList = it.map { y ->
                y.monthList.map { m -> m.month }
            }
            val fMonthList = mutableListOf<String>()
            prevYyyyMMList.forEach {
                fMonthList.addAll(it)
            }
            fMonthList.reverse()
            monthStringListOrderBy.clear()
            monthStringListOrderBy.addAll(fMonthList)
            if (withNextRequest) {
                val yyyyMM = it.firstOrNull()?.monthList?.firstOrNull()?.month
                if (yyyyMM != null) {
                    refresh(yyyyMM)
                }
                _canLoadPrev.value = false
            }
        }, isShowDialog = false)
    }

    fun loadNextPage(bottomMonth: String, bottomMonthSize: Int) {
        var newMonth: String? = bottomMonth
        val total = monthTotalSize[bottomMonth] ?: 0
        // With 20 shown out of a total of 20, paging moves to the smaller month; with 15 shown out
        // of 40, the next page of the same month is fetched.
        if (bottomMonthSize >= total) {
            newMonth = getSmallerMonth(bottomMonth)
        }
        if (newMonth == null) {
            _canLoadNext.value = false
            return
        }
        // The counter is saved before the request, so a failed request still advances the page.
        val pageNo = pageNoMap[newMonth]?:0
        pageNoMap[newMonth] = pageNo+1
        getScoreList(newMonth, 2)

    }

    fun loadPrevPage(topMonth: String, topMonthSize: Int) {
        var newMonth: String? = topMonth
        val total = monthTotalSize[topMonth] ?: 0
        // A month other than the refreshed one with 15 of 40 shown gets its next ascending page.
        // The refreshed month always moves to the larger month.
        if (topMonth == refreshedMonth || topMonthSize >= total) {
            newMonth = getLargerMonth(topMonth)
        }
        if (newMonth == null) {
            _canLoadPrev.value = false
            return
        }
        val pageNo = pageNoMap[newMonth]?:0
        pageNoMap[newMonth] = pageNo+1
        getScoreList(newMonth, 1)
    }

    fun refresh(month: String) {
        // Clearing the counters makes every other month restart at page 1 when it is next reached.
        monthTotalSize.clear()
        pageNoMap.clear()
        pageNoMap[month] = 1
        refreshedMonth = month
        _canLoadNext.value = true
        // When the month is the last, largest entry, there is nothing above it to load.
        if (monthStringListOrderBy.lastOrNull() == month) {
            _canLoadPrev.value = false
        } else {
            _canLoadPrev.value = true
        }
        getScoreList(month, 0)
    }


    companion object {
        private const val PAGE_SIZE = 20
    }
}
