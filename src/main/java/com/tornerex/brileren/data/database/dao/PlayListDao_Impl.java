/*
 * Stores and reads PlayListEntity rows through Room. The constructor builds two write adapters
 * once: a delete matched on ID, and an upsert that pairs an INSERT with an UPDATE matched on ID.
 * Each write runs in its own transaction on the shared RoomDatabase. Both read methods turn each
 * cursor row into a new PlayListEntity using the same column rules, and one of them filters by
 * device_id. Nullable columns come back as null, and the two flag columns are stored as 0 or 1.
 */
package com.tornerex.brileren.data.database.dao;

import android.database.Cursor;

import tornerex.brileren.data.bean.database.PlayListEntity;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PlayListDao_Impl implements PlayListDao {
  // Database shared by both adapters and both queries; every public method calls
  // assertNotSuspendingTransaction on it before touching the table.
  private final RoomDatabase __db;

  // Matches rows by ID alone, so every other field of the entity passed to delete is ignored.
  private final EntityDeletionOrUpdateAdapter<PlayListEntity> __deletionAdapterOfPlayListEntity;

  // Room's upsert adapter runs the INSERT first and, when that fails on a unique constraint, falls
  // back to the UPDATE built below.
  private final EntityUpsertionAdapter<PlayListEntity> __upsertionAdapterOfPlayListEntity;

  public PlayListDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__deletionAdapterOfPlayListEntity = new EntityDeletionOrUpdateAdapter<PlayListEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `PlayListEntity` WHERE `ID` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PlayListEntity entity) {
        // Only the key is bound, so deleting an entity whose ID is not stored changes no row and
        // raises no error.
        statement.bindLong(1, entity.getID());
      }
    };
    this.__upsertionAdapterOfPlayListEntity = new EntityUpsertionAdapter<PlayListEntity>(new EntityInsertionAdapter<PlayListEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The ten bind positions in the insert bind method follow this column order exactly, so a
        // column added here needs a matching bind in both the insert and the update adapter.
        return "INSERT INTO `PlayListEntity` (`ID`,`file_url`,`file_name`,`width`,`height`,`times`,`device_id`,`is_synchronized`,`isChecked`,`isPlaying`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PlayListEntity entity) {
        // ID is bound unconditionally because its getter result is never checked for null, unlike
        // the boxed fields that follow.
        statement.bindLong(1, entity.getID());
        // A null getter result is written as SQL NULL, and the readers below turn NULL back into
        // null rather than an empty string.
        if (entity.getFile_url() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFile_url());
        }
        if (entity.getFile_name() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFile_name());
        }
        // Width, height and times are boxed integers, unboxed into bindLong only after the null
        // check so that null never reaches the unboxing.
        if (entity.getWidth() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getWidth());
        }
        if (entity.getHeight() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getHeight());
        }
        if (entity.getTimes() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getTimes());
        }
        if (entity.getDevice_id() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDevice_id());
        }
        // is_synchronized is a nullable Integer, not a boolean, so its number is stored as given
        // and may also be NULL.
        if (entity.is_synchronized() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.is_synchronized());
        }
        // Booleans are stored as numbers, for example isChecked true becomes 1 and false becomes
        // 0.
        final int _tmp = entity.isChecked() ? 1 : 0;
        statement.bindLong(9, _tmp);
        final int _tmp_1 = entity.isPlaying() ? 1 : 0;
        statement.bindLong(10, _tmp_1);
      }
    }, new EntityDeletionOrUpdateAdapter<PlayListEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // All ten columns are rewritten, ID included, and parameter 11 selects the row; both are
        // bound from the same getID, so the key stays unchanged.
        return "UPDATE `PlayListEntity` SET `ID` = ?,`file_url` = ?,`file_name` = ?,`width` = ?,`height` = ?,`times` = ?,`device_id` = ?,`is_synchronized` = ?,`isChecked` = ?,`isPlaying` = ? WHERE `ID` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PlayListEntity entity) {
        // Positions 1 to 10 repeat the insert bind so that both adapters write identical column
        // values.
        statement.bindLong(1, entity.getID());
        if (entity.getFile_url() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFile_url());
        }
        if (entity.getFile_name() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFile_name());
        }
        if (entity.getWidth() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getWidth());
        }
        if (entity.getHeight() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getHeight());
        }
        if (entity.getTimes() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getTimes());
        }
        if (entity.getDevice_id() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDevice_id());
        }
        if (entity.is_synchronized() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.is_synchronized());
        }
        final int _tmp = entity.isChecked() ? 1 : 0;
        statement.bindLong(9, _tmp);
        final int _tmp_1 = entity.isPlaying() ? 1 : 0;
        statement.bindLong(10, _tmp_1);
        // The WHERE key, bound from the same ID as position 1.
        statement.bindLong(11, entity.getID());
      }
    });
  }

  @Override
  public void delete(final PlayListEntity playListFile) {
    // Fails fast if called from inside a suspending transaction, before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    // The delete commits only if setTransactionSuccessful is reached; an exception from handle
    // skips it, so endTransaction rolls the change back.
    __db.beginTransaction();
    try {
      __deletionAdapterOfPlayListEntity.handle(playListFile);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and failure alike, so every beginTransaction is matched.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final PlayListEntity playListFile) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Example: if a row with ID 5 is already stored, the insert hits the key conflict and the
      // update rewrites row 5; otherwise a new row is added.
      __upsertionAdapterOfPlayListEntity.upsert(playListFile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  @NonNull
  public List<PlayListEntity> getAllByDeviceId(@NonNull final String deviceId) {
    // The lowercase table name here still targets the `PlayListEntity` table written above,
    // because SQLite table names are case-insensitive.
    final String _sql = "SELECT * FROM playListEntity WHERE device_id = ?";
    // Takes a statement with one argument slot from Room's pool; it is returned by release in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // If a null slips past the annotation it is bound as NULL, and `device_id = NULL` matches no
    // row, so the result is an empty list.
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    __db.assertNotSuspendingTransaction();
    // Passing false and null runs the query without copying the cursor and without a cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once before the loop; a missing column throws here, before any
      // row is read.
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "times");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfIsSynchronized = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synchronized");
      final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isChecked");
      final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "isPlaying");
      // The list is sized from the row count, and a query with no matches returns an empty list,
      // never null.
      final List<PlayListEntity> _result = new ArrayList<PlayListEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PlayListEntity _item;
        final int _tmpID;
        _tmpID = _cursor.getInt(_cursorIndexOfID);
        final String _tmpFile_url;
        // isNull is checked first because getInt on a NULL cell returns 0, which would turn a
        // missing width into 0 instead of null.
        if (_cursor.isNull(_cursorIndexOfFileUrl)) {
          _tmpFile_url = null;
        } else {
          _tmpFile_url = _cursor.getString(_cursorIndexOfFileUrl);
        }
        final String _tmpFile_name;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFile_name = null;
        } else {
          _tmpFile_name = _cursor.getString(_cursorIndexOfFileName);
        }
        final Integer _tmpWidth;
        if (_cursor.isNull(_cursorIndexOfWidth)) {
          _tmpWidth = null;
        } else {
          _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        }
        final Integer _tmpHeight;
        if (_cursor.isNull(_cursorIndexOfHeight)) {
          _tmpHeight = null;
        } else {
          _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        }
        final Integer _tmpTimes;
        if (_cursor.isNull(_cursorIndexOfTimes)) {
          _tmpTimes = null;
        } else {
          _tmpTimes = _cursor.getInt(_cursorIndexOfTimes);
        }
        final String _tmpDevice_id;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDevice_id = null;
        } else {
          _tmpDevice_id = _cursor.getString(_cursorIndexOfDeviceId);
        }
        final Integer _tmpIs_synchronized;
        if (_cursor.isNull(_cursorIndexOfIsSynchronized)) {
          _tmpIs_synchronized = null;
        } else {
          _tmpIs_synchronized = _cursor.getInt(_cursorIndexOfIsSynchronized);
        }
        final boolean _tmpIsChecked;
        final int _tmp;
        // The flags get no null check: NULL or 0 reads as false, and any non-zero value such as 2
        // reads as true.
        _tmp = _cursor.getInt(_cursorIndexOfIsChecked);
        _tmpIsChecked = _tmp != 0;
        final boolean _tmpIsPlaying;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPlaying);
        _tmpIsPlaying = _tmp_1 != 0;
        // Constructor arguments follow the same column order as the insert statement.
        _item = new PlayListEntity(_tmpID,_tmpFile_url,_tmpFile_name,_tmpWidth,_tmpHeight,_tmpTimes,_tmpDevice_id,_tmpIs_synchronized,_tmpIsChecked,_tmpIsPlaying);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled statement happen even when mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<PlayListEntity> getAll() {
    // Reads the whole table with no arguments, so the statement takes zero slots.
    final String _sql = "SELECT * FROM playListEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Uses the same lookup and row mapping as getAllByDeviceId; a column change must be made in
      // both methods.
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "times");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfIsSynchronized = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synchronized");
      final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isChecked");
      final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "isPlaying");
      final List<PlayListEntity> _result = new ArrayList<PlayListEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PlayListEntity _item;
        final int _tmpID;
        _tmpID = _cursor.getInt(_cursorIndexOfID);
        final String _tmpFile_url;
        if (_cursor.isNull(_cursorIndexOfFileUrl)) {
          _tmpFile_url = null;
        } else {
          _tmpFile_url = _cursor.getString(_cursorIndexOfFileUrl);
        }
        final String _tmpFile_name;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFile_name = null;
        } else {
          _tmpFile_name = _cursor.getString(_cursorIndexOfFileName);
        }
        final Integer _tmpWidth;
        if (_cursor.isNull(_cursorIndexOfWidth)) {
          _tmpWidth = null;
        } else {
          _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        }
        final Integer _tmpHeight;
        if (_cursor.isNull(_cursorIndexOfHeight)) {
          _tmpHeight = null;
        } else {
          _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        }
        final Integer _tmpTimes;
        if (_cursor.isNull(_cursorIndexOfTimes)) {
          _tmpTimes = null;
        } else {
          _tmpTimes = _cursor.getInt(_cursorIndexOfTimes);
        }
        final String _tmpDevice_id;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDevice_id = null;
        } else {
          _tmpDevice_id = _cursor.getString(_cursorIndexOfDeviceId);
        }
        final Integer _tmpIs_synchronized;
        if (_cursor.isNull(_cursorIndexOfIsSynchronized)) {
          _tmpIs_synchronized = null;
        } else {
          _tmpIs_synchronized = _cursor.getInt(_cursorIndexOfIsSynchronized);
        }
        final boolean _tmpIsChecked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsChecked);
        _tmpIsChecked = _tmp != 0;
        final boolean _tmpIsPlaying;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPlaying);
        _tmpIsPlaying = _tmp_1 != 0;
        _item = new PlayListEntity(_tmpID,_tmpFile_url,_tmpFile_name,_tmpWidth,_tmpHeight,_tmpTimes,_tmpDevice_id,_tmpIs_synchronized,_tmpIsChecked,_tmpIsPlaying);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every field maps directly to an integer or text
    // column.
    return Collections.emptyList();
  }
}
