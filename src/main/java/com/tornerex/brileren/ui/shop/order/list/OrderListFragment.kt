/*
 * Shows the orders of one status as a paged list with pull-to-refresh and load-more. initData asks
 * OrderListViewModel for page 1, and the orderList observer either replaces the adapter contents
 * (page 1) or appends to them (later pages). Pull-to-refresh, a tap on the empty view and the
 * sticky "order_search_changed" event all go through refresh(), which sets page back to 1. The
 * trailing load-state adapter built in initView requests later pages. page, row and the view
 * model's total are shared state that both the observer and onLoad use to decide whether more
 * pages remain. mAdapter and helper are lateinit and set in initView, so initView must run before
 * any result reaches the observers in initData.
 */
package com.tornerex.brileren.ui.shop.order.list

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.tornerex.brileren.data.bean.request.OrderPageRequest
import com.tornerex.brileren.databinding.FragmentOrderListBinding
import com.tornerex.brileren.ui.personal.custom.CustomerServiceActivity
import com.tornerex.brileren.ui.shop.address.AddressListActivity
import com.tornerex.brileren.ui.shop.order.detail.OrderDetailActivity
import com.tornerex.brileren.ui.shop.order.write.OrderWriteActivity
import com.tornerex.library.utils.DataStoreUtils
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import app.network.ResponseHelper

import kotlinx.coroutines.delay

class OrderListFragment() : BaseFragment<FragmentOrderListBinding>() {
    // Read from the arguments, so a tab the system rebuilds (a turn, a restored process) lists the
    // same status.
    val status: Int by lazy { arguments?.getInt("status") ?: 0 }

    /**
     * Puts the status in the arguments so that the lazy status property reads it on first access.
     */
    constructor(status: Int) : this() {
        arguments = Bundle().apply { putInt("status", status) }
    }

    lateinit var mAdapter: OrderListAdapter
    lateinit var mViewModel : OrderListViewModel
    lateinit var helper : QuickAdapterHelper

    /**
     * row is the page size sent with each request; page is 1-based and records the page fetched
     * most recently.
     */
    private val row = 20
    private var page = 1
    /**
     * Goods-name filter sent with every request; it is empty until a search event arrives, and
     * refresh and load-more reuse it.
     */
    var currentGoodsName = ""


    override fun initData() {

        mViewModel = getViewModel(OrderListViewModel::class.java)

        mViewModel.orderPage(OrderPageRequest(DataStoreUtils.readStringData("user_id"),currentGoodsName, page, row,status))

        // On a network failure this stops the refresh spinner once the fragment is resumed, and
        // switches the empty view to the no-network image and text.
        mViewModel.noNetworkMessage.observe(this) {
            lifecycleScope.launchWhenResumed {
                mViewBiding.slRefresh.isRefreshing = false
            }
            mAdapter.apply {
                isEmptyViewEnable = true
                emptyView?.findViewById<ImageView>(R.id.iv_empty)
                    ?.setImageResource(R.mipmap.ic_empty_network)
                emptyView?.findViewById<TextView>(R.id.tv_tips)
                    ?.setText(R.string.no_network)
            }
        }

        mViewModel.orderList.observe(this) {

            // page is read when the result arrives, so the result counts as page 1 only if no
            // load-more has raised page since the request.
            if (1 == page)
            {
                mAdapter.submitList(it)

                // A total of 0 switches the empty view back to the plain empty image, replacing
                // any no-network image shown earlier.
                if (mViewModel.total == 0){

                    mAdapter.apply {
                        isEmptyViewEnable = true
                        emptyView?.findViewById<ImageView>(R.id.iv_empty)?.setImageResource(R.mipmap.ic_empty_view)
                        emptyView?.findViewById<TextView>(R.id.tv_tips)?.setText(R.string.empty_page)
                    }
                }
            }
            else{
                mAdapter.addAll(it)
            }
            // Passes true when the pages fetched cover the total, for example row 20, page 3 and
            // total 55 give 60 >= 55; with total 70 it passes false.
            if (row * page >= mViewModel.total)
                ResponseHelper.setNotLoading(true, helper)
            else
                ResponseHelper.setNotLoading(false, helper)
        }


        // Sticky, so the latest search text is delivered even if it was posted before this
        // observer was added. Each delivery restarts from page 1.
        LiveEventBus.get<String>("order_search_changed")
            .observeSticky(this) {
                currentGoodsName = it
                refresh()
            }
    }

