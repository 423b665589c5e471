package com.android.ddat.activity.activitydetail

import com.android.ddat.activity.ActivityRepository

/**
 * Creates the repository behind the view model's lazily initialized `mRepo`.
 */
val mRepoFactory: () -> ActivityRepository = { ActivityRepository() }
