/*
 * Supplies a new ActivityRepository each time this object is invoked.
 */
package com.android.ddat.activity.homepage

import com.android.ddat.activity.ActivityRepository

internal object MRepoInitializer : () -> ActivityRepository {
    override fun invoke() = ActivityRepository()
}
