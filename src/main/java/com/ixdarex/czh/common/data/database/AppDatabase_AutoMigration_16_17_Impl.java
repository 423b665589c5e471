/*
 * Upgrades the schema from 16 to 17 by creating the PlayListEntity table, and no existing table or
 * row changes.
 */
package com.ixdarex.czh.common.data.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_16_17_Impl extends Migration {
  public AppDatabase_AutoMigration_16_17_Impl() {
    super(16, 17);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // Without AUTOINCREMENT a deleted ID may be handed out again, and only isChecked, isPlaying
    // and ID reject NULL.
    db.execSQL("CREATE TABLE IF NOT EXISTS `PlayListEntity` (`ID` INTEGER NOT NULL, `file_url` TEXT, `file_name` TEXT, `width` INTEGER, `height` INTEGER, `times` INTEGER, `device_id` TEXT, `is_synchronized` INTEGER, `isChecked` INTEGER NOT NULL, `isPlaying` INTEGER NOT NULL, PRIMARY KEY(`ID`))");
  }
}
