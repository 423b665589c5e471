/*
 * Shows a paged list of club activities for one group, filtered by the date, distance and category
 * held in an activity-scoped CalendarViewModel. CalendarActivityViewModel performs the requests.
 * refresh and load-more build the same query from the current filters plus the device location.
 * Results arrive through clubActivityListData and either replace or extend mActivityItems. refresh
 * also records the filters it sent in lastDate, lastDistance and lastCategoryId, so onResume can
 * reload if those filters changed while the page was not resumed.
 */
package com.android.ddat.activity.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.ddat.activity.clubdetail.adapter.ClubActivityEntityViewBinder
import com.android.ddat.activity.databinding.ActivityFragmentActivityListBinding
import com.android.ddat.activityexport.entity.ClubActivityEntity
import com.android.ddat.map.IDTLocationManager
import com.tornerex.library.utils.log.CLog
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment

import com.didi.drouter.api.DRouter

class CalendarActivityListFragment :
    BaseFragment<ActivityFragmentActivityListBinding>() {

    companion object {
        private const val GROUP_ID = "GROUP_ID"
        /**
         * The group id is stored in the arguments Bundle, so it survives fragment recreation;
         * mGroupId reads it lazily from there.
         */
        fun getInstance(groupId: String): CalendarActivityListFragment {
            val fragment = CalendarActivityListFragment()
            val bundle = Bundle()
            bundle.putString(GROUP_ID, groupId)
            fragment.arguments = bundle
            return fragment
        }

        private const val TAG = "CalendarActivityListFragment"
    }

    private val mActivityItems: MutableList<ClubActivityEntity> by lazy {
        mutableListOf()
    }

    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            this.register(
                ClubActivityEntityViewBinder(null)
            )
            // The adapter holds this same list instance, so every change to mActivityItems needs a
            // matching notify call before the adapter sees it.
            this.items = mActivityItems
        }
    }

    private val mGroupId: String? by lazy {
        arguments?.getString(GROUP_ID)
    }

    private val mViewModel: CalendarViewModel by lazy {
        // This model is scoped to the hosting activity, so filter selections made elsewhere in
        // that activity reach this fragment.
        ViewModelProvider(requireActivity())[CalendarViewModel::class.java]
    }

    private val mCalendarActivityViewModel by lazy {
        getViewModel(CalendarActivityViewModel::class.java)
    }


    private fun initObserver() {
        mCalendarActivityViewModel.apply {
            this.clubActivityListData.observe(
                viewLifecycleOwner,
            ) {
                // An empty refresh result clears the list and shows the empty view. isEmpty() is
                // false for an empty load-more page, which keeps the list.
                if (it.isEmpty()) {
                    mActivityItems.clear()
                    mAdapter.notifyDataSetChanged()
                    mViewBiding.emptyViewActivityList.showNormal("\u6682\u65e0\u6ee1\u8db3\u6761\u4ef6\u7684\u6d3b\u52a8")
                } else {
                    mViewBiding.emptyViewActivityList.hideAll()

                    if (it.refresh) {
                        mActivityItems.clear()
                        mActivityItems.addAll(it.list)
                        mAdapter.notifyDataSetChanged()
                    } else {
                        // The page is appended before the notify call so the start index can be
                        // derived from the new size. For example, 20 items plus a page of 10 gives
                        // a size of 30, so the insertion starts at 30 - 10 = 20 and covers 10
                        // items.
                        this@CalendarActivityListFragment.mActivityItems.addAll(it.list)

                        // Only the newly appended page is inserted into the adapter
                        mAdapter.notifyItemRangeInserted(
                            this@CalendarActivityListFragment.mActivityItems.size - it.list.size,
                            it.list.size
                        )
                    }
                }
                // Both indicators are stopped on every result, so whichever gesture started the
                // request has its spinner ended.
                mViewBiding.refreshLayout.finishRefresh()
                mViewBiding.refreshLayout.finishLoadMore()
                // Once the end of the data is reached, load-more stays off until refresh turns it
                // back on.
                if (it.end) {
                    mViewBiding.refreshLayout.setEnableLoadMore(false)
                }
            }
        }

        // These observers use the fragment as the owner but check the view lifecycle state before
        // they reload.
        mViewModel.selectDate.observe(
            this
        ) {
            CLog.d(TAG, viewLifecycleOwner.lifecycle.currentState.toString())
            // Filter changes that arrive while the page is not resumed are ignored here. onResume
            // compares against lastDate, lastDistance and lastCategoryId to catch up on them.
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                this.refresh()
            }

        }

        mViewModel.selectDistance.observe(
            this
        ) {
            CLog.d(TAG, viewLifecycleOwner.lifecycle.currentState.toString())
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                this.refresh()
            }

        }

        mViewModel.selectActivityCategoryEntity.observe(
            this
        ) {
            CLog.d(TAG, viewLifecycleOwner.lifecycle.currentState.toString())
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                // For groups other than "0", the category is never sent, so a category change
                // needs no reload there.
                if (isAllGroup()) {
                    this.refresh()
                }
            }

        }
    }

    // The category filter only applies to the group with id "0"
    private fun isAllGroup() = mGroupId == "0"


    /**
     * These hold the filter values of the most recent refresh; load-more does not update them.
     */
    private var lastDate: String? = null
    private var lastDistance: Int? = null
    private var lastCategoryId: String? = null

    /**
     * A missing latitude or longitude from the location service is passed to the request as null.
     */
    private fun refresh() {
        val selectedDate = mViewModel.selectDate.value?.date
        val location = DRouter.build(IDTLocationManager::class.java).getService().getLocation()
        val latitude =
            location.latitude
                ?.toString()
        val longitude =
            location.longitude
                ?.toString()

        // The filters are recorded when the request is sent, so onResume compares against what was
        // requested rather than what has loaded.
        this.lastDate = selectedDate
        // The range string is parsed to an Int; a value of "5" becomes 5, while a missing or
        // non-numeric value becomes null.
        this.lastDistance = mViewModel.selectDistance.value?.coordinateRange?.toIntOrNull()
        this.lastCategoryId = mViewModel.selectActivityCategoryEntity.value?.id
        mCalendarActivityViewModel.refreshActivity(
            groupId = mGroupId,
            date = selectedDate,
            coordinateRange = lastDistance,
            lat = latitude,
            lng = longitude,
            itemId = if (isAllGroup()) {
                mViewModel.selectActivityCategoryEntity.value?.id
            } else {
                null
            }
        )
        // Load-more is re-enabled because the previous list may have reached its end, and the
        // loading view shows until the result arrives.
        mViewBiding.refreshLayout.setEnableLoadMore(true)
        mViewBiding.emptyViewActivityList.showLoading()
    }

    /**
     * Observers are attached first, then the first load is requested with whatever filters are
     * already set.
     */
    override fun initData() {
        this.initObserver()
        this.refresh()
    }

    override fun initView(savedInstanceState: Bundle?) {
        this.mViewBiding.rvActivityList.adapter = this.mAdapter
        this.mViewBiding.rvActivityList.layoutManager = LinearLayoutManager(this.context)
        // Pull-to-refresh reruns the same query and filter recording as the initial load.
        this.mViewBiding.refreshLayout.setOnRefreshListener {
            this.refresh()
        }
        // Load-more rebuilds the query from the current filters but leaves lastDate, lastDistance
        // and lastCategoryId unchanged.
        this.mViewBiding.refreshLayout.setOnLoadMoreListener {
            val selectedDate = mViewModel.selectDate.value?.date
            val location = DRouter.build(IDTLocationManager::class.java).getService().getLocation()
            val latitude =
                location.latitude
                    ?.toString()
            val longitude =
                location.longitude
                    ?.toString()

            mCalendarActivityViewModel.loadMoreActivity(
                groupId = mGroupId,
                date = selectedDate,
                coordinateRange = mViewModel.selectDistance.value?.coordinateRange?.toIntOrNull(),
                lat = latitude,
                lng = longitude,
                itemId = if (isAllGroup()) {
                    mViewModel.selectActivityCategoryEntity.value?.id
                } else {
                    null
                },
            )
        }
    }

    override fun onResume() {
        super.onResume()
        CLog.d(
            TAG, "onResume last date ${this.lastDate} " +
                    "select date ${mViewModel.selectDate.value?.date}"
        )

        // Reload when the filters changed while the page was not resumed
        val isTimeChange = this.lastDate != mViewModel.selectDate.value?.date


        // Distances are compared as parsed Ints, so "5" and "05" count as the same value, and two
        // unparsable ranges both compare as null.
        val isDistanceChangle = (this@CalendarActivityListFragment.lastDistance !=
                mViewModel.selectDistance.value?.coordinateRange?.toIntOrNull())

        val isCategoryChange = isAllGroup() &&
                this.lastCategoryId != mViewModel.selectActivityCategoryEntity.value?.id

        // Any single changed filter is enough to trigger one refresh, which also records the new
        // values so the next resume does not reload again.
        if (isTimeChange || isDistanceChangle || isCategoryChange) {
            this.refresh()
        }
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean,
    ): ActivityFragmentActivityListBinding {
        return ActivityFragmentActivityListBinding.inflate(inflater, container, attachToParent)
    }
}
