package com.android.ddat.activity.homepage.entity

import com.android.ddat.activity.response.HomepageGroupEntity

/**
 * Wraps HomepageGroupEntity items, held under the property named clubList, as one data value.
 */
data class GroupCache(val clubList: List<HomepageGroupEntity>)
