/*
 * Fragment that inflates the chat empty-state layout and puts its empty view into the normal state
 * when created; it loads no data.
 */
package com.android.ddat.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.android.ddat.chat.databinding.ChatEmptyFragmentBinding
import com.ixdarex.czh.common.base.view.BaseFragment

class EmptyFragment : BaseFragment<ChatEmptyFragmentBinding>() {

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        b: Boolean
    ): ChatEmptyFragmentBinding =
        ChatEmptyFragmentBinding.inflate(inflater, container, b)

    override fun initView(savedInstanceState: Bundle?) {
        // The empty view is set up here because initData does nothing.
        mViewBiding.emptyView.showNormal()
    }

    override fun initData() {}
}
