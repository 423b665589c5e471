/*
 * Serves a fixed fragment list to a ViewPager with optional tab titles; only the visible page is
 * moved to the resumed state.
 */
package com.tornerex.common.base.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * ViewPager 的 Fragment 适配器: 一页一个 fragment, titles 给出 tab 标题(可不传)
 */
open class BaseFragmentPagerAdapter @JvmOverloads constructor(
    fm: FragmentManager,
    val fragments: List<Fragment>,
    private val titles: List<String>? = null
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    /**
     * A missing or shorter title list yields a null title rather than an exception.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles?.getOrNull(position)
}
