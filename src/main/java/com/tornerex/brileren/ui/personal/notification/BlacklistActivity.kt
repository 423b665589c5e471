/*
 * Shows the current user's blacklist as a paged list and lets them open a blocked user's profile.
 * initView builds the adapter and wraps it with a trailing load-state footer. initData then
 * requests the first page through BlacklistViewModel and observes its LiveData. The mutable page
 * counter is shared by the observers and the footer callbacks: the list observer replaces or
 * appends depending on its value, and a successful removal or a blacklist_change bus event resets
 * it to 1 and reloads. Every request is built from the stored user_id, the page value and row.
 */
package com.tornerex.brileren.ui.personal.notification

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.request.PaggingCurrentLoginUserIdRequest
import com.tornerex.brileren.databinding.ActivityBlacklistBinding
import com.tornerex.library.utils.DataStoreUtils
import com.ixdarex.czh.common.ext.toast
import app.network.ResponseHelper
import com.didi.drouter.api.DRouter
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.brileren.social.R
import com.jeremyliao.liveeventbus.LiveEventBus

class BlacklistActivity:BaseActivity<ActivityBlacklistBinding>() {


    /**
     * Page size sent with each request; onLoad stops after page 1 unless the reported total
     * exceeds this value.
     */
    private val row = 9999
    /**
     * 1-based page of the latest request; the list observer reads it to choose between replacing
     * and appending, so it must be updated before each request is sent.
     */
    private var page = 1
    lateinit var helper: QuickAdapterHelper
    lateinit var mAdapter: BlacklistAdapter
    lateinit var mViewModel: BlacklistViewModel

    override fun initData() {

        mViewModel = getViewModel(BlacklistViewModel::class.java)

        mViewModel.blacklist(PaggingCurrentLoginUserIdRequest(DataStoreUtils.readStringData("user_id"), page, page, row))

        // These observers touch mAdapter, which initView assigns, so that assignment has to happen
        // before any LiveData value is delivered, or the lateinit access throws.
        mViewModel.noNetworkMessage.observe(this) {
            mAdapter.isEmptyViewEnable = true
            mAdapter.emptyView?.findViewById<ImageView>(R.id.iv_empty)?.setImageResource(R.mipmap.ic_empty_network)
            mAdapter.emptyView?.findViewById<TextView>(R.id.tv_tips)?.setText(R.string.no_network)
        }


        mViewModel.blackList.observe(this) {
            // On page 1 the result replaces the whole list; the empty view is switched to the
            // no-data icon and text only when the view model reports a total of 0.
            if (1 == page) {
                mAdapter.submitList(it)
                if (mViewModel.total == 0) {
                    mAdapter.isEmptyViewEnable = true
                    mAdapter.emptyView?.findViewById<ImageView>(R.id.iv_empty)?.setImageResource(R.mipmap.ic_empty_view)
                    mAdapter.emptyView?.findViewById<TextView>(R.id.tv_tips)?.setText(R.string.empty_nodata)
                }
            } else {
                // Later pages are appended; a null list is treated as empty, so nothing is added.
                mAdapter.addAll(it.orEmpty())
            }
        }

        mViewModel.successMessage.observe(this){
            toast(resources.getString(R.string.cancel_blacklist_success))
            // After a successful removal the list is reloaded from page 1, so the removed entry
            // disappears from the screen.
            page = 1
            mViewModel.blacklist(
                PaggingCurrentLoginUserIdRequest(
                    DataStoreUtils.readStringData("user_id"),
                    page,
                    page,
                    row
                )
            )
            // Broadcasts the message on the bus so that other observers of blacklist_change can
            // refresh.
            LiveEventBus.get<String>("blacklist_change").post(it)
        }

        // Reload from the first page whenever the blacklist changes
        LiveEventBus.get<Any>("blacklist_change").observe(this){
            page = 1
            mViewModel.blacklist(
                PaggingCurrentLoginUserIdRequest(
                    DataStoreUtils.readStringData("user_id"),
                    page,
                    page,
                    row
                )
            )
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }
        mViewBiding.rvBlacklist.let { rv ->
            rv.layoutManager = LinearLayoutManager(this)
            mAdapter = BlacklistAdapter()
            mAdapter.isEmptyViewEnable = true
            mAdapter.setEmptyViewLayout(this, R.layout.view_nodata)
            // Opens the tapped user's profile through the router service, passing an empty string
            // when the item or its user id is null.
            mAdapter.setOnItemClickListener { adapter, _, position ->
                DRouter.build(IFoundPageManager::class.java)
                    .getService()
                    .startOtherUserPageActivity(rv.context, adapter.getItem(position)?.blacklistUserId?:"")
            }
            helper = QuickAdapterHelper.Builder(mAdapter)
                .setTrailingLoadStateAdapter(object : TrailingLoadStateAdapter.OnTrailingListener {
                    // Retries the current page without changing the counter.
                    override fun onFailRetry() {
                        mViewModel.blacklist(
                            PaggingCurrentLoginUserIdRequest(
                                DataStoreUtils.readStringData("user_id"),
                                page,
                                page,
                                row
                            )
                        )
                    }

                    override fun isAllowLoading(): Boolean {
                        return false
                    }

                    override fun onLoad() {
                        // Stops once the rows already requested cover the total. With row 9999 and
                        // total 120, 9999 >= 120 marks loading finished. With total 15000, page
                        // becomes 2, and on the next call 19998 >= 15000 stops.
                        if (row * page >= mViewModel.total) {
                            ResponseHelper.setNotLoading(true, helper)
                        } else {
                            page++
                            mViewModel.blacklist(
                                PaggingCurrentLoginUserIdRequest(
                                    DataStoreUtils.readStringData("user_id"),
                                    page,
                                    page,
                                    row
                                )
                            )
                            ResponseHelper.setNotLoading(false, helper)
                        }
                    }

                }).build()
            // The helper's adapter, not mAdapter, is attached so that the trailing load-state
            // footer appears after the items.
            rv.adapter = helper.adapter
        }
    }

    override fun getViewBiding(): ActivityBlacklistBinding {
        return ActivityBlacklistBinding.inflate(layoutInflater)
    }

}
