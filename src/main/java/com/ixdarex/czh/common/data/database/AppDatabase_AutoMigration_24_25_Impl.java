/*
 * Room migration from schema 24 to 25 that adds a non-null deviceHashId text column to
 * DeviceGroupDBEntity.
 */
package com.ixdarex.czh.common.data.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_24_25_Impl extends Migration {
  public AppDatabase_AutoMigration_24_25_Impl() {
    super(24, 25);
  }

  /**
   * SQLite rejects adding a NOT NULL column without a non-null default, so the empty-string
   * default is required.
   */
  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // Existing groups get an empty hash id, the column's default.
    db.execSQL("ALTER TABLE `DeviceGroupDBEntity` ADD COLUMN `deviceHashId` TEXT NOT NULL DEFAULT ''");
  }
}
