/*
 * Shows a searchable two-column grid of goods with pull-to-refresh and paged loading. Every
 * request is built from the search box text, the shared `page` counter and the fixed `row` size,
 * then passed to `ShopViewModel.pageGoods`. The `goodsList`, `errorMessage` and `noNetworkMessage`
 * observers update the adapter, the empty view and the spinner. `page` ties the steps together:
 * refresh, search and clear reset it to 1, and load-more raises it. The `goodsList` observer reads
 * it to choose between replacing and appending. `mViewModel` is lateinit and assigned in
 * `initData`, so that must run before any listener or visibility callback sends a request.
 */
package com.tornerex.brileren.ui.shop.goods

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.tornerex.brileren.data.bean.request.PageGoodsRequest
import com.tornerex.brileren.databinding.FragmentShopBinding
import com.tornerex.brileren.ui.shop.detail.GoodsDetailActivity
import com.tornerex.brileren.ui.shop.order.write.OrderWriteActivity
import com.tornerex.brileren.ui.template.TemplateActivity
import com.tornerex.brileren.utils.brvah.CustomLoadMoreAdapter
import com.tornerex.library.utils.DataStoreUtils
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment
import com.didi.drouter.api.DRouter
import app.network.ResponseHelper

class ShopFragment : BaseFragment<FragmentShopBinding>() {
    lateinit var mViewModel: ShopViewModel
    lateinit var helper: QuickAdapterHelper
    lateinit var mAdapter: ShopGoodsAdapter
    /**
     * Page size; the end of the list is reached when `row * page >= total`, e.g. `row` 10, `page`
     * 3, `total` 25 gives 30 >= 25.
     */
    private val row: Int = 10
    private var page = 1
    /**
     * Set by `onFragmentVisibleChange`; `resetList` only requests while it is true.
     */
    var isVisiable = false
    /**
     * True from `onFragmentFirstVisible` until the next visible change, so `resetList` sends no
     * second request on that first showing.
     */
    var isFirst = false
    var isChange = false

    private fun initRefreshLayout() {
        mViewBiding.slRefresh.setColorSchemeColors(Color.rgb(47, 223, 189))
        mViewBiding.slRefresh.setOnRefreshListener { refreshList() }
    }

    /**
     * Resetting `page` to 1 makes the `goodsList` observer replace the list instead of appending;
     * the current search text is kept.
     */
    private fun refreshList() {
        page = 1
        mViewBiding.slRefresh.isRefreshing = true
        mViewModel.pageGoods(PageGoodsRequest(mViewBiding.etSearchTop.text.toString(), page, row))
    }

    /**
     * Re-requests the current page, without resetting it, only when all three flags allow, then
     * clears `isChange` so it runs once per change.
     */
    private fun resetList() {
        if (isChange && isVisiable && !isFirst) {
            mViewBiding.slRefresh.isRefreshing = true
            mViewModel.pageGoods(PageGoodsRequest(mViewBiding.etSearchTop.text.toString(), page, row))
            isChange = false
        }
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        b: Boolean
    ): FragmentShopBinding = FragmentShopBinding.inflate(inflater, container, false)

