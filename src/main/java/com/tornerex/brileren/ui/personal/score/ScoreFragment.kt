/*
 * Shows one list of score records in a RecyclerView: income when inCome is 0, spending otherwise.
 * initView builds the adapter and a QuickAdapterHelper whose trailing listener asks for more
 * pages. initData sends the first request to ScoreViewModel and observes its LiveData to fill or
 * reset the list. The page counter is shared by the listeners and the observers: page 1 replaces
 * the list, and later pages are appended. The observers use the lateinit adapters and helper, so
 * initView must assign them before any LiveData value is delivered.
 */
package com.tornerex.brileren.ui.personal.score

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.network.ResponseHelper
import com.tornerex.brileren.databinding.FragmentScoreBinding
import com.tornerex.library.utils.DataStoreUtils
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment

/**
 * In initData, 0 requests income records and 1 requests spending records; initView builds the
 * income adapter only for 0.
 */
class ScoreFragment(var inCome: Int = 0) : BaseFragment<FragmentScoreBinding>() {

    lateinit var incomeAdapter: ScoreIncomeAdapter
    lateinit var expenditureAdapter: ScoreExpenditureAdapter
    lateinit var mViewModel: ScoreViewModel
    lateinit var helper: QuickAdapterHelper
    /**
     * One-based page index. The empty-view click resets it to 1, onLoad raises it, and the list
     * observers check it to choose between replacing and appending.
     */
    private var page = 1
    /**
     * Page size sent with every request and used in onLoad's end check. With a total of 120, 1 *
     * 9999 >= 120, so no second page is ever requested.
     */
    private val row = 9999

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ): FragmentScoreBinding {
        return FragmentScoreBinding.inflate(inflater, container, attachToParent)
    }

    /**
     * Sends the first request for page 1 and then registers the observers that apply its results.
     */
    override fun initData() {
        mViewModel = getViewModel(ScoreViewModel::class.java)
        when (inCome) {
            0 -> mViewModel.integralincome(
                DataStoreUtils.readStringData(
                    "user_id"
                ), page, row
            )
            1 -> mViewModel.integralpay(
                DataStoreUtils.readStringData(
                    "user_id"
                ), page, row
            )
        }
        // With no network, the empty view is enabled and switched to the network image and text. A
        // click on it then reloads from page 1.
        mViewModel.noNetworkMessage.observe(this) {
            when (inCome) {
                0 -> {
                    incomeAdapter.isEmptyViewEnable = true
                    incomeAdapter.emptyView?.findViewById<ImageView>(R.id.iv_empty)
                        ?.setImageResource(R.mipmap.ic_empty_network)
                    incomeAdapter.emptyView?.findViewById<TextView>(R.id.tv_tips)
                        ?.setText(R.string.no_network)
                }
                1 -> {
                    expenditureAdapter.isEmptyViewEnable = true
                    expenditureAdapter.emptyView?.findViewById<ImageView>(R.id.iv_empty)
                        ?.setImageResource(R.mipmap.ic_empty_network)
                    expenditureAdapter.emptyView?.findViewById<TextView>(R.id.tv_tips)
                        ?.setText(R.string.no_network)
                }
            }
        }
        // Wraps the error text in a Throwable and puts the helper's trailing state into Error.
        // onFailRetry then repeats the request for the same page.
        mViewModel.errorMessage.observe(this) {
            helper.trailingLoadState = LoadState.Error(Throwable(it))
        }
        mViewModel.incomeList.observe(this) {
            // A null or empty result only enables the empty view and leaves its image and text as
            // they were, such as the network hint set earlier.
            if (it != null && it.size > 0) {
                if (1 == page) {
                    incomeAdapter.submitList(it)
                    // When the view model reports a total of 0, the empty view is set to the
                    // empty-page image and text, even though this batch has items.
                    if (mViewModel.total == 0) {
                        incomeAdapter.isEmptyViewEnable = true
                        incomeAdapter.emptyView?.findViewById<ImageView>(R.id.iv_empty)
                            ?.setImageResource(R.mipmap.ic_empty_view)
                        incomeAdapter.emptyView?.findViewById<TextView>(R.id.tv_tips)
                            ?.setText(R.string.empty_page)
                    }
                } else {
                    // Later pages keep the earlier rows and add the new ones at the end.
                    incomeAdapter.addAll(it)
                }
            } else {
                incomeAdapter.isEmptyViewEnable = true
            }
        }
        // Same handling as the income list, applied to the spending adapter.
        mViewModel.payList.observe(this) {
            if (it != null && it.size > 0) {
                if (1 == page) {
                    expenditureAdapter.submitList(it)
                    if (mViewModel.total == 0) {
                        expenditureAdapter.isEmptyViewEnable = true
                        expenditureAdapter.emptyView?.findViewById<ImageView>(R.id.iv_empty)
                            ?.setImageResource(R.mipmap.ic_empty_view)
                        expenditureAdapter.emptyView?.findViewById<TextView>(R.id.tv_tips)
                            ?.setText(R.string.empty_page)
                    }
                } else {
                    expenditureAdapter.addAll(it)
                }
            } else {
                expenditureAdapter.isEmptyViewEnable = true
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Builds the adapter for the chosen list, wraps it in the helper and attaches the helper's
        // combined adapter to the RecyclerView.
        val recyclerView = mViewBiding.rvScore
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val concatAdapter = when (inCome) {
            0 -> {
                incomeAdapter = ScoreIncomeAdapter().apply {
                    setEmptyViewLayout(recyclerView.context, R.layout.view_empty)
                    recyclerView.context?.let {
                        setEmptyViewLayout(it, R.layout.view_empty)
                    }
                    // Clicking the empty view reloads from page 1, so the result replaces the list
                    // through submitList rather than being appended.
                    emptyView?.setOnClickListener {
                        page = 1
                        mViewModel.integralincome(
                            DataStoreUtils.readStringData(
                                "user_id"
                            ), page, row
                        )
                    }
                }
                // The helper adds a trailing load-state adapter to incomeAdapter. Its listener
                // handles paging, and helper.adapter is what the RecyclerView shows.
                helper = QuickAdapterHelper.Builder(incomeAdapter)
                    .setTrailingLoadStateAdapter(object :
                        TrailingLoadStateAdapter.OnTrailingListener {
                        override fun onLoad() {
                            // Stops once the pages already fetched cover the total. For example,
                            // with page 2, row 10 and total 15, 20 >= 15, so nothing more is
                            // requested. Otherwise the page is advanced before the request so the
                            // next page is fetched.
                            if (page * row >= mViewModel.total) {
                                ResponseHelper.setNotLoading(false, helper)
                            } else {
                                page++
                                mViewModel.integralincome(
                                    DataStoreUtils.readStringData(
                                        "user_id"
                                    ), page, row
                                )
                                ResponseHelper.setNotLoading(false, helper)
                            }
                        }

                        // Retries the current page without changing the counter, so the failed
                        // page is fetched again.
                        override fun onFailRetry() {
                            mViewModel.integralincome(
                                DataStoreUtils.readStringData(
                                    "user_id"
                                ), page, row
                            )
                        }

                        override fun isAllowLoading(): Boolean {
                            //返回true ，则添加的时候就会显示尾部 加载更多view。
                            // 返回false，则不会添加加载更多view
                            return false
                        }
                    }).build()
                helper.adapter
            }
            else -> {
                // Mirrors the income branch for spending records, sending every request through
                // integralpay.
                expenditureAdapter = ScoreExpenditureAdapter().apply {
                    setEmptyViewLayout(recyclerView.context, R.layout.view_empty)
                    recyclerView.context?.let {
                        setEmptyViewLayout(it, R.layout.view_empty)
                    }
                    emptyView?.setOnClickListener {
                        page = 1
                        mViewModel.integralpay(
                            DataStoreUtils.readStringData(
                                "user_id"
                            ), page, row
                        )
                    }
                }
                helper = QuickAdapterHelper.Builder(expenditureAdapter)
                    .setTrailingLoadStateAdapter(object :
                        TrailingLoadStateAdapter.OnTrailingListener {
                        override fun onLoad() {
                            // The same end check as the income branch, compared against the same
                            // mViewModel.total.
                            if (page * row >= mViewModel.total) {
                                ResponseHelper.setNotLoading(false, helper)
                            } else {
                                page++
                                mViewModel.integralpay(
                                    DataStoreUtils.readStringData(
                                        "user_id"
                                    ), page, row
                                )
                                ResponseHelper.setNotLoading(false, helper)
                            }
                        }

                        // Repeats the spending request for the page that failed.
                        override fun onFailRetry() {
                            mViewModel.integralpay(
                                DataStoreUtils.readStringData(
                                    "user_id"
                                ), page, row
                            )
                        }

                        override fun isAllowLoading(): Boolean {
                            //返回true ，则添加的时候就会显示尾部 加载更多view。
                            // 返回false，则不会添加加载更多view
                            return false
                        }
                    }).build()
                helper.adapter
            }
        }
        // concatAdapter is the helper's adapter from whichever branch ran, so the RecyclerView
        // shows the list rows together with the trailing load-state view.
        recyclerView.adapter = concatAdapter
    }
}
