/*
 * Hosts DTFunContactFragment inside this fragment's container view. getViewBiding inflates the
 * binding, and initView reads the container id from mViewBiding to place the child there.
 */
package com.android.ddat.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.android.ddat.chat.databinding.ChatFragmentContactFriendsBinding
import com.android.ddat.custom.replace.DTFunContactFragment
import com.ixdarex.czh.common.base.view.BaseFragment

class ChatContactFriendsFragment : BaseFragment<ChatFragmentContactFriendsBinding>() {
    companion object {
        /**
         * Each call returns a new instance without arguments.
         */
        fun getInstance(): ChatContactFriendsFragment {
            return ChatContactFriendsFragment()
        }
    }

    override fun initData() {

    }

    /**
     * replace swaps out anything already in the container, and a fresh child is committed even
     * when savedInstanceState is non-null.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // 动态替换 DTFunContactFragment
        val revealItemFragment = DTFunContactFragment()
        childFragmentManager.beginTransaction()
            .replace(mViewBiding.flChatContactFriendsContainer.id, revealItemFragment)
            .commit()
    }

    override fun getViewBiding(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean): ChatFragmentContactFriendsBinding {
        return ChatFragmentContactFriendsBinding.inflate(inflater, container, attachToParent)
    }
}
