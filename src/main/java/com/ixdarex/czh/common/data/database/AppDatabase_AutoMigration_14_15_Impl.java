/*
 * Upgrades the schema from 14 to 15 by adding a single nullable column to DeviceEntity, which
 * existing rows read as NULL until it is written.
 */
package com.ixdarex.czh.common.data.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

// 自动迁移实现类：从版本14迁移到版本15
class AppDatabase_AutoMigration_14_15_Impl extends Migration {
  
  // 构造函数：定义迁移的起始版本和目标版本
  public AppDatabase_AutoMigration_14_15_Impl() {
    // Room looks this step up by the stored version, 14.
    super(14, 15); // 从版本14迁移到版本15
  }

  // 执行迁移操作：修改表结构
  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // 执行SQL语句：向DeviceEntity表添加一个名为code的TEXT类型列，默认值为NULL
    db.execSQL("ALTER TABLE `DeviceEntity` ADD COLUMN `code` TEXT DEFAULT NULL");
  }
}
