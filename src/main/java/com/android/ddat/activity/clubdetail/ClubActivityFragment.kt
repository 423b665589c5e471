/*
 * Shows a club's activities as a paged list. Resuming the fragment or pulling to refresh asks the
 * view model for the first page, and load-more asks it for the next page. One observer on the view
 * model's list data writes each result into a single item list that backs the adapter: a refresh
 * result replaces the items and a load-more result is appended. After each result the observer
 * stops both refresh indicators and turns off load-more once the data reports its end.
 */
package com.android.ddat.activity.clubdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.activity.clubdetail.adapter.ClubActivityEntityViewBinder
import com.android.ddat.activity.databinding.ActivityFragmentClubActivityBinding
import com.android.ddat.activityexport.entity.ClubActivityEntity
import com.tornerex.common.data.callback.ListCallback
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import app.network.ResponseHelper

class ClubActivityFragment : BaseFragment<ActivityFragmentClubActivityBinding>() {

    private val mViewModel by lazy { getViewModel(ClubActivityViewModel::class.java) }

    /**
     * If the fragment was not built through newInstance, no id is found and an empty id is passed
     * to every request.
     */
    private val mClubId: String by lazy { arguments?.getString(CLUB_ID) ?: "" }

    /**
     * The adapter is given this list, and the observer changes it and then notifies the adapter,
     * so it must not be replaced with another list.
     */
    private val mActivityItems by lazy { ArrayList<ClubActivityEntity>() }

    private val mAdapter by lazy {
        MultiTypeAdapter().apply {
            register(ClubActivityEntity::class.java, ClubActivityEntityViewBinder())
            items = mActivityItems
        }
    }

    override fun initData() {
        initObserver()
    }

    private fun initObserver() {
        // Bound to viewLifecycleOwner, so results that arrive while the view is destroyed do not
        // touch the binding.
        mViewModel.clubActivityListData.observe(viewLifecycleOwner) { data: ListCallback<ClubActivityEntity> ->
            if (data.isEmpty()) {
                // An empty refresh drops every loaded page and shows the empty view. isEmpty() is
                // false for an empty load-more, which keeps the pages already shown.
                mActivityItems.clear()
                mAdapter.notifyDataSetChanged()
                mViewBiding.emptyViewClubActivityList.showNormal()
            } else {
                mViewBiding.emptyViewClubActivityList.hideAll()
                if (data.refresh) {
                    mActivityItems.clear()
                    mActivityItems.addAll(data.list)
                    mAdapter.notifyDataSetChanged()
                } else {
                    // Append the next page and notify only the newly added range
                    mActivityItems.addAll(data.list)
                    // Computed after the append, so the new page is already counted in
                    // mActivityItems.size.
                    val remainingCount = ResponseHelper.remainingCount(data, mActivityItems.size)
                    ResponseHelper.notifyItemsInserted(data, mAdapter, remainingCount)
                }
            }

            // Both indicators are stopped on every result, because the code does not track which
            // request produced it.
            mViewBiding.refreshLayoutClubActivityList.finishRefresh()
            mViewBiding.refreshLayoutClubActivityList.finishLoadMore()
            // Once data.end is true, load-more stays off until a later result reports more pages.
            mViewBiding.refreshLayoutClubActivityList.setEnableLoadMore(!data.end)
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.refreshLayoutClubActivityList.setOnRefreshListener { mViewModel.refreshClubActivity(mClubId) }
        mViewBiding.refreshLayoutClubActivityList.setOnLoadMoreListener { mViewModel.loadMoreClubActivity(mClubId) }
        mViewBiding.rvClubActivityList.layoutManager = LinearLayoutManager(context)
        mViewBiding.rvClubActivityList.adapter = mAdapter
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the first load happens here and returning to the screen reloads
        // page one.
        mViewModel.refreshClubActivity(mClubId)
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): ActivityFragmentClubActivityBinding {
        return ActivityFragmentClubActivityBinding.inflate(inflater, container, attachToRoot)
    }

    companion object {

        private const val CLUB_ID = "club_id"

        /**
         * The id is stored in the arguments rather than a field, so it survives when the fragment
         * is recreated.
         */
        fun newInstance(clubId: String): ClubActivityFragment {
            return ClubActivityFragment().apply {
                arguments = Bundle().apply {
                    putString(CLUB_ID, clubId)
                }
            }
        }
    }
}
