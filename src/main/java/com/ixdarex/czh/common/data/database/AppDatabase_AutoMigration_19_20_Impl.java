package com.ixdarex.czh.common.data.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_19_20_Impl extends Migration {
  public AppDatabase_AutoMigration_19_20_Impl() {
    super(19, 20);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // isShop sits between VER and auth_state in the version 32 table.
    db.execSQL("ALTER TABLE `DeviceEntity` ADD COLUMN `isShop` TEXT DEFAULT NULL");
  }
}
