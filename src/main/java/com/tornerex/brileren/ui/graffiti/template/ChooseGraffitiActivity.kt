/*
 * Screen for picking a graffiti template of a requested width and height, returning a chosen local
 * graffiti to the caller. The size comes from the launching intent and is passed to each of three
 * ViewPager2 pages, whose tabs TabLayoutMediator builds from custom DTTabItem views. The
 * local-gallery page is handed this activity as its listener. Its click callback packs the
 * entity's paths and size into a RESULT_OK intent and finishes. A separate button opens the
 * graffiti editor through a DRouter service.
 */
package com.tornerex.brileren.ui.graffiti.template

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.android.ddat.app.export.pagemanager.IGraffitiPageManager
import com.android.ddat.ui.tab.DTTabItem
import com.android.ddat.ui.tab.ITabItem
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.databinding.GraffitiActivityChooseGraffitiBinding
import com.tornerex.brileren.ui.personal.gallery.ILocalGraffitiListener
import com.tornerex.brileren.ui.personal.gallery.LocalGraffitiFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.didi.drouter.api.DRouter

class ChooseGraffitiActivity : BaseActivity<GraffitiActivityChooseGraffitiBinding>(),
        ILocalGraffitiListener {
    companion object {
        const val TAG = "ChooseGraffitiActivity"
        const val WIDTH = "width"
        const val HEIGHT = "height"
    }

    /**
     * Read once, on first use. Falls back to 96 when the extra is absent or there is no intent.
     */
    private val mWidth by lazy {
        intent?.getIntExtra(WIDTH, 96) ?: 96
    }
    private val mHeight by lazy {
        intent?.getIntExtra(
            HEIGHT,
            24
        ) ?: 24
    }

    override fun getViewBiding(): GraffitiActivityChooseGraffitiBinding =
            GraffitiActivityChooseGraffitiBinding.inflate(layoutInflater)


    override fun initData() {
        // Shows height before width. For example, a request 96 wide and 24 tall displays [24*96].
        mViewBiding.tvChooseGraffitiTips.text = "当前仅支持[${mHeight}*${mWidth}]尺寸屏幕参与互助"
    }

    /**
     * Maps a page index to its fragment. Position 0, and any index above 2, yields the star
     * template page.
     */
    private fun getFragment(position: Int): Fragment {
        return when (position) {
            1 -> CustomGraffitiFragment.getInstance(mWidth, mHeight)
            // This page receives the activity itself, so its selections arrive in
            // onLocalGraffitiClick.
            2 -> LocalGraffitiFragment.getSpecialWHInstance(mWidth, mHeight, this)
            else -> StarGraffitiFragment.getInstance(mWidth, mHeight)
        }
    }

    private fun initViewPager() {
        // The list size sets the page count through getItemCount, so the title order must match
        // the positions in getFragment.
        val titles = arrayListOf("星选模板", "自定义模板", "APP图库")
        val adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun createFragment(position: Int): Fragment {
                return getFragment(position)
            }

            override fun getItemCount(): Int {
                return titles.size
            }
        }
        mViewBiding.viewPager.adapter = adapter
        // With only three pages, a limit of 3 keeps every page alive while the user switches tabs.
        mViewBiding.viewPager.offscreenPageLimit = 3
        TabLayoutMediator(mViewBiding.tableLayout, mViewBiding.viewPager) { tab, position ->
            // The first tab starts out selected
            val item = DTTabItem(this@ChooseGraffitiActivity, null, 0)
            item.setTabTitle(titles[position])
            if (position == 0) {
                item.onSelected()
            } else {
                item.onUnSelect()
            }
            tab.customView = item
        }.attach()
        // Keeps each tab's custom view in step with selection. The casts rely on the mediator
        // having set a DTTabItem as every tab's customView.
        mViewBiding.tableLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                (tab.customView as ITabItem).onSelected()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView as ITabItem).onUnSelect()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        initViewPager()
        mViewBiding.ivCreateGraffiti.setOnClickListener {
            DRouter.build(IGraffitiPageManager::class.java).getService().startGraffitiActivity(this)
        }
    }

    override fun onLocalGraffitiClick(graffitiEntity: GraffitiEntity) {
        val intent = Intent().apply {
            putExtra("gifPath", graffitiEntity.picturePath)
            putExtra("gifCompressPath", graffitiEntity.compressPath)
            // These keys equal the WIDTH and HEIGHT constants, but the values are the entity's own
            // size, not the requested one.
            putExtra("width", graffitiEntity.width)
            putExtra("height", graffitiEntity.height)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
