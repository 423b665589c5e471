/*
 * Shows a paged, searchable list of one partner's devices, with pull-to-refresh, load-more and a
 * button that opens a device-input screen. Every query goes through PartnerDeviceListViewModel
 * with the partner id from the arguments and the current search text. Its
 * clubPartnerDeviceListData results either replace or extend mScanDeviceItems, the single list
 * behind the MultiTypeAdapter. An activity-scoped PartnerDeviceViewModel links this list to device
 * input: a successful add prepends the device locally, and refreshCallback re-runs the query.
 */
package com.android.ddat.task.partner

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.ddat.task.R
import com.android.ddat.task.databinding.TaskFragmentPartnerDeviceListBinding
import com.android.ddat.task.entity.partner.PartnerDeviceEntity
import com.android.ddat.task.pagemanager.TaskPageManager
import com.android.ddat.task.partner.input.PartnerDeviceViewModel
import com.tornerex.common.utils.TimeUtil
import com.tornerex.library.utils.KeyboardUtils
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import com.scwang.smart.refresh.layout.api.RefreshLayout

class PartnerDeviceListFragment : BaseFragment<TaskFragmentPartnerDeviceListBinding>(){

    /**
     * Falls back to an empty string when the fragment was built without getInstance, and that
     * value is passed unchanged to every query.
     */
    private val mPartnerId: String by lazy { arguments?.getString(PARTNER_ID) ?: "" }
    /**
     * This same list is handed to the adapter as its items, so every change to it must be followed
     * by a matching notify call or the RecyclerView goes out of sync.
     */
    private val mScanDeviceItems: ArrayList<PartnerDeviceEntity> by lazy { ArrayList() }
    private val mScanDeviceAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(PartnerDeviceEntity::class.java,PartnerDeviceEntityViewBinder())
            items = mScanDeviceItems
        }
    }

    private val mViewModel: PartnerDeviceListViewModel by lazy {
        getViewModel<PartnerDeviceListViewModel>(PartnerDeviceListViewModel::class.java)
    }

    /**
     * Obtained from the host activity's provider, so any other fragment or screen in that activity
     * that asks for PartnerDeviceViewModel gets this same instance.
     */
    private val mAddDeviceViewModel: PartnerDeviceViewModel by lazy {
        ViewModelProvider(requireActivity()).get<PartnerDeviceViewModel>(
            PartnerDeviceViewModel::class.java)
    }

    private fun initObserver(){
        mViewModel.clubPartnerDeviceListData.observe(this,{
            // Drops results whose keyword no longer matches the search box, for example a reply
            // for "ab" arriving after the user has typed "abc". Results with a null keyword are
            // always applied.
            if (it.keyword != null && it.keyword != mViewBiding.edtSearchDevice.text?.toString()){
                return@observe
            }
            mViewBiding.emptyView.hideAll()
            // A refresh replaces the whole list, while a page is appended. The insert range is
            // computed after addAll: 20 existing rows plus 10 new gives size 30, so positions 20
            // to 29 are notified.
            if (it.refresh){
                mScanDeviceItems.clear()
                mScanDeviceItems.addAll(it.list)
                mScanDeviceAdapter.notifyDataSetChanged()
            }else{
                mScanDeviceItems.addAll(it.list)
                mScanDeviceAdapter.notifyItemRangeInserted(mScanDeviceItems.size - it.list.size, it.list.size)
            }
            // Both calls run whichever gesture started the request, so both the refresh spinner
            // and the load-more spinner stop.
            mViewBiding.refreshLayout.finishRefresh()
            mViewBiding.refreshLayout.finishLoadMore()

            // Load-more stays off until onRefresh turns it back on.
            if (it.end){
                mViewBiding.refreshLayout.setEnableLoadMore(false)
            }

            if (mScanDeviceItems.isEmpty()) {
                mViewBiding.emptyView.showNormal("暂无数据")
            }
        })

        mAddDeviceViewModel.addDeviceCallback.observe(this,{
            //添加成功
            if (it.code == 0){
                    // The new row is stamped with the local clock time, not a value taken from the
                    // callback.
                    val currentTimeStr =  TimeUtil.formatData("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())
                    val entity = PartnerDeviceEntity(it.deviceId, currentTimeStr)
                    // Inserted at position 0 with no check for an existing row with the same
                    // deviceId.
                    mScanDeviceItems.add(0,entity)
                    mScanDeviceAdapter.notifyItemInserted(0)
                    mViewBiding.emptyView.hideAll()
            }
        })
    }

    /**
     * Null for an empty box, so the query is sent without a keyword.
     */
    private val searchContent:String?
        get() = mViewBiding.edtSearchDevice.text?.toString()?.takeIf {
            it.isNotEmpty()
        }

    private fun refresh(){
        mViewModel.refreshPartnerDevice(mPartnerId,searchContent)
    }

    override fun initData() {
        initObserver()
        refresh()
        // The loading state is cleared by hideAll in the list observer once a result arrives.
        mViewBiding.emptyView.showLoading()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.emptyView.setEmptyTips("暂无数据")
        mViewBiding.rvPartnerDeviceList.layoutManager = LinearLayoutManager(requireContext())
        mViewBiding.rvPartnerDeviceList.adapter = mScanDeviceAdapter
        mViewBiding.refreshLayout.setOnRefreshListener { onRefresh(this, mViewBiding.refreshLayout) }
        mViewBiding.refreshLayout.setOnLoadMoreListener { onLoadMore(this, it) }
        mViewBiding.tvDeviceInput.setOnClickListener { onAddDeviceClick(this, it) }
        mViewBiding.edtSearchDevice.setOnEditorActionListener { v, actionId, event -> onSearchEditorAction(this, v, actionId, event) }
        mViewBiding.edtSearchDevice.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit, including the setText("") calls in the clear and cancel
                // handlers. Emptying the box clears the list locally without a request. Any other
                // text, or a null Editable, starts a new query for each change.
                mViewBiding.ivClearSearch.showOrHide(s != null && s.isNotEmpty())
                if (s != null && s.isEmpty()){
                    mScanDeviceItems.clear()
                    mScanDeviceAdapter.notifyDataSetChanged()
                    mViewBiding.emptyView.hideAll()
                }else{
                    refresh()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        mViewBiding.ivClearSearch.setOnClickListener { onClearSearchClick(this, it) }
        mViewBiding.edtSearchDevice.setOnFocusChangeListener { v, hasFocus -> onSearchFocusChange(this, v, hasFocus) }
        mViewBiding.tvCancelSearch.setOnClickListener { onCancelSearchClick(this, it) }

        // A true value re-queries with the current partner id and search text.
        mAddDeviceViewModel.refreshCallback.observe(this,{
            if (it){
                refresh()
            }
        }
        )
    }

    companion object {
        const val TAG = "PartnerDeviceListActivity"
        const val PARTNER_ID = "PARTNER_ID"
        const val REQUEST_CODE_SCAN = 0x01
        const val REQUEST_CODE_INPUT = 0x02

        fun getInstance(partnerId: String) :Fragment {
            val fragment = PartnerDeviceListFragment()
            val bundle = Bundle().apply {
                putString(PARTNER_ID, partnerId)
            }
            fragment.arguments = bundle
            return fragment
        }


        @JvmStatic
        fun onClearSearchClick(fragment: PartnerDeviceListFragment, v: View) {
            // setText("") already fires the text watcher, which clears the list, so the clear
            // below repeats that.
            fragment.mViewBiding.edtSearchDevice.setText("")
            fragment.mScanDeviceItems.clear()
            fragment.mScanDeviceAdapter.notifyDataSetChanged()
        }

        @JvmStatic
        fun onSearchFocusChange(fragment: PartnerDeviceListFragment, v: View, hasFocus: Boolean) {
            fragment.mViewBiding.tvCancelSearch.showOrHide(hasFocus)
            // Focusing the search box empties the list, so only search results appear while
            // searching.
            if (hasFocus){
                fragment.mScanDeviceItems.clear()
                fragment.mScanDeviceAdapter.notifyDataSetChanged()
            }
        }

        @JvmStatic
        fun onLoadMore(fragment: PartnerDeviceListFragment, refreshLayout: RefreshLayout) {
            fragment.mViewModel.loadMorePartnerDevice(fragment.mPartnerId,fragment.searchContent)
        }

        @JvmStatic
        fun onSearchEditorAction(fragment: PartnerDeviceListFragment, v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                fragment.refresh()
                return true
            }
            return false
        }

        @JvmStatic
        fun onRefresh(fragment: PartnerDeviceListFragment, refreshLayout: SmartRefreshLayout) {
            fragment.refresh()
            // Re-enables the load-more that the list observer turns off when it receives the last
            // page.
            fragment.mViewBiding.refreshLayout.setEnableLoadMore(true)
        }

        @JvmStatic
        fun onAddDeviceClick(fragment: PartnerDeviceListFragment, v: View) {
            // The fragment learns of new devices only through mAddDeviceViewModel's observers, not
            // through a result handler here.
            TaskPageManager.startDeviceInputActivity(fragment.requireContext(),
                fragment.mPartnerId,REQUEST_CODE_INPUT)
        }

        @JvmStatic
        fun onCancelSearchClick(fragment: PartnerDeviceListFragment, v: View) {
            // After the text is cleared, searchContent is null, so the refresh() below reloads the
            // full, unfiltered list.
            fragment.mViewBiding.edtSearchDevice.setText("")
            fragment.mViewBiding.edtSearchDevice.clearFocus()
            fragment.mViewBiding.tvCancelSearch.hide()
            fragment.mViewBiding.ivClearSearch.hide()
            KeyboardUtils.hideSoftInput(fragment.mViewBiding.edtSearchDevice)
            fragment.refresh()
        }
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): com.android.ddat.task.databinding.TaskFragmentPartnerDeviceListBinding {
        // Inflated without attaching and then added by hand when attachToRoot is true. In that
        // case container must be non-null or the !! throws.
        val rootView = inflater.inflate(R.layout.task_fragment_partner_device_list, container, false)
        if (attachToRoot) {
            container!!.addView(rootView)
        }
        return com.android.ddat.task.databinding.TaskFragmentPartnerDeviceListBinding.bind(rootView)
    }

}
