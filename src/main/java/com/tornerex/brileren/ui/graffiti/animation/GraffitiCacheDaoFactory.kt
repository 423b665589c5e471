/*
 * Supplies the graffiti cache DAO from the database instance for the application context on each
 * call, so callers can hold it as a plain function value.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.brileren.app.AppApplication
import com.tornerex.brileren.data.database.dao.GraffitiCacheDao
import com.ixdarex.czh.common.data.database.AppDatabase

object GraffitiCacheDaoFactory : () -> GraffitiCacheDao {
    override fun invoke(): GraffitiCacheDao {
        return AppDatabase.getInstance(AppApplication.appContext).graffitiCacheDao
    }
}
