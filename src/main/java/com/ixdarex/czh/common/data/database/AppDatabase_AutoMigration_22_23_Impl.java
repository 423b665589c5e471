/*
 * Upgrades the schema from 22 to 23 with one nullable text column on DeviceEntity, and rows
 * written before the upgrade read it as NULL, so code that reads it must accept a missing value.
 */
package com.ixdarex.czh.common.data.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * 数据库版本升级的自动迁移类：从版本22到版本23
 * 该类实现了Room数据库迁移机制中的一次具体版本变更
 * 主要功能是向DeviceEntity表添加一个名为server_auth_state的文本类型字段
 */
class AppDatabase_AutoMigration_22_23_Impl extends Migration {
  /**
   * 构造方法，指定迁移的源版本和目标版本
   */
  public AppDatabase_AutoMigration_22_23_Impl() {
    super(22, 23);
  }

  /**
   * 执行数据库迁移操作
   * @param db 数据库实例
   */
  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // 执行SQL语句，向DeviceEntity表添加一个名为server_auth_state的TEXT类型字段
    db.execSQL("ALTER TABLE `DeviceEntity` ADD COLUMN `server_auth_state` TEXT DEFAULT NULL");
  }
}
