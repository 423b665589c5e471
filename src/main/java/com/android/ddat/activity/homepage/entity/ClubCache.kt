package com.android.ddat.activity.homepage.entity

import com.android.ddat.activity.entity.ClubEntity

/**
 * Wraps a list of clubs as one value whose equality comes from the list.
 */
data class ClubCache(val clubList: List<ClubEntity>)
