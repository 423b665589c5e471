/*
 * Feeds a ViewPager2 with one page per title, building each page through the activity's
 * getFragment with the page position and the dynamic and comment ids.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class DynamicDetailFragmentAdapter(
    private val activity: DynamicDetailActivity,
    private val dynamicId: String,
    private val firstCommentId: String,
    private val secondCommentId: String,
    private val titles: List<String>,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    override fun createFragment(position: Int): Fragment {
        // FragmentStateAdapter may ask again for a page it has destroyed, so getFragment must
        // return a new fragment on each call.
        return activity.getFragment(position, dynamicId,firstCommentId,secondCommentId)
    }

    override fun getItemCount(): Int {
        // The titles only set the page count here.
        return titles.size
    }

}