    override fun initView(bundle: Bundle?) {
        initRefreshLayout()
        mViewBiding.ivOrderTop.setOnClickListener{
            startActivity(Intent(context, TemplateActivity::class.java))
        }
        mViewBiding.run {
            rvShop.apply {
                val context = this.context
                // Two columns per row.
                layoutManager = QuickGridLayoutManager(context, 2)
                mAdapter = ShopGoodsAdapter().apply {
                    animationEnable = false
                    setEmptyViewLayout(context, R.layout.view_empty)
                    emptyView?.run {
                        // Tapping the empty view retries from page 1.
                        setOnClickListener { refreshList() }
                    }
                    // The exchange button opens the order screen only for a logged-in user; the
                    // item id is passed as its string form under "id".
                    addOnItemChildClickListener(R.id.tv_score_change) { adapter, view, position ->
                        if (invalidateLogin()) {
                            startActivity(
                                Intent(
                                    rvShop.context,
                                    OrderWriteActivity::class.java
                                ).putExtra("id", "${getItem(position)?.id}")
                            )
                        }
                    }
                    setOnItemClickListener { adapter, view, position ->
                        startActivity(
                            Intent(
                                rvShop.context,
                                GoodsDetailActivity::class.java
                            ).putExtra("id", "${getItem(position)?.id}")
                        )
                    }
                }
                // Footer adapter that drives load-more; its callbacks share `page` with the rest
                // of the fragment.
                val trailingAdapter = CustomLoadMoreAdapter().apply {
                    setOnLoadMoreListener(object : TrailingLoadStateAdapter.OnTrailingListener {
                        // Retries the same `page` without changing it, since the failed page was
                        // never added.
                        override fun onFailRetry() {
                            mViewModel.pageGoods(
                                PageGoodsRequest(
                                    mViewBiding.etSearchTop.text.toString(),
                                    page,
                                    row
                                )
                            )
                        }

                        override fun onLoad() {
                            // E.g. `row` 10, `page` 2, `total` 20: 20 >= 20, so the footer shows
                            // the end and no request is sent.
                            if (row * page >= mViewModel.total) {
                                ResponseHelper.setNotLoading(true, helper)
                            } else {
                                // `page` is raised before the request so the observer sees `page`
                                // > 1 and appends the result.
                                page += 1
                                mViewModel.pageGoods(
                                    PageGoodsRequest(
                                        mViewBiding.etSearchTop.text.toString(),
                                        page,
                                        row
                                    )
                                )
                                ResponseHelper.setNotLoading(false, helper)
                            }
                        }

                        // Blocks load-more while pull-to-refresh runs, so a next-page request
                        // cannot change `page` during a page-1 reload.
                        override fun isAllowLoading(): Boolean {
                            return !slRefresh.isRefreshing
                        }
                    })
                }
                // The RecyclerView gets the helper's combined adapter, not `mAdapter`, so the
                // trailing footer is shown after the goods.
                helper = QuickAdapterHelper.Builder(mAdapter)
                    .setTrailingLoadStateAdapter(trailingAdapter).build()
                adapter = helper.adapter
            }
        }
        // Only the search action starts a new query from page 1; returning false leaves the
        // keyboard's default handling in place.
        mViewBiding.etSearchTop.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                page = 1
                mViewModel.pageGoods(
                    PageGoodsRequest(
                        mViewBiding.etSearchTop.text.toString(),
                        page,
                        row
                    )
                )
            }
            false
        }
        // Clears the keyword, then reloads page 1 with the empty text as the search term.
        mViewBiding.ivDeleteTop.setOnClickListener {
            mViewBiding.etSearchTop.setText("")
            page = 1
            mViewModel.pageGoods(
                PageGoodsRequest(
                    mViewBiding.etSearchTop.text.toString(),
                    page,
                    row
                )
            )
        }
    }

    /**
     * Returns true when a non-empty "user_info" string is stored; otherwise it opens the login
     * screen through the routed service and returns false.
     */
    private fun invalidateLogin(): Boolean {
        return if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info"))) {
            true
        } else {
            (DRouter.build(IUserInfoPageManager::class.java).getService() as IUserInfoPageManager)
                .startLoginActivity(requireContext())
            false
        }
    }

    override fun initData() {
        mViewModel = getViewModel(ShopViewModel::class.java)
        mViewModel.run {
            // The spinner is stopped once the fragment is resumed; only a host-resolution failure
            // also shows the empty view.
            errorMessage.observe(this@ShopFragment, {
                lifecycleScope.launchWhenResumed {
                    showErrorWhenResumed(this@ShopFragment)
                }
                if (it.contains("Unable to resolve host")) {
                    this@ShopFragment.mAdapter.isEmptyViewEnable = true
                }
            })
            goodsList.observe(this@ShopFragment, {
                // Page 1 replaces the list; a `total` of 0 also switches the empty view to the
                // empty-page image and text.
                if (1 == page) {
                    if (mViewModel.total == 0) {
                        this@ShopFragment.mAdapter.isEmptyViewEnable = true
                        this@ShopFragment.mAdapter.emptyView?.findViewById<ImageView?>(
                            R.id.iv_empty
                        )?.setImageResource(R.mipmap.ic_empty_view)
                        this@ShopFragment.mAdapter.emptyView?.findViewById<TextView?>(
                            R.id.tv_tips
                        )?.setText(R.string.empty_page)
                    }
                    mAdapter.submitList(it)
                } else {
                    // Later pages are appended; a null list adds nothing.
                    mAdapter.addAll(it.orEmpty())
                }
                // E.g. `row` 10, `page` 2, `total` 15: 20 >= 15 marks the end. A `total` of 0
                // leaves the footer in its loading-allowed state instead.
                if (row * page >= mViewModel.total&&mViewModel.total>0) {
                    ResponseHelper.setNotLoading(true, helper)
                } else {
                    ResponseHelper.setNotLoading(false, helper)
                }
                // The spinner stop waits for the resumed state, so a result that arrives in the
                // background stops it on return.
                lifecycleScope.launchWhenResumed {
                    refreshGoodsWhenResumed(this@ShopFragment)
                }
            })
            noNetworkMessage.observe(this@ShopFragment, {
                lifecycleScope.launchWhenResumed {
                    showNetworkErrorWhenResumed(this@ShopFragment, false)
                }
                // Unlike the error case, a lost network always enables the empty view, with the
                // network image and text, whatever the page.
                this@ShopFragment.mAdapter.isEmptyViewEnable = true
                this@ShopFragment.mAdapter.emptyView?.findViewById<ImageView?>(
                    R.id.iv_empty
                )?.setImageResource(R.mipmap.ic_empty_network)
                this@ShopFragment.mAdapter.emptyView?.findViewById<TextView?>(
                    R.id.tv_tips
                )?.setText(R.string.no_network)
            })
        }
    }

    // Run once the fragment is resumed again: a failed request, a page of goods or a lost network ends the
    // pull-to-refresh spinner.
    private fun showErrorWhenResumed(fragment: ShopFragment) {
        fragment.mViewBiding.slRefresh.isRefreshing = false
    }

    private fun refreshGoodsWhenResumed(fragment: ShopFragment) {
        fragment.mViewBiding.slRefresh.isRefreshing = false
    }

    private fun showNetworkErrorWhenResumed(fragment: ShopFragment, refreshing: Boolean) {
        fragment.mViewBiding.slRefresh.isRefreshing = refreshing
    }

    /**
     * The first load uses the current `page`, which starts at 1, and sets `isFirst` so `resetList`
     * skips this showing.
     */
    override fun onFragmentFirstVisible() {
        isFirst = true
        mViewBiding.slRefresh.isRefreshing = true
        mViewModel.pageGoods(PageGoodsRequest(mViewBiding.etSearchTop.text.toString(), page, row))
    }

    /**
     * On showing, `resetList` runs before `isFirst` is cleared; the spinner is turned off whether
     * the fragment is shown or hidden.
     */
    override fun onFragmentVisibleChange(isVisible: Boolean) {
        if (isVisible) {
            isVisiable = true
            resetList()
            isFirst = false
            mViewBiding.slRefresh.isRefreshing = false
        } else {
            isVisiable = false
            mViewBiding.slRefresh.isRefreshing = false
        }
    }

}
