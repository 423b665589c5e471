/*
 * Shows a paged, pull-to-refresh list of partner review entries for one review type and fills it
 * from PartnerReviewViewModel. The type comes from the arguments bundle set by the companion
 * factories and is passed to every refresh and load-more request. Each resume, the first page is
 * requested again. The ViewModel's replies arrive through partnerReviewListData, whose observer
 * either replaces or appends to mPartnerReviewItems, updates the adapter and closes the refresh
 * indicators. The view binding is built by hand, with an explicit check for each required child
 * view.
 */
package com.android.ddat.social.employee

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import app.network.ResponseHelper
import com.android.ddat.ui.emptyview.EmptyView
import com.android.ddat.ui.refresh.DTRefreshLayout
import com.android.ddat.user.R
import com.android.ddat.user.databinding.EmployeeFragmentPartnerReviewBinding
import com.android.ddat.user.export.entity.PartnerReviewEntity
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment

class PartnerReviewFragment : BaseFragment<EmployeeFragmentPartnerReviewBinding>() {

    private val mViewModel by lazy {
        getViewModel(PartnerReviewViewModel::class.java)
    }

    /**
     * Empty when the fragment has no TYPE argument; the value is sent unchanged to every ViewModel
     * request.
     */
    private val mReviewType by lazy {
        arguments?.getString(TYPE) ?: ""
    }

    companion object {

        private const val TYPE = "TYPE"

        private const val TYPE_REVIEWED = "HAS_REVIEW"

        private const val TYPE_UN_REVIEW = "IN_REVIEW"

        /**
         * Puts the type in the arguments bundle, where mReviewType reads it lazily on first use.
         */
        private fun getInstance(type: String): PartnerReviewFragment {
            val fragment = PartnerReviewFragment()
            val bundle = Bundle()
            bundle.putString(TYPE, type)
            fragment.arguments = bundle
            return fragment
        }

        fun getReviewedInstance(): PartnerReviewFragment {
            return getInstance(TYPE_REVIEWED)
        }

        fun getUnReviewInstance(): PartnerReviewFragment {
            return getInstance(TYPE_UN_REVIEW)
        }
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): EmployeeFragmentPartnerReviewBinding {
        val view = inflater.inflate(R.layout.employee_fragment_partner_review, container, false)
        // id is updated before each lookup, so if one fails, the exception names the view that was
        // missing; the lookups run in the order emptyView, refreshLayout, rvPreviewList.
        var id = R.id.emptyView
        val emptyView = ViewBindings.findChildViewById<EmptyView>(view, id)
        if (emptyView != null) {
            id = R.id.refreshLayout
            val refreshLayout = ViewBindings.findChildViewById<DTRefreshLayout>(view, id)
            if (refreshLayout != null) {
                id = R.id.rvPreviewList
                val rvPreviewList = ViewBindings.findChildViewById<RecyclerView>(view, id)
                if (rvPreviewList != null) {
                    // The layout's root must be a ConstraintLayout, or this cast throws.
                    return EmployeeFragmentPartnerReviewBinding(view as ConstraintLayout, rvPreviewList, emptyView, refreshLayout)
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Both gestures send mReviewType to the ViewModel; results come back only through the
        // observer in initObserver.
        mViewBiding.refreshLayout.setOnRefreshListener {
            mViewModel.refreshReviewPartnerList(mReviewType)
        }
        mViewBiding.refreshLayout.setOnLoadMoreListener {
            mViewModel.loadMoreReviewPartnerList(mReviewType)
        }
        mViewBiding.rvPreviewList.layoutManager = LinearLayoutManager(context)
        mViewBiding.rvPreviewList.adapter = mAdapter
    }

    private val mPartnerReviewItems by lazy {
        ArrayList<PartnerReviewEntity>()
    }

    /**
     * mPartnerReviewItems is given to the adapter once, here; the observer later changes that list
     * and then calls the adapter's notify methods.
     */
    private val mAdapter by lazy {
        val adapter = MultiTypeAdapter()
        adapter.register(PartnerReviewEntity::class.java, PartnerReviewEntityViewBinder())
        adapter.setItems(mPartnerReviewItems)
        return@lazy adapter
    }

    private fun initObserver() {
        mViewModel.partnerReviewListData.observe(viewLifecycleOwner) {

            // An empty response only switches the empty view to its normal state;
            // mPartnerReviewItems and the adapter are not changed.
            if (it.isEmpty) {
                mViewBiding.emptyView.showNormal()
            } else {
                mViewBiding.emptyView.hideAll()
                if (it.refresh) {
                    mPartnerReviewItems.clear()
                    mPartnerReviewItems.addAll(it.list)
                    mAdapter.notifyDataSetChanged()
                } else {
                    mPartnerReviewItems.addAll(it.list)
                    // remainingCount runs after the new items were appended, so it sees the
                    // enlarged size; for example, 10 existing items plus 10 new ones give a size
                    // of 20.
                    ResponseHelper.notifyItemsInserted(it, mAdapter, ResponseHelper.remainingCount(it, mPartnerReviewItems.size))
                }
            }
            // Both indicators are closed whichever request produced the data, and load more stays
            // enabled until a response has end set.
            mViewBiding.refreshLayout.finishRefresh()
            mViewBiding.refreshLayout.finishLoadMore()
            mViewBiding.refreshLayout.setEnableLoadMore(!it.end)
        }
    }

    override fun onResume() {
        super.onResume()
        // Requests the first page again on every resume and shows loading until the observer
        // changes the empty view's state.
        mViewModel.refreshReviewPartnerList(mReviewType)
        mViewBiding.emptyView.showLoading()
    }

    override fun initData() {
        // The observer uses viewLifecycleOwner, so initData has to be called after the fragment's
        // view exists.
        initObserver()
    }
}
