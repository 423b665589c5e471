package com.android.ddat.activity.homepage.entity

import com.android.ddat.activityexport.entity.ClubActivityEntity

/**
 * Wraps a list of activities as one value whose equality comes from the list.
 */
data class ActivityCache(val activityList: List<ClubActivityEntity>)
