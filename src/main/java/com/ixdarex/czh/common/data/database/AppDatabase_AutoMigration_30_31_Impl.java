/*
 * Upgrades the schema from 30 to 31 by adding a nullable source column to the search-history table
 * created at version 29, and entries saved before the upgrade read it as NULL.
 */
package com.ixdarex.czh.common.data.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * 数据库版本从30升级到31的自动迁移类
 * 主要功能是在PoiSearchHistoryDBEntity表中添加source字段
 */
class AppDatabase_AutoMigration_30_31_Impl extends Migration {
  /**
   * 构造方法，指定迁移的起始版本和目标版本
   */
  public AppDatabase_AutoMigration_30_31_Impl() {
    super(30, 31);
  }

  /**
   * 执行数据库迁移操作
   * @param db 数据库实例
   */
  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // 向PoiSearchHistoryDBEntity表添加source字段，类型为TEXT，默认值为NULL
    db.execSQL("ALTER TABLE `PoiSearchHistoryDBEntity` ADD COLUMN `source` TEXT DEFAULT NULL");
  }
}
