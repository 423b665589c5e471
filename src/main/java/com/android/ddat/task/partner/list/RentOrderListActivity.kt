/*
 * Shows a paged list of rent orders and lets the user pay each one by WeChat or Alipay.
 * Pull-to-refresh, load-more and onResume ask the view model for data. Each rentOrderListData
 * result either replaces or extends mRentOrderItems, which the adapter holds by reference, and
 * then settles the refresh layout. Alipay returns its outcome inside a coroutine, while WeChat
 * reports through the "WECHAT_PAY_RESULT" event bus, and success from either reloads the list.
 * When a row's countdown ends, that order's detail is fetched and patched into its row in place.
 */
package com.android.ddat.task.partner.list

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.payexport.IPayOrder
import com.android.ddat.payexport.entity.PayResult
import com.android.ddat.payexport.entity.WechatPayCallbackResult
import com.android.ddat.task.databinding.TaskActivityRentOrderListBinding
import com.android.ddat.task.entity.partner.RentOrderEntity
import com.android.ddat.toastexport.IToast
import com.tornerex.common.base.view.BaseActivity
import com.drakeet.multitype.MultiTypeAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import app.network.ResponseHelper
import kotlinx.coroutines.launch
import com.didi.drouter.api.DRouter
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 *
 * 租约订单列表
 *
 */
