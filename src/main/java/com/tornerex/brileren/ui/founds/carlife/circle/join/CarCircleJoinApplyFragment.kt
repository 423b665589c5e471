/*
 * Lists one circle's join applications for a single status, fetching them 20 at a time through
 * CarCircleJoinApplyViewModel and letting the user pass or refuse each entry. initView builds the
 * adapter, its empty view and a trailing load-more helper, while initData asks for the first page
 * and observes the view model's results. A page-1 result replaces the list and a later one is
 * appended. Any approval result broadcasts "refresh_apply_list" on LiveEventBus, and every
 * fragment listening resets to page 1 and reloads. The observers use mAdapter, a lateinit field
 * that only initView sets, so initView must have run before any of them fires.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.join

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.network.ResponseHelper
import com.tornerex.brileren.data.bean.request.ClubApplyApproveRequest
import com.tornerex.brileren.data.bean.request.ClubApplyListRequest
import com.tornerex.brileren.data.bean.request.ClubIdRequest
import com.tornerex.brileren.data.bean.response.ClubApplyListResponse
import com.tornerex.brileren.databinding.FragmentCarcircleJoinApplyBinding
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment
import com.ixdarex.czh.common.ext.toast
import com.jeremyliao.liveeventbus.LiveEventBus

class CarCircleJoinApplyFragment() :
    BaseFragment<FragmentCarcircleJoinApplyBinding>() {
    // Read from the arguments, so a tab the system rebuilds (a turn, a restored process) lists the
    // same circle and status.
    val carcircleId: String by lazy { arguments?.getString("carcircleId").orEmpty() }
    val status: String by lazy { arguments?.getString("status").orEmpty() }

    /**
     * The system rebuilds fragments with the empty constructor, so this one only fills the
     * arguments bundle that the lazy fields read.
     */
    constructor(carcircleId: String, status: String) : this() {
        arguments = Bundle().apply {
            putString("carcircleId", carcircleId)
            putString("status", status)
        }
    }

    private lateinit var mAdapter: CarCircleJoinApplyAdapter
    private lateinit var mViewModel: CarCircleJoinApplyViewModel
    /**
     * The page counter is 1-based and shared by the first load, load-more, retry and refresh. A
     * result arriving while it is 1 replaces the list, and at any other value the result is
     * appended.
     */
    private var page = 1
    /**
     * This is the page size. With a total of 45, pages 1 to 3 are fetched, and at page 3 the check
     * 3*20=60>=45 ends loading.
     */
    private val row = 20
    private lateinit var helper: QuickAdapterHelper

    override fun initData() {
        mViewModel = getViewModel(CarCircleJoinApplyViewModel::class.java)
        mViewModel.clubApplyList(ClubApplyListRequest(carcircleId, page, page, row, status))
        // A network failure reuses the normal empty view with the network image and text, and
        // tapping that view retries the current page.
        mViewModel.noNetworkMessage.observe(this){
            mAdapter.isEmptyViewEnable = true
            mAdapter.emptyView?.findViewById<ImageView>(R.id.iv_empty)?.setImageResource(R.mipmap.ic_empty_network)
            mAdapter.emptyView?.findViewById<TextView>(R.id.tv_tips)?.setText(R.string.no_network)
        }
        mViewModel.applyList.observe(this) {
            if (1 == page) {
                mAdapter.submitList(it)
                // A total of 0 shows the empty view. On the "wait" tab it also hides the host
                // activity's approve-all control, because nothing is left to approve.
                if (mViewModel.total == 0) {
                    mAdapter.isEmptyViewEnable = true
                    mAdapter.emptyView?.findViewById<ImageView>(R.id.iv_empty)?.setImageResource(R.mipmap.ic_empty_view)
                    mAdapter.emptyView?.findViewById<TextView>(R.id.tv_tips)?.setText(R.string.empty_page)
                    if (status == "wait") {
                        (activity as? CarCircleJoinApplyActivity)?.hideAllAgree()
                    }
                } else {
                    if (status == "wait") {
                        (activity as? CarCircleJoinApplyActivity)?.showAllAgree()
                    }
                }
            } else {
                // Later pages extend the rows already shown instead of replacing them.
                mAdapter.addAll(it)
                if (status == "wait") {
                    (activity as? CarCircleJoinApplyActivity)?.showAllAgree()
                }
            }
        }
        mViewModel.successMessage.observe(this) {
            // Any value other than "pass" is reported as rejected.
            if (it == "pass") {
                resources.getString(R.string.passed).toast()
            } else {
                resources.getString(R.string.rejected).toast()
            }
            // The refresh event reaches every fragment that observes it, including this one, so
            // other status tabs reload too and show the changed entry.
            LiveEventBus.get<String>("refresh_apply_list").post("refresh_apply_list")
        }
        mViewModel.clubApplyAgreeSuccess.observe(this){
        }
        LiveEventBus
            .get<String>("refresh_apply_list")
            .observe(this) {
                // Resetting the counter makes the reply replace the list rather than append to it.
                page = 1
                mViewModel.clubApplyList(
                    ClubApplyListRequest(
                        carcircleId,
                        page,
                        page,
                        row,
                        status
                    )
                )
            }
        // Only the "wait" tab answers approve-all, sending one agree request for the whole circle.
        if (status == "wait") {
            LiveEventBus
                .get<String>("apply_all")
                .observe(this) {
                    mViewModel.clubApplyAgree(ClubIdRequest(carcircleId))
                }
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvApply.layoutManager = LinearLayoutManager(mViewBiding.rvApply.context)
        mAdapter = CarCircleJoinApplyAdapter()
        mAdapter.setEmptyViewLayout(mViewBiding.rvApply.context, R.layout.view_empty)
        mAdapter.emptyView?.setOnClickListener {
            mViewModel.clubApplyList(ClubApplyListRequest(carcircleId, page, page, row, status))
        }
        // This passes the tapped row's club and user. On success the refresh event reloads the
        // list, so the handled entry is not removed here.
        mAdapter.addOnItemChildClickListener(R.id.iv_apply){ adapter, view, position ->
            mViewModel.clubApplyApprove(
                ClubApplyApproveRequest(
                    (adapter.getItem(position) as ClubApplyListResponse?)?.clubId.toString(),
                    "pass",
                    (adapter.getItem(position) as ClubApplyListResponse?)?.userId.toString()
                )
            )
        }
        // Refusing works like approving, but it sends "refuse".
        mAdapter.addOnItemChildClickListener(R.id.iv_not_apply){ adapter, view, position ->
            mViewModel.clubApplyApprove(
                ClubApplyApproveRequest(
                    (adapter.getItem(position) as ClubApplyListResponse?)?.clubId.toString(),
                    "refuse",
                    (adapter.getItem(position) as ClubApplyListResponse?)?.userId.toString()
                )
            )
        }
        helper = QuickAdapterHelper.Builder(mAdapter)
            .setTrailingLoadStateAdapter(object : TrailingLoadStateAdapter.OnTrailingListener {
                override fun onLoad() {
                    // This compares how many rows have been requested with the server total. With
                    // a total of 45 and page 2, 40<45, so page becomes 3 and is fetched, and the
                    // next call sees 60>=45 and stops.
                    if (page * row >= mViewModel.total) {
                        ResponseHelper.setNotLoading(true, helper)
                    } else {
                        page++
                        mViewModel.clubApplyList(
                            ClubApplyListRequest(
                                carcircleId,
                                page,
                                page,
                                row,
                                status
                            )
                        )
                        ResponseHelper.setNotLoading(false, helper)
                    }
                }

                // Retry asks again for the current page, which onLoad has already advanced.
                override fun onFailRetry() {
                    mViewModel.clubApplyList(
                        ClubApplyListRequest(
                            carcircleId,
                            page,
                            page,
                            row,
                            status
                        )
                    )
                }

                override fun isAllowLoading(): Boolean {
                    return false
                }
            }).build()

        // The RecyclerView gets the helper's adapter rather than mAdapter, so the trailing
        // load-state footer is shown and onLoad can fire.
        mViewBiding.rvApply.adapter = helper.adapter
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ): FragmentCarcircleJoinApplyBinding {
        return FragmentCarcircleJoinApplyBinding.inflate(inflater, container, attachToParent)
    }
}
