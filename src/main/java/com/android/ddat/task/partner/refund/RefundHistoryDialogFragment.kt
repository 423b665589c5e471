/*
 * Shows the refund history of one order in a full-screen dialog anchored to the bottom, paged
 * through a refresh layout with pull-to-refresh and load-more. getInstance stores the order number
 * in the arguments bundle. onViewCreated wires the listeners and the observer, then asks
 * RefundHistoryViewModel for the first page. Each page arrives through rentOrderListData and is
 * merged into mRefundHistoryItems. The adapter holds that same list as its items, so a change to
 * it appears only after a notify call.
 */
package com.android.ddat.task.partner.refund

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.ddat.task.databinding.TaskDialogRentRefundHistoryBinding
import com.android.ddat.task.entity.RefundHistoryEntity
import com.drakeet.multitype.MultiTypeAdapter

import app.network.ResponseHelper

import ui.WindowHelper

class RefundHistoryDialogFragment : DialogFragment() {

    private var mViewBinding: TaskDialogRentRefundHistoryBinding? = null
    /**
     * Falls back to an empty string when no arguments were set.
     */
    private val mOrderNo by lazy {
        arguments?.getString(ORDER_NO) ?: ""
    }
    private val mViewModel: RefundHistoryViewModel by lazy {
        ViewModelProvider(this).get(RefundHistoryViewModel::class.java)
    }
    private val mRefundHistoryItems: ArrayList<RefundHistoryEntity> by lazy {
        ArrayList()
    }

    /**
     * Registers the single row type and shares mRefundHistoryItems by reference, so the observer
     * edits the list in place instead of assigning new items.
     */
    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().run {
            register(RefundHistoryEntity::class.java, RefundHistoryEntityViewBinder())
            items = mRefundHistoryItems
            this
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val viewBinding = TaskDialogRentRefundHistoryBinding.inflate(inflater, container, false)
        mViewBinding = viewBinding
        return viewBinding.root
    }

    override fun onStart() {
        super.onStart()
        // Stretches the window to the whole screen, makes its background transparent through
        // WindowHelper with colour 0, and pins it to the bottom.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.let { WindowHelper.setBackgroundColor(0, it) }
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initObserver()

        // The first load goes through the refresh path, so its result replaces any rows rather
        // than appending to them.
        mViewModel.refreshRentRefundHistory(mOrderNo)
    }

    private fun initObserver() {
        mViewModel.rentOrderListData
            .observe(this) { callback ->
                when {
                    // An empty result clears every row and shows the empty view, whether it came
                    // from a refresh or a load-more.
                    callback.isEmpty() -> {
                        mRefundHistoryItems.clear()
                        mAdapter.notifyDataSetChanged()
                        mViewBinding?.emptyView?.showNormal()
                    }

                    else -> {
                        mViewBinding?.emptyView?.hideAll()
                        // refresh marks a first-page result, which replaces all rows; any other
                        // page is appended.
                        if (callback.refresh) {
                            mRefundHistoryItems.clear()
                            mRefundHistoryItems.addAll(callback.list)
                            mAdapter.notifyDataSetChanged()
                        } else {
                            mRefundHistoryItems.addAll(callback.list)
                            // After appending, ResponseHelper works out from the callback and the
                            // new total size how many inserted rows to report to the adapter.
                            val remain =
                                ResponseHelper.remainingCount(callback, mRefundHistoryItems.size)
                            ResponseHelper.notifyItemsInserted(callback,
                                mAdapter,
                                remain
                            )
                        }
                    }
                }
                // Both indicators are stopped on every result, since either gesture may have
                // started the request.
                mViewBinding?.refreshLayout?.finishRefresh()
                mViewBinding?.refreshLayout?.finishLoadMore()
                // Once the last page has arrived, load-more is switched off; otherwise it is on.
                mViewBinding?.refreshLayout?.setEnableLoadMore(!callback.end)
            }
    }

    private fun initView() {
        mViewBinding?.refreshLayout?.setOnRefreshListener {
            mViewModel.refreshRentRefundHistory(mOrderNo)
        }
        mViewBinding?.refreshLayout?.setOnLoadMoreListener {
            mViewModel.loadMoreRentRefundHistory(mOrderNo)
        }
        mViewBinding?.top?.setOnClickListener {
            dismiss()
        }
        mViewBinding?.rvRefundHistoryList?.layoutManager = LinearLayoutManager(context)
        mViewBinding?.rvRefundHistoryList?.adapter = mAdapter
    }

    companion object {
        private const val ORDER_NO = "ORDER_NO"

        const val TAG = "RefundHistoryDialogFragment"

        /**
         * Creates the dialog through this factory so the order number reaches mOrderNo through the
         * arguments bundle, which is restored when the fragment is recreated.
         */
        fun getInstance(orderNo: String): RefundHistoryDialogFragment {
            return RefundHistoryDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ORDER_NO, orderNo)
                }
            }
        }
    }
}
