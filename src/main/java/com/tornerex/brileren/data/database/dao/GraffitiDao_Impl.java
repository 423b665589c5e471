/*
 * Implements GraffitiDao over the GraffitiEntity table of ten columns. Writes are a delete by id
 * and an upsert, each in its own transaction. Reads are four SELECTs that differ only in their
 * WHERE clause. All four order by descending id and map rows column by column into GraffitiEntity
 * in the same way. wake_word is the only text column stored as nullable. is_frame is kept as a raw
 * integer, while isCheck is stored as 1 or 0.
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

import com.tornerex.brileren.data.bean.database.GraffitiEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GraffitiDao_Impl implements GraffitiDao {
  private final RoomDatabase __db;

  // Deletes by primary key. Only the entity's id is bound, so its other fields do not affect which
  // row goes.
  private final EntityDeletionOrUpdateAdapter<GraffitiEntity> __deletionAdapterOfGraffitiEntity;

  // Tries the INSERT and falls back to the UPDATE when the insert hits a uniqueness conflict.
  // Other constraint failures are rethrown.
  private final EntityUpsertionAdapter<GraffitiEntity> __upsertionAdapterOfGraffitiEntity;

  public GraffitiDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__deletionAdapterOfGraffitiEntity = new EntityDeletionOrUpdateAdapter<GraffitiEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `GraffitiEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final GraffitiEntity entity) {
        // A null id binds NULL, and the delete then matches no row.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    this.__upsertionAdapterOfGraffitiEntity = new EntityUpsertionAdapter<GraffitiEntity>(new EntityInsertionAdapter<GraffitiEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The column list here and the bind indexes 1 to 10 below must stay in the same order, or
        // values land in the wrong columns.
        return "INSERT INTO `GraffitiEntity` (`id`,`name`,`picture_path`,`compress_path`,`txt_path`,`wake_word`,`width`,`height`,`is_frame`,`isCheck`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final GraffitiEntity entity) {
        // A null id binds NULL into the key column.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        // name and the three path columns go through bindString with no null branch.
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getPicturePath());
        statement.bindString(4, entity.getCompressPath());
        statement.bindString(5, entity.getTxtPath());
        // wake_word is the one text column that can be written as NULL.
        if (entity.getWakeWord() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getWakeWord());
        }
        // width and height widen from int to long for binding.
        statement.bindLong(7, entity.getWidth());
        statement.bindLong(8, entity.getHeight());
        // is_frame is stored as the integer given, so 0, 1 and 2 all survive. queryFrameBoardList
        // depends on telling 2 apart from the rest.
        statement.bindLong(9, entity.isFrame());
        // isCheck is reduced to 1 or 0.
        final int _tmp_isCheck = entity.isCheck() ? 1 : 0;
        statement.bindLong(10, _tmp_isCheck);
      }
    }, new EntityDeletionOrUpdateAdapter<GraffitiEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The same ten columns are bound, followed by the id again at index 11 as the WHERE key.
        return "UPDATE `GraffitiEntity` SET `id` = ?,`name` = ?,`picture_path` = ?,`compress_path` = ?,`txt_path` = ?,`wake_word` = ?,`width` = ?,`height` = ?,`is_frame` = ?,`isCheck` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final GraffitiEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getPicturePath());
        statement.bindString(4, entity.getCompressPath());
        statement.bindString(5, entity.getTxtPath());
        if (entity.getWakeWord() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getWakeWord());
        }
        statement.bindLong(7, entity.getWidth());
        statement.bindLong(8, entity.getHeight());
        statement.bindLong(9, entity.isFrame());
        final int _tmp_isCheck = entity.isCheck() ? 1 : 0;
        statement.bindLong(10, _tmp_isCheck);
        // A null id at index 11 makes the WHERE clause match no row.
        if (entity.getId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getId());
        }
      }
    });
  }

  @Override
  public void delete(final GraffitiEntity graffitiEntity) {
    // Room's check that this blocking call is not inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfGraffitiEntity.handle(graffitiEntity);
      // Commit happens only when this line is reached. An exception from handle skips it, and
      // endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final GraffitiEntity graffitiEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The outcome of the upsert is not returned to the caller.
      __upsertionAdapterOfGraffitiEntity.upsert(graffitiEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  @NonNull
  public List<GraffitiEntity> getAll() {
    // The lower-case graffitiEntity still names the GraffitiEntity table, because SQLite table
    // names are case-insensitive.
    final String _sql = "SELECT * FROM graffitiEntity order by id desc";
    // No parameters, so the statement is acquired with an argument count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs with no cancellation signal and without copying the cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once per query, so the column order of SELECT * does not
      // matter. A missing column throws IllegalArgumentException before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPicturePath = CursorUtil.getColumnIndexOrThrow(_cursor, "picture_path");
      final int _cursorIndexOfCompressPath = CursorUtil.getColumnIndexOrThrow(_cursor, "compress_path");
      final int _cursorIndexOfTxtPath = CursorUtil.getColumnIndexOrThrow(_cursor, "txt_path");
      final int _cursorIndexOfWakeWord = CursorUtil.getColumnIndexOrThrow(_cursor, "wake_word");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfIsFrame = CursorUtil.getColumnIndexOrThrow(_cursor, "is_frame");
      final int _cursorIndexOfIsCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "isCheck");
      // Sized from the row count. An empty table gives an empty list.
      final List<GraffitiEntity> _result = new ArrayList<GraffitiEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GraffitiEntity _item;
        final Integer _tmpId;
        // id is read with a null check, so a NULL key becomes a null Integer.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPicturePath;
        _tmpPicturePath = _cursor.getString(_cursorIndexOfPicturePath);
        final String _tmpCompressPath;
        _tmpCompressPath = _cursor.getString(_cursorIndexOfCompressPath);
        final String _tmpTxtPath;
        _tmpTxtPath = _cursor.getString(_cursorIndexOfTxtPath);
        final String _tmpWakeWord;
        // wake_word is the only column besides id that is read with an isNull check. The other
        // text columns are read as they are.
        if (_cursor.isNull(_cursorIndexOfWakeWord)) {
          _tmpWakeWord = null;
        } else {
          _tmpWakeWord = _cursor.getString(_cursorIndexOfWakeWord);
        }
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final int _tmpIsFrame;
        // is_frame comes back as the raw stored int, with no mapping.
        _tmpIsFrame = _cursor.getInt(_cursorIndexOfIsFrame);
        final boolean _tmpIsCheck;
        final int _tmp_isCheck;
        _tmp_isCheck = _cursor.getInt(_cursorIndexOfIsCheck);
        // Any nonzero stored value means checked.
        _tmpIsCheck = _tmp_isCheck != 0;
        // The constructor arguments must follow the entity's parameter order: id, name, the three
        // paths, wakeWord, width, height, isFrame, isCheck.
        _item = new GraffitiEntity(_tmpId,_tmpName,_tmpPicturePath,_tmpCompressPath,_tmpTxtPath,_tmpWakeWord,_tmpWidth,_tmpHeight,_tmpIsFrame,_tmpIsCheck);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled statement are freed even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<GraffitiEntity> queryByWidthAndHeight(final int specialWidth, final int specialHeight) {
    // Exact size match. With 16 and 32, only rows of width 16 and height 32 come back, not rows of
    // 32 by 16.
    final String _sql = "SELECT * FROM graffitiEntity where width = ? and height = ? order by id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Index 1 is the width and index 2 the height, matching the order of the ? marks in the SQL.
    _statement.bindLong(_argIndex, specialWidth);
    _argIndex = 2;
    _statement.bindLong(_argIndex, specialHeight);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPicturePath = CursorUtil.getColumnIndexOrThrow(_cursor, "picture_path");
      final int _cursorIndexOfCompressPath = CursorUtil.getColumnIndexOrThrow(_cursor, "compress_path");
      final int _cursorIndexOfTxtPath = CursorUtil.getColumnIndexOrThrow(_cursor, "txt_path");
      final int _cursorIndexOfWakeWord = CursorUtil.getColumnIndexOrThrow(_cursor, "wake_word");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfIsFrame = CursorUtil.getColumnIndexOrThrow(_cursor, "is_frame");
      final int _cursorIndexOfIsCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "isCheck");
      final List<GraffitiEntity> _result = new ArrayList<GraffitiEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GraffitiEntity _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPicturePath;
        _tmpPicturePath = _cursor.getString(_cursorIndexOfPicturePath);
        final String _tmpCompressPath;
        _tmpCompressPath = _cursor.getString(_cursorIndexOfCompressPath);
        final String _tmpTxtPath;
        _tmpTxtPath = _cursor.getString(_cursorIndexOfTxtPath);
        final String _tmpWakeWord;
        if (_cursor.isNull(_cursorIndexOfWakeWord)) {
          _tmpWakeWord = null;
        } else {
          _tmpWakeWord = _cursor.getString(_cursorIndexOfWakeWord);
        }
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final int _tmpIsFrame;
        _tmpIsFrame = _cursor.getInt(_cursorIndexOfIsFrame);
        final boolean _tmpIsCheck;
        final int _tmp_isCheck;
        _tmp_isCheck = _cursor.getInt(_cursorIndexOfIsCheck);
        _tmpIsCheck = _tmp_isCheck != 0;
        _item = new GraffitiEntity(_tmpId,_tmpName,_tmpPicturePath,_tmpCompressPath,_tmpTxtPath,_tmpWakeWord,_tmpWidth,_tmpHeight,_tmpIsFrame,_tmpIsCheck);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup runs on every path out of the try block.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<GraffitiEntity> queryByMaxWidthAndHeight(final int maxWidth, final int maxHeight) {
    // Both bounds are inclusive. With maxWidth 32 and maxHeight 16, rows sized 32x16, 16x16 and
    // 8x4 match, but 64x16 and 32x32 do not.
    final String _sql = "SELECT * FROM graffitiEntity where width <= ? and height <= ? order by id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The bounds are bound in the order width then height, matching the SQL.
    _statement.bindLong(_argIndex, maxWidth);
    _argIndex = 2;
    _statement.bindLong(_argIndex, maxHeight);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPicturePath = CursorUtil.getColumnIndexOrThrow(_cursor, "picture_path");
      final int _cursorIndexOfCompressPath = CursorUtil.getColumnIndexOrThrow(_cursor, "compress_path");
      final int _cursorIndexOfTxtPath = CursorUtil.getColumnIndexOrThrow(_cursor, "txt_path");
      final int _cursorIndexOfWakeWord = CursorUtil.getColumnIndexOrThrow(_cursor, "wake_word");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfIsFrame = CursorUtil.getColumnIndexOrThrow(_cursor, "is_frame");
      final int _cursorIndexOfIsCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "isCheck");
      final List<GraffitiEntity> _result = new ArrayList<GraffitiEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GraffitiEntity _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPicturePath;
        _tmpPicturePath = _cursor.getString(_cursorIndexOfPicturePath);
        final String _tmpCompressPath;
        _tmpCompressPath = _cursor.getString(_cursorIndexOfCompressPath);
        final String _tmpTxtPath;
        _tmpTxtPath = _cursor.getString(_cursorIndexOfTxtPath);
        final String _tmpWakeWord;
        if (_cursor.isNull(_cursorIndexOfWakeWord)) {
          _tmpWakeWord = null;
        } else {
          _tmpWakeWord = _cursor.getString(_cursorIndexOfWakeWord);
        }
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final int _tmpIsFrame;
        _tmpIsFrame = _cursor.getInt(_cursorIndexOfIsFrame);
        final boolean _tmpIsCheck;
        final int _tmp_isCheck;
        _tmp_isCheck = _cursor.getInt(_cursorIndexOfIsCheck);
        _tmpIsCheck = _tmp_isCheck != 0;
        _item = new GraffitiEntity(_tmpId,_tmpName,_tmpPicturePath,_tmpCompressPath,_tmpTxtPath,_tmpWakeWord,_tmpWidth,_tmpHeight,_tmpIsFrame,_tmpIsCheck);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to Room's pool even on failure.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<GraffitiEntity> queryFrameBoardList() {
    // Keeps every row whose is_frame is not 2. Rows with 0 or 1 stay, and rows with 2 are dropped.
    final String _sql = "SELECT * FROM graffitiEntity where is_frame != 2 order by id desc";
    // No parameters: the 2 is part of the SQL text, not a bound argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPicturePath = CursorUtil.getColumnIndexOrThrow(_cursor, "picture_path");
      final int _cursorIndexOfCompressPath = CursorUtil.getColumnIndexOrThrow(_cursor, "compress_path");
      final int _cursorIndexOfTxtPath = CursorUtil.getColumnIndexOrThrow(_cursor, "txt_path");
      final int _cursorIndexOfWakeWord = CursorUtil.getColumnIndexOrThrow(_cursor, "wake_word");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfIsFrame = CursorUtil.getColumnIndexOrThrow(_cursor, "is_frame");
      final int _cursorIndexOfIsCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "isCheck");
      final List<GraffitiEntity> _result = new ArrayList<GraffitiEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GraffitiEntity _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPicturePath;
        _tmpPicturePath = _cursor.getString(_cursorIndexOfPicturePath);
        final String _tmpCompressPath;
        _tmpCompressPath = _cursor.getString(_cursorIndexOfCompressPath);
        final String _tmpTxtPath;
        _tmpTxtPath = _cursor.getString(_cursorIndexOfTxtPath);
        final String _tmpWakeWord;
        if (_cursor.isNull(_cursorIndexOfWakeWord)) {
          _tmpWakeWord = null;
        } else {
          _tmpWakeWord = _cursor.getString(_cursorIndexOfWakeWord);
        }
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final int _tmpIsFrame;
        _tmpIsFrame = _cursor.getInt(_cursorIndexOfIsFrame);
        final boolean _tmpIsCheck;
        final int _tmp_isCheck;
        _tmp_isCheck = _cursor.getInt(_cursorIndexOfIsCheck);
        _tmpIsCheck = _tmp_isCheck != 0;
        _item = new GraffitiEntity(_tmpId,_tmpName,_tmpPicturePath,_tmpCompressPath,_tmpTxtPath,_tmpWakeWord,_tmpWidth,_tmpHeight,_tmpIsFrame,_tmpIsCheck);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement goes back to Room's pool after the cursor closes.
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
