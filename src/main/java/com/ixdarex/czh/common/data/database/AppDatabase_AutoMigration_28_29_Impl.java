/*
 * Upgrades the schema from 28 to 29 by creating PoiSearchHistoryDBEntity, in which only name is
 * required while address, the REAL coordinates and the region fields may be NULL, and
 * AUTOINCREMENT keeps deleted ids from being reused.
 */
package com.ixdarex.czh.common.data.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * 数据库版本迁移类：从版本28到版本29
 * 功能：创建新的表PoiSearchHistoryDBEntity用于存储POI搜索历史记录
 */
class AppDatabase_AutoMigration_28_29_Impl extends Migration {
  /**
   * 构造方法：指定迁移的起始版本和目标版本
   */
  public AppDatabase_AutoMigration_28_29_Impl() {
    // Room finds this step by the pair 28 and 29.
    super(28, 29);
  }

  /**
   * 执行数据库迁移操作
   * @param db 数据库实例
   */
  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // 创建PoiSearchHistoryDBEntity表，用于存储POI搜索历史记录
    // 表结构包含：id（主键，自增）、name（名称）、address（地址）、lat（纬度）、lng（经度）、
    // province（省份）、city（城市）、district（区县）
    db.execSQL("CREATE TABLE IF NOT EXISTS `PoiSearchHistoryDBEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `address` TEXT, `lat` REAL, `lng` REAL, `province` TEXT, `city` TEXT, `district` TEXT)");
  }
}
