/*
 * Upgrades the schema from 21 to 22 by adding the nullable auth_state column to DeviceEntity.
 */
package com.ixdarex.czh.common.data.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_21_22_Impl extends Migration {
  public AppDatabase_AutoMigration_21_22_Impl() {
    super(21, 22);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // Existing rows hold NULL here until the app writes a value.
    db.execSQL("ALTER TABLE `DeviceEntity` ADD COLUMN `auth_state` TEXT DEFAULT NULL");
  }
}
