/*
 * Shows one user's income records in a paged, pull-to-refresh list. initView wires refresh and
 * load-more to the view model, and initData starts observing before requesting the first page.
 * Each emitted page is merged into a single Items list that backs the MultiTypeAdapter. A refresh
 * page replaces the contents, a load-more page appends and moves the isLast marker so that only
 * the final entry draws a rounded bottom, and an end page disables load-more and may add a footer.
 */
package com.android.ddat.activity.feemanage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import app.network.ResponseHelper
import com.android.ddat.activity.databinding.ActivityFragmentActivityIncomeBinding
import com.android.ddat.activity.entity.ActivityFeeCardBottom
import com.android.ddat.activity.entity.ActivitySignUpEmpty
import com.android.ddat.activity.entity.MoneyFlowEntity
import com.android.ddat.activity.entity.NoMoreFooter
import com.android.ddat.activity.fee.ActivityFeeCardBottomViewBinder
import com.android.ddat.activity.signuplist.ActivitySignUpEmptyViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment

import me.drakeet.multitype.Items

class ActivityIncomeFragment : BaseFragment<ActivityFragmentActivityIncomeBinding>() {

    private val mViewModel: ActivityIncomeViewModel by lazy {
        getViewModel(ActivityIncomeViewModel::class.java)
    }
    /**
     * A missing argument yields an empty user id rather than null.
     */
    private val mLoginUserId: String by lazy { arguments?.getString(USER_ID).orEmpty() }
    private val mUserActivityIncomeItems by lazy { Items() }
    private val mAdapter by lazy {
        MultiTypeAdapter().apply {
            register(
                MoneyFlowEntity::class.java,
                ActivityIncomeEntityViewBinder()
            )
            register(
                ActivitySignUpEmpty::class.java,
                ActivitySignUpEmptyViewBinder()
            )
            register(
                NoMoreFooter::class.java,
                NoMoreFooterViewBinder()
            )
            register(ActivityFeeCardBottom::class.java, ActivityFeeCardBottomViewBinder())
            // The adapter reads this same list instance, so every change made in the observer must
            // be followed by a matching notify call.
            items = mUserActivityIncomeItems
        }
    }

    private fun initObserver() {
        // Observing with viewLifecycleOwner stops updates once the fragment's view is destroyed.
        mViewModel.activityIncomeListData.observe(viewLifecycleOwner, Observer {
            if (it.refresh) {
                mUserActivityIncomeItems.clear()
                // An empty refresh shows a placeholder and a card bottom in place of entries.
                if (it.isEmpty()) {
                    mUserActivityIncomeItems.add(ActivitySignUpEmpty("暂无记录"))
                    mUserActivityIncomeItems.add(ActivityFeeCardBottom(0))
                } else {
                    // The last entry is flagged before it is added so that the binder gives it the
                    // rounded bottom.
                    it.list.lastOrNull()?.isLast = true
                    mUserActivityIncomeItems.addAll(it.list)
                }
                mAdapter.notifyDataSetChanged()
            } else {
                // Move the "last" marker from the previous last entry to the newly appended one
                var index = -1
                // The search runs only when the page brings entries; an empty page leaves the old
                // marker in place. Example: with entries A and B (flagged) at 0 and 1, the
                // iterator starts at 2 and previous() returns B.
                if (it.list.isNotEmpty()) {
                    val listIterator = mUserActivityIncomeItems.listIterator(mUserActivityIncomeItems.size)
                    while (listIterator.hasPrevious()) {
                        val item = listIterator.previous()
                        if (item is MoneyFlowEntity && item.isLast == true) {
                            // After previous(), nextIndex() is the index of the item just
                            // returned, which is 1 in the example above.
                            index = listIterator.nextIndex()
                            break
                        }
                    }
                }
                mUserActivityIncomeItems.addAll(it.list)
                // Flags the final entry after the append.
                mUserActivityIncomeItems.filterIsInstance<MoneyFlowEntity>().lastOrNull()?.isLast = true
                ResponseHelper.notifyItemsInserted(it,
                    mAdapter,
                    ResponseHelper.remainingCount(it, mUserActivityIncomeItems.size)
                )
                // The saved index still points at the old last entry, because addAll only appends
                // at the end. It is cleared and rebound so that its divider returns.
                if (index >= 0) {
                    val item = mUserActivityIncomeItems.getOrNull(index)
                    if (item is MoneyFlowEntity) {
                        item.isLast = false
                    }
                    mAdapter.notifyItemChanged(index)
                }
            }

            // Both finish calls run, so whichever spinner is active stops. Load-more stays enabled
            // only until an end page arrives.
            mViewBiding.refreshLayout.apply {
                finishRefresh()
                finishLoadMore()
                setEnableLoadMore(!it.end)
            }
            if (it.end) {
                // The footer is added only when real entries exist, so it never follows the empty
                // placeholder.
                if (mUserActivityIncomeItems.filterIsInstance<MoneyFlowEntity>().isNotEmpty()) {
                    mUserActivityIncomeItems.add(NoMoreFooter())
                    mAdapter.notifyItemInserted(mUserActivityIncomeItems.size - 1)
                }
            }
        })
    }

    private fun refresh() {
        mViewModel.refreshIncomeList(mLoginUserId)
        // Re-enables load-more, which an earlier end page may have turned off.
        mViewBiding.refreshLayout.setEnableLoadMore(true)
    }

    companion object {
        private const val USER_ID = "USER_ID"

        /**
         * The user id is stored in the arguments and read lazily by mLoginUserId.
         */
        fun newInstance(userId: String): ActivityIncomeFragment {
            val fragment = ActivityIncomeFragment()
            val bundle = Bundle()
            bundle.putString(USER_ID, userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initData() {
        initObserver()
        mViewModel.refreshIncomeList(mLoginUserId)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.apply {
            refreshLayout.setOnRefreshListener { refresh() }
            refreshLayout.setOnLoadMoreListener { mViewModel.loadMoreIncomeList(mLoginUserId) }
            val layoutManager = LinearLayoutManager(requireContext())
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = mAdapter
        }
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ): ActivityFragmentActivityIncomeBinding {
        return ActivityFragmentActivityIncomeBinding.inflate(inflater, container, attachToParent)
    }
}
