/*
 * Hosts a tabbed pager of scrawl groups with a slide-down size filter panel and an ad banner, all
 * fed by ScrawlViewModel. Observers registered in initData turn the group list into one
 * ScrawlGroupFragment page per group, the pixel list into filter choices, and the ad list into
 * banner image URLs. Committing the filter joins the ticked sizes into one string that is posted
 * on the event bus and also handed straight to every group page. BaseFragment visibility callbacks
 * drive the first load and a later group reload when isChange is set. The pixel-list observer
 * relies on sizeAdapter, which only initView creates.
 */
package com.tornerex.brileren.ui.founds.scrawl

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.tornerex.common.base.adapter.BaseFragmentPagerAdapter
import com.tornerex.brileren.data.bean.ScrawlSizeBean
import com.tornerex.brileren.data.bean.request.GroupTypeRequest
import com.tornerex.brileren.databinding.FragmentScrawlBinding
import com.tornerex.brileren.ui.founds.scrawl.group.ScrawlGroupFragment
import com.tornerex.library.commondialog.HisignDialog
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter
import util.SlideAnimations

/**
 * Scrawl Page
 */
class ScrawlFragment(val isSearch: Boolean = false) : BaseFragment<FragmentScrawlBinding>() {

    lateinit var mViewModel: ScrawlViewModel
    lateinit var sizeAdapter: ScrawlSizeAdapter
    /**
     * Chosen sizes as "high x wide" entries, each followed by a comma; an empty string means no
     * size filter.
     */
    var scrawlSize = ""
    var isVisiable = false
    /**
     * When true, resetList reloads the groups on the next visible callback and then clears it.
     */
    var isChange = false
    /**
     * Set by the first-visible callback and cleared by the visibility change that follows, so
     * resetList skips a second load right after the first one.
     */
    var isFirst = false

