/*
 * Backs the app's Room database with ten tables: it creates them on a fresh file, checks that an
 * existing file's schema matches what the entities expect, and hands out one lazily built object
 * for each of the eight DAO types. On open, RoomOpenHelper drives the lifecycle through the
 * anonymous Delegate: createAllTables and onCreate for a new file, the listed auto-migrations when
 * the stored version is older, dropAllTables when migration falls back to wiping, and
 * onValidateSchema after creation or migration. onOpen then records the live connection and starts
 * the invalidation tracker. Every DAO instance is built with this database object, so they all
 * share its open helper, transactions and invalidation tracker. The same ten table names appear in
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables,
 * so adding or renaming a table means changing all five.
 */
package com.ixdarex.czh.common.data.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.tornerex.brileren.data.database.dao.ColorDao;
import com.tornerex.brileren.data.database.dao.ColorDao_Impl;
import com.tornerex.brileren.data.database.dao.ConnectDao;
import com.tornerex.brileren.data.database.dao.ConnectDao_Impl;
import com.tornerex.brileren.data.database.dao.DeviceDao;
import com.tornerex.brileren.data.database.dao.DeviceDao_Impl;
import com.tornerex.brileren.data.database.dao.GraffitiCacheDao;
import com.tornerex.brileren.data.database.dao.GraffitiCacheDao_Impl;
import com.tornerex.brileren.data.database.dao.GraffitiDao;
import com.tornerex.brileren.data.database.dao.GraffitiDao_Impl;
import com.tornerex.brileren.data.database.dao.PlayListDao;
import com.tornerex.brileren.data.database.dao.PlayListDao_Impl;
import com.tornerex.brileren.data.database.dao.PoiDao;
import com.tornerex.brileren.data.database.dao.PoiDao_Impl;
import com.tornerex.brileren.data.database.dao.ScrawlSearchHistoryDao;
import com.tornerex.brileren.data.database.dao.ScrawlSearchHistoryDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The only mutable state here is the eight DAO fields below, plus mDatabase and mCallbacks, which
 * are inherited from the parent class and used without being declared. The parent also supplies
 * the thread check and the transaction helpers that clearAllTables calls.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and is set at most once, by its getter, while holding the lock on
  // this object. volatile makes the fully built instance visible to threads that read the field on
  // the unlocked fast path without taking the lock.
  private volatile GraffitiDao _graffitiDao;

  private volatile ScrawlSearchHistoryDao _scrawlSearchHistoryDao;

  private volatile ColorDao _colorDao;

  private volatile DeviceDao _deviceDao;

  private volatile ConnectDao _connectDao;

  private volatile PlayListDao _playListDao;

  private volatile GraffitiCacheDao _graffitiCacheDao;

  private volatile PoiDao _poiDao;

  // Builds the SQLite open helper that Room uses for every connection. The RoomOpenHelper callback
  // wraps the Delegate below together with two hash strings: the first is written into
  // room_master_table by createAllTables, and either one is accepted when an existing file's
  // stored hash is checked on open.
  @Override
  @NonNull
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    // The 32 passed here is the schema version. RoomOpenHelper compares it with the file's stored
    // version to choose between creating the tables, running migrations, or opening as is, so it
    // must match the last target of the auto-migration list, which ends at 31 to 32.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(32) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase db) {
        // Each CREATE uses IF NOT EXISTS, so running it against a file that already has the table
        // leaves that table and its rows untouched. Column names, types and NOT NULL flags here
        // must agree exactly with the TableInfo built for the same table in onValidateSchema, or a
        // freshly created file fails validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `GraffitiEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `picture_path` TEXT NOT NULL, `compress_path` TEXT NOT NULL, `txt_path` TEXT NOT NULL, `wake_word` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `is_frame` INTEGER NOT NULL, `isCheck` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ScrawlSearchHistoryEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `history` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ColorEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `color` INTEGER NOT NULL, `isCheck` INTEGER NOT NULL, `isEdit` INTEGER NOT NULL)");
        // DeviceEntity is keyed by a TEXT ID with no AUTOINCREMENT, so each row's ID has to come
        // from the caller. Inserting a second row with the same ID breaks the primary-key
        // constraint unless the DAO's insert uses a conflict strategy.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceEntity` (`ID` TEXT NOT NULL, `TCP` INTEGER, `Led_Height` INTEGER NOT NULL, `Led_Struct_Type` TEXT NOT NULL, `Led_Width` INTEGER NOT NULL, `Name` TEXT NOT NULL, `VER_LED` TEXT NOT NULL, `supportMode` INTEGER NOT NULL, `LED_WIFI_DELAY_TIME` INTEGER NOT NULL, `LED_TYPE` INTEGER, `code` TEXT, `dev_pass` TEXT NOT NULL, `Brightness` INTEGER, `play_mode` INTEGER, `play_times` INTEGER, `ble_name` TEXT, `ble_address` TEXT, `status` INTEGER NOT NULL, `Table_Size` TEXT NOT NULL, `Browse_Size` TEXT NOT NULL, `VER` TEXT, `isShop` TEXT, `auth_state` TEXT, `server_auth_state` TEXT, `IV` INTEGER, `MD` INTEGER, `MCU` INTEGER, PRIMARY KEY(`ID`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ConnectEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` INTEGER NOT NULL, `name` TEXT NOT NULL, `password` TEXT NOT NULL, `devicePassword` TEXT NOT NULL, `ext1` TEXT NOT NULL, `ext2` TEXT NOT NULL, `ext3` TEXT NOT NULL, `ext4` TEXT NOT NULL)");
        // The ID here is INTEGER PRIMARY KEY with an explicit NOT NULL and no AUTOINCREMENT. That
        // is why its validation entry sets notNull to true, unlike the autoincrement ids in the
        // other tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PlayListEntity` (`ID` INTEGER NOT NULL, `file_url` TEXT, `file_name` TEXT, `width` INTEGER, `height` INTEGER, `times` INTEGER, `device_id` TEXT, `is_synchronized` INTEGER, `isChecked` INTEGER NOT NULL, `isPlaying` INTEGER NOT NULL, PRIMARY KEY(`ID`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `GraffitiCache` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` TEXT NOT NULL, `relation_id` TEXT NOT NULL, `content` TEXT NOT NULL)");
        // deviceHashId is the only column in the schema with a DEFAULT clause. The same default
        // text is recorded in its validation entry, and the two must stay identical character for
        // character.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceGroupDBEntity` (`groupId` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `w` INTEGER NOT NULL, `h` INTEGER NOT NULL, `LED_TYPE` INTEGER, `device` TEXT NOT NULL, `deviceHashId` TEXT NOT NULL DEFAULT '', `brightness` INTEGER, `playMode` INTEGER, `playNumber` INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceRelationDBEntity` (`relId` INTEGER PRIMARY KEY AUTOINCREMENT, `groupId` INTEGER NOT NULL, `deviceId` TEXT NOT NULL, `dir` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `PoiSearchHistoryDBEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `address` TEXT, `lat` REAL, `lng` REAL, `province` TEXT, `city` TEXT, `district` TEXT, `source` TEXT)");
        // room_master_table holds a single row, id 42, with the schema identity hash. On later
        // opens RoomOpenHelper reads this row back and compares it with the hashes given to its
        // constructor, so this string must equal the first hash passed after the Delegate.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0cd1971c2fdcc492f794c4e1f844adbc')");
      }

      // Runs only when the helper discards the old schema instead of migrating it. After the ten
      // tables are dropped, the helper recreates them through createAllTables. room_master_table
      // is not dropped here; its row is rewritten by createAllTables' INSERT OR REPLACE.
      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `GraffitiEntity`");
        db.execSQL("DROP TABLE IF EXISTS `ScrawlSearchHistoryEntity`");
        db.execSQL("DROP TABLE IF EXISTS `ColorEntity`");
        db.execSQL("DROP TABLE IF EXISTS `DeviceEntity`");
        db.execSQL("DROP TABLE IF EXISTS `ConnectEntity`");
        db.execSQL("DROP TABLE IF EXISTS `PlayListEntity`");
        db.execSQL("DROP TABLE IF EXISTS `GraffitiCache`");
        db.execSQL("DROP TABLE IF EXISTS `DeviceGroupDBEntity`");
        db.execSQL("DROP TABLE IF EXISTS `DeviceRelationDBEntity`");
        db.execSQL("DROP TABLE IF EXISTS `PoiSearchHistoryDBEntity`");
        // mCallbacks is null when no callbacks were registered on the database, so each loop over
        // it is guarded. Callbacks are notified in registration order, and only after every table
        // has been dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Called once, after createAllTables has built a brand-new file. It does no SQL of its own
      // and only forwards the event to the registered callbacks.
      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Called on every open, after creation, migration or the identity check has succeeded.
      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase db) {
        // mDatabase is set before the invalidation tracker is initialised and before callbacks
        // run, so anything they trigger through this database already sees the live connection.
        mDatabase = db;
        // Prepares the tracker's change-tracking setup on this connection. Without it, observers
        // registered on the ten tables would not learn of writes.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Runs before any migration step. Dropping the full-text-search sync triggers first keeps a
      // migration that alters a table from tripping over those triggers. The helper is called
      // unconditionally, whether or not any such triggers exist.
      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing needs to happen after migration. Schema checking is done separately by
      // onValidateSchema.
      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
      }

      // Checks the ten tables one at a time by building the expected TableInfo, reading the live
      // one, and comparing them. The first mismatch returns a failed result whose message shows
      // both forms, and any later tables are not checked. Foreign-key and index sets are empty for
      // every table, so a live table that gained an index would also fail.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull SupportSQLiteDatabase db) {
        // The capacity matches the column count, 10 for GraffitiEntity, and is only a sizing hint
        // for the map. Comparison is by map contents, so insertion order does not matter.
        final HashMap<String, TableInfo.Column> _columnsGraffitiEntity = new HashMap<String, TableInfo.Column>(10);
        // The Column arguments are name, declared type, notNull, primary-key position (0 for a
        // non-key column), default value text, and origin. For id: type INTEGER, notNull false
        // because the AUTOINCREMENT key was declared without NOT NULL, and position 1 because it
        // is the first and only key column.
        _columnsGraffitiEntity.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGraffitiEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGraffitiEntity.put("picture_path", new TableInfo.Column("picture_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGraffitiEntity.put("compress_path", new TableInfo.Column("compress_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGraffitiEntity.put("txt_path", new TableInfo.Column("txt_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // wake_word is the one nullable column in this table, matching the missing NOT NULL on its
        // CREATE line.
        _columnsGraffitiEntity.put("wake_word", new TableInfo.Column("wake_word", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGraffitiEntity.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGraffitiEntity.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGraffitiEntity.put("is_frame", new TableInfo.Column("is_frame", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGraffitiEntity.put("isCheck", new TableInfo.Column("isCheck", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGraffitiEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGraffitiEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGraffitiEntity = new TableInfo("GraffitiEntity", _columnsGraffitiEntity, _foreignKeysGraffitiEntity, _indicesGraffitiEntity);
        // Reads the live table's columns, foreign keys and indices from the open file. A table
        // missing from the file gives a TableInfo with no columns, which never equals the expected
        // one and so fails validation.
        final TableInfo _existingGraffitiEntity = TableInfo.read(db, "GraffitiEntity");
        // A failure here stops the open with the returned message, which names the entity class
        // and prints the expected and found layouts for comparison.
        if (!_infoGraffitiEntity.equals(_existingGraffitiEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "GraffitiEntity(com.tornerex.brileren.data.bean.database.GraffitiEntity).\n"
                  + " Expected:\n" + _infoGraffitiEntity + "\n"
                  + " Found:\n" + _existingGraffitiEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsScrawlSearchHistoryEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsScrawlSearchHistoryEntity.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScrawlSearchHistoryEntity.put("history", new TableInfo.Column("history", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScrawlSearchHistoryEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScrawlSearchHistoryEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScrawlSearchHistoryEntity = new TableInfo("ScrawlSearchHistoryEntity", _columnsScrawlSearchHistoryEntity, _foreignKeysScrawlSearchHistoryEntity, _indicesScrawlSearchHistoryEntity);
        final TableInfo _existingScrawlSearchHistoryEntity = TableInfo.read(db, "ScrawlSearchHistoryEntity");
        if (!_infoScrawlSearchHistoryEntity.equals(_existingScrawlSearchHistoryEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ScrawlSearchHistoryEntity(com.tornerex.brileren.data.bean.database.ScrawlSearchHistoryEntity).\n"
                  + " Expected:\n" + _infoScrawlSearchHistoryEntity + "\n"
                  + " Found:\n" + _existingScrawlSearchHistoryEntity);
        }
        // ColorEntity stores its colour as an INTEGER column, so the entity's value has to fit a
        // SQLite integer.
        final HashMap<String, TableInfo.Column> _columnsColorEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsColorEntity.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsColorEntity.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsColorEntity.put("isCheck", new TableInfo.Column("isCheck", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsColorEntity.put("isEdit", new TableInfo.Column("isEdit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysColorEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesColorEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoColorEntity = new TableInfo("ColorEntity", _columnsColorEntity, _foreignKeysColorEntity, _indicesColorEntity);
        final TableInfo _existingColorEntity = TableInfo.read(db, "ColorEntity");
        if (!_infoColorEntity.equals(_existingColorEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ColorEntity(com.tornerex.brileren.data.bean.ColorEntity).\n"
                  + " Expected:\n" + _infoColorEntity + "\n"
                  + " Found:\n" + _existingColorEntity);
        }
        // DeviceEntity has the largest column set, 27 entries, matching both the map capacity and
        // the column list on its CREATE line. A column added to one side only makes this
        // comparison fail.
        final HashMap<String, TableInfo.Column> _columnsDeviceEntity = new HashMap<String, TableInfo.Column>(27);
        // ID is a TEXT key marked notNull true, which matches the NOT NULL written into its CREATE
        // statement.
        _columnsDeviceEntity.put("ID", new TableInfo.Column("ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("TCP", new TableInfo.Column("TCP", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("Led_Height", new TableInfo.Column("Led_Height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("Led_Struct_Type", new TableInfo.Column("Led_Struct_Type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("Led_Width", new TableInfo.Column("Led_Width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("Name", new TableInfo.Column("Name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("VER_LED", new TableInfo.Column("VER_LED", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("supportMode", new TableInfo.Column("supportMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("LED_WIFI_DELAY_TIME", new TableInfo.Column("LED_WIFI_DELAY_TIME", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("LED_TYPE", new TableInfo.Column("LED_TYPE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("dev_pass", new TableInfo.Column("dev_pass", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("Brightness", new TableInfo.Column("Brightness", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("play_mode", new TableInfo.Column("play_mode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("play_times", new TableInfo.Column("play_times", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("ble_name", new TableInfo.Column("ble_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("ble_address", new TableInfo.Column("ble_address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("Table_Size", new TableInfo.Column("Table_Size", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("Browse_Size", new TableInfo.Column("Browse_Size", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("VER", new TableInfo.Column("VER", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("isShop", new TableInfo.Column("isShop", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("auth_state", new TableInfo.Column("auth_state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("server_auth_state", new TableInfo.Column("server_auth_state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("IV", new TableInfo.Column("IV", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("MD", new TableInfo.Column("MD", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("MCU", new TableInfo.Column("MCU", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceEntity = new TableInfo("DeviceEntity", _columnsDeviceEntity, _foreignKeysDeviceEntity, _indicesDeviceEntity);
        final TableInfo _existingDeviceEntity = TableInfo.read(db, "DeviceEntity");
        if (!_infoDeviceEntity.equals(_existingDeviceEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "DeviceEntity(tornerex.brileren.data.bean.database.DeviceEntity).\n"
                  + " Expected:\n" + _infoDeviceEntity + "\n"
                  + " Found:\n" + _existingDeviceEntity);
        }
        // Every ConnectEntity column except the autoincrement id is NOT NULL, including the four
        // ext columns, so inserts must supply a non-null value for each of them.
        final HashMap<String, TableInfo.Column> _columnsConnectEntity = new HashMap<String, TableInfo.Column>(9);
        _columnsConnectEntity.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnectEntity.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnectEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnectEntity.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnectEntity.put("devicePassword", new TableInfo.Column("devicePassword", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnectEntity.put("ext1", new TableInfo.Column("ext1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnectEntity.put("ext2", new TableInfo.Column("ext2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnectEntity.put("ext3", new TableInfo.Column("ext3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnectEntity.put("ext4", new TableInfo.Column("ext4", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConnectEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConnectEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConnectEntity = new TableInfo("ConnectEntity", _columnsConnectEntity, _foreignKeysConnectEntity, _indicesConnectEntity);
        final TableInfo _existingConnectEntity = TableInfo.read(db, "ConnectEntity");
        if (!_infoConnectEntity.equals(_existingConnectEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ConnectEntity(com.tornerex.brileren.data.bean.ConnectEntity).\n"
                  + " Expected:\n" + _infoConnectEntity + "\n"
                  + " Found:\n" + _existingConnectEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsPlayListEntity = new HashMap<String, TableInfo.Column>(10);
        // notNull is true here because the CREATE statement spells out NOT NULL on this key.
        // Dropping that clause from the DDL without also changing this flag would fail validation.
        _columnsPlayListEntity.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayListEntity.put("file_url", new TableInfo.Column("file_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayListEntity.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayListEntity.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayListEntity.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayListEntity.put("times", new TableInfo.Column("times", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayListEntity.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayListEntity.put("is_synchronized", new TableInfo.Column("is_synchronized", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayListEntity.put("isChecked", new TableInfo.Column("isChecked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayListEntity.put("isPlaying", new TableInfo.Column("isPlaying", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlayListEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlayListEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlayListEntity = new TableInfo("PlayListEntity", _columnsPlayListEntity, _foreignKeysPlayListEntity, _indicesPlayListEntity);
        final TableInfo _existingPlayListEntity = TableInfo.read(db, "PlayListEntity");
        if (!_infoPlayListEntity.equals(_existingPlayListEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "PlayListEntity(tornerex.brileren.data.bean.database.PlayListEntity).\n"
                  + " Expected:\n" + _infoPlayListEntity + "\n"
                  + " Found:\n" + _existingPlayListEntity);
        }
        // GraffitiCache keeps its type, relation_id and content all as non-null TEXT. No index is
        // declared, so lookups by relation_id scan the whole table.
        final HashMap<String, TableInfo.Column> _columnsGraffitiCache = new HashMap<String, TableInfo.Column>(4);
        _columnsGraffitiCache.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGraffitiCache.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGraffitiCache.put("relation_id", new TableInfo.Column("relation_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGraffitiCache.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGraffitiCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGraffitiCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGraffitiCache = new TableInfo("GraffitiCache", _columnsGraffitiCache, _foreignKeysGraffitiCache, _indicesGraffitiCache);
        final TableInfo _existingGraffitiCache = TableInfo.read(db, "GraffitiCache");
        if (!_infoGraffitiCache.equals(_existingGraffitiCache)) {
          return new RoomOpenHelper.ValidationResult(false, "GraffitiCache(com.tornerex.brileren.data.bean.database.GraffitiCache).\n"
                  + " Expected:\n" + _infoGraffitiCache + "\n"
                  + " Found:\n" + _existingGraffitiCache);
        }
        // groupId is this table's autoincrement key, and DeviceRelationDBEntity carries a groupId
        // column of its own. No foreign key joins the two, so SQLite does not enforce any link
        // between rows in them.
        final HashMap<String, TableInfo.Column> _columnsDeviceGroupDBEntity = new HashMap<String, TableInfo.Column>(10);
        _columnsDeviceGroupDBEntity.put("groupId", new TableInfo.Column("groupId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceGroupDBEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceGroupDBEntity.put("w", new TableInfo.Column("w", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceGroupDBEntity.put("h", new TableInfo.Column("h", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceGroupDBEntity.put("LED_TYPE", new TableInfo.Column("LED_TYPE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceGroupDBEntity.put("device", new TableInfo.Column("device", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default text recorded here, quotes included, must equal the DEFAULT clause in the
        // DeviceGroupDBEntity CREATE statement, because TableInfo compares default values as part
        // of each column.
        _columnsDeviceGroupDBEntity.put("deviceHashId", new TableInfo.Column("deviceHashId", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceGroupDBEntity.put("brightness", new TableInfo.Column("brightness", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceGroupDBEntity.put("playMode", new TableInfo.Column("playMode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceGroupDBEntity.put("playNumber", new TableInfo.Column("playNumber", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceGroupDBEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceGroupDBEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceGroupDBEntity = new TableInfo("DeviceGroupDBEntity", _columnsDeviceGroupDBEntity, _foreignKeysDeviceGroupDBEntity, _indicesDeviceGroupDBEntity);
        final TableInfo _existingDeviceGroupDBEntity = TableInfo.read(db, "DeviceGroupDBEntity");
        if (!_infoDeviceGroupDBEntity.equals(_existingDeviceGroupDBEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "DeviceGroupDBEntity(tornerex.brileren.data.bean.database.DeviceGroupDBEntity).\n"
                  + " Expected:\n" + _infoDeviceGroupDBEntity + "\n"
                  + " Found:\n" + _existingDeviceGroupDBEntity);
        }
        // Each relation row holds a groupId and a deviceId, both required. With the index and
        // foreign-key sets left empty, duplicate pairs and rows pointing at missing groups or
        // devices are both accepted.
        final HashMap<String, TableInfo.Column> _columnsDeviceRelationDBEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsDeviceRelationDBEntity.put("relId", new TableInfo.Column("relId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceRelationDBEntity.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceRelationDBEntity.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceRelationDBEntity.put("dir", new TableInfo.Column("dir", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceRelationDBEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceRelationDBEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceRelationDBEntity = new TableInfo("DeviceRelationDBEntity", _columnsDeviceRelationDBEntity, _foreignKeysDeviceRelationDBEntity, _indicesDeviceRelationDBEntity);
        final TableInfo _existingDeviceRelationDBEntity = TableInfo.read(db, "DeviceRelationDBEntity");
        if (!_infoDeviceRelationDBEntity.equals(_existingDeviceRelationDBEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "DeviceRelationDBEntity(tornerex.brileren.data.bean.database.DeviceRelationDBEntity).\n"
                  + " Expected:\n" + _infoDeviceRelationDBEntity + "\n"
                  + " Found:\n" + _existingDeviceRelationDBEntity);
        }
        // lat and lng are nullable REAL columns, so a search-history row can be stored without
        // coordinates. name is the only required value besides the key.
        final HashMap<String, TableInfo.Column> _columnsPoiSearchHistoryDBEntity = new HashMap<String, TableInfo.Column>(9);
        _columnsPoiSearchHistoryDBEntity.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoiSearchHistoryDBEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoiSearchHistoryDBEntity.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoiSearchHistoryDBEntity.put("lat", new TableInfo.Column("lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoiSearchHistoryDBEntity.put("lng", new TableInfo.Column("lng", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoiSearchHistoryDBEntity.put("province", new TableInfo.Column("province", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoiSearchHistoryDBEntity.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoiSearchHistoryDBEntity.put("district", new TableInfo.Column("district", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoiSearchHistoryDBEntity.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPoiSearchHistoryDBEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPoiSearchHistoryDBEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPoiSearchHistoryDBEntity = new TableInfo("PoiSearchHistoryDBEntity", _columnsPoiSearchHistoryDBEntity, _foreignKeysPoiSearchHistoryDBEntity, _indicesPoiSearchHistoryDBEntity);
        final TableInfo _existingPoiSearchHistoryDBEntity = TableInfo.read(db, "PoiSearchHistoryDBEntity");
        if (!_infoPoiSearchHistoryDBEntity.equals(_existingPoiSearchHistoryDBEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "PoiSearchHistoryDBEntity(com.android.ddat.app.export.db.PoiSearchHistoryDBEntity).\n"
                  + " Expected:\n" + _infoPoiSearchHistoryDBEntity + "\n"
                  + " Found:\n" + _existingPoiSearchHistoryDBEntity);
        }
        // Reached only when all ten tables matched. A null message accompanies a successful
        // result.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0cd1971c2fdcc492f794c4e1f844adbc", "54d70c5739a05f18e32716a88226ac83");
    // The file name and the callback come from the Room configuration. A null name, as used for
    // in-memory databases, yields a database with no file behind it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration decides which SQLite implementation backs the helper. The
    // returned helper does not open the file yet; the callback runs on first access to a readable
    // or writable database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Registers the ten table names the tracker can watch. The two maps are empty because the schema
  // has no full-text shadow tables and no views. A table left out of this list never notifies
  // observers of its changes.
  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "GraffitiEntity","ScrawlSearchHistoryEntity","ColorEntity","DeviceEntity","ConnectEntity","PlayListEntity","GraffitiCache","DeviceGroupDBEntity","DeviceRelationDBEntity","PoiSearchHistoryDBEntity");
  }

  // Removes every row from all ten tables in one transaction, then reclaims space on disk.
  @Override
  public void clearAllTables() {
    // Blocking work on the main thread is refused before any SQL runs, because the deletes and
    // VACUUM can take a long time.
    super.assertNotMainThread();
    // The writable database is fetched before the transaction so that the finally block can always
    // checkpoint and vacuum the same connection.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is opened through the parent rather than directly on _db, so the parent's
      // own transaction bookkeeping stays in step.
      super.beginTransaction();
      // Plain DELETE leaves room_master_table and SQLite's AUTOINCREMENT counters alone. New rows
      // in the autoincrement tables therefore keep counting up from the highest id used before the
      // clear.
      _db.execSQL("DELETE FROM `GraffitiEntity`");
      _db.execSQL("DELETE FROM `ScrawlSearchHistoryEntity`");
      _db.execSQL("DELETE FROM `ColorEntity`");
      _db.execSQL("DELETE FROM `DeviceEntity`");
      _db.execSQL("DELETE FROM `ConnectEntity`");
      _db.execSQL("DELETE FROM `PlayListEntity`");
      _db.execSQL("DELETE FROM `GraffitiCache`");
      _db.execSQL("DELETE FROM `DeviceGroupDBEntity`");
      _db.execSQL("DELETE FROM `DeviceRelationDBEntity`");
      _db.execSQL("DELETE FROM `PoiSearchHistoryDBEntity`");
      // Marks the deletes for commit. If any execSQL above throws, this line is skipped and
      // endTransaction rolls all ten deletes back together.
      super.setTransactionSuccessful();
    } finally {
      // Commits or rolls back, and runs even when a delete failed, so the connection is never left
      // inside this transaction.
      super.endTransaction();
      // The full WAL checkpoint copies committed pages into the main file first; without it VACUUM
      // could not shrink a file whose changes are still held in the log. The returned cursor is
      // closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when an outer transaction on this
      // connection is still open, for example when clearAllTables was called from within one. In
      // that case the file keeps its freed pages.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation needs, as reported by that
  // implementation. Room checks this against the converters supplied when the database is built.
  // DeviceGroupDBEntity and DeviceRelationDBEntity have no DAO getter here, so no entry covers
  // them.
  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters(
      ) {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(GraffitiDao.class, GraffitiDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ScrawlSearchHistoryDao.class, ScrawlSearchHistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ColorDao.class, ColorDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DeviceDao.class, DeviceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ConnectDao.class, ConnectDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PlayListDao.class, PlayListDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GraffitiCacheDao.class, GraffitiCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PoiDao.class, PoiDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns an empty set because none of the auto-migrations below takes a spec class, so Room
  // needs no spec instances from the builder.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs(
      ) {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // The autoMigrationSpecs argument is not read, which matches the empty set returned by
  // getRequiredAutoMigrationSpecs.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // One step for each version from 12 to 32, in ascending order, ending at the version given to
    // the Delegate. Room chains these steps, so a file at version 20 runs steps 20 to 21 and
    // onward through 31 to 32. These steps cover only files at version 12 or later.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[]{
        new AppDatabase_AutoMigration_12_13_Impl(),
        new AppDatabase_AutoMigration_13_14_Impl(),
        new AppDatabase_AutoMigration_14_15_Impl(),
        new AppDatabase_AutoMigration_15_16_Impl(),
        new AppDatabase_AutoMigration_16_17_Impl(),
        new AppDatabase_AutoMigration_17_18_Impl(),
        new AppDatabase_AutoMigration_18_19_Impl(),
        new AppDatabase_AutoMigration_19_20_Impl(),
        new AppDatabase_AutoMigration_20_21_Impl(),
        new AppDatabase_AutoMigration_21_22_Impl(),
        new AppDatabase_AutoMigration_22_23_Impl(),
        new AppDatabase_AutoMigration_23_24_Impl(),
        new AppDatabase_AutoMigration_24_25_Impl(),
        new AppDatabase_AutoMigration_25_26_Impl(),
        new AppDatabase_AutoMigration_26_27_Impl(),
        new AppDatabase_AutoMigration_27_28_Impl(),
        new AppDatabase_AutoMigration_28_29_Impl(),
        new AppDatabase_AutoMigration_29_30_Impl(),
        new AppDatabase_AutoMigration_30_31_Impl(),
        new AppDatabase_AutoMigration_31_32_Impl()});
    return _autoMigrations;
  }

  // Uses double-checked locking: the unlocked read serves every call after the first, and the
  // check inside the lock stops two threads that both saw null from building two instances.
  @Override
  public GraffitiDao getGraffitiDao() {
    if (_graffitiDao != null) {
      return _graffitiDao;
    } else {
      // The lock is this database object, which every DAO getter below also uses, so building one
      // DAO briefly blocks a first call to any other getter.
      synchronized(this) {
        if(_graffitiDao == null) {
          _graffitiDao = new GraffitiDao_Impl(this);
        }
        // Returning inside the lock hands back whichever instance won, whether this thread built
        // it or another thread did.
        return _graffitiDao;
      }
    }
  }

  // Same pattern as getGraffitiDao, so every caller on every thread receives the same
  // ScrawlSearchHistoryDao_Impl for the life of this database object.
  @Override
  public ScrawlSearchHistoryDao getScrawlSearchHistoryDao() {
    if (_scrawlSearchHistoryDao != null) {
      return _scrawlSearchHistoryDao;
    } else {
      synchronized(this) {
        if(_scrawlSearchHistoryDao == null) {
          _scrawlSearchHistoryDao = new ScrawlSearchHistoryDao_Impl(this);
        }
        return _scrawlSearchHistoryDao;
      }
    }
  }

  // The instance is built with this database, so its queries run on the connection and
  // transactions managed here.
  @Override
  public ColorDao getColorDao() {
    if (_colorDao != null) {
      return _colorDao;
    } else {
      synchronized(this) {
        if(_colorDao == null) {
          _colorDao = new ColorDao_Impl(this);
        }
        return _colorDao;
      }
    }
  }

  // Repeated calls return the identical object, so callers may keep the reference instead of
  // calling again.
  @Override
  public DeviceDao getDeviceDao() {
    if (_deviceDao != null) {
      return _deviceDao;
    } else {
      synchronized(this) {
        if(_deviceDao == null) {
          _deviceDao = new DeviceDao_Impl(this);
        }
        return _deviceDao;
      }
    }
  }

  // Built lazily like the others, so no ConnectDao_Impl exists until the first call.
  @Override
  public ConnectDao getConnectDao() {
    if (_connectDao != null) {
      return _connectDao;
    } else {
      synchronized(this) {
        if(_connectDao == null) {
          _connectDao = new ConnectDao_Impl(this);
        }
        return _connectDao;
      }
    }
  }

  // After the first call the volatile read alone serves the request, and the lock is not taken
  // again.
  @Override
  public PlayListDao getPlayListDao() {
    if (_playListDao != null) {
      return _playListDao;
    } else {
      synchronized(this) {
        if(_playListDao == null) {
          _playListDao = new PlayListDao_Impl(this);
        }
        return _playListDao;
      }
    }
  }

  // A second check under the lock covers the case where another thread finished building the
  // instance between the outer null test and this thread acquiring the lock.
  @Override
  public GraffitiCacheDao getGraffitiCacheDao() {
    if (_graffitiCacheDao != null) {
      return _graffitiCacheDao;
    } else {
      synchronized(this) {
        if(_graffitiCacheDao == null) {
          _graffitiCacheDao = new GraffitiCacheDao_Impl(this);
        }
        return _graffitiCacheDao;
      }
    }
  }

  // Last of the eight getters, one for each DAO field. A new DAO added to the parent needs its own
  // volatile field and a getter in this same form.
  @Override
  public PoiDao getPoiDao() {
    if (_poiDao != null) {
      return _poiDao;
    } else {
      synchronized(this) {
        if(_poiDao == null) {
          _poiDao = new PoiDao_Impl(this);
        }
        return _poiDao;
      }
    }
  }
}
