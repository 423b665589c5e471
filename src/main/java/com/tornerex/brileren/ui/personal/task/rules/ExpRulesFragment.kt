/*
 * Supplies the level-rules tab, which ExpRulesActivity shows first. Its content comes entirely
 * from the inflated FragmentExpRulesBinding layout, since initData and initView are empty.
 */
package com.tornerex.brileren.ui.personal.task.rules

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import com.tornerex.brileren.databinding.FragmentExpRulesBinding
import com.ixdarex.czh.common.base.view.BaseFragment

class ExpRulesFragment :
    BaseFragment<FragmentExpRulesBinding>() {
    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ): FragmentExpRulesBinding {
       return FragmentExpRulesBinding.inflate(inflater, container, attachToParent)
    }
}