    private fun showFilterPanel(view: View?) {
        mViewBiding.groupFilter.visibility = View.VISIBLE
        // Moves the panel from one own-height above its place down to its resting spot over 300
        // ms.
        val showAnim =
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f
            ).apply {
                duration = 300L
            }
        mViewBiding.clFilter.animation = showAnim
    }

    private fun commitFilter(view: View?) {
        // Cleared first so sizes from an earlier commit do not pile up.
        scrawlSize = ""
        val array = ArrayList<ScrawlSizeBean>()
        sizeAdapter.items.forEach {
            if (it.isCheck) {
                array.add(it)
            }
        }
        array.forEach {
            // Example: ticked 100x200 and 50x50 give "100x200,50x50,", trailing comma kept.
            scrawlSize += "${it.high}x${it.wide},"
        }
        if (TextUtils.isEmpty(scrawlSize)) {
            mViewBiding.ivFilterDown.setImageResource(R.mipmap.ic_filter_gray)
        } else {
            mViewBiding.ivFilterDown.setImageResource(R.mipmap.ic_filter_blue)
        }
        // Posted even when empty, so listeners also learn that the filter was cleared.
        LiveEventBus.get("scrawl_size_changed").post(scrawlSize)
        (mViewBiding.vpScrawl.adapter as? BaseFragmentPagerAdapter)?.fragments?.let { fragments ->
            fragments.filterIsInstance<ScrawlGroupFragment>()
                .forEach { it.onFilterSizeChange(scrawlSize) }
        }
        mViewBiding.groupFilter.visibility = View.GONE
        mViewBiding.clFilter.animation = SlideAnimations.slideOut()
    }

    private fun hideFilterPanelOnArrow(view: View?) {
        mViewBiding.groupFilter.visibility = View.GONE
        mViewBiding.clFilter.animation = SlideAnimations.slideOut()
    }

    private fun clearFilter(view: View?) {
        // Only unticks the choices; the icon, the event and the group pages stay unchanged until
        // the next commit.
        sizeAdapter.items.forEach { it.isCheck = false }
        sizeAdapter.notifyItemRangeChanged(0, sizeAdapter.itemCount)
    }

    private fun hideFilterPanelOnBackground(view: View?) {
        mViewBiding.groupFilter.visibility = View.GONE
        mViewBiding.clFilter.animation = SlideAnimations.slideOut()
    }

    private fun hideFilterPanelOnTitle(view: View?) {
        mViewBiding.groupFilter.visibility = View.GONE
        mViewBiding.clFilter.animation = SlideAnimations.slideOut()
    }

    private fun onAdClick(position: Int) {
        // Get the ad bean that corresponds to the clicked position
        val adBean = mViewModel.adList.value?.get(position)
        // Links open in a web page, any other content is shown in a dialog
        adBean?.let {
            if (it.adContent.toString().contains("http")) {
                DRouter.build(IPersonalPageManager::class.java).getService()
                    .startWebActivity(requireContext(), it.adContent)
            } else {
                HisignDialog.MessageDialogBuilder(context)
                    .setMessage(it.adContent.toString())
                    .addAction("OK") { dialog, _ -> dialog.dismiss() }
                    .show()
            }
        }
    }

    private fun retryOnNetworkError(view: View?) {
        // Network retry reloads groups, sizes and ads, while retryOnEmpty below leaves the ads
        // out.
        mViewModel.groupList(GroupTypeRequest(2))
        mViewModel.pixelList()
        requestAd()
    }

    private fun retryOnEmpty(view: View?) {
        mViewModel.groupList(GroupTypeRequest(2))
        mViewModel.pixelList()
    }

    override fun initData() {
        mViewModel = getViewModel(ScrawlViewModel::class.java)
        mViewModel.noNetworkMessage.observe(this) {
            // The same empty view serves the empty-group state, so the refresh button runs
            // whichever retry was bound last.
            mViewBiding.clEmpty.visibility = View.VISIBLE
            mViewBiding.ivEmpty.setImageResource(R.mipmap.ic_empty_network)
            mViewBiding.tvTips.setText(R.string.no_network)
            mViewBiding.tvEmptyRefresh.setOnClickListener(this::retryOnNetworkError)
        }
        // Starting data acquisition
        if (isFirst && !isSearch) {
            // Loads only when onFragmentFirstVisible has already set isFirst, and never in search
            // mode.
            mViewModel.groupList(GroupTypeRequest(2))
            mViewModel.pixelList()
        }
        // Listen for group names and assemble them
        mViewModel.groupList.observe(this) {
            val titles = ArrayList<String>()
            val fragments = ArrayList<Fragment>()
            it?.forEach { groupItem ->
                groupItem?.let {
                    // Null groups are skipped; titles and pages are added together, so tab titles
                    // stay index-aligned with their pages.
                    titles.add(groupItem.groupName)
                    fragments.add(ScrawlGroupFragment(groupItem, isSearch))
                }
            }
            // Each emission builds a new adapter that replaces all existing pages.
            mViewBiding.vpScrawl.adapter =
                BaseFragmentPagerAdapter(childFragmentManager, fragments, titles)

            // Keeps every group page alive as an off-screen page instead of recreating it on
            // swipe.
            mViewBiding.vpScrawl.offscreenPageLimit = titles.size
            mViewBiding.stlScrawl.setViewPager(mViewBiding.vpScrawl)
            // The tab strip returns to the first group whenever the list is rebuilt.
            mViewBiding.stlScrawl.currentTab = 0
        }

        mViewModel.groupListEmpty.observe(this) {
            // Exact string match; any value other than "Empty" or "NotEmpty" leaves the empty view
            // as it is.
            if (it == "Empty") {
                mViewBiding.clEmpty.visibility = View.VISIBLE
                mViewBiding.ivEmpty.setImageResource(R.mipmap.ic_empty_view)
                mViewBiding.tvTips.setText(R.string.empty_page)
                mViewBiding.tvEmptyRefresh.setOnClickListener(this::retryOnEmpty)
            } else if (it == "NotEmpty") {
                mViewBiding.clEmpty.visibility = View.GONE
            }
        }

        mViewModel.pixelList.observe(this) {
            // Each new pixel list replaces the filter choices; tick state comes from the beans'
            // isCheck.
            sizeAdapter.submitList(it)
        }

        // Loading an ad listener
        requestAd()
        // Each emitted URL opens in a web activity.
        mViewModel.guideHtml.observe(this) { url ->
            DRouter.build(IPersonalPageManager::class.java).getService()
                .startWebActivity(requireContext(), url)
        }
    }

    fun requestAd() {
        // In search mode ads are never requested or shown.
        if (!isSearch) {
            mViewModel.adList()
            mViewModel.adList.observe(this) {
                // One banner URL per ad: when adPics holds several comma-separated URLs only the
                // first is kept, so "a.png,b.png" gives "a.png". A null list leaves the card
                // visibility untouched and passes an empty list to the banner.
                val as_array = ArrayList<String>()
                if (it != null) {
                    if (it.size > 0) {
                        mViewBiding.cvAd.visibility = View.VISIBLE
                    } else {
                        mViewBiding.cvAd.visibility = View.GONE
                    }
                    it.forEach { response ->
                        if (response.adPics.contains(",")) {
                            as_array.add(response.adPics.split(",")[0])
                        } else {
                            as_array.add(response.adPics)
                        }
                    }
                }
                mViewBiding.blAd.setImageUrls(as_array)
            }
        }
    }

    private fun resetList() {
        // Reloads only when a change is pending, the page is visible, and this is not the
        // first-visible pass.
        if (isChange && isVisiable && !isFirst) {
            mViewModel.groupList(GroupTypeRequest(2))
            isChange = false
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Search mode hides the top background and uses flat white and gray backgrounds.
        if (isSearch) {
            mViewBiding.vBgTop.visibility = View.GONE
            mViewBiding.stlScrawl.setBackgroundResource(R.color.white)
            mViewBiding.vpScrawl.setBackgroundResource(R.color.gray_bg)
            mViewBiding.clRoot.setBackgroundResource(R.color.gray_bg)
            mViewBiding.vClStl.setBackgroundResource(R.color.white)
        }
        // Filter panel: open, close, reset and commit
        mViewBiding.ivFilterDown.setOnClickListener(this::showFilterPanel)
        mViewBiding.ivFilterUp.setOnClickListener(this::hideFilterPanelOnArrow)
        mViewBiding.vGrayBg.setOnClickListener(this::hideFilterPanelOnBackground)
        mViewBiding.tvFilterUp.setOnClickListener(this::hideFilterPanelOnTitle)
        mViewBiding.tvFilterCancel.setOnClickListener(this::clearFilter)
        // Lays the size choices out four per row.
        val layoutManager = GridLayoutManager(mViewBiding.rvSize.context, 4)
        mViewBiding.rvSize.layoutManager = layoutManager
        sizeAdapter = ScrawlSizeAdapter()
        mViewBiding.rvSize.adapter = sizeAdapter

        mViewBiding.tvFilterCommit.setOnClickListener(this::commitFilter)

        mViewBiding.blAd.setOnBannerClickListener(this::onAdClick)
    }

    override fun onFragmentFirstVisible() {
        // Set before loading so the visibility change that follows sees the first pass and skips
        // resetList's reload.
        isFirst = true
        mViewModel.groupList(GroupTypeRequest(2))
        mViewModel.pixelList()
    }

    override fun onFragmentVisibleChange(isVisible: Boolean) {
        if (isVisible) {
            isVisiable = true
            resetList()
            // Cleared after resetList so later visibility changes can trigger reloads.
            isFirst = false
        } else {
            isVisiable = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Refills the banner from the cached ad list without a new request, and only when that
        // list has entries.
        if (mViewModel.adList.value != null && mViewModel.adList.value!!.size > 0) {
            val as_array = ArrayList<String>()
            mViewModel.adList.value?.let {
                if (it.size > 0) {
                    mViewBiding.cvAd.visibility = View.VISIBLE
                } else {
                    mViewBiding.cvAd.visibility = View.GONE
                }
                it.forEach { response ->
                    if (response.adPics.contains(",")) {
                        as_array.add(response.adPics.split(",")[0])
                    } else {
                        as_array.add(response.adPics)
                    }
                }
            }
            mViewBiding.blAd.setImageUrls(as_array)
        }
    }

    override fun onStop() {
        super.onStop()
        (mViewBiding.blAd.executorService)?.shutdown()
    }

    /**
     * Inflates the layout binding used by every mViewBiding access above.
     */
    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): FragmentScrawlBinding =
        FragmentScrawlBinding.inflate(inflater, container, attachToRoot)

}
