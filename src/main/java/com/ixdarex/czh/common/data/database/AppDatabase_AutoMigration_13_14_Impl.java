/*
 * Upgrades the stored schema from 13 to 14 by adding one nullable column, so existing DeviceEntity
 * rows keep their data and read VER as NULL.
 */
package com.ixdarex.czh.common.data.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * 版本13到版本14的自动迁移实现类
 * 用于将数据库从版本13升级到版本14，具体是在DeviceEntity表中添加VER字段
 */
class AppDatabase_AutoMigration_13_14_Impl extends Migration {
  /**
   * 构造函数，指定迁移的起始版本和结束版本
   */
  public AppDatabase_AutoMigration_13_14_Impl() {
    // Room chains migrations by these two version numbers.
    super(13, 14);
  }

  /**
   * 执行数据库迁移操作
   * @param db 需要迁移的数据库实例
   */
  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // 执行SQL语句，为DeviceEntity表添加VER文本类型字段
    db.execSQL("ALTER TABLE `DeviceEntity` ADD COLUMN `VER` TEXT DEFAULT NULL");
  }
}
