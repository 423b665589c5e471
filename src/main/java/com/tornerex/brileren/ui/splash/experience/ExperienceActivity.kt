/*
 * Shows the stored user's scrawl records with status 2 in a two-column staggered grid, loaded
 * through ExperienceViewModel. initView builds the adapter, its empty-state view and a load-more
 * footer. initData creates the view model, requests the first page and observes the results. Its
 * observers use scrawlAdapter and helper, which are lateinit and set only in initView. Each result
 * either replaces the list or is appended, and it also sets whether the footer reports the end.
 * Tapping the empty-state view requests the current page again.
 */
package com.tornerex.brileren.ui.splash.experience

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.request.PaggingScrawRequestBody
import com.tornerex.brileren.databinding.ActivityExperienceBinding
import com.tornerex.brileren.ui.personal.gallery.ScrawlAdapter
import com.tornerex.brileren.ui.splash.SplashActivity
import com.tornerex.brileren.utils.brvah.CustomLoadMoreAdapter
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.brileren.social.R

class ExperienceActivity : BaseActivity<ActivityExperienceBinding>() {
    lateinit var staggeredGridLayoutManager: StaggeredGridLayoutManager
    lateinit var mViewModel: ExperienceViewModel
    lateinit var scrawlAdapter: ScrawlAdapter
    lateinit var helper: QuickAdapterHelper
    /**
     * One-based page number sent with each request; when it is 1, a result replaces the list
     * instead of being appended.
     */
    private var page: Int = 1
    /**
     * Page size, also used to tell when the last page has been reached.
     */
    private val row = 20


    override fun initData() {
        mViewModel = getViewModel(ExperienceViewModel::class.java)
        val userId = DataStoreUtils.readStringData("user_id")
        // status = 2 and the user_id key are repeated in reloadPage, so a retry asks for the same
        // set of records.
        mViewModel.scrawlPage(
            PaggingScrawRequestBody(
                createUserId = userId,
                status = 2,
                pageNum = page,
                pageSize = row
            )
        )
        mViewModel.noNetworkMessage.observe(this) {
            // Switches the state view to the no-network image and text; the list is left
            // unchanged.
            scrawlAdapter.isStateViewEnable = true
            scrawlAdapter.stateView?.findViewById<ImageView>(R.id.iv_empty)
                ?.setImageResource(R.mipmap.ic_empty_network)
            scrawlAdapter.stateView?.findViewById<TextView>(R.id.tv_tips)
                ?.setText(R.string.no_network)
        }

        mViewModel.scrawlList.observe(this) {
            if (1 == page) {
                // A total of 0 on the first page switches the state view to the empty image and
                // text before the list is replaced.
                if (mViewModel.total == 0) {
                    scrawlAdapter.isStateViewEnable = true
                    scrawlAdapter.stateView?.findViewById<ImageView>(R.id.iv_empty)
                        ?.setImageResource(R.mipmap.ic_empty_view)
                    scrawlAdapter.stateView?.findViewById<TextView>(R.id.tv_tips)
                        ?.setText(R.string.empty_page)
                }
                scrawlAdapter.submitList(it)
            } else {
                scrawlAdapter.addAll(it)
            }
            // Example with row 20: total 15 on page 1 gives 20 >= 15, so NotLoading(true) marks
            // the end; total 45 gives 20 < 45, so NotLoading(false). Total 0 always gives
            // NotLoading(false).
            if (page * row >= mViewModel.total && mViewModel.total > 0) helper.trailingLoadState = LoadState.NotLoading(true) else helper.trailingLoadState = LoadState.NotLoading(
                false
            )
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        mViewBiding.tvExit.setOnClickListener {
            finish()
        }
        staggeredGridLayoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE keeps items in their columns instead of reshuffling them to close
        // gaps.
        staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        mViewBiding.rvExperience.layoutManager = staggeredGridLayoutManager

        scrawlAdapter = ScrawlAdapter()
        scrawlAdapter.setStateViewLayout(this, R.layout.view_empty)
        // stateView only exists after setStateViewLayout, so the listener must be attached after
        // that call.
        scrawlAdapter.stateView?.setOnClickListener {
            reloadPage()
        }
        scrawlAdapter.animationEnable = false
        scrawlAdapter.isAnimationFirstOnly = false
        val adapter = CustomLoadMoreAdapter()
        // isAllowLoading returns false here, and onLoad only sets the end state, so this footer
        // never asks for another page.
        adapter.setOnLoadMoreListener(object : TrailingLoadStateAdapter.OnTrailingListener {
            override fun onLoad() {
                helper.trailingLoadState = LoadState.NotLoading(true)
            }

            override fun isAllowLoading(): Boolean {
                return false
            }

            override fun onFailRetry() {
            }

        })
        // The RecyclerView must receive helper.adapter rather than scrawlAdapter, or the footer is
        // not shown.
        helper =
            QuickAdapterHelper.Builder(scrawlAdapter).setTrailingLoadStateAdapter(adapter).build()
        mViewBiding.rvExperience.adapter = helper.adapter
        (mViewBiding.rvExperience.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        (mViewBiding.rvExperience.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Together with the two casts above, item changes are redrawn without change animation.
        mViewBiding.rvExperience.itemAnimator?.changeDuration = 0L
    }

    /**
     * Requests the current page again with the same filter; the result reaches the scrawlList
     * observer in initData.
     */
    private fun reloadPage() {
        mViewModel.scrawlPage(
            PaggingScrawRequestBody(
                createUserId = DataStoreUtils.readStringData(
                    "user_id"
                ),
                pageNum = page,
                pageSize = row,
                status = 2
            )
        )

    }


    override fun getViewBiding(): ActivityExperienceBinding {
        return ActivityExperienceBinding.inflate(layoutInflater)
    }


    /**
     * Neither cancelable nor dismissable by touching outside; the deny action does nothing, and
     * the other action opens SplashActivity and finishes this screen.
     */
    private fun showExitDialog() {
        HisignDialog.MessageDialogBuilder(this)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setMessage(R.string.permission_tips)
            .addAction(R.string.deny, { dialog, index ->

            })
            .addAction(
                R.string.read_agreement,
                { dialog, index ->
                    startActivity(Intent(this, SplashActivity::class.java))
                    finish()
                })
            .show()
    }

}
