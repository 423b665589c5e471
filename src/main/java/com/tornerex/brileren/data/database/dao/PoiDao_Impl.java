/*
 * Stores and reads point-of-interest search history rows in the PoiSearchHistoryDBEntity table
 * through a RoomDatabase. The constructor builds three reusable statement holders once: a delete
 * by id, a whole-table delete, and an insert-or-update pair. Each write method wraps one of them
 * in its own transaction. The two read methods bind their arguments into a pooled query, walk the
 * cursor column by column, and rebuild entities through the nine-argument constructor. Every
 * method first asserts that it is not running inside a suspending transaction, so all calls here
 * block.
 */
package com.tornerex.brileren.data.database.dao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.ddat.app.export.db.PoiSearchHistoryDBEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PoiDao_Impl implements PoiDao {
  // Shared database handle. Every adapter and statement is created against it, and it supplies the
  // transactions and cursors used below.
  private final RoomDatabase __db;

  // Deletes the one row whose id equals the entity's id. The entity's other fields play no part in
  // the match.
  private final EntityDeletionOrUpdateAdapter<PoiSearchHistoryDBEntity> __deletionAdapterOfPoiSearchHistoryDBEntity;

  // Holds one compiled whole-table DELETE. clearAll borrows it with acquire and hands it back with
  // release.
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  // Pairs an INSERT with an UPDATE by id. upsert tries the insert first and, if that fails on a
  // unique-key conflict, runs the update for the same entity instead.
  private final EntityUpsertionAdapter<PoiSearchHistoryDBEntity> __upsertionAdapterOfPoiSearchHistoryDBEntity;

  public PoiDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__deletionAdapterOfPoiSearchHistoryDBEntity = new EntityDeletionOrUpdateAdapter<PoiSearchHistoryDBEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // A null id is bound as NULL, and WHERE id = NULL matches no row in SQL, so an entity
        // without an id deletes nothing.
        return "DELETE FROM `PoiSearchHistoryDBEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PoiSearchHistoryDBEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM PoiSearchHistoryDBEntity";
        return _query;
      }
    };
    this.__upsertionAdapterOfPoiSearchHistoryDBEntity = new EntityUpsertionAdapter<PoiSearchHistoryDBEntity>(new EntityInsertionAdapter<PoiSearchHistoryDBEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Columns and placeholders follow the same order as bind indexes 1 to 9 below. Adding a
        // column means changing this list, both bind methods and the cursor reads in the two query
        // methods together.
        return "INSERT INTO `PoiSearchHistoryDBEntity` (`id`,`name`,`address`,`lat`,`lng`,`province`,`city`,`district`,`source`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PoiSearchHistoryDBEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        // name has no null branch, so the entity must carry a name. Every other column is bound as
        // SQL NULL when its value is null.
        statement.bindString(2, entity.getName());
        if (entity.getAddress() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getAddress());
        }
        if (entity.getLat() == null) {
          statement.bindNull(4);
        } else {
          statement.bindDouble(4, entity.getLat());
        }
        if (entity.getLng() == null) {
          statement.bindNull(5);
        } else {
          statement.bindDouble(5, entity.getLng());
        }
        if (entity.getProvince() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getProvince());
        }
        if (entity.getCity() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getCity());
        }
        if (entity.getDistrict() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getDistrict());
        }
        if (entity.getSource() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSource());
        }
      }
    }, new EntityDeletionOrUpdateAdapter<PoiSearchHistoryDBEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The id appears twice. Position 1 rewrites the id column and position 10 selects the row,
        // so both get the same value and the row keeps its key.
        return "UPDATE `PoiSearchHistoryDBEntity` SET `id` = ?,`name` = ?,`address` = ?,`lat` = ?,`lng` = ?,`province` = ?,`city` = ?,`district` = ?,`source` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PoiSearchHistoryDBEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        statement.bindString(2, entity.getName());
        if (entity.getAddress() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getAddress());
        }
        if (entity.getLat() == null) {
          statement.bindNull(4);
        } else {
          statement.bindDouble(4, entity.getLat());
        }
        if (entity.getLng() == null) {
          statement.bindNull(5);
        } else {
          statement.bindDouble(5, entity.getLng());
        }
        if (entity.getProvince() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getProvince());
        }
        if (entity.getCity() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getCity());
        }
        if (entity.getDistrict() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getDistrict());
        }
        if (entity.getSource() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSource());
        }
        // Fills the WHERE placeholder. With a null id the update matches no row.
        if (entity.getId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getId());
        }
      }
    });
  }

  @Override
  public void delete(final PoiSearchHistoryDBEntity poiSearchHistoryDBEntity) {
    // Throws if called from inside a suspending transaction, which keeps this blocking call off
    // that path.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPoiSearchHistoryDBEntity.handle(poiSearchHistoryDBEntity);
      // Marks the delete for commit. If handle throws, this line is skipped and endTransaction
      // rolls the delete back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released in the outer finally.
    // That order hands it back even if the delete or the commit throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // Removes every row whatever its source. The returned row count is not used.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public void insert(final PoiSearchHistoryDBEntity poiSearchHistoryDBEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The attempted insert and any fallback update run in one transaction, so they commit or
      // roll back together.
      __upsertionAdapterOfPoiSearchHistoryDBEntity.upsert(poiSearchHistoryDBEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  @NonNull
  public List<PoiSearchHistoryDBEntity> queryPoiHistory(final String source) {
    // Returns at most the 20 highest ids for one source, highest first. For example, with ids 1 to
    // 25 all tagged with that source, the list holds ids 25 down to 6.
    final String _sql = "SELECT * FROM PoiSearchHistoryDBEntity where source = ? order by id desc limit 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null source binds NULL, and source = NULL matches no row. The result is then an empty
    // list, not the rows that have no source.
    if (source == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, source);
    }
    __db.assertNotSuspendingTransaction();
    // Each column index is looked up by name once, before the loop. getColumnIndexOrThrow throws
    // if the result lacks any of the nine columns.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "district");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      // The cursor's row count sizes the list up front. A query with no matches still returns an
      // empty, non-null list.
      final List<PoiSearchHistoryDBEntity> _result = new ArrayList<PoiSearchHistoryDBEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PoiSearchHistoryDBEntity _item;
        final Long _tmpId;
        // Nullable columns are checked with isNull before reading, because getLong and getDouble
        // cannot return null. name is read directly.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        final Double _tmpLat;
        if (_cursor.isNull(_cursorIndexOfLat)) {
          _tmpLat = null;
        } else {
          _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        }
        final Double _tmpLng;
        if (_cursor.isNull(_cursorIndexOfLng)) {
          _tmpLng = null;
        } else {
          _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        }
        final String _tmpProvince;
        if (_cursor.isNull(_cursorIndexOfProvince)) {
          _tmpProvince = null;
        } else {
          _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        }
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        final String _tmpDistrict;
        if (_cursor.isNull(_cursorIndexOfDistrict)) {
          _tmpDistrict = null;
        } else {
          _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
        }
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        _item = new PoiSearchHistoryDBEntity(_tmpId,_tmpName,_tmpAddress,_tmpLat,_tmpLng,_tmpProvince,_tmpCity,_tmpDistrict,_tmpSource);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the pooled query even when building a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<PoiSearchHistoryDBEntity> queryPoi(final String name, final double lat, final double lng) {
    // lat and lng are compared with exact floating-point equality, so 31.2 matches only a stored
    // 31.2 and not 31.2000001. Because of limit 1, the list holds zero or one entity.
    final String _sql = "SELECT * FROM PoiSearchHistoryDBEntity where name = ? and lat = ? and lng = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // name is bound without a null branch, and lat and lng are primitives, so all three arguments
    // must be present.
    _statement.bindString(_argIndex, name);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, lat);
    _argIndex = 3;
    _statement.bindDouble(_argIndex, lng);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "district");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final List<PoiSearchHistoryDBEntity> _result = new ArrayList<PoiSearchHistoryDBEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PoiSearchHistoryDBEntity _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        final Double _tmpLat;
        if (_cursor.isNull(_cursorIndexOfLat)) {
          _tmpLat = null;
        } else {
          _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        }
        final Double _tmpLng;
        if (_cursor.isNull(_cursorIndexOfLng)) {
          _tmpLng = null;
        } else {
          _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        }
        final String _tmpProvince;
        if (_cursor.isNull(_cursorIndexOfProvince)) {
          _tmpProvince = null;
        } else {
          _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        }
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        final String _tmpDistrict;
        if (_cursor.isNull(_cursorIndexOfDistrict)) {
          _tmpDistrict = null;
        } else {
          _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
        }
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        _item = new PoiSearchHistoryDBEntity(_tmpId,_tmpName,_tmpAddress,_tmpLat,_tmpLng,_tmpProvince,_tmpCity,_tmpDistrict,_tmpSource);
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
    // No type converters are needed, because every column maps directly to a long, a double or a
    // string.
    return Collections.emptyList();
  }
}
