/*
 * Shows a paged list of partner bills for one partner id and type, both read from the fragment
 * arguments. initData registers the observer and then asks PartnerBillListViewModel for the first
 * page. Refresh and load-more callbacks call it again with the same id and type. Each emission of
 * partnerBillListData either replaces or extends mBillItems, then ends any pending refresh or
 * load-more.
 */
package com.android.ddat.task.partner.bill

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.task.databinding.TaskFragmentPartnerBillBinding
import com.android.ddat.task.entity.partner.PartnerBillEntity
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment

//订单列表
class PartnerBillFragment : BaseFragment<TaskFragmentPartnerBillBinding>() {

    companion object {
        const val TAG = "PartnerBillFragment"
        private const val PARTNER_ID = "PARTNER_ID"
        private const val TYPE = "TYPE"
        /**
         * Storing partnerId and type in the arguments bundle lets them survive the fragment being
         * re-created by the system.
         */
        fun getInstance(partnerId: String, type: String): Fragment {
            return PartnerBillFragment().also {
                val b = Bundle()
                b.putString(PARTNER_ID, partnerId)
                b.putString(TYPE, type)
                it.arguments = b
            }
        }
    }

    /**
     * Without arguments, the id and type fall back to an empty string rather than null.
     */
    private val partnerId: String by lazy { arguments?.getString(PARTNER_ID) ?: "" }
    private val type: String by lazy { arguments?.getString(TYPE) ?: "" }

    private val mViewModel: PartnerBillListViewModel by lazy { getViewModel(PartnerBillListViewModel::class.java) }

    /**
     * The adapter holds this same list instance, so every change here must be followed by a notify
     * call on mAdapter.
     */
    private val mBillItems: ArrayList<PartnerBillEntity> by lazy { ArrayList() }

    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().also {
            it.register(PartnerBillEntity::class.java, PartnerBillEntityViewBinder())
            it.items = mBillItems
        }
    }

    override fun getViewBiding(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): TaskFragmentPartnerBillBinding {
        return TaskFragmentPartnerBillBinding.inflate(inflater, container, attachToRoot)
    }

    override fun initData() {
        initObserver()
        mViewModel.refreshPartnerBill(partnerId, type)
        mViewBiding.b.showLoading()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.d.layoutManager = LinearLayoutManager(requireContext())
        mViewBiding.d.adapter = mAdapter
        mViewBiding.c.setOnRefreshListener { mViewModel.refreshPartnerBill(partnerId, type) }
        mViewBiding.c.setOnLoadMoreListener { mViewModel.loadMorePartnerBill(partnerId, type) }
    }

    private fun initObserver() {
        mViewModel.partnerBillListData.observe(this) {
            // An empty result clears all rows whatever its refresh flag says.
            if (it.isEmpty()) {
                mBillItems.clear()
                mAdapter.notifyDataSetChanged()
                mViewBiding.b.showNormal()
            } else {
                mViewBiding.b.hideAll()
                if (it.refresh) {
                    mBillItems.clear()
                    mBillItems.addAll(it.list)
                    mAdapter.notifyDataSetChanged()
                } else {
                    // For example, 20 rows plus a page of 10 gives an insert at position 30 - 10 =
                    // 20 with count 10.
                    mBillItems.addAll(it.list)
                    // only the newly appended page is inserted
                    mAdapter.notifyItemRangeInserted(mBillItems.size - it.list.size, it.list.size)
                }
            }
            // Both are ended on every emission, whichever request produced it.
            mViewBiding.c.finishRefresh()
            mViewBiding.c.finishLoadMore()
            // Load-more stays enabled until a result reports end.
            mViewBiding.c.setEnableLoadMore(!it.end)
        }
    }
}
