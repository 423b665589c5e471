/*
 * Shows a paged list of clubs for one group id and lets the user join them. Refresh and load-more
 * requests go to SquareClubListViewModel, and its clubClubListData updates either replace or
 * extend mClubItems. mClubItems is set as the adapter's items, so each change to it is followed by
 * a matching notify call. A successful join updates the matching card, forwards the id to the
 * activity-scoped ClubBridgeViewModel and may show a short dialog. A CLUB_REMOVE bus event drops a
 * card, and each onResume reloads from the first page.
 */
package com.android.ddat.activity.square

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import app.network.ResponseHelper

import com.android.ddat.activity.databinding.ActivityFragmentSquareClubBinding
import com.android.ddat.activity.entity.ClubEntity
import com.android.ddat.library.ui.R
import com.android.ddat.ui.confirmdialog.AutoDismissDialogFragment
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout

class ClubSquareFragment :
    BaseFragment<ActivityFragmentSquareClubBinding>(),
    SquareClubEntityViewBinder.IClubCardClickListener {

    /**
     * Empty string when the fragment was not built through newInstance; that id is passed
     * unchanged to every refresh and load-more request.
     */
    private val mGroupId: String by lazy {
        arguments?.getString(GROUP_ID) ?: ""
    }

    private val mViewModel: SquareClubListViewModel by lazy {
        getViewModel(SquareClubListViewModel::class.java)
    }

    /**
     * Scoped to the host activity rather than this fragment, so the join events it emits reach
     * other observers of the same activity.
     */
    private val mClubBridgeViewModel: ClubBridgeViewModel by lazy {
        ViewModelProvider(requireActivity())[ClubBridgeViewModel::class.java]
    }

    private val mClubItems: MutableList<ClubEntity> by lazy {
        mutableListOf()
    }

    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(ClubEntity::class.java, SquareClubEntityViewBinder(this@ClubSquareFragment))
            items = mClubItems
        }
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean,
    ): ActivityFragmentSquareClubBinding = ActivityFragmentSquareClubBinding.inflate(
        inflater,
        container,
        attachToParent
    )

    private fun initObserver() {
        mViewModel.clubClubListData.observe(viewLifecycleOwner) {data ->
            if (data.isEmpty()) {
                mClubItems.clear()
                mAdapter.notifyDataSetChanged()
                mViewBiding.emptyViewClubList.showNormal()
            } else {
                mViewBiding.emptyViewClubList.hideAll()
                if (data.refresh) {
                    mClubItems.clear()
                    mClubItems.addAll(data.list)
                    mAdapter.notifyDataSetChanged()
                } else {
                    // addAll runs before remainingCount so it receives the size after appending,
                    // e.g. 30 when 10 cards arrive after 20.
                    mClubItems.addAll(data.list)
                    ResponseHelper.notifyItemsInserted(data, mAdapter, ResponseHelper.remainingCount(data, mClubItems.size))
                }
            }
            // Both indicators are stopped whatever the request was, since this observer cannot
            // tell which one started it.
            mViewBiding.refreshLayout.finishRefresh()
            mViewBiding.refreshLayout.finishLoadMore()
            // Load-more stays off until a refresh turns it back on.
            if (data.end) {
                mViewBiding.refreshLayout.setEnableLoadMore(false)
            }
        }

        mViewModel.joinClubSuccess.observe(viewLifecycleOwner) {
            // Forwarded before the local lookup, so the bridge is told even when this list no
            // longer holds the club.
            mClubBridgeViewModel.onJoinClub(it.clubId)
            val index = mClubItems.indexOfFirst { c -> c.id == it.clubId }
            if (index != -1) {
                mClubItems[index].join = it.join
                mAdapter.notifyItemChanged(index)
            }
            // A join of 1 shows 加入成功 and 2 shows 申请已提交; any other value only updates the card.
            if (it.join == 1 || it.join == 2) {
                AutoDismissDialogFragment.getInstance(
                    if (it.join == 1) "加入成功" else "申请已提交",
                    R.drawable.ui_icon_done
                ).show(childFragmentManager, "joinSuccessDialogFragment")
            }
        }

        // Observed with the fragment itself rather than viewLifecycleOwner, so this subscription
        // follows the fragment's lifecycle, not the view's.
        LiveEventBus.get<String>("CLUB_REMOVE").observe(this) { clubId ->
            removeClub(this, clubId)
        }
    }

    override fun initData() {
        initObserver()

        // The loading state stays until the first list update, which the refresh in onResume
        // requests.
        mViewBiding.emptyViewClubList.showLoading()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvClubList.layoutManager = LinearLayoutManager(context)
        mViewBiding.rvClubList.adapter = mAdapter

        mViewBiding.refreshLayout.setOnRefreshListener { refresh(this, it) }
        mViewBiding.refreshLayout.setOnLoadMoreListener { loadMore(this, it) }
    }

    override fun onJoinClubClick(clubEntity: ClubEntity, position: Int) {
        // Only join == 0 sends a request; other states ignore the tap. A null id is sent as an
        // empty string.
        if (clubEntity.join == 0) {
            mViewModel.joinClub(clubEntity.id ?: "")
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads page one, and refresh also re-enables load-more.
        refresh(this, mViewBiding.refreshLayout)
    }

    companion object {

        private const val GROUP_ID = "GROUP_ID"

        fun newInstance(groupId: String) = ClubSquareFragment().apply {
            arguments = Bundle().apply {
                putString(GROUP_ID, groupId)
            }
        }

        private fun loadMore(
            fragment: ClubSquareFragment,
            refreshLayout: RefreshLayout
        ) {
            fragment.mViewModel.loadMoreClub(fragment.mGroupId)
        }

        private fun refresh(
            fragment: ClubSquareFragment,
            refreshLayout: RefreshLayout
        ) {
            // Re-enabled before each refresh, undoing the disable applied when an earlier page
            // reported end.
            fragment.mViewBiding.refreshLayout.setEnableLoadMore(true)
            fragment.mViewModel.refreshClub(fragment.mGroupId)
        }

        /**
         * Only the first card with a matching id is removed, and unknown ids change nothing. The
         * empty view appears once the last card is gone.
         */
        private fun removeClub(fragment: ClubSquareFragment, clubId: String) {
            val index = fragment.mClubItems.indexOfFirst { clubId == it.id }
            if (index != -1) {
                fragment.mClubItems.removeAt(index)
                fragment.mAdapter.notifyItemRemoved(index)

                if(fragment.mClubItems.isEmpty()) {
                    fragment.mViewBiding.emptyViewClubList.showNormal()
                }
            }
        }
    }
}
