/*
 * Upgrades the schema from 20 to 21 by adding the GraffitiCache table, whose rows pair a type and
 * a relation_id with text content, and tables already present are left as they are.
 */
package com.ixdarex.czh.common.data.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

// 定义自动迁移类：AppDatabase_AutoMigration_20_21_Impl
// 功能：实现数据库版本从20到21的自动迁移
class AppDatabase_AutoMigration_20_21_Impl extends Migration {
  
  // 构造函数：定义迁移的起始版本和目标版本
  public AppDatabase_AutoMigration_20_21_Impl() {
    super(20, 21); // 从版本20迁移到版本21
  }

  // 执行迁移逻辑
  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // 创建 GraffitiCache 表，如果不存在的话
    db.execSQL("CREATE TABLE IF NOT EXISTS `GraffitiCache` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` TEXT NOT NULL, `relation_id` TEXT NOT NULL, `content` TEXT NOT NULL)");
  }
}
