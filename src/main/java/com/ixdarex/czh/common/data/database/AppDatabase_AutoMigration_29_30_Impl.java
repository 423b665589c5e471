/*
 * Upgrades the schema from 29 to 30 by adding the nullable MD column to DeviceEntity.
 */
package com.ixdarex.czh.common.data.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_29_30_Impl extends Migration {
  public AppDatabase_AutoMigration_29_30_Impl() {
    super(29, 30);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // Old rows read MD as NULL.
    db.execSQL("ALTER TABLE `DeviceEntity` ADD COLUMN `MD` INTEGER DEFAULT NULL");
  }
}
