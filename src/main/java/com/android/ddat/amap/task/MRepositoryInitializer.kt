/*
 * Factory object that creates a fresh AMapTaskRepository on every invoke.
 */
package com.android.ddat.amap.task

import com.android.ddat.amap.AMapTaskRepository

internal object MRepositoryInitializer : () -> AMapTaskRepository {

    override fun invoke(): AMapTaskRepository = AMapTaskRepository()

}