class RentOrderListActivity : BaseActivity<TaskActivityRentOrderListBinding>(),
    RentOrderEntityViewBinder.IRentOrderClickListener {

    private val mViewModel by lazy {
        getViewModel(RentOrderListViewModel::class.java)
    }

    // 支付代理
    private val mPayProxy by lazy {
        DRouter.build(IPayOrder::class.java).getService() as IPayOrder
    }

    /**
     * The adapter uses this same list as its items, so every change here must be followed by a
     * notify call before the RecyclerView shows it.
     */
    private val mRentOrderItems = ArrayList<RentOrderEntity>()

    override fun getViewBiding(): TaskActivityRentOrderListBinding {
        return TaskActivityRentOrderListBinding.inflate(layoutInflater)
    }

    override fun initData() {
        initObserver()
    }


    private fun initObserver() {
        mViewModel.rentOrderListData.observe(this) {
            // An empty refresh clears every row; an empty load more keeps the rows already shown.
            if (it.isEmpty()) {
                mRentOrderItems.clear()
                mRentOrderAdapter.notifyDataSetChanged()
                // 显示空界面
                mViewBiding.emptyView.showNormal()
            } else {
                // 隐藏空视图
                mViewBiding.emptyView.hideAll()
                // A refresh result replaces every row and redraws the whole list, while a
                // load-more result is appended after the rows already shown.
                if (it.refresh) {
                    mRentOrderItems.clear()
                    mRentOrderItems.addAll(it.list)
                    mRentOrderAdapter.notifyDataSetChanged()
                } else {
                    mRentOrderItems.addAll(it.list)
                    // The count is computed after addAll, so mRentOrderItems.size already includes
                    // the newly appended page.
                    ResponseHelper.notifyItemsInserted(
                        it,
                        mRentOrderAdapter,
                        ResponseHelper.remainingCount(it, mRentOrderItems.size),
                    )
                }
            }
            // Both calls run after every result, so whichever of the refresh or load-more spinners
            // is active stops here.
            mViewBiding.refreshLayout.finishRefresh()
            mViewBiding.refreshLayout.finishLoadMore()
            // Load more is turned off on the last page and back on when a later result has more.
            mViewBiding.refreshLayout.setEnableLoadMore(!it.end)
        }

        // WeChat outcomes arrive here, not from payWechatOrder, and are observed only while this
        // activity's lifecycle allows.
        LiveEventBus.get<WechatPayCallbackResult>("WECHAT_PAY_RESULT")
            .observe(this) {
                payResultCallback(this, it)
            }

        mViewModel.rentOrderDetail.observe(this) {
            // 查找要更新的订单
            val orderIndex = mRentOrderItems.indexOfFirst { order ->
                order.orderNo == it.orderNo
            }
            // If the order is no longer in the list, for example after a refresh dropped it, the
            // detail is ignored. Otherwise only orderStatus and payStatus are copied, and only
            // that row is redrawn: a match at index 3 calls notifyItemChanged(3).
            if (orderIndex >= 0) {
                // 更新数据
                mRentOrderItems.getOrNull(orderIndex)?.let { order ->
                    order.orderStatus = it.orderStatus
                    order.payStatus = it.payStatus

                    mRentOrderAdapter.notifyItemChanged(orderIndex)
                }
            }
        }
    }

    /**
     * Code 0 reloads the list, -1 and -2 show a message, and any other code does nothing.
     */
    private fun payResultCallback(activity: RentOrderListActivity, result: WechatPayCallbackResult) {
        when (result.code) {
            0 -> {
                activity.onPaySuccess()
            }

            -1 -> {
                activity.showToast("支付失败")
            }

            -2 -> {
                activity.showToast("用户取消支付")
            }
        }
    }

    /**
     * Both handlers ignore the RefreshLayout argument; their data returns through the
     * rentOrderListData observer.
     */
    private fun refreshOrders(activity: RentOrderListActivity, refresh: RefreshLayout) {
        activity.mViewModel.refreshRentOrder()
    }

    private fun loadMoreOrders(activity: RentOrderListActivity, loadMore: RefreshLayout) {
        activity.mViewModel.loadMoreRentOrder()
    }


    /**
     * The binder gets this activity as its click listener, so row taps and countdown ends come
     * back through onClickToPayRentOrder and onCountdownEnd.
     */
    private val mRentOrderAdapter by lazy {
        MultiTypeAdapter().apply {
            register(
                RentOrderEntity::class.java, RentOrderEntityViewBinder(this@RentOrderListActivity)
            )
            items = mRentOrderItems
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        // 下拉刷新
        with(mViewBiding.refreshLayout) {
            // 监听下拉刷新操作
            setOnRefreshListener { refreshOrders(this@RentOrderListActivity, it) }
            setOnLoadMoreListener { loadMoreOrders(this@RentOrderListActivity, it) }
        }
        // 租约订单列表
        mViewBiding.rvRentOrderList.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvRentOrderList.adapter = mRentOrderAdapter
    }

    override fun onClickToPayRentOrder(rentOrderEntity: RentOrderEntity) {
        // An order with no orderNo cannot be paid, and a payType other than "wxV3" or "aliPay"
        // does nothing.
        val orderNo = rentOrderEntity.orderNo ?: return
        when (rentOrderEntity.payType) {
            "wxV3" -> {
                // 微信支付
                lifecycleScope.launch {
                    // No result is read here; the WeChat outcome comes back through the event bus
                    // observer.
                    mPayProxy.payWechatOrder(
                        orderNo,
                        (DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).wxAppId()
                    )
                }
            }

            "aliPay" -> {
                // 阿里支付
                lifecycleScope.launch {
                    val payResultEntity = mPayProxy.payAlipayOrder(this@RentOrderListActivity, orderNo)
                    // Any other PayResult value is ignored without a message.
                    when (payResultEntity.payResult) {
                        PayResult.SUCCESS -> {
                            onPaySuccess()
                        }

                        PayResult.CANCEL -> {
                            // 用户取消支付
                            showToast("用户取消支付")
                        }

                        PayResult.FAIL -> {
                            // 支付失败
                            showToast("支付失败")
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * 当支付成功之后
     */
    private fun onPaySuccess() {
        // A full reload, not a single-row update, brings the paid order's new status into the
        // list.
        mViewModel.refreshRentOrder()
    }

    private fun showToast(msg: String) {
        (DRouter.build(IToast::class.java).getService() as IToast).showToast(msg)
    }


    /**
     * The detail requested here comes back through the rentOrderDetail observer, which updates the
     * matching row.
     */
    override fun onCountdownEnd(rentOrderEntity: RentOrderEntity) {
        mViewModel.getRendOrderDetail(rentOrderEntity.orderNo ?: "")
    }

    override fun onResume() {
        // This runs on every resume, including the first display and each return from another
        // screen, so the list reloads each time.
        super.onResume()
        // 当列表界面可见时，刷新租赁列表
        mViewModel.refreshRentOrder()
    }
}
