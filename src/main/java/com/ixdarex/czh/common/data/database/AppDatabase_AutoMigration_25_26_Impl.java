/*
 * Room migration from schema 25 to 26 that adds a nullable brightness integer column to
 * DeviceGroupDBEntity.
 */
package com.ixdarex.czh.common.data.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_25_26_Impl extends Migration {
  public AppDatabase_AutoMigration_25_26_Impl() {
    super(25, 26);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // Rows that already exist read NULL here.
    db.execSQL("ALTER TABLE `DeviceGroupDBEntity` ADD COLUMN `brightness` INTEGER DEFAULT NULL");
  }
}
