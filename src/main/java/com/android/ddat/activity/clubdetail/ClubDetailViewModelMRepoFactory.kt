/*
 * Builds and returns a new ActivityRepository each time it is invoked, as a no-argument factory
 * function.
 */
package com.android.ddat.activity.clubdetail

import com.android.ddat.activity.ActivityRepository

internal object ClubDetailViewModelMRepoFactory: () -> ActivityRepository{
    override fun invoke(): ActivityRepository {
        return ActivityRepository()
    }
}
