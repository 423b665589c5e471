package com.android.ddat.activity.clubmember

import com.android.ddat.activity.ActivityRepository

/**
 * A single ActivityRepository, created on first access and then reused by every caller.
 */
internal val mRepository by lazy { ActivityRepository() }
