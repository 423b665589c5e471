/*
 * Supplies a new ActivityRepository each time it is invoked.
 */
package com.android.ddat.activity.activitydetail

import com.android.ddat.activity.ActivityRepository

object ActivityRepositoryFactory : () -> ActivityRepository {
    override fun invoke() = ActivityRepository()
}
