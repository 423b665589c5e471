/*
 * Implements ColorDao over the ColorEntity table using Room's statement adapters. Each write opens
 * a transaction around a single adapter call. The query reads the cursor column by column into new
 * ColorEntity objects. The entity's two flags are stored as 1 or 0 and read back as true for any
 * nonzero value.
 */
package com.tornerex.brileren.data.database.dao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tornerex.brileren.data.bean.ColorEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ColorDao_Impl implements ColorDao {
  private final RoomDatabase __db;

  // Deletes by primary key only, so the other fields of the passed entity are ignored.
  private final EntityDeletionOrUpdateAdapter<ColorEntity> __deletionAdapterOfColorEntity;

  // Tries the INSERT first and runs the UPDATE when that insert fails on a uniqueness conflict.
  // Other constraint failures are rethrown.
  private final EntityUpsertionAdapter<ColorEntity> __upsertionAdapterOfColorEntity;

  public ColorDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__deletionAdapterOfColorEntity = new EntityDeletionOrUpdateAdapter<ColorEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `ColorEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ColorEntity entity) {
        // A null id binds NULL. NULL equals nothing in SQL, so the delete then removes no row.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    this.__upsertionAdapterOfColorEntity = new EntityUpsertionAdapter<ColorEntity>(new EntityInsertionAdapter<ColorEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT INTO `ColorEntity` (`id`,`color`,`isCheck`,`isEdit`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ColorEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        statement.bindLong(2, entity.getColor());
        // Booleans are written as 1 for true and 0 for false.
        final int _tmp_isCheck = entity.isCheck() ? 1 : 0;
        statement.bindLong(3, _tmp_isCheck);
        final int _tmp_isEdit = entity.isEdit() ? 1 : 0;
        statement.bindLong(4, _tmp_isEdit);
      }
    }, new EntityDeletionOrUpdateAdapter<ColorEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE `ColorEntity` SET `id` = ?,`color` = ?,`isCheck` = ?,`isEdit` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ColorEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        statement.bindLong(2, entity.getColor());
        final int _tmp_isCheck = entity.isCheck() ? 1 : 0;
        statement.bindLong(3, _tmp_isCheck);
        final int _tmp_isEdit = entity.isEdit() ? 1 : 0;
        statement.bindLong(4, _tmp_isEdit);
        // The fifth placeholder is the WHERE key. With a null id the update matches no row.
        if (entity.getId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getId());
        }
      }
    });
  }

  @Override
  public void delete(final ColorEntity colorEntity) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfColorEntity.handle(colorEntity);
      // Success is marked only after handle returns. If handle throws, endTransaction in the
      // finally block rolls the delete back instead of committing it.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final ColorEntity colorEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Yields the inserted rowid, or -1 when the row already existed and was updated instead.
      final long _result = __upsertionAdapterOfColorEntity.upsertAndReturnId(colorEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  @NonNull
  public List<ColorEntity> getAll() {
    final String _sql = "SELECT * FROM ColorEntity order by id desc";
    // The statement is borrowed from Room's query pool and returned by release in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs with no cancellation signal and without copying the cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws IllegalArgumentException if a column is missing, so a schema mismatch fails before
      // any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfIsCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "isCheck");
      final int _cursorIndexOfIsEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "isEdit");
      // Sized from the row count, so a table of 5 colors allocates exactly 5 slots. An empty table
      // gives an empty list.
      final List<ColorEntity> _result = new ArrayList<ColorEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ColorEntity _item;
        final Integer _tmpId;
        // Only id is read with a null check. Color and the flags are read directly as ints.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final boolean _tmpIsCheck;
        final int _tmp_isCheck;
        _tmp_isCheck = _cursor.getInt(_cursorIndexOfIsCheck);
        // Any nonzero stored value reads back as true, 2 as well as 1.
        _tmpIsCheck = _tmp_isCheck != 0;
        final boolean _tmpIsEdit;
        final int _tmp_isEdit;
        _tmp_isEdit = _cursor.getInt(_cursorIndexOfIsEdit);
        _tmpIsEdit = _tmp_isEdit != 0;
        _item = new ColorEntity(_tmpId,_tmpColor,_tmpIsCheck,_tmpIsEdit);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement happen even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
