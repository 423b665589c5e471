/*
 * Fragment that inflates its view from FragmentPostsBinding through the BaseFragment hook; its
 * data and view initialisation hooks are both empty, so it shows only what the layout itself
 * contains.
 */
package com.tornerex.brileren.ui.friends.posts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.tornerex.brileren.databinding.FragmentPostsBinding
import com.ixdarex.czh.common.base.view.BaseFragment

class PostsFragment : BaseFragment<FragmentPostsBinding>() {

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        b: Boolean
    ): FragmentPostsBinding {
        return FragmentPostsBinding.inflate(inflater, container, b)
    }


    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
    }
}
