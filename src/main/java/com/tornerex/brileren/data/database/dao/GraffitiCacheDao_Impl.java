/*
 * Implements GraffitiCacheDao over the GraffitiCache table, whose rows carry an id, a type string,
 * a relation_id and a content string. Saving goes through an upsert adapter inside a transaction.
 * The four read methods differ only in their WHERE clause, and each maps cursor rows to
 * GraffitiCache objects in descending id order. The two template lookups build their SQL on each
 * call, with one placeholder per requested relation id, so the query text changes with the length
 * of the list.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tornerex.brileren.data.bean.database.GraffitiCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GraffitiCacheDao_Impl implements GraffitiCacheDao {
  private final RoomDatabase __db;

  // Inserts first and updates on a uniqueness conflict. This class has no delete adapter, so
  // through it cached rows can only be added or overwritten.
  private final EntityUpsertionAdapter<GraffitiCache> __upsertionAdapterOfGraffitiCache;

  public GraffitiCacheDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__upsertionAdapterOfGraffitiCache = new EntityUpsertionAdapter<GraffitiCache>(new EntityInsertionAdapter<GraffitiCache>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT INTO `GraffitiCache` (`id`,`type`,`relation_id`,`content`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final GraffitiCache entity) {
        // A null id binds NULL into the key column of the INSERT.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        // type, relation_id and content are bound with bindString and have no null branch, unlike
        // id.
        statement.bindString(2, entity.getType());
        statement.bindString(3, entity.getRelationId());
        statement.bindString(4, entity.getContent());
      }
    }, new EntityDeletionOrUpdateAdapter<GraffitiCache>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE `GraffitiCache` SET `id` = ?,`type` = ?,`relation_id` = ?,`content` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final GraffitiCache entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        statement.bindString(2, entity.getType());
        statement.bindString(3, entity.getRelationId());
        statement.bindString(4, entity.getContent());
        // The trailing placeholder is the WHERE key. A null id here matches no existing row.
        if (entity.getId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getId());
        }
      }
    });
  }

  // Named insert, but it upserts. An entity whose id already has a row overwrites that row's type,
  // relation_id and content.
  @Override
  public void insert(final GraffitiCache graffitiCache) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Unlike ColorDao_Impl.insert, no row id is returned.
      __upsertionAdapterOfGraffitiCache.upsert(graffitiCache);
      __db.setTransactionSuccessful();
    } finally {
      // Rolls the upsert back if it threw before setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  @Override
  @NonNull
  public List<GraffitiCache> getAll() {
    // Every type, highest id first.
    final String _sql = "SELECT * FROM GraffitiCache order by id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      // The column is named relation_id, while the entity property is relationId.
      final int _cursorIndexOfRelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "relation_id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final List<GraffitiCache> _result = new ArrayList<GraffitiCache>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GraffitiCache _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpType;
        // type, relation_id and content are read without an isNull check. Only id has one.
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpRelationId;
        _tmpRelationId = _cursor.getString(_cursorIndexOfRelationId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        // The constructor arguments must follow the order id, type, relationId, content.
        _item = new GraffitiCache(_tmpId,_tmpType,_tmpRelationId,_tmpContent);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled statement are freed even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<GraffitiCache> getAll(final String type) {
    // The type is bound as a parameter, unlike the fixed literals in the template queries below,
    // so this query serves any type string. The match is exact text equality.
    final String _sql = "SELECT * FROM GraffitiCache WHERE type=? order by id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Single placeholder, so the argument index is 1.
    _statement.bindString(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfRelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "relation_id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final List<GraffitiCache> _result = new ArrayList<GraffitiCache>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GraffitiCache _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpRelationId;
        _tmpRelationId = _cursor.getString(_cursorIndexOfRelationId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item = new GraffitiCache(_tmpId,_tmpType,_tmpRelationId,_tmpContent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<GraffitiCache> queryTextTemplate(@NonNull final List<String> ids) {
    // The SQL is assembled on each call because the number of ? placeholders must equal
    // ids.size().
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM GraffitiCache WHERE relation_id IN (");
    // With an empty list no placeholders are appended. SQLite reads IN () as matching nothing, so
    // the result is an empty list.
    final int _inputSize = ids.size();
    // For ids ["a","b","c"] this appends "?,?,?", giving "... relation_id IN (?,?,?) AND type='1'
    // order by id desc".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // This method returns only rows whose type is the string '1'.
    _stringBuilder.append(") AND type='1' order by id desc");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size because the rest of the query has no parameters.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : ids) {
      // A null element binds NULL, which no relation_id equals, so that element matches nothing
      // and the others still match.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      // Placeholders are numbered from 1 in list order, so the third id goes to index 3.
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfRelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "relation_id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      // The list holds at most one entry per matching row. The same relation_id stored twice under
      // type '1' comes back twice.
      final List<GraffitiCache> _result = new ArrayList<GraffitiCache>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GraffitiCache _item_1;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpRelationId;
        _tmpRelationId = _cursor.getString(_cursorIndexOfRelationId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item_1 = new GraffitiCache(_tmpId,_tmpType,_tmpRelationId,_tmpContent);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement goes back to Room's pool here, whatever its placeholder count.
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<GraffitiCache> queryStickerTemplate(@NonNull final List<String> ids) {
    // Built the same way as queryTextTemplate. The only difference is the type literal '2'
    // appended below.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM GraffitiCache WHERE relation_id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // This method returns only rows whose type is the string '2'.
    _stringBuilder.append(") AND type='2' order by id desc");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : ids) {
      // A null id binds NULL and matches no row.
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
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfRelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "relation_id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final List<GraffitiCache> _result = new ArrayList<GraffitiCache>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GraffitiCache _item_1;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpRelationId;
        _tmpRelationId = _cursor.getString(_cursorIndexOfRelationId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item_1 = new GraffitiCache(_tmpId,_tmpType,_tmpRelationId,_tmpContent);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
