/*
 * Shows scrawl search results as tabbed pages, one per group loaded through ScrawlViewModel, with
 * a slide-down panel for filtering by size. Clicking the filter icon opens the panel, and
 * committing it joins the checked sizes into one string. That string is posted on the event bus
 * and handed to each group page. sizeAdapter is built in initView and filled by the pixelList
 * observer set up in initData. isChange, isVisiable and isFirst together decide whether a later
 * return to visibility requests the groups again.
 */
package com.tornerex.brileren.ui.founds.scrawl.search

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import anim.SlideAnimations
import com.tornerex.common.base.adapter.BaseFragmentPagerAdapter
import com.tornerex.brileren.data.bean.request.GroupTypeRequest
import com.tornerex.brileren.databinding.FragmentSearchResultScrawlBinding
import com.tornerex.brileren.ui.founds.scrawl.ScrawlSizeAdapter
import com.tornerex.brileren.ui.founds.scrawl.ScrawlViewModel
import com.tornerex.brileren.ui.founds.scrawl.group.ScrawlGroupFragment
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus

class SearchResultScrawlFragment : BaseFragment<FragmentSearchResultScrawlBinding>() {
    /**
     * Set true on first visibility and cleared by the next visible change, so resetList does not
     * reload on that initial showing.
     */
    var isFirst = false
    lateinit var mViewModel: ScrawlViewModel
    lateinit var sizeAdapter: ScrawlSizeAdapter
    /**
     * Mirrors the latest visibility reported to onFragmentVisibleChange.
     */
    var isVisiable: Boolean = false
    /**
     * Comma-terminated list of checked sizes in high x wide form, rebuilt on every commit; empty
     * means no size filter.
     */
    var scrawlSize: String = ""
    /**
     * Read and cleared by resetList; while true, the next time the fragment becomes visible the
     * group list is requested again.
     */
    var isChange = false
    private fun showFilterPanel(view: View?) {
        mViewBiding.groupFilter.visibility = View.VISIBLE
        // Slides the panel down from one full height of itself above its resting place, over 300
        // ms.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            -1f,
            Animation.RELATIVE_TO_SELF,
            0f
        )
        animation.duration = 300
        mViewBiding.clFilter.animation = animation
    }

    private fun hideFilterPanel(view: View?) {
        mViewBiding.groupFilter.visibility = View.GONE
        mViewBiding.clFilter.animation = SlideAnimations.createHideAnimation()
    }

    /**
     * Reached by tapping the gray backdrop; it closes the panel but keeps the checked sizes as
     * they are.
     */
    private fun cancelFilter(view: View?) {
        mViewBiding.groupFilter.visibility = View.GONE
        mViewBiding.clFilter.animation = SlideAnimations.createHideAnimation()
    }

    private fun dismissFilterPanel(view: View?) {
        mViewBiding.groupFilter.visibility = View.GONE
        mViewBiding.clFilter.animation = SlideAnimations.createHideAnimation()
    }

    /**
     * Only unchecks the grid; the filter icon, scrawlSize and the pages keep the old filter until
     * commitFilter runs.
     */
    private fun resetFilter(view: View?) {
        sizeAdapter.items.forEach {
            it.isCheck = false
        }
        sizeAdapter.notifyItemRangeChanged(0, sizeAdapter.itemCount)
    }

    private fun commitFilter(view: View?) {
        // Example: with 32x32 and 64x48 checked this builds "32x32,64x48," including the trailing
        // comma; with none checked it stays empty and the icon turns gray.
        scrawlSize = ""
        sizeAdapter.items.filter {
            it.isCheck
        }.forEach {
            scrawlSize += "${it.high}x${it.wide},"
        }
        if (TextUtils.isEmpty(scrawlSize)) {
            mViewBiding.ivFilterDown.setImageResource(R.mipmap.ic_filter_gray)
        } else {
            mViewBiding.ivFilterDown.setImageResource(R.mipmap.ic_filter_blue)
        }
        LiveEventBus.get("scrawl_size_changed").post(scrawlSize)
        // Pages are notified only when the pager holds a BaseFragmentPagerAdapter, but the event
        // bus post above is sent either way.
        val adapter = (mViewBiding.vpScrawl.adapter as? BaseFragmentPagerAdapter)?.fragments
        if (adapter != null) {
            val groupList = mutableListOf<ScrawlGroupFragment>()
            adapter.forEach {
                if (it is ScrawlGroupFragment) {
                    groupList.add(it)
                }
            }
            groupList.forEach {
                it.onFilterSizeChange(scrawlSize)
            }
        }
        mViewBiding.groupFilter.visibility = View.GONE
        mViewBiding.clFilter.animation = SlideAnimations.createHideAnimation()
    }

    private fun onRetryClick(view: View?) {
        mViewModel.groupList(GroupTypeRequest(2))
        mViewModel.pixelList()
    }

    override fun initData() {
        CLog.d("SearchResultScrawFragment", "initData")
        mViewModel = getViewModel(ScrawlViewModel::class.java)
        // A network failure shows the empty overlay with a retry that reloads both groups and
        // sizes.
        mViewModel.noNetworkMessage.observe(this) {
            mViewBiding.clEmpty.visibility = View.VISIBLE
            mViewBiding.ivEmpty.setImageResource(R.mipmap.ic_empty_network)
            mViewBiding.tvTips.setText(R.string.no_network)
            mViewBiding.tvEmptyRefresh.setOnClickListener { onRetryClick(it) }
        }
        // Each new group list replaces the pager adapter with fresh pages; null entries are
        // skipped so titles and pages stay matched by index.
        mViewModel.groupList.observe(this) {
            val listTitle = mutableListOf<String>()
            val listFragment = mutableListOf<Fragment>()
            it?.forEach { item ->
                if (item != null) {
                    listTitle.add(item.groupName)
                    listFragment.add(ScrawlGroupFragment(item, true))
                }
            }
            mViewBiding.vpScrawl.adapter =
                BaseFragmentPagerAdapter(this@SearchResultScrawlFragment.childFragmentManager, listFragment, listTitle)
            // Retains every page rather than only its neighbours, so commitFilter can reach them
            // all through the adapter.
            mViewBiding.vpScrawl.offscreenPageLimit = listTitle.size
            mViewBiding.stlScrawl.setViewPager(mViewBiding.vpScrawl)
            mViewBiding.stlScrawl.currentTab = 0
        }
        mViewModel.groupListEmpty.observe(this) {
            // Any value other than "Empty" or "NotEmpty" leaves the overlay as it is.
            if (it == "Empty") {
                mViewBiding.clEmpty.visibility = View.VISIBLE
                mViewBiding.ivEmpty.setImageResource(R.mipmap.ic_empty_view)
                mViewBiding.tvTips.setText(R.string.empty_page)
                mViewBiding.tvEmptyRefresh.setOnClickListener { onRetryClick(it) }
            } else if (it == "NotEmpty") {
                mViewBiding.clEmpty.visibility = View.GONE
            }
        }
        mViewModel.pixelList.observe(this) {
            // Depends on sizeAdapter already created in initView.
            sizeAdapter.submitList(it)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        CLog.d("SearchResultScrawlFragment", "initView")
        mViewBiding.vBgTop.visibility = View.GONE
        mViewBiding.stlScrawl.setBackgroundResource(R.color.white)
        mViewBiding.vpScrawl.setBackgroundResource(R.color.gray_bg)
        mViewBiding.root.setBackgroundResource(R.color.gray_bg)
        mViewBiding.vClStl.setBackgroundResource(R.color.white)
        mViewBiding.ivFilterDown.setOnClickListener { showFilterPanel(it) }
        mViewBiding.ivFilterUp.setOnClickListener { hideFilterPanel(it) }
        mViewBiding.vGrayBg.setOnClickListener { cancelFilter(it) }
        mViewBiding.tvFilterUp.setOnClickListener { dismissFilterPanel(it) }
        mViewBiding.tvFilterCancel.setOnClickListener { resetFilter(it) }
        // Four size cells per row.
        val linearLayoutManager =
            GridLayoutManager(mViewBiding.rvSize.context, 4)
        mViewBiding.rvSize.layoutManager = linearLayoutManager
        sizeAdapter = ScrawlSizeAdapter()
        mViewBiding.rvSize.adapter = sizeAdapter
        mViewBiding.tvFilterCommit.setOnClickListener { commitFilter(it) }
    }

    /**
     * Initial load requests the groups and the size options together.
     */
    override fun onFragmentFirstVisible() {
        isFirst = true
        mViewModel.groupList(GroupTypeRequest(2))
        mViewModel.pixelList()
    }

    /**
     * If the first-visible callback ran just before, isFirst still blocks the reload here, and it
     * is then cleared.
     */
    override fun onFragmentVisibleChange(isVisible: Boolean) {
        if (isVisible) {
            isVisiable = true
            resetList()
            isFirst = false
        } else {
            isVisiable = false
        }
    }

    private fun resetList() {
        // All three conditions must hold, and clearing isChange makes one change cause one reload;
        // the size list is not refreshed here.
        if (isChange && isVisiable && !isFirst) {
            mViewModel.groupList(GroupTypeRequest(2))
            isChange = false
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        b: Boolean
    ): FragmentSearchResultScrawlBinding {
        // Passes the attach flag through unchanged to the generated binding.
        return FragmentSearchResultScrawlBinding.inflate(inflater, container, b)
    }
}
