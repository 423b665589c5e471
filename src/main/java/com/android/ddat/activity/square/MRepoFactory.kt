/*
 * Function object that builds a new ActivityRepository on each invocation.
 */
package com.android.ddat.activity.square

import com.android.ddat.activity.ActivityRepository

internal object MRepoFactory : () -> ActivityRepository {
    override fun invoke(): ActivityRepository = ActivityRepository()
}
