/*
 * Shows a horizontal strip of star graffiti groups above a ViewPager2 that holds one
 * StarGraffitiFragment per group, and keeps the two in step. Size and preselection ids come from
 * the arguments bundle built by getInstance and are read lazily. initData attaches the group-list
 * observer, then asks the view model for the categories. Each emitted list is prefixed with an
 * "all" entry, the preselected group is marked, and the pager is built over the same list. Page
 * swipes and tab clicks both go through checkStarGroup, which rewrites isCheck on the shared
 * mGroupItems.
 */
package com.tornerex.brileren.ui.graffiti.template

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.tornerex.brileren.databinding.GraffitiFragmentStarGraffitiParentBinding
import com.tornerex.brileren.ui.graffiti.template.entity.StarGroupEntity
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment

class StarGraffitiParentFragment :
    BaseFragment<GraffitiFragmentStarGraffitiParentBinding>(),
    StarGroupEntityViewBinder.IStarGroupClickListener {


    companion object {
        const val TAG = "StarGraffitiFragment"
        fun getInstance(
            width: Int,
            height: Int,
            starGraffitiGroupId: String? = null,
            starGraffitiId: String? = null
        ): StarGraffitiParentFragment {
            // Null group or graffiti ids are stored as-is, so the lazy fields below read them back
            // as null.
            return StarGraffitiParentFragment().apply {
                arguments = Bundle().apply {
                    putInt("width", width)
                    putInt("height", height)
                    putString("STAR_GRAFFITI_GROUP_ID", starGraffitiGroupId)
                    putString("STAR_GRAFFITI_ID", starGraffitiId)
                }
            }
        }
    }

    /**
     * The 0 fallback applies only when there is no arguments bundle at all.
     */
    private val mWidth: Int by lazy { arguments?.getInt("width") ?: 0 }
    private val mHeight: Int by lazy { arguments?.getInt("height") ?: 0 }
    private val mStarGraffitiGroupId by lazy { arguments?.getString("STAR_GRAFFITI_GROUP_ID") }
    private val mStarGraffitiId by lazy { arguments?.getString("STAR_GRAFFITI_ID") }
    private val mViewModel: StarGraffitiParentViewModel by lazy { getViewModel(StarGraffitiParentViewModel::class.java) }
    private val mGroupItems by lazy { ArrayList<StarGroupEntity>() }
    /**
     * items is set to mGroupItems itself, so the observer and checkStarGroup change the adapter's
     * data in place and then only need notifyDataSetChanged.
     */
    private val mGroupAdapter by lazy {
        MultiTypeAdapter().apply {
            register(
                StarGroupEntity::class.java,
                StarGroupEntityViewBinder(this@StarGraffitiParentFragment)
            )
            items = mGroupItems
        }
    }


    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        binding: Boolean
    ): GraffitiFragmentStarGraffitiParentBinding {
        return GraffitiFragmentStarGraffitiParentBinding.inflate(inflater, container, binding)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvStarCategory.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        mViewBiding.rvStarCategory.adapter = mGroupAdapter
    }


    override fun initData() {
        initObserver()
        mViewModel.getStarGraffitiCategory()

    }

    private fun initObserver() {
        mViewModel.startGroupList.observe(viewLifecycleOwner) { list ->
            mGroupItems.clear()
            // This entry has a null id, so it is the one checked when no group id was passed in,
            // because null == null.
            mGroupItems.add(StarGroupEntity(null, "全部", false))
            mGroupItems.addAll(list)
            mGroupItems.forEach {
                it.isCheck = it.id == mStarGraffitiGroupId
            }
            // Fall back to the first ("all") group when no group matches
            val index = mGroupItems.indexOfFirst { it.isCheck }.takeIf { it >= 0 } ?: 0
            // If no id matched, nothing is checked yet. For example, a passed id "x" absent from
            // the list makes indexOfFirst return -1, which becomes 0, and this line checks the
            // "all" entry.
            mGroupItems.getOrNull(index)?.isCheck = true
            mGroupAdapter.notifyDataSetChanged()
            mViewBiding.rvStarCategory.scrollToPosition(index)
            // The pager receives the same list instance as the strip, so pager position n and tab
            // position n always refer to the same group.
            initViewPager(mGroupItems)
            mViewBiding.vpStarGraffiti.currentItem = index
        }
    }


    private fun initViewPager(list: List<StarGroupEntity>) {
        val fragmentAdapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
            override fun createFragment(position: Int): Fragment {
                // The "all" page gets a null group id. Every page gets the same preselected
                // graffiti id.
                val starGroupEntity = list[position]
                return StarGraffitiFragment.getInstance(
                    mWidth,
                    mHeight,
                    starGroupEntity.id,
                    mStarGraffitiId
                )
            }

            override fun getItemCount(): Int = list.size
        }

        mViewBiding.vpStarGraffiti.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val starGroupEntity = list[position]
                checkStarGroup(starGroupEntity, position)
            }
        })
        // Keeps up to three pages on each side of the current one alive.
        mViewBiding.vpStarGraffiti.offscreenPageLimit = 3
        mViewBiding.vpStarGraffiti.adapter = fragmentAdapter
    }

    /**
     * Selection matches by id rather than by index, so every entry sharing the chosen id is
     * checked.
     */
    private fun checkStarGroup(it: StarGroupEntity, index: Int) {
        mGroupItems.forEach { item ->
            item.isCheck = item.id == it.id
        }
        mGroupAdapter.notifyDataSetChanged()
        mViewBiding.rvStarCategory.scrollToPosition(index)
    }

    /**
     * After the tab is checked, changing currentItem fires onPageSelected, which runs
     * checkStarGroup again for the same position.
     */
    override fun onStarGroupClick(starGroupEntity: StarGroupEntity, index: Int) {
        checkStarGroup(starGroupEntity, index)
        mViewBiding.vpStarGraffiti.currentItem = index
    }


}
