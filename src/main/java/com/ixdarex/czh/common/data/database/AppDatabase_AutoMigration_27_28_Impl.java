/*
 * Upgrades the schema from 27 to 28 by giving DeviceEntity a nullable INTEGER column, and because
 * the default is NULL the statement changes no stored value.
 */
package com.ixdarex.czh.common.data.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * 自动迁移类：从数据库版本27升级到版本28
 * 主要功能是为DeviceEntity表添加一个名为IV的新列，类型为INTEGER，默认值为NULL
 */
class AppDatabase_AutoMigration_27_28_Impl extends Migration {

  /**
   * 构造方法：指定迁移的起始版本和目标版本
   */
  public AppDatabase_AutoMigration_27_28_Impl() {
    super(27, 28);
  }

  /**
   * 执行迁移操作：在数据库中添加一个名为IV的新列
   * @param db 数据库实例
   */
  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // 执行ALTER TABLE语句，向DeviceEntity表添加一个名为IV的INTEGER类型列
    db.execSQL("ALTER TABLE `DeviceEntity` ADD COLUMN `IV` INTEGER DEFAULT NULL");
  }
}
