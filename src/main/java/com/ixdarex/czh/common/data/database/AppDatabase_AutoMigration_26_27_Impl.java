/*
 * Room migration from schema 26 to 27 that adds nullable playMode and playNumber integer columns
 * to DeviceGroupDBEntity.
 */
package com.ixdarex.czh.common.data.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_26_27_Impl extends Migration {
  public AppDatabase_AutoMigration_26_27_Impl() {
    super(26, 27);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // SQLite's ALTER TABLE adds one column per statement, so the two columns need two calls.
    // Existing rows get NULL in both.
    db.execSQL("ALTER TABLE `DeviceGroupDBEntity` ADD COLUMN `playMode` INTEGER DEFAULT NULL");
    db.execSQL("ALTER TABLE `DeviceGroupDBEntity` ADD COLUMN `playNumber` INTEGER DEFAULT NULL");
  }
}
