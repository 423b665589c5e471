/*
 * Upgrades the schema from 18 to 19 by rebuilding DeviceEntity: it creates a table with the
 * version-19 definitions, copies the rows in, drops the old table and renames the new one. A
 * rebuild lets column constraints change, which SQLite's ALTER TABLE cannot do in place.
 */
package com.ixdarex.czh.common.data.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

// 自动迁移实现类：用于处理数据库从版本18到版本19的迁移
class AppDatabase_AutoMigration_18_19_Impl extends Migration {
  
  public AppDatabase_AutoMigration_18_19_Impl() {
    super(18, 19); // 定义迁移的起始版本和目标版本
  }

  /**
   * Order matters here: copying after the drop would lose the rows, and renaming before the drop
   * would clash with the old name. A NULL stored in a column now declared NOT NULL makes the
   * INSERT fail, and with it the whole migration.
   */
  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // 创建新表 _new_DeviceEntity
    db.execSQL("CREATE TABLE IF NOT EXISTS `_new_DeviceEntity` (`ID` TEXT NOT NULL, `TCP` INTEGER, `Led_Height` INTEGER NOT NULL, `Led_Struct_Type` TEXT NOT NULL, `Led_Width` INTEGER NOT NULL, `Name` TEXT NOT NULL, `VER_LED` TEXT NOT NULL, `supportMode` INTEGER NOT NULL, `LED_WIFI_DELAY_TIME` INTEGER NOT NULL, `LED_TYPE` INTEGER, `code` TEXT, `dev_pass` TEXT NOT NULL, `Brightness` INTEGER, `play_mode` INTEGER, `play_times` INTEGER, `ble_name` TEXT, `ble_address` TEXT, `status` INTEGER NOT NULL, `Table_Size` TEXT NOT NULL, `Browse_Size` TEXT NOT NULL, `VER` TEXT, PRIMARY KEY(`ID`))");
    // 将旧表 DeviceEntity 的数据插入到新表 _new_DeviceEntity 中
    db.execSQL("INSERT INTO `_new_DeviceEntity` (`ID`,`TCP`,`Led_Height`,`Led_Struct_Type`,`Led_Width`,`Name`,`VER_LED`,`supportMode`,`LED_WIFI_DELAY_TIME`,`LED_TYPE`,`code`,`dev_pass`,`Brightness`,`play_mode`,`play_times`,`ble_name`,`ble_address`,`status`,`Table_Size`,`Browse_Size`,`VER`) SELECT `ID`,`TCP`,`Led_Height`,`Led_Struct_Type`,`Led_Width`,`Name`,`VER_LED`,`supportMode`,`LED_WIFI_DELAY_TIME`,`LED_TYPE`,`code`,`dev_pass`,`Brightness`,`play_mode`,`play_times`,`ble_name`,`ble_address`,`status`,`Table_Size`,`Browse_Size`,`VER` FROM `DeviceEntity`");
    // 删除旧表 DeviceEntity
    db.execSQL("DROP TABLE `DeviceEntity`");
    // 将新表 _new_DeviceEntity 重命名为 DeviceEntity
    db.execSQL("ALTER TABLE `_new_DeviceEntity` RENAME TO `DeviceEntity`");
  }
}
