/*
 * Holds the app's one Room database and hands out its DAOs, each declared here as an abstract
 * property. The companion builds the database lazily, the first time it is asked for, and caches
 * it in a volatile field. The no-argument getter and the instance property both end in that same
 * builder call, so every caller in the process shares one database object.
 */
package com.ixdarex.czh.common.data.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.tornerex.brileren.data.database.dao.ColorDao
import com.tornerex.brileren.data.database.dao.ConnectDao
import com.tornerex.brileren.data.database.dao.DeviceDao
import com.tornerex.brileren.data.database.dao.GraffitiCacheDao
import com.tornerex.brileren.data.database.dao.GraffitiDao
import com.tornerex.brileren.data.database.dao.PlayListDao
import com.tornerex.brileren.data.database.dao.PoiDao
import com.tornerex.brileren.data.database.dao.ScrawlSearchHistoryDao
import com.tornerex.common.base.application.BaseApplication

/**
 * 本地数据库（版本 32）。表结构、校验与 12 起的各步迁移在 AppDatabase_Impl 及 AppDatabase_AutoMigration_*_Impl 中。
 */
abstract class AppDatabase : RoomDatabase() {

    abstract val graffitiDao: GraffitiDao

    abstract val scrawlSearchHistoryDao: ScrawlSearchHistoryDao

    abstract val colorDao: ColorDao

    abstract val deviceDao: DeviceDao

    abstract val connectDao: ConnectDao

    abstract val playListDao: PlayListDao

    abstract val graffitiCacheDao: GraffitiCacheDao

    abstract val poiDao: PoiDao

    companion object {
        private const val DB_NAME = "app_database.db"

        @Volatile
        private var INSTANCE: AppDatabase? = null

        /** 页面在主线程直接读写，所以允许主线程查询 */
        @JvmStatic
        fun getInstance(context: Context): AppDatabase =
            INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a database. The application context is used so the cached
                // singleton never keeps a caller's Activity alive.
                INSTANCE ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DB_NAME)
                    .allowMainThreadQueries()
                    .build()
                    .also { INSTANCE = it }
            }

        @JvmStatic
        fun getInstance(): AppDatabase = getInstance(BaseApplication.baseAppContext)

        /**
         * JvmName is needed because the default Java getter name for this property, getInstance,
         * would clash with the no-argument getInstance declared above.
         */
        @get:JvmName("instance")
        val instance: AppDatabase
            get() = getInstance()
    }
}
