/*
 * Stores and loads three kinds of rows on SQLite through Room's runtime helpers: devices, device
 * groups, and relations that tie a device ID to a group ID. All of them share one RoomDatabase.
 * Writes go through adapters built once in the constructor. Each adapter pairs a fixed SQL text
 * with a bind routine that copies entity getters into numbered placeholders, and the upsert
 * adapters try an INSERT first and fall back to a paired UPDATE on a uniqueness conflict. Reads
 * take a pooled RoomSQLiteQuery, bind the arguments, look up column positions by name, build one
 * entity per row, and close the cursor and release the query in a finally block.
 */
package com.tornerex.brileren.data.database.dao;

import android.database.Cursor;

import tornerex.brileren.data.bean.database.DeviceEntity;
import tornerex.brileren.data.bean.database.DeviceGroupDBEntity;
import tornerex.brileren.data.bean.database.DeviceRelationDBEntity;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every field is final and set once in the constructor, so an instance carries no per-call state.
 * Each query method builds its own statement, cursor and result list locally, and each write
 * method opens and ends its own transaction. No method here returns before SQLite has answered, so
 * all of them block the calling thread.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceDao_Impl implements DeviceDao {
  // The one database handle that every method uses. The adapters below are built against this same
  // instance, so their statements run inside the transactions that the write methods open on it.
  private final RoomDatabase __db;

  // Pairs an INSERT into DeviceEntity with an UPDATE keyed on ID. Only insert(DeviceEntity) uses
  // it, so saving a device whose ID is already stored rewrites that row instead of failing on the
  // duplicate key.
  private final EntityUpsertionAdapter<DeviceEntity> __upsertionAdapterOfDeviceEntity;

  // Upsert pair for DeviceGroupDBEntity keyed on groupId. Only insertOrUpdateDeviceGroup uses it,
  // and that method takes the variant that also reports a row id from the insert path.
  private final EntityUpsertionAdapter<DeviceGroupDBEntity> __upsertionAdapterOfDeviceGroupDBEntity;

  // Upsert pair for DeviceRelationDBEntity keyed on relId, used only by insertGroupRelation. The
  // whole relation row is written on either path.
  private final EntityUpsertionAdapter<DeviceRelationDBEntity> __upsertionAdapterOfDeviceRelationDBEntity;

  // DELETE for devices that reads nothing but the entity's ID. The other 26 fields of the passed
  // object have no effect on which row goes.
  private final EntityDeletionOrUpdateAdapter<DeviceEntity> __deletionAdapterOfDeviceEntity;

  // DELETE for groups keyed on groupId alone. The statement touches only the DeviceGroupDBEntity
  // table; no relation rows are removed by this code.
  private final EntityDeletionOrUpdateAdapter<DeviceGroupDBEntity> __deletionAdapterOfDeviceGroupDBEntity;

  // DELETE for relations keyed on relId alone. The group and device that the relation names are
  // left as they are.
  private final EntityDeletionOrUpdateAdapter<DeviceRelationDBEntity> __deletionAdapterOfDeviceRelationDBEntity;

  // Builds all six adapters against the given database and runs no SQL itself. Each adapter
  // compiles its statement on first use and reuses it afterwards, so the SQL texts below are fixed
  // for the life of this object.
  public DeviceDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The first inner adapter supplies the INSERT that the upsert tries first. The second supplies
    // the UPDATE that runs when that insert fails on a uniqueness constraint. Both bind routines
    // must describe the same row in the same column order, or an update would store a row
    // different from the one an insert would have written.
    this.__upsertionAdapterOfDeviceEntity = new EntityUpsertionAdapter<DeviceEntity>(new EntityInsertionAdapter<DeviceEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Twenty-seven column names and twenty-seven question marks, where placeholder n belongs
        // to the n-th name. This is a plain INSERT without OR REPLACE or OR IGNORE, so a duplicate
        // ID raises the constraint error that makes the upsertion adapter switch to the UPDATE
        // path.
        return "INSERT INTO `DeviceEntity` (`ID`,`TCP`,`Led_Height`,`Led_Struct_Type`,`Led_Width`,`Name`,`VER_LED`,`supportMode`,`LED_WIFI_DELAY_TIME`,`LED_TYPE`,`code`,`dev_pass`,`Brightness`,`play_mode`,`play_times`,`ble_name`,`ble_address`,`status`,`Table_Size`,`Browse_Size`,`VER`,`isShop`,`auth_state`,`server_auth_state`,`IV`,`MD`,`MCU`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies the entity into placeholders 1 to 27 in column-list order. Each nullable getter is
      // tested first because bindString and bindLong do not accept a Java null; that case goes
      // through bindNull, which stores SQL NULL.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final DeviceEntity entity) {
        // Position 1 is the ID column. A null ID is stored as NULL here, and such a row can later
        // never be found by the ID = ? lookups, because NULL compares equal to nothing.
        if (entity.getID() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getID());
        }
        // TCP arrives boxed and nullable. A non-null value is widened to long by bindLong, and the
        // read side turns it back into an Integer with getInt.
        if (entity.getTCP() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getTCP());
        }
        // No null test here, because this value feeds bindLong directly. Position 3 is the third
        // column name, Led_Height. Moving this line without moving that name would write the value
        // into the wrong column.
        statement.bindLong(3, entity.getH());
        if (entity.getS() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getS());
        }
        // Position 5 is Led_Width, the fifth name in the list. Like position 3 it is bound without
        // a null check.
        statement.bindLong(5, entity.getW());
        if (entity.getN() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getN());
        }
        if (entity.getV() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getV());
        }
        // Positions 8 and 9 are supportMode and LED_WIFI_DELAY_TIME, both bound unconditionally.
        // The read methods fetch them with getInt into int locals, again with no NULL branch.
        statement.bindLong(8, entity.getM());
        statement.bindLong(9, entity.getD());
        if (entity.getT() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getT());
        }
        if (entity.getC() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getC());
        }
        if (entity.getP() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getP());
        }
        if (entity.getL() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getL());
        }
        if (entity.getB() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getB());
        }
        if (entity.getPN() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getPN());
        }
        if (entity.getBle_name() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getBle_name());
        }
        if (entity.getBle_address() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getBle_address());
        }
        // Position 18 is the status column, bound unconditionally. It is the only value between
        // ble_address and Table_Size that has no NULL path.
        statement.bindLong(18, entity.getStatus());
        if (entity.getTable_Size() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getTable_Size());
        }
        if (entity.getBrowse_Size() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getBrowse_Size());
        }
        if (entity.getVER() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getVER());
        }
        // isShop yields text and is stored with bindString, not as a number or boolean. The
        // readers get it back with getString, so it stays a String in both directions.
        if (entity.isShop() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.isShop());
        }
        if (entity.getAuthenticationStatus() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getAuthenticationStatus());
        }
        if (entity.getServerAuthState() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getServerAuthState());
        }
        if (entity.getIV() == null) {
          statement.bindNull(25);
        } else {
          statement.bindLong(25, entity.getIV());
        }
        if (entity.getMD() == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, entity.getMD());
        }
        // Position 27 is MCU, the last column. The count of bind calls has to equal the 27
        // placeholders in the INSERT text, and any column added to the table needs a matching
        // name, placeholder and bind line.
        if (entity.getMCU() == null) {
          statement.bindNull(27);
        } else {
          statement.bindLong(27, entity.getMCU());
        }
      }
    }, new EntityDeletionOrUpdateAdapter<DeviceEntity>(__db) {
      // Sets the same 27 columns as the INSERT and finds the row with WHERE `ID` = ?, which is
      // placeholder 28. The new ID value equals the one searched for, so the key itself does not
      // change.
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE `DeviceEntity` SET `ID` = ?,`TCP` = ?,`Led_Height` = ?,`Led_Struct_Type` = ?,`Led_Width` = ?,`Name` = ?,`VER_LED` = ?,`supportMode` = ?,`LED_WIFI_DELAY_TIME` = ?,`LED_TYPE` = ?,`code` = ?,`dev_pass` = ?,`Brightness` = ?,`play_mode` = ?,`play_times` = ?,`ble_name` = ?,`ble_address` = ?,`status` = ?,`Table_Size` = ?,`Browse_Size` = ?,`VER` = ?,`isShop` = ?,`auth_state` = ?,`server_auth_state` = ?,`IV` = ?,`MD` = ?,`MCU` = ? WHERE `ID` = ?";
      }

      // Positions 1 to 27 repeat the insert routine exactly, so both upsert paths leave identical
      // column values. The only extra step is placeholder 28 at the end.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final DeviceEntity entity) {
        if (entity.getID() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getID());
        }
        if (entity.getTCP() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getTCP());
        }
        statement.bindLong(3, entity.getH());
        if (entity.getS() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getS());
        }
        statement.bindLong(5, entity.getW());
        if (entity.getN() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getN());
        }
        if (entity.getV() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getV());
        }
        statement.bindLong(8, entity.getM());
        statement.bindLong(9, entity.getD());
        if (entity.getT() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getT());
        }
        if (entity.getC() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getC());
        }
        if (entity.getP() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getP());
        }
        if (entity.getL() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getL());
        }
        if (entity.getB() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getB());
        }
        if (entity.getPN() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getPN());
        }
        if (entity.getBle_name() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getBle_name());
        }
        if (entity.getBle_address() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getBle_address());
        }
        statement.bindLong(18, entity.getStatus());
        if (entity.getTable_Size() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getTable_Size());
        }
        if (entity.getBrowse_Size() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getBrowse_Size());
        }
        if (entity.getVER() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getVER());
        }
        if (entity.isShop() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.isShop());
        }
        if (entity.getAuthenticationStatus() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getAuthenticationStatus());
        }
        if (entity.getServerAuthState() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getServerAuthState());
        }
        if (entity.getIV() == null) {
          statement.bindNull(25);
        } else {
          statement.bindLong(25, entity.getIV());
        }
        if (entity.getMD() == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, entity.getMD());
        }
        if (entity.getMCU() == null) {
          statement.bindNull(27);
        } else {
          statement.bindLong(27, entity.getMCU());
        }
        // Placeholder 28 feeds the WHERE clause. With a null ID it binds NULL, `ID` = NULL matches
        // no row, and the update changes nothing.
        if (entity.getID() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getID());
        }
      }
    });
    // Upsert pair for groups, built the same way as the device pair: an INSERT tried first and an
    // UPDATE keyed on groupId used on a uniqueness conflict.
    this.__upsertionAdapterOfDeviceGroupDBEntity = new EntityUpsertionAdapter<DeviceGroupDBEntity>(new EntityInsertionAdapter<DeviceGroupDBEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Ten columns and ten placeholders in the order groupId, name, w, h, LED_TYPE, device,
        // deviceHashId, brightness, playMode, playNumber. The bind calls below follow that order
        // one for one.
        return "INSERT INTO `DeviceGroupDBEntity` (`groupId`,`name`,`w`,`h`,`LED_TYPE`,`device`,`deviceHashId`,`brightness`,`playMode`,`playNumber`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      // groupId is a boxed Long, so a missing key is bound as SQL NULL at position 1 and not as 0.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final DeviceGroupDBEntity entity) {
        if (entity.getGroupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getGroupId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        // Positions 3 and 4 (w and h) are bound unconditionally with bindLong. The readers take
        // them back with getInt into int locals.
        statement.bindLong(3, entity.getW());
        statement.bindLong(4, entity.getH());
        // Position 5 is the LED_TYPE column and is filled from getT. The same column name appears
        // in the device table, and getByLED_TYPE filters that one.
        if (entity.getT() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getT());
        }
        // device and deviceHashId are text columns at positions 6 and 7. queryDeviceGroupByDevice
        // later matches the device column by exact text.
        if (entity.getDevice() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDevice());
        }
        if (entity.getDeviceHashId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDeviceHashId());
        }
        if (entity.getBrightness() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getBrightness());
        }
        if (entity.getPlayMode() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getPlayMode());
        }
        if (entity.getPlayNumber() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getPlayNumber());
        }
      }
    }, new EntityDeletionOrUpdateAdapter<DeviceGroupDBEntity>(__db) {
      // Group update: ten SET assignments plus WHERE `groupId` = ? as placeholder 11. The row is
      // found by its groupId, and that groupId is also written back unchanged.
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE `DeviceGroupDBEntity` SET `groupId` = ?,`name` = ?,`w` = ?,`h` = ?,`LED_TYPE` = ?,`device` = ?,`deviceHashId` = ?,`brightness` = ?,`playMode` = ?,`playNumber` = ? WHERE `groupId` = ?";
      }

      // Same ten bindings as the insert routine, so the insert and update paths agree, followed by
      // the WHERE key.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final DeviceGroupDBEntity entity) {
        if (entity.getGroupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getGroupId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        statement.bindLong(3, entity.getW());
        statement.bindLong(4, entity.getH());
        if (entity.getT() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getT());
        }
        if (entity.getDevice() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDevice());
        }
        if (entity.getDeviceHashId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDeviceHashId());
        }
        if (entity.getBrightness() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getBrightness());
        }
        if (entity.getPlayMode() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getPlayMode());
        }
        if (entity.getPlayNumber() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getPlayNumber());
        }
        // Placeholder 11 is the WHERE key. A null groupId binds NULL, which matches no row, and
        // the update has no effect.
        if (entity.getGroupId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getGroupId());
        }
      }
    });
    // Upsert pair for relations, keyed on relId. It has the same try-insert-then-update behaviour
    // as the other two pairs.
    this.__upsertionAdapterOfDeviceRelationDBEntity = new EntityUpsertionAdapter<DeviceRelationDBEntity>(new EntityInsertionAdapter<DeviceRelationDBEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Four columns: relId, groupId, deviceId, dir. Only groupId reaches the statement without
        // a null test.
        return "INSERT INTO `DeviceRelationDBEntity` (`relId`,`groupId`,`deviceId`,`dir`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final DeviceRelationDBEntity entity) {
        if (entity.getRelId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getRelId());
        }
        // groupId is bound with no null branch, so a relation always carries a numeric group
        // value. The readers take it back with getLong into a primitive long.
        statement.bindLong(2, entity.getGroupId());
        if (entity.getDeviceId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDeviceId());
        }
        // dir is optional text at position 4. A null becomes SQL NULL and comes back as a Java
        // null.
        if (entity.getDir() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDir());
        }
      }
    }, new EntityDeletionOrUpdateAdapter<DeviceRelationDBEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Relation update: the four SET columns plus WHERE `relId` = ? as placeholder 5.
        return "UPDATE `DeviceRelationDBEntity` SET `relId` = ?,`groupId` = ?,`deviceId` = ?,`dir` = ? WHERE `relId` = ?";
      }

      // Same four bindings as the relation insert, with relId bound a second time for the WHERE
      // clause.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final DeviceRelationDBEntity entity) {
        if (entity.getRelId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getRelId());
        }
        statement.bindLong(2, entity.getGroupId());
        if (entity.getDeviceId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDeviceId());
        }
        if (entity.getDir() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDir());
        }
        // A null relId binds NULL at placeholder 5, which matches no row, so nothing is updated.
        if (entity.getRelId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getRelId());
        }
      }
    });
    // Standalone adapter for deleting devices. It binds a single placeholder, the entity's ID.
    this.__deletionAdapterOfDeviceEntity = new EntityDeletionOrUpdateAdapter<DeviceEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes at most the rows whose ID equals the bound value. An ID that matches nothing is
        // not an error; zero rows change.
        return "DELETE FROM `DeviceEntity` WHERE `ID` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final DeviceEntity entity) {
        // A null ID binds NULL, and `ID` = NULL matches no row, so such an entity is never deleted
        // through this adapter.
        if (entity.getID() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getID());
        }
      }
    };
    // Standalone delete for groups, with one placeholder taken from groupId.
    this.__deletionAdapterOfDeviceGroupDBEntity = new EntityDeletionOrUpdateAdapter<DeviceGroupDBEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Only the DeviceGroupDBEntity row goes. This statement does not touch
        // DeviceRelationDBEntity rows that name the same groupId.
        return "DELETE FROM `DeviceGroupDBEntity` WHERE `groupId` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final DeviceGroupDBEntity entity) {
        // A null groupId binds NULL, so the DELETE matches nothing.
        if (entity.getGroupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getGroupId());
        }
      }
    };
    // Standalone delete for relations, with one placeholder taken from relId.
    this.__deletionAdapterOfDeviceRelationDBEntity = new EntityDeletionOrUpdateAdapter<DeviceRelationDBEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Deletes by relId only. The groupId and deviceId of the passed entity play no part in the
        // match.
        return "DELETE FROM `DeviceRelationDBEntity` WHERE `relId` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final DeviceRelationDBEntity entity) {
        // A null relId binds NULL, and the statement then removes nothing.
        if (entity.getRelId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getRelId());
        }
      }
    };
  }

  // Returns no converter classes. Every field read or written here is a String or an integer type,
  // boxed or primitive, and the cursor and statement calls handle those directly.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Upserts a device inside its own transaction: a new ID adds a row, and an existing ID rewrites
  // all 27 columns of that row. The result of the write is not returned to the caller.
  @Override
  public void insert(final DeviceEntity deviceEntity) {
    // Fails fast if called while the current thread is inside a suspending transaction, before any
    // write starts. The same guard is the first step of every write method below.
    __db.assertNotSuspendingTransaction();
    // The order begin, write, mark successful, end is needed. endTransaction in the finally block
    // commits only if setTransactionSuccessful was reached; if the upsert throws, the work is
    // rolled back.
    __db.beginTransaction();
    try {
      __upsertionAdapterOfDeviceEntity.upsert(deviceEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Upserts a group and returns a number. On the insert path this is the SQLite row id of the new
  // row, which getDeviceGroupByRowId can look up. When the insert hits a uniqueness conflict and
  // the UPDATE runs instead, the library returns -1, so a caller must not use the result as a key
  // in that case.
  @Override
  public long insertOrUpdateDeviceGroup(final DeviceGroupDBEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The upsert and its returned id happen inside the transaction. A failure here skips
      // setTransactionSuccessful, so the insert or update is undone.
      final long _result = __upsertionAdapterOfDeviceGroupDBEntity.upsertAndReturnId(entity);
      __db.setTransactionSuccessful();
      // Returning from inside try still runs the finally block. The transaction is therefore ended
      // and committed before the caller receives the id.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Upserts one relation row in its own transaction. A relation whose relId is already stored has
  // its groupId, deviceId and dir overwritten.
  @Override
  public void insertGroupRelation(final DeviceRelationDBEntity e) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failure here leaves setTransactionSuccessful uncalled, so the finally block rolls the
      // relation write back.
      __upsertionAdapterOfDeviceRelationDBEntity.upsert(e);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes one device by ID inside a transaction. The count of removed rows that handle produces
  // is discarded, so a caller cannot tell a deleted row from a missing one.
  @Override
  public void delete(final DeviceEntity deviceEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's ID and runs the DELETE. An exception skips the success mark, and
      // endTransaction then rolls the delete back.
      __deletionAdapterOfDeviceEntity.handle(deviceEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes one group by groupId inside a transaction. Relations that still point at that groupId
  // stay in their table.
  @Override
  public void deleteDeviceGroup(final DeviceGroupDBEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count is discarded here as well. A groupId with no stored row simply
      // deletes nothing.
      __deletionAdapterOfDeviceGroupDBEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes one relation by relId inside a transaction. The affected-row count is not returned to
  // the caller.
  @Override
  public void deleteGroupRelation(final DeviceRelationDBEntity e) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDeviceRelationDBEntity.handle(e);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every group whose groupId equals id, built into a list. When nothing matches the list
  // is empty, never null.
  @Override
  public List<DeviceGroupDBEntity> getDeviceGroupByGroupId(final long id) {
    final String _sql = "SELECT * FROM DeviceGroupDBEntity WHERE groupId = ?";
    // Takes a query object from Room's pool, sized for one argument. It must be released once the
    // cursor is done, which the finally block guarantees even when reading throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The long id is bound directly because a primitive cannot be null, so this lookup has no NULL
    // case.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread. false asks for the cursor as it is rather than a
    // copied one, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so the order of columns in
      // the table does not matter. A missing column makes the lookup throw, and the finally block
      // still closes the cursor.
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfW = CursorUtil.getColumnIndexOrThrow(_cursor, "w");
      final int _cursorIndexOfH = CursorUtil.getColumnIndexOrThrow(_cursor, "h");
      final int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "LED_TYPE");
      final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
      final int _cursorIndexOfDeviceHashId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceHashId");
      final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "brightness");
      final int _cursorIndexOfPlayMode = CursorUtil.getColumnIndexOrThrow(_cursor, "playMode");
      final int _cursorIndexOfPlayNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "playNumber");
      // The list is sized to the cursor's row count, so adding rows never needs to grow it.
      final List<DeviceGroupDBEntity> _result = new ArrayList<DeviceGroupDBEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceGroupDBEntity _item;
        final Long _tmpGroupId;
        // Each nullable column is tested with isNull first. Calling getLong on a NULL would not
        // give a Java null, so this test is what keeps a missing groupId as null in the entity.
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final int _tmpW;
        // w and h go into int fields with no NULL branch, unlike the boxed columns around them.
        _tmpW = _cursor.getInt(_cursorIndexOfW);
        final int _tmpH;
        _tmpH = _cursor.getInt(_cursorIndexOfH);
        final Integer _tmpT;
        if (_cursor.isNull(_cursorIndexOfT)) {
          _tmpT = null;
        } else {
          _tmpT = _cursor.getInt(_cursorIndexOfT);
        }
        final String _tmpDevice;
        if (_cursor.isNull(_cursorIndexOfDevice)) {
          _tmpDevice = null;
        } else {
          _tmpDevice = _cursor.getString(_cursorIndexOfDevice);
        }
        final String _tmpDeviceHashId;
        if (_cursor.isNull(_cursorIndexOfDeviceHashId)) {
          _tmpDeviceHashId = null;
        } else {
          _tmpDeviceHashId = _cursor.getString(_cursorIndexOfDeviceHashId);
        }
        final Integer _tmpBrightness;
        if (_cursor.isNull(_cursorIndexOfBrightness)) {
          _tmpBrightness = null;
        } else {
          _tmpBrightness = _cursor.getInt(_cursorIndexOfBrightness);
        }
        final Integer _tmpPlayMode;
        if (_cursor.isNull(_cursorIndexOfPlayMode)) {
          _tmpPlayMode = null;
        } else {
          _tmpPlayMode = _cursor.getInt(_cursorIndexOfPlayMode);
        }
        final Integer _tmpPlayNumber;
        if (_cursor.isNull(_cursorIndexOfPlayNumber)) {
          _tmpPlayNumber = null;
        } else {
          _tmpPlayNumber = _cursor.getInt(_cursorIndexOfPlayNumber);
        }
        // The arguments follow the constructor's parameter order, which matches the ten-column
        // order of the INSERT. Swapping two int arguments such as _tmpW and _tmpH would still
        // compile but mix up the values.
        _item = new DeviceGroupDBEntity(_tmpGroupId,_tmpName,_tmpW,_tmpH,_tmpT,_tmpDevice,_tmpDeviceHashId,_tmpBrightness,_tmpPlayMode,_tmpPlayNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released. The release hands the query object back
      // to the pool, so it must not be used after this line.
      _cursor.close();
      _statement.release();
    }
  }

  // Looks a group up by SQLite's row id rather than by groupId. It pairs with the value that
  // insertOrUpdateDeviceGroup returns from its insert path. The method returns null when no row
  // has that row id.
  @Override
  public DeviceGroupDBEntity getDeviceGroupByRowId(final long id) {
    // rowId is SQLite's built-in row key, and SQLite matches the name without regard to case. This
    // works only for tables that keep a row id, which is the default in SQLite.
    final String _sql = "SELECT * FROM DeviceGroupDBEntity WHERE rowId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfW = CursorUtil.getColumnIndexOrThrow(_cursor, "w");
      final int _cursorIndexOfH = CursorUtil.getColumnIndexOrThrow(_cursor, "h");
      final int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "LED_TYPE");
      final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
      final int _cursorIndexOfDeviceHashId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceHashId");
      final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "brightness");
      final int _cursorIndexOfPlayMode = CursorUtil.getColumnIndexOrThrow(_cursor, "playMode");
      final int _cursorIndexOfPlayNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "playNumber");
      final DeviceGroupDBEntity _result;
      // moveToFirst reads at most one row. If it finds none, the method returns null instead of an
      // empty object.
      if (_cursor.moveToFirst()) {
        final Long _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final int _tmpW;
        _tmpW = _cursor.getInt(_cursorIndexOfW);
        final int _tmpH;
        _tmpH = _cursor.getInt(_cursorIndexOfH);
        final Integer _tmpT;
        if (_cursor.isNull(_cursorIndexOfT)) {
          _tmpT = null;
        } else {
          _tmpT = _cursor.getInt(_cursorIndexOfT);
        }
        final String _tmpDevice;
        if (_cursor.isNull(_cursorIndexOfDevice)) {
          _tmpDevice = null;
        } else {
          _tmpDevice = _cursor.getString(_cursorIndexOfDevice);
        }
        final String _tmpDeviceHashId;
        if (_cursor.isNull(_cursorIndexOfDeviceHashId)) {
          _tmpDeviceHashId = null;
        } else {
          _tmpDeviceHashId = _cursor.getString(_cursorIndexOfDeviceHashId);
        }
        final Integer _tmpBrightness;
        if (_cursor.isNull(_cursorIndexOfBrightness)) {
          _tmpBrightness = null;
        } else {
          _tmpBrightness = _cursor.getInt(_cursorIndexOfBrightness);
        }
        final Integer _tmpPlayMode;
        if (_cursor.isNull(_cursorIndexOfPlayMode)) {
          _tmpPlayMode = null;
        } else {
          _tmpPlayMode = _cursor.getInt(_cursorIndexOfPlayMode);
        }
        final Integer _tmpPlayNumber;
        if (_cursor.isNull(_cursorIndexOfPlayNumber)) {
          _tmpPlayNumber = null;
        } else {
          _tmpPlayNumber = _cursor.getInt(_cursorIndexOfPlayNumber);
        }
        // The entity is built only from the first row; no other row is read.
        _result = new DeviceGroupDBEntity(_tmpGroupId,_tmpName,_tmpW,_tmpH,_tmpT,_tmpDevice,_tmpDeviceHashId,_tmpBrightness,_tmpPlayMode,_tmpPlayNumber);
      } else {
        // No matching row yields null, so callers have to test the result before using it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Finds a device by ID, or returns null. The SQL names the table deviceEntity, while the writers
  // use DeviceEntity; SQLite table names ignore case, so both refer to the same table.
  @Override
  public DeviceEntity getById(final String id) {
    final String _sql = "SELECT * FROM deviceEntity WHERE ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL. `ID` = NULL is never true in SQL, so the cursor is empty and the
    // method returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // These 27 lookups resolve each column name to its cursor position. Local names such as
      // _cursorIndexOfH keep the short getter letters, while the strings give the real column
      // names.
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfTCP = CursorUtil.getColumnIndexOrThrow(_cursor, "TCP");
      final int _cursorIndexOfH = CursorUtil.getColumnIndexOrThrow(_cursor, "Led_Height");
      final int _cursorIndexOfS = CursorUtil.getColumnIndexOrThrow(_cursor, "Led_Struct_Type");
      final int _cursorIndexOfW = CursorUtil.getColumnIndexOrThrow(_cursor, "Led_Width");
      final int _cursorIndexOfN = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final int _cursorIndexOfV = CursorUtil.getColumnIndexOrThrow(_cursor, "VER_LED");
      final int _cursorIndexOfM = CursorUtil.getColumnIndexOrThrow(_cursor, "supportMode");
      final int _cursorIndexOfD = CursorUtil.getColumnIndexOrThrow(_cursor, "LED_WIFI_DELAY_TIME");
      final int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "LED_TYPE");
      final int _cursorIndexOfC = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfP = CursorUtil.getColumnIndexOrThrow(_cursor, "dev_pass");
      final int _cursorIndexOfL = CursorUtil.getColumnIndexOrThrow(_cursor, "Brightness");
      final int _cursorIndexOfB = CursorUtil.getColumnIndexOrThrow(_cursor, "play_mode");
      final int _cursorIndexOfPN = CursorUtil.getColumnIndexOrThrow(_cursor, "play_times");
      final int _cursorIndexOfBleName = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_name");
      final int _cursorIndexOfBleAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_address");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTableSize = CursorUtil.getColumnIndexOrThrow(_cursor, "Table_Size");
      final int _cursorIndexOfBrowseSize = CursorUtil.getColumnIndexOrThrow(_cursor, "Browse_Size");
      final int _cursorIndexOfVER = CursorUtil.getColumnIndexOrThrow(_cursor, "VER");
      final int _cursorIndexOfIsShop = CursorUtil.getColumnIndexOrThrow(_cursor, "isShop");
      final int _cursorIndexOfAuthenticationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "auth_state");
      final int _cursorIndexOfServerAuthState = CursorUtil.getColumnIndexOrThrow(_cursor, "server_auth_state");
      final int _cursorIndexOfIV = CursorUtil.getColumnIndexOrThrow(_cursor, "IV");
      final int _cursorIndexOfMD = CursorUtil.getColumnIndexOrThrow(_cursor, "MD");
      final int _cursorIndexOfMCU = CursorUtil.getColumnIndexOrThrow(_cursor, "MCU");
      final DeviceEntity _result;
      // Only the first matching row is used. The writers key the table on ID, so a second row with
      // the same ID would be unexpected.
      if (_cursor.moveToFirst()) {
        final String _tmpID;
        if (_cursor.isNull(_cursorIndexOfID)) {
          _tmpID = null;
        } else {
          _tmpID = _cursor.getString(_cursorIndexOfID);
        }
        final Integer _tmpTCP;
        if (_cursor.isNull(_cursorIndexOfTCP)) {
          _tmpTCP = null;
        } else {
          // TCP is read with getInt into an Integer, so stored values are taken as 32-bit ints.
          _tmpTCP = _cursor.getInt(_cursorIndexOfTCP);
        }
        final int _tmpH;
        // Led_Height is read unconditionally into an int. The writers always bind a value here, so
        // the column is not expected to hold NULL.
        _tmpH = _cursor.getInt(_cursorIndexOfH);
        final String _tmpS;
        if (_cursor.isNull(_cursorIndexOfS)) {
          _tmpS = null;
        } else {
          _tmpS = _cursor.getString(_cursorIndexOfS);
        }
        final int _tmpW;
        _tmpW = _cursor.getInt(_cursorIndexOfW);
        final String _tmpN;
        if (_cursor.isNull(_cursorIndexOfN)) {
          _tmpN = null;
        } else {
          _tmpN = _cursor.getString(_cursorIndexOfN);
        }
        final String _tmpVER_LED;
        if (_cursor.isNull(_cursorIndexOfV)) {
          _tmpVER_LED = null;
        } else {
          _tmpVER_LED = _cursor.getString(_cursorIndexOfV);
        }
        final int _tmpM;
        _tmpM = _cursor.getInt(_cursorIndexOfM);
        final int _tmpD;
        _tmpD = _cursor.getInt(_cursorIndexOfD);
        final Integer _tmpT;
        if (_cursor.isNull(_cursorIndexOfT)) {
          _tmpT = null;
        } else {
          _tmpT = _cursor.getInt(_cursorIndexOfT);
        }
        final String _tmpC;
        if (_cursor.isNull(_cursorIndexOfC)) {
          _tmpC = null;
        } else {
          _tmpC = _cursor.getString(_cursorIndexOfC);
        }
        final String _tmpP;
        if (_cursor.isNull(_cursorIndexOfP)) {
          _tmpP = null;
        } else {
          _tmpP = _cursor.getString(_cursorIndexOfP);
        }
        final Integer _tmpL;
        if (_cursor.isNull(_cursorIndexOfL)) {
          _tmpL = null;
        } else {
          _tmpL = _cursor.getInt(_cursorIndexOfL);
        }
        final Integer _tmpB;
        if (_cursor.isNull(_cursorIndexOfB)) {
          _tmpB = null;
        } else {
          _tmpB = _cursor.getInt(_cursorIndexOfB);
        }
        final Integer _tmpPN;
        if (_cursor.isNull(_cursorIndexOfPN)) {
          _tmpPN = null;
        } else {
          _tmpPN = _cursor.getInt(_cursorIndexOfPN);
        }
        final String _tmpBle_name;
        if (_cursor.isNull(_cursorIndexOfBleName)) {
          _tmpBle_name = null;
        } else {
          _tmpBle_name = _cursor.getString(_cursorIndexOfBleName);
        }
        final String _tmpBle_address;
        if (_cursor.isNull(_cursorIndexOfBleAddress)) {
          _tmpBle_address = null;
        } else {
          _tmpBle_address = _cursor.getString(_cursorIndexOfBleAddress);
        }
        // status is another unconditional int read, matching the unconditional bind at position 18
        // in the writers.
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpTable_Size;
        if (_cursor.isNull(_cursorIndexOfTableSize)) {
          _tmpTable_Size = null;
        } else {
          _tmpTable_Size = _cursor.getString(_cursorIndexOfTableSize);
        }
        final String _tmpBrowse_Size;
        if (_cursor.isNull(_cursorIndexOfBrowseSize)) {
          _tmpBrowse_Size = null;
        } else {
          _tmpBrowse_Size = _cursor.getString(_cursorIndexOfBrowseSize);
        }
        final String _tmpVER;
        if (_cursor.isNull(_cursorIndexOfVER)) {
          _tmpVER = null;
        } else {
          _tmpVER = _cursor.getString(_cursorIndexOfVER);
        }
        final String _tmpIsShop;
        if (_cursor.isNull(_cursorIndexOfIsShop)) {
          _tmpIsShop = null;
        } else {
          _tmpIsShop = _cursor.getString(_cursorIndexOfIsShop);
        }
        final String _tmpAuthenticationStatus;
        if (_cursor.isNull(_cursorIndexOfAuthenticationStatus)) {
          _tmpAuthenticationStatus = null;
        } else {
          _tmpAuthenticationStatus = _cursor.getString(_cursorIndexOfAuthenticationStatus);
        }
        final String _tmpServerAuthState;
        if (_cursor.isNull(_cursorIndexOfServerAuthState)) {
          _tmpServerAuthState = null;
        } else {
          _tmpServerAuthState = _cursor.getString(_cursorIndexOfServerAuthState);
        }
        final Integer _tmpIV;
        if (_cursor.isNull(_cursorIndexOfIV)) {
          _tmpIV = null;
        } else {
          _tmpIV = _cursor.getInt(_cursorIndexOfIV);
        }
        final Integer _tmpMD;
        if (_cursor.isNull(_cursorIndexOfMD)) {
          _tmpMD = null;
        } else {
          _tmpMD = _cursor.getInt(_cursorIndexOfMD);
        }
        final Integer _tmpMCU;
        if (_cursor.isNull(_cursorIndexOfMCU)) {
          _tmpMCU = null;
        } else {
          _tmpMCU = _cursor.getInt(_cursorIndexOfMCU);
        }
        // The 27 constructor arguments follow the INSERT column order. For example, the third
        // argument _tmpH comes from Led_Height, and the fifth, _tmpW, from Led_Width. Keep this
        // order in step with the entity's constructor whenever a column is added.
        _result = new DeviceEntity(_tmpID,_tmpTCP,_tmpH,_tmpS,_tmpW,_tmpN,_tmpVER_LED,_tmpM,_tmpD,_tmpT,_tmpC,_tmpP,_tmpL,_tmpB,_tmpPN,_tmpBle_name,_tmpBle_address,_tmpStatus,_tmpTable_Size,_tmpBrowse_Size,_tmpVER,_tmpIsShop,_tmpAuthenticationStatus,_tmpServerAuthState,_tmpIV,_tmpMD,_tmpMCU);
      } else {
        _result = null;
      }
      // Either the one device built above or null.
      return _result;
    } finally {
      // The same cleanup as every other read: close the cursor first, then return the pooled
      // query.
      _cursor.close();
      _statement.release();
    }
  }

  // Finds one device by its ble_address text. If several rows share an address, only the first one
  // the cursor gives is returned, and with no ORDER BY that row is not fixed.
  @Override
  public DeviceEntity getBybleAddress(final String ble_address) {
    final String _sql = "SELECT * FROM deviceEntity WHERE ble_address = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null ble_address binds NULL, which matches no row, so the result is null.
    if (ble_address == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ble_address);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfTCP = CursorUtil.getColumnIndexOrThrow(_cursor, "TCP");
      final int _cursorIndexOfH = CursorUtil.getColumnIndexOrThrow(_cursor, "Led_Height");
      final int _cursorIndexOfS = CursorUtil.getColumnIndexOrThrow(_cursor, "Led_Struct_Type");
      final int _cursorIndexOfW = CursorUtil.getColumnIndexOrThrow(_cursor, "Led_Width");
      final int _cursorIndexOfN = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final int _cursorIndexOfV = CursorUtil.getColumnIndexOrThrow(_cursor, "VER_LED");
      final int _cursorIndexOfM = CursorUtil.getColumnIndexOrThrow(_cursor, "supportMode");
      final int _cursorIndexOfD = CursorUtil.getColumnIndexOrThrow(_cursor, "LED_WIFI_DELAY_TIME");
      final int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "LED_TYPE");
      final int _cursorIndexOfC = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfP = CursorUtil.getColumnIndexOrThrow(_cursor, "dev_pass");
      final int _cursorIndexOfL = CursorUtil.getColumnIndexOrThrow(_cursor, "Brightness");
      final int _cursorIndexOfB = CursorUtil.getColumnIndexOrThrow(_cursor, "play_mode");
      final int _cursorIndexOfPN = CursorUtil.getColumnIndexOrThrow(_cursor, "play_times");
      final int _cursorIndexOfBleName = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_name");
      final int _cursorIndexOfBleAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_address");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTableSize = CursorUtil.getColumnIndexOrThrow(_cursor, "Table_Size");
      final int _cursorIndexOfBrowseSize = CursorUtil.getColumnIndexOrThrow(_cursor, "Browse_Size");
      final int _cursorIndexOfVER = CursorUtil.getColumnIndexOrThrow(_cursor, "VER");
      final int _cursorIndexOfIsShop = CursorUtil.getColumnIndexOrThrow(_cursor, "isShop");
      final int _cursorIndexOfAuthenticationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "auth_state");
      final int _cursorIndexOfServerAuthState = CursorUtil.getColumnIndexOrThrow(_cursor, "server_auth_state");
      final int _cursorIndexOfIV = CursorUtil.getColumnIndexOrThrow(_cursor, "IV");
      final int _cursorIndexOfMD = CursorUtil.getColumnIndexOrThrow(_cursor, "MD");
      final int _cursorIndexOfMCU = CursorUtil.getColumnIndexOrThrow(_cursor, "MCU");
      final DeviceEntity _result;
      // This works like getById from here on: one row at most, or null.
      if (_cursor.moveToFirst()) {
        final String _tmpID;
        if (_cursor.isNull(_cursorIndexOfID)) {
          _tmpID = null;
        } else {
          _tmpID = _cursor.getString(_cursorIndexOfID);
        }
        final Integer _tmpTCP;
        if (_cursor.isNull(_cursorIndexOfTCP)) {
          _tmpTCP = null;
        } else {
          _tmpTCP = _cursor.getInt(_cursorIndexOfTCP);
        }
        final int _tmpH;
        _tmpH = _cursor.getInt(_cursorIndexOfH);
        final String _tmpS;
        if (_cursor.isNull(_cursorIndexOfS)) {
          _tmpS = null;
        } else {
          _tmpS = _cursor.getString(_cursorIndexOfS);
        }
        final int _tmpW;
        _tmpW = _cursor.getInt(_cursorIndexOfW);
        final String _tmpN;
        if (_cursor.isNull(_cursorIndexOfN)) {
          _tmpN = null;
        } else {
          _tmpN = _cursor.getString(_cursorIndexOfN);
        }
        final String _tmpVER_LED;
        if (_cursor.isNull(_cursorIndexOfV)) {
          _tmpVER_LED = null;
        } else {
          _tmpVER_LED = _cursor.getString(_cursorIndexOfV);
        }
        final int _tmpM;
        _tmpM = _cursor.getInt(_cursorIndexOfM);
        final int _tmpD;
        _tmpD = _cursor.getInt(_cursorIndexOfD);
        final Integer _tmpT;
        if (_cursor.isNull(_cursorIndexOfT)) {
          _tmpT = null;
        } else {
          _tmpT = _cursor.getInt(_cursorIndexOfT);
        }
        final String _tmpC;
        if (_cursor.isNull(_cursorIndexOfC)) {
          _tmpC = null;
        } else {
          _tmpC = _cursor.getString(_cursorIndexOfC);
        }
        final String _tmpP;
        if (_cursor.isNull(_cursorIndexOfP)) {
          _tmpP = null;
        } else {
          _tmpP = _cursor.getString(_cursorIndexOfP);
        }
        final Integer _tmpL;
        if (_cursor.isNull(_cursorIndexOfL)) {
          _tmpL = null;
        } else {
          _tmpL = _cursor.getInt(_cursorIndexOfL);
        }
        final Integer _tmpB;
        if (_cursor.isNull(_cursorIndexOfB)) {
          _tmpB = null;
        } else {
          _tmpB = _cursor.getInt(_cursorIndexOfB);
        }
        final Integer _tmpPN;
        if (_cursor.isNull(_cursorIndexOfPN)) {
          _tmpPN = null;
        } else {
          _tmpPN = _cursor.getInt(_cursorIndexOfPN);
        }
        final String _tmpBle_name;
        if (_cursor.isNull(_cursorIndexOfBleName)) {
          _tmpBle_name = null;
        } else {
          _tmpBle_name = _cursor.getString(_cursorIndexOfBleName);
        }
        final String _tmpBle_address;
        if (_cursor.isNull(_cursorIndexOfBleAddress)) {
          _tmpBle_address = null;
        } else {
          _tmpBle_address = _cursor.getString(_cursorIndexOfBleAddress);
        }
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpTable_Size;
        if (_cursor.isNull(_cursorIndexOfTableSize)) {
          _tmpTable_Size = null;
        } else {
          _tmpTable_Size = _cursor.getString(_cursorIndexOfTableSize);
        }
        final String _tmpBrowse_Size;
        if (_cursor.isNull(_cursorIndexOfBrowseSize)) {
          _tmpBrowse_Size = null;
        } else {
          _tmpBrowse_Size = _cursor.getString(_cursorIndexOfBrowseSize);
        }
        final String _tmpVER;
        if (_cursor.isNull(_cursorIndexOfVER)) {
          _tmpVER = null;
        } else {
          _tmpVER = _cursor.getString(_cursorIndexOfVER);
        }
        final String _tmpIsShop;
        if (_cursor.isNull(_cursorIndexOfIsShop)) {
          _tmpIsShop = null;
        } else {
          _tmpIsShop = _cursor.getString(_cursorIndexOfIsShop);
        }
        final String _tmpAuthenticationStatus;
        if (_cursor.isNull(_cursorIndexOfAuthenticationStatus)) {
          _tmpAuthenticationStatus = null;
        } else {
          _tmpAuthenticationStatus = _cursor.getString(_cursorIndexOfAuthenticationStatus);
        }
        final String _tmpServerAuthState;
        if (_cursor.isNull(_cursorIndexOfServerAuthState)) {
          _tmpServerAuthState = null;
        } else {
          _tmpServerAuthState = _cursor.getString(_cursorIndexOfServerAuthState);
        }
        final Integer _tmpIV;
        if (_cursor.isNull(_cursorIndexOfIV)) {
          _tmpIV = null;
        } else {
          _tmpIV = _cursor.getInt(_cursorIndexOfIV);
        }
        final Integer _tmpMD;
        if (_cursor.isNull(_cursorIndexOfMD)) {
          _tmpMD = null;
        } else {
          _tmpMD = _cursor.getInt(_cursorIndexOfMD);
        }
        final Integer _tmpMCU;
        if (_cursor.isNull(_cursorIndexOfMCU)) {
          _tmpMCU = null;
        } else {
          _tmpMCU = _cursor.getInt(_cursorIndexOfMCU);
        }
        // The same 27-argument construction as in getById. Both methods read identical columns, so
        // a new column has to be added in both.
        _result = new DeviceEntity(_tmpID,_tmpTCP,_tmpH,_tmpS,_tmpW,_tmpN,_tmpVER_LED,_tmpM,_tmpD,_tmpT,_tmpC,_tmpP,_tmpL,_tmpB,_tmpPN,_tmpBle_name,_tmpBle_address,_tmpStatus,_tmpTable_Size,_tmpBrowse_Size,_tmpVER,_tmpIsShop,_tmpAuthenticationStatus,_tmpServerAuthState,_tmpIV,_tmpMD,_tmpMCU);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns all devices, ordered by ID descending. The writers store ID as text, so the ordering
  // compares strings: for instance "9" sorts before "10" in descending order, because "9" is the
  // larger string.
  @Override
  public List<DeviceEntity> getAll() {
    // id in lower case names the same column as ID, since SQLite column names ignore case.
    final String _sql = "SELECT * FROM deviceEntity order by id desc";
    // Zero arguments: no placeholder appears in the SQL, so nothing is bound before the query
    // runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfTCP = CursorUtil.getColumnIndexOrThrow(_cursor, "TCP");
      final int _cursorIndexOfH = CursorUtil.getColumnIndexOrThrow(_cursor, "Led_Height");
      final int _cursorIndexOfS = CursorUtil.getColumnIndexOrThrow(_cursor, "Led_Struct_Type");
      final int _cursorIndexOfW = CursorUtil.getColumnIndexOrThrow(_cursor, "Led_Width");
      final int _cursorIndexOfN = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final int _cursorIndexOfV = CursorUtil.getColumnIndexOrThrow(_cursor, "VER_LED");
      final int _cursorIndexOfM = CursorUtil.getColumnIndexOrThrow(_cursor, "supportMode");
      final int _cursorIndexOfD = CursorUtil.getColumnIndexOrThrow(_cursor, "LED_WIFI_DELAY_TIME");
      final int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "LED_TYPE");
      final int _cursorIndexOfC = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfP = CursorUtil.getColumnIndexOrThrow(_cursor, "dev_pass");
      final int _cursorIndexOfL = CursorUtil.getColumnIndexOrThrow(_cursor, "Brightness");
      final int _cursorIndexOfB = CursorUtil.getColumnIndexOrThrow(_cursor, "play_mode");
      final int _cursorIndexOfPN = CursorUtil.getColumnIndexOrThrow(_cursor, "play_times");
      final int _cursorIndexOfBleName = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_name");
      final int _cursorIndexOfBleAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_address");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTableSize = CursorUtil.getColumnIndexOrThrow(_cursor, "Table_Size");
      final int _cursorIndexOfBrowseSize = CursorUtil.getColumnIndexOrThrow(_cursor, "Browse_Size");
      final int _cursorIndexOfVER = CursorUtil.getColumnIndexOrThrow(_cursor, "VER");
      final int _cursorIndexOfIsShop = CursorUtil.getColumnIndexOrThrow(_cursor, "isShop");
      final int _cursorIndexOfAuthenticationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "auth_state");
      final int _cursorIndexOfServerAuthState = CursorUtil.getColumnIndexOrThrow(_cursor, "server_auth_state");
      final int _cursorIndexOfIV = CursorUtil.getColumnIndexOrThrow(_cursor, "IV");
      final int _cursorIndexOfMD = CursorUtil.getColumnIndexOrThrow(_cursor, "MD");
      final int _cursorIndexOfMCU = CursorUtil.getColumnIndexOrThrow(_cursor, "MCU");
      // The list has one slot per row. An empty table gives an empty list, not null.
      final List<DeviceEntity> _result = new ArrayList<DeviceEntity>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop visits every row exactly once and
      // stops when the rows run out.
      while (_cursor.moveToNext()) {
        final DeviceEntity _item;
        final String _tmpID;
        if (_cursor.isNull(_cursorIndexOfID)) {
          _tmpID = null;
        } else {
          _tmpID = _cursor.getString(_cursorIndexOfID);
        }
        final Integer _tmpTCP;
        if (_cursor.isNull(_cursorIndexOfTCP)) {
          _tmpTCP = null;
        } else {
          _tmpTCP = _cursor.getInt(_cursorIndexOfTCP);
        }
        final int _tmpH;
        _tmpH = _cursor.getInt(_cursorIndexOfH);
        final String _tmpS;
        if (_cursor.isNull(_cursorIndexOfS)) {
          _tmpS = null;
        } else {
          _tmpS = _cursor.getString(_cursorIndexOfS);
        }
        final int _tmpW;
        _tmpW = _cursor.getInt(_cursorIndexOfW);
        final String _tmpN;
        if (_cursor.isNull(_cursorIndexOfN)) {
          _tmpN = null;
        } else {
          _tmpN = _cursor.getString(_cursorIndexOfN);
        }
        final String _tmpVER_LED;
        if (_cursor.isNull(_cursorIndexOfV)) {
          _tmpVER_LED = null;
        } else {
          _tmpVER_LED = _cursor.getString(_cursorIndexOfV);
        }
        final int _tmpM;
        _tmpM = _cursor.getInt(_cursorIndexOfM);
        final int _tmpD;
        _tmpD = _cursor.getInt(_cursorIndexOfD);
        final Integer _tmpT;
        if (_cursor.isNull(_cursorIndexOfT)) {
          _tmpT = null;
        } else {
          _tmpT = _cursor.getInt(_cursorIndexOfT);
        }
        final String _tmpC;
        if (_cursor.isNull(_cursorIndexOfC)) {
          _tmpC = null;
        } else {
          _tmpC = _cursor.getString(_cursorIndexOfC);
        }
        final String _tmpP;
        if (_cursor.isNull(_cursorIndexOfP)) {
          _tmpP = null;
        } else {
          _tmpP = _cursor.getString(_cursorIndexOfP);
        }
        final Integer _tmpL;
        if (_cursor.isNull(_cursorIndexOfL)) {
          _tmpL = null;
        } else {
          _tmpL = _cursor.getInt(_cursorIndexOfL);
        }
        final Integer _tmpB;
        if (_cursor.isNull(_cursorIndexOfB)) {
          _tmpB = null;
        } else {
          _tmpB = _cursor.getInt(_cursorIndexOfB);
        }
        final Integer _tmpPN;
        if (_cursor.isNull(_cursorIndexOfPN)) {
          _tmpPN = null;
        } else {
          _tmpPN = _cursor.getInt(_cursorIndexOfPN);
        }
        final String _tmpBle_name;
        if (_cursor.isNull(_cursorIndexOfBleName)) {
          _tmpBle_name = null;
        } else {
          _tmpBle_name = _cursor.getString(_cursorIndexOfBleName);
        }
        final String _tmpBle_address;
        if (_cursor.isNull(_cursorIndexOfBleAddress)) {
          _tmpBle_address = null;
        } else {
          _tmpBle_address = _cursor.getString(_cursorIndexOfBleAddress);
        }
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpTable_Size;
        if (_cursor.isNull(_cursorIndexOfTableSize)) {
          _tmpTable_Size = null;
        } else {
          _tmpTable_Size = _cursor.getString(_cursorIndexOfTableSize);
        }
        final String _tmpBrowse_Size;
        if (_cursor.isNull(_cursorIndexOfBrowseSize)) {
          _tmpBrowse_Size = null;
        } else {
          _tmpBrowse_Size = _cursor.getString(_cursorIndexOfBrowseSize);
        }
        final String _tmpVER;
        if (_cursor.isNull(_cursorIndexOfVER)) {
          _tmpVER = null;
        } else {
          _tmpVER = _cursor.getString(_cursorIndexOfVER);
        }
        final String _tmpIsShop;
        if (_cursor.isNull(_cursorIndexOfIsShop)) {
          _tmpIsShop = null;
        } else {
          _tmpIsShop = _cursor.getString(_cursorIndexOfIsShop);
        }
        final String _tmpAuthenticationStatus;
        if (_cursor.isNull(_cursorIndexOfAuthenticationStatus)) {
          _tmpAuthenticationStatus = null;
        } else {
          _tmpAuthenticationStatus = _cursor.getString(_cursorIndexOfAuthenticationStatus);
        }
        final String _tmpServerAuthState;
        if (_cursor.isNull(_cursorIndexOfServerAuthState)) {
          _tmpServerAuthState = null;
        } else {
          _tmpServerAuthState = _cursor.getString(_cursorIndexOfServerAuthState);
        }
        final Integer _tmpIV;
        if (_cursor.isNull(_cursorIndexOfIV)) {
          _tmpIV = null;
        } else {
          _tmpIV = _cursor.getInt(_cursorIndexOfIV);
        }
        final Integer _tmpMD;
        if (_cursor.isNull(_cursorIndexOfMD)) {
          _tmpMD = null;
        } else {
          _tmpMD = _cursor.getInt(_cursorIndexOfMD);
        }
        final Integer _tmpMCU;
        if (_cursor.isNull(_cursorIndexOfMCU)) {
          _tmpMCU = null;
        } else {
          _tmpMCU = _cursor.getInt(_cursorIndexOfMCU);
        }
        // One entity per row, with the same argument order as the single-row readers, appended in
        // the cursor's ID-descending order.
        _item = new DeviceEntity(_tmpID,_tmpTCP,_tmpH,_tmpS,_tmpW,_tmpN,_tmpVER_LED,_tmpM,_tmpD,_tmpT,_tmpC,_tmpP,_tmpL,_tmpB,_tmpPN,_tmpBle_name,_tmpBle_address,_tmpStatus,_tmpTable_Size,_tmpBrowse_Size,_tmpVER,_tmpIsShop,_tmpAuthenticationStatus,_tmpServerAuthState,_tmpIV,_tmpMD,_tmpMCU);
        _result.add(_item);
      }
      // The list keeps the SQL order. Callers can rely on the descending ID sequence.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every group, largest groupId first. groupId is read as a Long, so the sort compares
  // numbers rather than text.
  @Override
  public List<DeviceGroupDBEntity> queryDeviceGroup() {
    // There is no WHERE clause, so an empty table is the only way to get an empty list.
    final String _sql = "SELECT * FROM DeviceGroupDBEntity order by groupId desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfW = CursorUtil.getColumnIndexOrThrow(_cursor, "w");
      final int _cursorIndexOfH = CursorUtil.getColumnIndexOrThrow(_cursor, "h");
      final int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "LED_TYPE");
      final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
      final int _cursorIndexOfDeviceHashId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceHashId");
      final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "brightness");
      final int _cursorIndexOfPlayMode = CursorUtil.getColumnIndexOrThrow(_cursor, "playMode");
      final int _cursorIndexOfPlayNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "playNumber");
      // The list is presized to the row count from the cursor.
      final List<DeviceGroupDBEntity> _result = new ArrayList<DeviceGroupDBEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceGroupDBEntity _item;
        final Long _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final int _tmpW;
        _tmpW = _cursor.getInt(_cursorIndexOfW);
        final int _tmpH;
        _tmpH = _cursor.getInt(_cursorIndexOfH);
        final Integer _tmpT;
        if (_cursor.isNull(_cursorIndexOfT)) {
          _tmpT = null;
        } else {
          _tmpT = _cursor.getInt(_cursorIndexOfT);
        }
        final String _tmpDevice;
        if (_cursor.isNull(_cursorIndexOfDevice)) {
          _tmpDevice = null;
        } else {
          _tmpDevice = _cursor.getString(_cursorIndexOfDevice);
        }
        final String _tmpDeviceHashId;
        if (_cursor.isNull(_cursorIndexOfDeviceHashId)) {
          _tmpDeviceHashId = null;
        } else {
          _tmpDeviceHashId = _cursor.getString(_cursorIndexOfDeviceHashId);
        }
        final Integer _tmpBrightness;
        if (_cursor.isNull(_cursorIndexOfBrightness)) {
          _tmpBrightness = null;
        } else {
          _tmpBrightness = _cursor.getInt(_cursorIndexOfBrightness);
        }
        final Integer _tmpPlayMode;
        if (_cursor.isNull(_cursorIndexOfPlayMode)) {
          _tmpPlayMode = null;
        } else {
          _tmpPlayMode = _cursor.getInt(_cursorIndexOfPlayMode);
        }
        final Integer _tmpPlayNumber;
        if (_cursor.isNull(_cursorIndexOfPlayNumber)) {
          _tmpPlayNumber = null;
        } else {
          _tmpPlayNumber = _cursor.getInt(_cursorIndexOfPlayNumber);
        }
        // Each row becomes one group entity, in the same ten-argument order used by the other
        // group readers.
        _item = new DeviceGroupDBEntity(_tmpGroupId,_tmpName,_tmpW,_tmpH,_tmpT,_tmpDevice,_tmpDeviceHashId,_tmpBrightness,_tmpPlayMode,_tmpPlayNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the relations of one group, newest relId first. A group with no relations yields an
  // empty list.
  @Override
  public List<DeviceRelationDBEntity> queryDeviceGroupRelation(final long id) {
    final String _sql = "SELECT * FROM DeviceRelationDBEntity WHERE groupId = ? order by relId desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A primitive long is bound, so there is no NULL lookup case here.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Four columns are resolved by name: relId, groupId, deviceId, dir.
      final int _cursorIndexOfRelId = CursorUtil.getColumnIndexOrThrow(_cursor, "relId");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfDir = CursorUtil.getColumnIndexOrThrow(_cursor, "dir");
      final List<DeviceRelationDBEntity> _result = new ArrayList<DeviceRelationDBEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceRelationDBEntity _item;
        final Long _tmpRelId;
        if (_cursor.isNull(_cursorIndexOfRelId)) {
          _tmpRelId = null;
        } else {
          _tmpRelId = _cursor.getLong(_cursorIndexOfRelId);
        }
        final long _tmpGroupId;
        // groupId is read into a primitive long with no isNull test, matching the writers, which
        // always bind a number here.
        _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        final String _tmpDir;
        if (_cursor.isNull(_cursorIndexOfDir)) {
          _tmpDir = null;
        } else {
          _tmpDir = _cursor.getString(_cursorIndexOfDir);
        }
        // Each entity is built from relId, groupId, deviceId and dir, in the relation
        // constructor's order.
        _item = new DeviceRelationDBEntity(_tmpRelId,_tmpGroupId,_tmpDeviceId,_tmpDir);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the relations of several groups at once, ordered by relId descending across all of
  // them. The number of placeholders in the SQL is worked out from the size of the list on each
  // call.
  @Override
  public List<DeviceRelationDBEntity> queryDeviceGroupRelation(final List<Long> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Builds the SQL by hand because the IN list length varies. The fixed text comes before and
    // after the placeholders.
    _stringBuilder.append("SELECT * FROM DeviceRelationDBEntity WHERE groupId IN (");
    final int _inputSize = ids.size();
    // Appends one question mark per element, separated by commas. Three ids give IN (?,?,?), and
    // an empty list gives IN (), which SQLite accepts and which matches nothing.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") order by relId desc");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size, since the IN list is the only source of
    // placeholders. SQLite limits how many parameters one statement may carry, so a very long list
    // makes preparing the statement fail.
    final int _argCount = 0 + _inputSize;
    // A query object sized for exactly this call. It is released in the finally block like the
    // fixed-size ones.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the elements in list order to positions 1, 2, 3 and so on, so the n-th element goes to
    // the n-th question mark.
    for (Long _item : ids) {
      // A null element binds NULL, and NULL inside an IN list never matches, so that entry adds no
      // rows without breaking the others.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRelId = CursorUtil.getColumnIndexOrThrow(_cursor, "relId");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfDir = CursorUtil.getColumnIndexOrThrow(_cursor, "dir");
      final List<DeviceRelationDBEntity> _result = new ArrayList<DeviceRelationDBEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceRelationDBEntity _item_1;
        final Long _tmpRelId;
        if (_cursor.isNull(_cursorIndexOfRelId)) {
          _tmpRelId = null;
        } else {
          _tmpRelId = _cursor.getLong(_cursorIndexOfRelId);
        }
        final long _tmpGroupId;
        _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        final String _tmpDir;
        if (_cursor.isNull(_cursorIndexOfDir)) {
          _tmpDir = null;
        } else {
          _tmpDir = _cursor.getString(_cursorIndexOfDir);
        }
        // _item_1 holds each built relation, and the result list keeps the relId-descending order
        // from SQL.
        _item_1 = new DeviceRelationDBEntity(_tmpRelId,_tmpGroupId,_tmpDeviceId,_tmpDir);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up relations by deviceId, but LIMIT 1 caps the list at one element. Without an ORDER BY,
  // which relation that is is not fixed when a device appears in several.
  @Override
  public List<DeviceRelationDBEntity> queryDeviceGroupRelation(final String deviceId) {
    final String _sql = "SELECT * FROM DeviceRelationDBEntity WHERE deviceId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null deviceId binds NULL, so the list comes back empty.
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRelId = CursorUtil.getColumnIndexOrThrow(_cursor, "relId");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfDir = CursorUtil.getColumnIndexOrThrow(_cursor, "dir");
      // Presized from getCount, which is 0 or 1 under the LIMIT.
      final List<DeviceRelationDBEntity> _result = new ArrayList<DeviceRelationDBEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceRelationDBEntity _item;
        final Long _tmpRelId;
        if (_cursor.isNull(_cursorIndexOfRelId)) {
          _tmpRelId = null;
        } else {
          _tmpRelId = _cursor.getLong(_cursorIndexOfRelId);
        }
        final long _tmpGroupId;
        _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        final String _tmpDir;
        if (_cursor.isNull(_cursorIndexOfDir)) {
          _tmpDir = null;
        } else {
          _tmpDir = _cursor.getString(_cursorIndexOfDir);
        }
        _item = new DeviceRelationDBEntity(_tmpRelId,_tmpGroupId,_tmpDeviceId,_tmpDir);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the groups whose device column equals the given text exactly, in no set order. A null
  // argument matches nothing and gives an empty list.
  @Override
  public List<DeviceGroupDBEntity> queryDeviceGroupByDevice(final String device) {
    // ? = device compares the same way as device = ?. The bound value is on the left, and the test
    // is exact equality, not a substring match.
    final String _sql = "SELECT * FROM DeviceGroupDBEntity WHERE ? = device";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (device == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, device);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfW = CursorUtil.getColumnIndexOrThrow(_cursor, "w");
      final int _cursorIndexOfH = CursorUtil.getColumnIndexOrThrow(_cursor, "h");
      final int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "LED_TYPE");
      final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
      final int _cursorIndexOfDeviceHashId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceHashId");
      final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "brightness");
      final int _cursorIndexOfPlayMode = CursorUtil.getColumnIndexOrThrow(_cursor, "playMode");
      final int _cursorIndexOfPlayNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "playNumber");
      final List<DeviceGroupDBEntity> _result = new ArrayList<DeviceGroupDBEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceGroupDBEntity _item;
        final Long _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final int _tmpW;
        _tmpW = _cursor.getInt(_cursorIndexOfW);
        final int _tmpH;
        _tmpH = _cursor.getInt(_cursorIndexOfH);
        final Integer _tmpT;
        if (_cursor.isNull(_cursorIndexOfT)) {
          _tmpT = null;
        } else {
          _tmpT = _cursor.getInt(_cursorIndexOfT);
        }
        final String _tmpDevice;
        if (_cursor.isNull(_cursorIndexOfDevice)) {
          _tmpDevice = null;
        } else {
          _tmpDevice = _cursor.getString(_cursorIndexOfDevice);
        }
        final String _tmpDeviceHashId;
        if (_cursor.isNull(_cursorIndexOfDeviceHashId)) {
          _tmpDeviceHashId = null;
        } else {
          _tmpDeviceHashId = _cursor.getString(_cursorIndexOfDeviceHashId);
        }
        final Integer _tmpBrightness;
        if (_cursor.isNull(_cursorIndexOfBrightness)) {
          _tmpBrightness = null;
        } else {
          _tmpBrightness = _cursor.getInt(_cursorIndexOfBrightness);
        }
        final Integer _tmpPlayMode;
        if (_cursor.isNull(_cursorIndexOfPlayMode)) {
          _tmpPlayMode = null;
        } else {
          _tmpPlayMode = _cursor.getInt(_cursorIndexOfPlayMode);
        }
        final Integer _tmpPlayNumber;
        if (_cursor.isNull(_cursorIndexOfPlayNumber)) {
          _tmpPlayNumber = null;
        } else {
          _tmpPlayNumber = _cursor.getInt(_cursorIndexOfPlayNumber);
        }
        // The same ten-argument group construction as the other group readers, built from each
        // matching row.
        _item = new DeviceGroupDBEntity(_tmpGroupId,_tmpName,_tmpW,_tmpH,_tmpT,_tmpDevice,_tmpDeviceHashId,_tmpBrightness,_tmpPlayMode,_tmpPlayNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns all devices whose LED_TYPE equals type. Rows storing NULL in LED_TYPE are never
  // returned, because NULL equals no integer.
  @Override
  public List<DeviceEntity> getByLED_TYPE(final int type) {
    final String _sql = "SELECT * FROM deviceEntity WHERE LED_TYPE = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int is widened and bound as a long, so every int value is a valid argument.
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfTCP = CursorUtil.getColumnIndexOrThrow(_cursor, "TCP");
      final int _cursorIndexOfH = CursorUtil.getColumnIndexOrThrow(_cursor, "Led_Height");
      final int _cursorIndexOfS = CursorUtil.getColumnIndexOrThrow(_cursor, "Led_Struct_Type");
      final int _cursorIndexOfW = CursorUtil.getColumnIndexOrThrow(_cursor, "Led_Width");
      final int _cursorIndexOfN = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final int _cursorIndexOfV = CursorUtil.getColumnIndexOrThrow(_cursor, "VER_LED");
      final int _cursorIndexOfM = CursorUtil.getColumnIndexOrThrow(_cursor, "supportMode");
      final int _cursorIndexOfD = CursorUtil.getColumnIndexOrThrow(_cursor, "LED_WIFI_DELAY_TIME");
      final int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "LED_TYPE");
      final int _cursorIndexOfC = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfP = CursorUtil.getColumnIndexOrThrow(_cursor, "dev_pass");
      final int _cursorIndexOfL = CursorUtil.getColumnIndexOrThrow(_cursor, "Brightness");
      final int _cursorIndexOfB = CursorUtil.getColumnIndexOrThrow(_cursor, "play_mode");
      final int _cursorIndexOfPN = CursorUtil.getColumnIndexOrThrow(_cursor, "play_times");
      final int _cursorIndexOfBleName = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_name");
      final int _cursorIndexOfBleAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_address");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTableSize = CursorUtil.getColumnIndexOrThrow(_cursor, "Table_Size");
      final int _cursorIndexOfBrowseSize = CursorUtil.getColumnIndexOrThrow(_cursor, "Browse_Size");
      final int _cursorIndexOfVER = CursorUtil.getColumnIndexOrThrow(_cursor, "VER");
      final int _cursorIndexOfIsShop = CursorUtil.getColumnIndexOrThrow(_cursor, "isShop");
      final int _cursorIndexOfAuthenticationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "auth_state");
      final int _cursorIndexOfServerAuthState = CursorUtil.getColumnIndexOrThrow(_cursor, "server_auth_state");
      final int _cursorIndexOfIV = CursorUtil.getColumnIndexOrThrow(_cursor, "IV");
      final int _cursorIndexOfMD = CursorUtil.getColumnIndexOrThrow(_cursor, "MD");
      final int _cursorIndexOfMCU = CursorUtil.getColumnIndexOrThrow(_cursor, "MCU");
      // The list is presized to the match count; no match gives an empty list.
      final List<DeviceEntity> _result = new ArrayList<DeviceEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceEntity _item;
        final String _tmpID;
        if (_cursor.isNull(_cursorIndexOfID)) {
          _tmpID = null;
        } else {
          _tmpID = _cursor.getString(_cursorIndexOfID);
        }
        final Integer _tmpTCP;
        if (_cursor.isNull(_cursorIndexOfTCP)) {
          _tmpTCP = null;
        } else {
          _tmpTCP = _cursor.getInt(_cursorIndexOfTCP);
        }
        final int _tmpH;
        _tmpH = _cursor.getInt(_cursorIndexOfH);
        final String _tmpS;
        if (_cursor.isNull(_cursorIndexOfS)) {
          _tmpS = null;
        } else {
          _tmpS = _cursor.getString(_cursorIndexOfS);
        }
        final int _tmpW;
        _tmpW = _cursor.getInt(_cursorIndexOfW);
        final String _tmpN;
        if (_cursor.isNull(_cursorIndexOfN)) {
          _tmpN = null;
        } else {
          _tmpN = _cursor.getString(_cursorIndexOfN);
        }
        final String _tmpVER_LED;
        if (_cursor.isNull(_cursorIndexOfV)) {
          _tmpVER_LED = null;
        } else {
          _tmpVER_LED = _cursor.getString(_cursorIndexOfV);
        }
        final int _tmpM;
        _tmpM = _cursor.getInt(_cursorIndexOfM);
        final int _tmpD;
        _tmpD = _cursor.getInt(_cursorIndexOfD);
        final Integer _tmpT;
        if (_cursor.isNull(_cursorIndexOfT)) {
          _tmpT = null;
        } else {
          _tmpT = _cursor.getInt(_cursorIndexOfT);
        }
        final String _tmpC;
        if (_cursor.isNull(_cursorIndexOfC)) {
          _tmpC = null;
        } else {
          _tmpC = _cursor.getString(_cursorIndexOfC);
        }
        final String _tmpP;
        if (_cursor.isNull(_cursorIndexOfP)) {
          _tmpP = null;
        } else {
          _tmpP = _cursor.getString(_cursorIndexOfP);
        }
        final Integer _tmpL;
        if (_cursor.isNull(_cursorIndexOfL)) {
          _tmpL = null;
        } else {
          _tmpL = _cursor.getInt(_cursorIndexOfL);
        }
        final Integer _tmpB;
        if (_cursor.isNull(_cursorIndexOfB)) {
          _tmpB = null;
        } else {
          _tmpB = _cursor.getInt(_cursorIndexOfB);
        }
        final Integer _tmpPN;
        if (_cursor.isNull(_cursorIndexOfPN)) {
          _tmpPN = null;
        } else {
          _tmpPN = _cursor.getInt(_cursorIndexOfPN);
        }
        final String _tmpBle_name;
        if (_cursor.isNull(_cursorIndexOfBleName)) {
          _tmpBle_name = null;
        } else {
          _tmpBle_name = _cursor.getString(_cursorIndexOfBleName);
        }
        final String _tmpBle_address;
        if (_cursor.isNull(_cursorIndexOfBleAddress)) {
          _tmpBle_address = null;
        } else {
          _tmpBle_address = _cursor.getString(_cursorIndexOfBleAddress);
        }
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpTable_Size;
        if (_cursor.isNull(_cursorIndexOfTableSize)) {
          _tmpTable_Size = null;
        } else {
          _tmpTable_Size = _cursor.getString(_cursorIndexOfTableSize);
        }
        final String _tmpBrowse_Size;
        if (_cursor.isNull(_cursorIndexOfBrowseSize)) {
          _tmpBrowse_Size = null;
        } else {
          _tmpBrowse_Size = _cursor.getString(_cursorIndexOfBrowseSize);
        }
        final String _tmpVER;
        if (_cursor.isNull(_cursorIndexOfVER)) {
          _tmpVER = null;
        } else {
          _tmpVER = _cursor.getString(_cursorIndexOfVER);
        }
        final String _tmpIsShop;
        if (_cursor.isNull(_cursorIndexOfIsShop)) {
          _tmpIsShop = null;
        } else {
          _tmpIsShop = _cursor.getString(_cursorIndexOfIsShop);
        }
        final String _tmpAuthenticationStatus;
        if (_cursor.isNull(_cursorIndexOfAuthenticationStatus)) {
          _tmpAuthenticationStatus = null;
        } else {
          _tmpAuthenticationStatus = _cursor.getString(_cursorIndexOfAuthenticationStatus);
        }
        final String _tmpServerAuthState;
        if (_cursor.isNull(_cursorIndexOfServerAuthState)) {
          _tmpServerAuthState = null;
        } else {
          _tmpServerAuthState = _cursor.getString(_cursorIndexOfServerAuthState);
        }
        final Integer _tmpIV;
        if (_cursor.isNull(_cursorIndexOfIV)) {
          _tmpIV = null;
        } else {
          _tmpIV = _cursor.getInt(_cursorIndexOfIV);
        }
        final Integer _tmpMD;
        if (_cursor.isNull(_cursorIndexOfMD)) {
          _tmpMD = null;
        } else {
          _tmpMD = _cursor.getInt(_cursorIndexOfMD);
        }
        final Integer _tmpMCU;
        if (_cursor.isNull(_cursorIndexOfMCU)) {
          _tmpMCU = null;
        } else {
          _tmpMCU = _cursor.getInt(_cursorIndexOfMCU);
        }
        // Each matching row becomes one device entity, in the same column order used throughout.
        _item = new DeviceEntity(_tmpID,_tmpTCP,_tmpH,_tmpS,_tmpW,_tmpN,_tmpVER_LED,_tmpM,_tmpD,_tmpT,_tmpC,_tmpP,_tmpL,_tmpB,_tmpPN,_tmpBle_name,_tmpBle_address,_tmpStatus,_tmpTable_Size,_tmpBrowse_Size,_tmpVER,_tmpIsShop,_tmpAuthenticationStatus,_tmpServerAuthState,_tmpIV,_tmpMD,_tmpMCU);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the devices that carry a Bluetooth address, in no set order. No argument is bound.
  @Override
  public List<DeviceEntity> queryBleDevice() {
    // A row is kept only if ble_address is both not NULL and not the empty text. A NULL address
    // fails either test, and an empty one fails the second.
    final String _sql = "SELECT * FROM deviceEntity WHERE ble_address IS NOT NULL AND ble_address !=''";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfTCP = CursorUtil.getColumnIndexOrThrow(_cursor, "TCP");
      final int _cursorIndexOfH = CursorUtil.getColumnIndexOrThrow(_cursor, "Led_Height");
      final int _cursorIndexOfS = CursorUtil.getColumnIndexOrThrow(_cursor, "Led_Struct_Type");
      final int _cursorIndexOfW = CursorUtil.getColumnIndexOrThrow(_cursor, "Led_Width");
      final int _cursorIndexOfN = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final int _cursorIndexOfV = CursorUtil.getColumnIndexOrThrow(_cursor, "VER_LED");
      final int _cursorIndexOfM = CursorUtil.getColumnIndexOrThrow(_cursor, "supportMode");
      final int _cursorIndexOfD = CursorUtil.getColumnIndexOrThrow(_cursor, "LED_WIFI_DELAY_TIME");
      final int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "LED_TYPE");
      final int _cursorIndexOfC = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfP = CursorUtil.getColumnIndexOrThrow(_cursor, "dev_pass");
      final int _cursorIndexOfL = CursorUtil.getColumnIndexOrThrow(_cursor, "Brightness");
      final int _cursorIndexOfB = CursorUtil.getColumnIndexOrThrow(_cursor, "play_mode");
      final int _cursorIndexOfPN = CursorUtil.getColumnIndexOrThrow(_cursor, "play_times");
      final int _cursorIndexOfBleName = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_name");
      final int _cursorIndexOfBleAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_address");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTableSize = CursorUtil.getColumnIndexOrThrow(_cursor, "Table_Size");
      final int _cursorIndexOfBrowseSize = CursorUtil.getColumnIndexOrThrow(_cursor, "Browse_Size");
      final int _cursorIndexOfVER = CursorUtil.getColumnIndexOrThrow(_cursor, "VER");
      final int _cursorIndexOfIsShop = CursorUtil.getColumnIndexOrThrow(_cursor, "isShop");
      final int _cursorIndexOfAuthenticationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "auth_state");
      final int _cursorIndexOfServerAuthState = CursorUtil.getColumnIndexOrThrow(_cursor, "server_auth_state");
      final int _cursorIndexOfIV = CursorUtil.getColumnIndexOrThrow(_cursor, "IV");
      final int _cursorIndexOfMD = CursorUtil.getColumnIndexOrThrow(_cursor, "MD");
      final int _cursorIndexOfMCU = CursorUtil.getColumnIndexOrThrow(_cursor, "MCU");
      // An empty list is returned when no stored device has an address.
      final List<DeviceEntity> _result = new ArrayList<DeviceEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceEntity _item;
        final String _tmpID;
        if (_cursor.isNull(_cursorIndexOfID)) {
          _tmpID = null;
        } else {
          _tmpID = _cursor.getString(_cursorIndexOfID);
        }
        final Integer _tmpTCP;
        if (_cursor.isNull(_cursorIndexOfTCP)) {
          _tmpTCP = null;
        } else {
          _tmpTCP = _cursor.getInt(_cursorIndexOfTCP);
        }
        final int _tmpH;
        _tmpH = _cursor.getInt(_cursorIndexOfH);
        final String _tmpS;
        if (_cursor.isNull(_cursorIndexOfS)) {
          _tmpS = null;
        } else {
          _tmpS = _cursor.getString(_cursorIndexOfS);
        }
        final int _tmpW;
        _tmpW = _cursor.getInt(_cursorIndexOfW);
        final String _tmpN;
        if (_cursor.isNull(_cursorIndexOfN)) {
          _tmpN = null;
        } else {
          _tmpN = _cursor.getString(_cursorIndexOfN);
        }
        final String _tmpVER_LED;
        if (_cursor.isNull(_cursorIndexOfV)) {
          _tmpVER_LED = null;
        } else {
          _tmpVER_LED = _cursor.getString(_cursorIndexOfV);
        }
        final int _tmpM;
        _tmpM = _cursor.getInt(_cursorIndexOfM);
        final int _tmpD;
        _tmpD = _cursor.getInt(_cursorIndexOfD);
        final Integer _tmpT;
        if (_cursor.isNull(_cursorIndexOfT)) {
          _tmpT = null;
        } else {
          _tmpT = _cursor.getInt(_cursorIndexOfT);
        }
        final String _tmpC;
        if (_cursor.isNull(_cursorIndexOfC)) {
          _tmpC = null;
        } else {
          _tmpC = _cursor.getString(_cursorIndexOfC);
        }
        final String _tmpP;
        if (_cursor.isNull(_cursorIndexOfP)) {
          _tmpP = null;
        } else {
          _tmpP = _cursor.getString(_cursorIndexOfP);
        }
        final Integer _tmpL;
        if (_cursor.isNull(_cursorIndexOfL)) {
          _tmpL = null;
        } else {
          _tmpL = _cursor.getInt(_cursorIndexOfL);
        }
        final Integer _tmpB;
        if (_cursor.isNull(_cursorIndexOfB)) {
          _tmpB = null;
        } else {
          _tmpB = _cursor.getInt(_cursorIndexOfB);
        }
        final Integer _tmpPN;
        if (_cursor.isNull(_cursorIndexOfPN)) {
          _tmpPN = null;
        } else {
          _tmpPN = _cursor.getInt(_cursorIndexOfPN);
        }
        final String _tmpBle_name;
        if (_cursor.isNull(_cursorIndexOfBleName)) {
          _tmpBle_name = null;
        } else {
          _tmpBle_name = _cursor.getString(_cursorIndexOfBleName);
        }
        final String _tmpBle_address;
        if (_cursor.isNull(_cursorIndexOfBleAddress)) {
          _tmpBle_address = null;
        } else {
          _tmpBle_address = _cursor.getString(_cursorIndexOfBleAddress);
        }
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpTable_Size;
        if (_cursor.isNull(_cursorIndexOfTableSize)) {
          _tmpTable_Size = null;
        } else {
          _tmpTable_Size = _cursor.getString(_cursorIndexOfTableSize);
        }
        final String _tmpBrowse_Size;
        if (_cursor.isNull(_cursorIndexOfBrowseSize)) {
          _tmpBrowse_Size = null;
        } else {
          _tmpBrowse_Size = _cursor.getString(_cursorIndexOfBrowseSize);
        }
        final String _tmpVER;
        if (_cursor.isNull(_cursorIndexOfVER)) {
          _tmpVER = null;
        } else {
          _tmpVER = _cursor.getString(_cursorIndexOfVER);
        }
        final String _tmpIsShop;
        if (_cursor.isNull(_cursorIndexOfIsShop)) {
          _tmpIsShop = null;
        } else {
          _tmpIsShop = _cursor.getString(_cursorIndexOfIsShop);
        }
        final String _tmpAuthenticationStatus;
        if (_cursor.isNull(_cursorIndexOfAuthenticationStatus)) {
          _tmpAuthenticationStatus = null;
        } else {
          _tmpAuthenticationStatus = _cursor.getString(_cursorIndexOfAuthenticationStatus);
        }
        final String _tmpServerAuthState;
        if (_cursor.isNull(_cursorIndexOfServerAuthState)) {
          _tmpServerAuthState = null;
        } else {
          _tmpServerAuthState = _cursor.getString(_cursorIndexOfServerAuthState);
        }
        final Integer _tmpIV;
        if (_cursor.isNull(_cursorIndexOfIV)) {
          _tmpIV = null;
        } else {
          _tmpIV = _cursor.getInt(_cursorIndexOfIV);
        }
        final Integer _tmpMD;
        if (_cursor.isNull(_cursorIndexOfMD)) {
          _tmpMD = null;
        } else {
          _tmpMD = _cursor.getInt(_cursorIndexOfMD);
        }
        final Integer _tmpMCU;
        if (_cursor.isNull(_cursorIndexOfMCU)) {
          _tmpMCU = null;
        } else {
          _tmpMCU = _cursor.getInt(_cursorIndexOfMCU);
        }
        // The same 27-argument construction as the other device readers.
        _item = new DeviceEntity(_tmpID,_tmpTCP,_tmpH,_tmpS,_tmpW,_tmpN,_tmpVER_LED,_tmpM,_tmpD,_tmpT,_tmpC,_tmpP,_tmpL,_tmpB,_tmpPN,_tmpBle_name,_tmpBle_address,_tmpStatus,_tmpTable_Size,_tmpBrowse_Size,_tmpVER,_tmpIsShop,_tmpAuthenticationStatus,_tmpServerAuthState,_tmpIV,_tmpMD,_tmpMCU);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Selects devices by a list of IDs. The SQL tests only ID, not ble_address, so every row whose
  // ID is listed comes back whatever its address. Rows come in no set order, and IDs that are
  // listed twice or not stored add nothing extra.
  @Override
  public List<DeviceEntity> queryBleDeviceByIdList(final List<String> idList) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The table is named DeviceEntity here and deviceEntity elsewhere; SQLite treats both the
    // same.
    _stringBuilder.append("SELECT * FROM DeviceEntity WHERE ID IN (");
    // The size fixes the placeholder count. An empty list produces ID IN (), which yields an empty
    // result without an error.
    final int _inputSize = idList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // As in the list overload for relations, the argument count is just the list size. The same
    // SQLite parameter limit applies to long lists.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the IDs in list order. A null entry becomes NULL and matches no row.
    for (String _item : idList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfTCP = CursorUtil.getColumnIndexOrThrow(_cursor, "TCP");
      final int _cursorIndexOfH = CursorUtil.getColumnIndexOrThrow(_cursor, "Led_Height");
      final int _cursorIndexOfS = CursorUtil.getColumnIndexOrThrow(_cursor, "Led_Struct_Type");
      final int _cursorIndexOfW = CursorUtil.getColumnIndexOrThrow(_cursor, "Led_Width");
      final int _cursorIndexOfN = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final int _cursorIndexOfV = CursorUtil.getColumnIndexOrThrow(_cursor, "VER_LED");
      final int _cursorIndexOfM = CursorUtil.getColumnIndexOrThrow(_cursor, "supportMode");
      final int _cursorIndexOfD = CursorUtil.getColumnIndexOrThrow(_cursor, "LED_WIFI_DELAY_TIME");
      final int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "LED_TYPE");
      final int _cursorIndexOfC = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfP = CursorUtil.getColumnIndexOrThrow(_cursor, "dev_pass");
      final int _cursorIndexOfL = CursorUtil.getColumnIndexOrThrow(_cursor, "Brightness");
      final int _cursorIndexOfB = CursorUtil.getColumnIndexOrThrow(_cursor, "play_mode");
      final int _cursorIndexOfPN = CursorUtil.getColumnIndexOrThrow(_cursor, "play_times");
      final int _cursorIndexOfBleName = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_name");
      final int _cursorIndexOfBleAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_address");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTableSize = CursorUtil.getColumnIndexOrThrow(_cursor, "Table_Size");
      final int _cursorIndexOfBrowseSize = CursorUtil.getColumnIndexOrThrow(_cursor, "Browse_Size");
      final int _cursorIndexOfVER = CursorUtil.getColumnIndexOrThrow(_cursor, "VER");
      final int _cursorIndexOfIsShop = CursorUtil.getColumnIndexOrThrow(_cursor, "isShop");
      final int _cursorIndexOfAuthenticationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "auth_state");
      final int _cursorIndexOfServerAuthState = CursorUtil.getColumnIndexOrThrow(_cursor, "server_auth_state");
      final int _cursorIndexOfIV = CursorUtil.getColumnIndexOrThrow(_cursor, "IV");
      final int _cursorIndexOfMD = CursorUtil.getColumnIndexOrThrow(_cursor, "MD");
      final int _cursorIndexOfMCU = CursorUtil.getColumnIndexOrThrow(_cursor, "MCU");
      final List<DeviceEntity> _result = new ArrayList<DeviceEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceEntity _item_1;
        final String _tmpID;
        if (_cursor.isNull(_cursorIndexOfID)) {
          _tmpID = null;
        } else {
          _tmpID = _cursor.getString(_cursorIndexOfID);
        }
        final Integer _tmpTCP;
        if (_cursor.isNull(_cursorIndexOfTCP)) {
          _tmpTCP = null;
        } else {
          _tmpTCP = _cursor.getInt(_cursorIndexOfTCP);
        }
        final int _tmpH;
        _tmpH = _cursor.getInt(_cursorIndexOfH);
        final String _tmpS;
        if (_cursor.isNull(_cursorIndexOfS)) {
          _tmpS = null;
        } else {
          _tmpS = _cursor.getString(_cursorIndexOfS);
        }
        final int _tmpW;
        _tmpW = _cursor.getInt(_cursorIndexOfW);
        final String _tmpN;
        if (_cursor.isNull(_cursorIndexOfN)) {
          _tmpN = null;
        } else {
          _tmpN = _cursor.getString(_cursorIndexOfN);
        }
        final String _tmpVER_LED;
        if (_cursor.isNull(_cursorIndexOfV)) {
          _tmpVER_LED = null;
        } else {
          _tmpVER_LED = _cursor.getString(_cursorIndexOfV);
        }
        final int _tmpM;
        _tmpM = _cursor.getInt(_cursorIndexOfM);
        final int _tmpD;
        _tmpD = _cursor.getInt(_cursorIndexOfD);
        final Integer _tmpT;
        if (_cursor.isNull(_cursorIndexOfT)) {
          _tmpT = null;
        } else {
          _tmpT = _cursor.getInt(_cursorIndexOfT);
        }
        final String _tmpC;
        if (_cursor.isNull(_cursorIndexOfC)) {
          _tmpC = null;
        } else {
          _tmpC = _cursor.getString(_cursorIndexOfC);
        }
        final String _tmpP;
        if (_cursor.isNull(_cursorIndexOfP)) {
          _tmpP = null;
        } else {
          _tmpP = _cursor.getString(_cursorIndexOfP);
        }
        final Integer _tmpL;
        if (_cursor.isNull(_cursorIndexOfL)) {
          _tmpL = null;
        } else {
          _tmpL = _cursor.getInt(_cursorIndexOfL);
        }
        final Integer _tmpB;
        if (_cursor.isNull(_cursorIndexOfB)) {
          _tmpB = null;
        } else {
          _tmpB = _cursor.getInt(_cursorIndexOfB);
        }
        final Integer _tmpPN;
        if (_cursor.isNull(_cursorIndexOfPN)) {
          _tmpPN = null;
        } else {
          _tmpPN = _cursor.getInt(_cursorIndexOfPN);
        }
        final String _tmpBle_name;
        if (_cursor.isNull(_cursorIndexOfBleName)) {
          _tmpBle_name = null;
        } else {
          _tmpBle_name = _cursor.getString(_cursorIndexOfBleName);
        }
        final String _tmpBle_address;
        if (_cursor.isNull(_cursorIndexOfBleAddress)) {
          _tmpBle_address = null;
        } else {
          _tmpBle_address = _cursor.getString(_cursorIndexOfBleAddress);
        }
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpTable_Size;
        if (_cursor.isNull(_cursorIndexOfTableSize)) {
          _tmpTable_Size = null;
        } else {
          _tmpTable_Size = _cursor.getString(_cursorIndexOfTableSize);
        }
        final String _tmpBrowse_Size;
        if (_cursor.isNull(_cursorIndexOfBrowseSize)) {
          _tmpBrowse_Size = null;
        } else {
          _tmpBrowse_Size = _cursor.getString(_cursorIndexOfBrowseSize);
        }
        final String _tmpVER;
        if (_cursor.isNull(_cursorIndexOfVER)) {
          _tmpVER = null;
        } else {
          _tmpVER = _cursor.getString(_cursorIndexOfVER);
        }
        final String _tmpIsShop;
        if (_cursor.isNull(_cursorIndexOfIsShop)) {
          _tmpIsShop = null;
        } else {
          _tmpIsShop = _cursor.getString(_cursorIndexOfIsShop);
        }
        final String _tmpAuthenticationStatus;
        if (_cursor.isNull(_cursorIndexOfAuthenticationStatus)) {
          _tmpAuthenticationStatus = null;
        } else {
          _tmpAuthenticationStatus = _cursor.getString(_cursorIndexOfAuthenticationStatus);
        }
        final String _tmpServerAuthState;
        if (_cursor.isNull(_cursorIndexOfServerAuthState)) {
          _tmpServerAuthState = null;
        } else {
          _tmpServerAuthState = _cursor.getString(_cursorIndexOfServerAuthState);
        }
        final Integer _tmpIV;
        if (_cursor.isNull(_cursorIndexOfIV)) {
          _tmpIV = null;
        } else {
          _tmpIV = _cursor.getInt(_cursorIndexOfIV);
        }
        final Integer _tmpMD;
        if (_cursor.isNull(_cursorIndexOfMD)) {
          _tmpMD = null;
        } else {
          _tmpMD = _cursor.getInt(_cursorIndexOfMD);
        }
        final Integer _tmpMCU;
        if (_cursor.isNull(_cursorIndexOfMCU)) {
          _tmpMCU = null;
        } else {
          _tmpMCU = _cursor.getInt(_cursorIndexOfMCU);
        }
        // _item_1 is built per row with the standard 27-argument device constructor order.
        _item_1 = new DeviceEntity(_tmpID,_tmpTCP,_tmpH,_tmpS,_tmpW,_tmpN,_tmpVER_LED,_tmpM,_tmpD,_tmpT,_tmpC,_tmpP,_tmpL,_tmpB,_tmpPN,_tmpBle_name,_tmpBle_address,_tmpStatus,_tmpTable_Size,_tmpBrowse_Size,_tmpVER,_tmpIsShop,_tmpAuthenticationStatus,_tmpServerAuthState,_tmpIV,_tmpMD,_tmpMCU);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every relation in the table, largest relId first, without filtering by group or
  // device.
  @Override
  public List<DeviceRelationDBEntity> queryAllDeviceGroupRelation() {
    // There is no WHERE clause and no argument. The only ordering is relId descending.
    final String _sql = "SELECT * FROM DeviceRelationDBEntity order by relId desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRelId = CursorUtil.getColumnIndexOrThrow(_cursor, "relId");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfDir = CursorUtil.getColumnIndexOrThrow(_cursor, "dir");
      final List<DeviceRelationDBEntity> _result = new ArrayList<DeviceRelationDBEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceRelationDBEntity _item;
        final Long _tmpRelId;
        if (_cursor.isNull(_cursorIndexOfRelId)) {
          _tmpRelId = null;
        } else {
          _tmpRelId = _cursor.getLong(_cursorIndexOfRelId);
        }
        final long _tmpGroupId;
        _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        final String _tmpDir;
        if (_cursor.isNull(_cursorIndexOfDir)) {
          _tmpDir = null;
        } else {
          _tmpDir = _cursor.getString(_cursorIndexOfDir);
        }
        // Each row becomes one relation entity, and groupId is always present as a primitive long.
        _item = new DeviceRelationDBEntity(_tmpRelId,_tmpGroupId,_tmpDeviceId,_tmpDir);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query to the pool. This finally step runs whether the
      // loop finished or threw.
      _cursor.close();
      _statement.release();
    }
  }
}
