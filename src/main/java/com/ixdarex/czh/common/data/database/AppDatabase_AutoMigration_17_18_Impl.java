/*
 * Upgrades the schema from 17 to 18 by adding three nullable INTEGER columns to DeviceEntity, one
 * per statement because SQLite's ALTER TABLE adds one column at a time, and existing rows hold
 * NULL in all three.
 */
package com.ixdarex.czh.common.data.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * 数据库版本17到18的自动迁移实现类
 * 该类定义了从版本17到18的数据库升级过程，添加新的字段到DeviceEntity表
 */
class AppDatabase_AutoMigration_17_18_Impl extends Migration {
  /**
   * 构造函数，指定迁移的起始版本和目标版本
   */
  public AppDatabase_AutoMigration_17_18_Impl() {
    // Room chains steps by this version pair.
    super(17, 18);
  }

  /**
   * 执行数据库迁移操作
   * @param db 数据库实例
   */
  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // 添加亮度字段
    db.execSQL("ALTER TABLE `DeviceEntity` ADD COLUMN `Brightness` INTEGER DEFAULT NULL");
    // 添加播放模式字段
    db.execSQL("ALTER TABLE `DeviceEntity` ADD COLUMN `play_mode` INTEGER DEFAULT NULL");
    // 添加播放次数字段
    db.execSQL("ALTER TABLE `DeviceEntity` ADD COLUMN `play_times` INTEGER DEFAULT NULL");
  }
}
