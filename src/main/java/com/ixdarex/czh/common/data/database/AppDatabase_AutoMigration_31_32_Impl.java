/*
 * Upgrades the schema from 31 to 32 by adding one nullable INTEGER column to DeviceEntity, with no
 * data copied or removed, and earlier rows read the column as NULL.
 */
package com.ixdarex.czh.common.data.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

// AppDatabase_AutoMigration_31_32_Impl 类：用于处理数据库从版本31到版本32的自动迁移
class AppDatabase_AutoMigration_31_32_Impl extends Migration {
  
  // 构造函数，初始化迁移的起始版本和目标版本
  public AppDatabase_AutoMigration_31_32_Impl() {
    super(31, 32);
  }

  // migrate 方法：执行实际的数据库迁移操作
  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // 向 DeviceEntity 表中添加一个新的整型列 MCU，默认值为 NULL
    db.execSQL("ALTER TABLE `DeviceEntity` ADD COLUMN `MCU` INTEGER DEFAULT NULL");
  }
}
