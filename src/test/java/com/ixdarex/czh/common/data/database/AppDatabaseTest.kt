/*
 * Builds a version-12 database file by hand at the app's database path, with four tables and one
 * DeviceEntity row, and then opens it through AppDatabase.getInstance. The order matters: the file
 * must exist and carry version 12 before getInstance opens it. The migrated row is then read back
 * through deviceDao, and poiDao is used on a table the old file lacked.
 */
package com.ixdarex.czh.common.data.database

import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.android.ddat.app.export.db.PoiSearchHistoryDBEntity
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A file written by a version-12 app is opened by this one: every step up to 32 runs, Room validates
 * the schema, and what the old app kept is still there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class AppDatabaseTest {

    @Test
    fun version12FileIsMigratedAndKeepsItsRows() {
        val context = ApplicationProvider.getApplicationContext<BaseApplication>()
        val file = context.getDatabasePath("app_database.db")
        // In a fresh Robolectric sandbox the databases directory may not exist yet, and
        // openOrCreateDatabase needs it.
        file.parentFile!!.mkdirs()
        // use closes this handle before Room opens the same file.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `GraffitiEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `picture_path` TEXT NOT NULL, `compress_path` TEXT NOT NULL, `txt_path` TEXT NOT NULL, `wake_word` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `is_frame` INTEGER NOT NULL, `isCheck` INTEGER NOT NULL)")
            db.execSQL("CREATE TABLE `ScrawlSearchHistoryEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `history` TEXT NOT NULL)")
            db.execSQL("CREATE TABLE `ColorEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `color` INTEGER NOT NULL, `isCheck` INTEGER NOT NULL, `isEdit` INTEGER NOT NULL)")
            db.execSQL("CREATE TABLE `DeviceEntity` (`ID` TEXT NOT NULL, `TCP` INTEGER, `Led_Height` INTEGER NOT NULL, `Led_Struct_Type` TEXT NOT NULL, `Led_Width` INTEGER NOT NULL, `Name` TEXT NOT NULL, `VER_LED` TEXT NOT NULL, `supportMode` INTEGER NOT NULL, `LED_WIFI_DELAY_TIME` INTEGER NOT NULL, `LED_TYPE` INTEGER, `dev_pass` TEXT NOT NULL, `ble_name` TEXT, `ble_address` TEXT, `status` INTEGER NOT NULL, `Table_Size` TEXT NOT NULL, `Browse_Size` TEXT NOT NULL, PRIMARY KEY(`ID`))")
            // The row is inserted by position, so the values follow the column order of the CREATE
            // TABLE above.
            db.execSQL("INSERT INTO `DeviceEntity` VALUES ('dev-1', 1, 32, 'S', 64, '客厅屏', '1.0', 0, 20, 2, '8888', 'DT-01', 'AA:BB', 1, '10', '20')")
            // The user_version written here is what Room reads to decide which migrations to run,
            // from 12 upwards.
            db.version = 12
        }

        // Opening through getInstance is the step that migrates the file and validates its schema.
        val database = AppDatabase.getInstance(context)
        val device = database.deviceDao.getById("dev-1")!!
        assertEquals("客厅屏", device.N)
        assertEquals("AA:BB", device.ble_address)
        assertNull(device.C)

        // a table that a later step created takes rows
        database.poiDao.insert(PoiSearchHistoryDBEntity(name = "公园", source = "navi"))
        // Filtering by the source navi returns exactly the one name inserted just before.
        assertEquals(listOf("公园"), database.poiDao.queryPoiHistory("navi").map { it.name })
    }
}