    /**
     * 初始化刷新控件
     */
    private fun initRefreshLayout() {
        //设置刷新颜色
        mViewBiding.slRefresh.setColorSchemeColors(Color.rgb(47, 223, 189))
        //设置刷新动作
        mViewBiding.slRefresh.setOnRefreshListener {
            refresh()
        }
    }


    /**
     * 刷新订单列表
     */
    private fun refresh(){
        // The spinner is stopped by the one-second timer in stopRefreshing, not by the arrival of
        // the result.
        mViewBiding.slRefresh.isRefreshing = true
        page = 1
        mViewModel.orderPage(OrderPageRequest(DataStoreUtils.readStringData("user_id"),currentGoodsName, page, row,status))

        stopRefreshing()
    }


    /**
     * 停止刷新动画
     */
    private fun stopRefreshing() {
        //设置一秒后，停止刷新框
        lifecycleScope.launchWhenResumed {
            delay(1000)
            mViewBiding.slRefresh.isRefreshing = false
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        initRefreshLayout()
        mViewBiding.rvOrder.apply {
            layoutManager = LinearLayoutManager(context)
            mAdapter = OrderListAdapter()
            mAdapter.isEmptyViewEnable = true
            mAdapter.setEmptyViewLayout(context, R.layout.view_empty)
            // Tapping the empty view, for example after a network failure, fetches page 1 again.
            mAdapter.emptyView?.setOnClickListener {
                refresh()
            }


            mAdapter.setOnItemClickListener { _, _, position ->
                startActivity(Intent(context,OrderDetailActivity::class.java).putExtra("orderId",mAdapter.getItem(position)?.id.toString()))
            }

            mAdapter.addOnItemChildClickListener(R.id.tv_change_address){ _, _, position ->
                mAdapter.getItem(position)?.let {
                    // Status 1 opens address selection with the order id, and status 4 opens
                    // customer service. Any other status does nothing.
                    when(it.status){
                        1->{
                            startActivity(Intent(context,AddressListActivity::class.java).putExtra("orderId",it.id))
                        }
                        4 ->{
                            startActivity(Intent(context,CustomerServiceActivity::class.java))
                        }
                    }
                }
            }


            // Reordering passes the goods id as a string under the key "id".
            mAdapter.addOnItemChildClickListener(R.id.tv_buy_again){ _, _, position ->
                startActivity(Intent(context,OrderWriteActivity::class.java).putExtra("id",mAdapter.getItem(position)?.goodsId.toString()))
            }


            // Wraps mAdapter with a trailing load-state footer, and the RecyclerView must use
            // helper.adapter for that footer to appear.
            helper = QuickAdapterHelper.Builder(mAdapter)
                .setTrailingLoadStateAdapter(object : TrailingLoadStateAdapter.OnTrailingListener{
                    override fun onLoad() {
                        // Uses the same end check as the observer. Otherwise page is raised before
                        // the request, so the observer appends the result.
                        if (row * page >= mViewModel.total)
                            ResponseHelper.setNotLoading(true, helper)
                        else{
                            page += 1
                            mViewModel.orderPage(OrderPageRequest(DataStoreUtils.readStringData("user_id"),currentGoodsName, page, row,status))
                            ResponseHelper.setNotLoading(false, helper)
                        }
                    }

                    // Retries the current page without changing it.
                    override fun onFailRetry() {
                        mViewModel.orderPage(OrderPageRequest(DataStoreUtils.readStringData("user_id"),currentGoodsName, page, row,status))
                    }

                    override fun isAllowLoading(): Boolean {
                        return false
                    }

                })
                .build()

            adapter = helper.adapter
        }
    }

    override fun getViewBiding(inflater: LayoutInflater, container: ViewGroup?, b: Boolean): FragmentOrderListBinding {
        return FragmentOrderListBinding.inflate(inflater, container, b)
    }
}
