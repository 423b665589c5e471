/*
 * Upgrades the schema from 23 to 24 by adding two tables, DeviceGroupDBEntity and
 * DeviceRelationDBEntity, each with an autoincrement key, and no existing data changes.
 */
package com.ixdarex.czh.common.data.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_23_24_Impl extends Migration {
  public AppDatabase_AutoMigration_23_24_Impl() {
    super(23, 24);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceGroupDBEntity` (`groupId` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `w` INTEGER NOT NULL, `h` INTEGER NOT NULL, `LED_TYPE` INTEGER, `device` TEXT NOT NULL)");
    // groupId here has no FOREIGN KEY clause, so SQLite does not check it against
    // DeviceGroupDBEntity.
    db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceRelationDBEntity` (`relId` INTEGER PRIMARY KEY AUTOINCREMENT, `groupId` INTEGER NOT NULL, `deviceId` TEXT NOT NULL, `dir` TEXT NOT NULL)");
  }
}
