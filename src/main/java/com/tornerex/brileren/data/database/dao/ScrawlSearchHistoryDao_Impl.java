/*
 * Stores and reads scrawl search history in the ScrawlSearchHistoryEntity table, where each row
 * holds an id and a history string. The constructor builds a delete-by-id adapter and an
 * insert-or-update pair once. insert and delete each run one of these inside its own transaction,
 * and getAll reads every row back in descending id order. All calls block, and each asserts that
 * it is not inside a suspending transaction.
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

import com.tornerex.brileren.data.bean.database.ScrawlSearchHistoryEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ScrawlSearchHistoryDao_Impl implements ScrawlSearchHistoryDao {
  private final RoomDatabase __db;

  private final EntityDeletionOrUpdateAdapter<ScrawlSearchHistoryEntity> __deletionAdapterOfScrawlSearchHistoryEntity;

  // upsert tries the INSERT first and runs the UPDATE by id when the insert hits a unique-key
  // conflict.
  private final EntityUpsertionAdapter<ScrawlSearchHistoryEntity> __upsertionAdapterOfScrawlSearchHistoryEntity;

  public ScrawlSearchHistoryDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__deletionAdapterOfScrawlSearchHistoryEntity = new EntityDeletionOrUpdateAdapter<ScrawlSearchHistoryEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `ScrawlSearchHistoryEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ScrawlSearchHistoryEntity entity) {
        // With a null id the DELETE's WHERE id = NULL matches no row, so nothing is removed.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    this.__upsertionAdapterOfScrawlSearchHistoryEntity = new EntityUpsertionAdapter<ScrawlSearchHistoryEntity>(new EntityInsertionAdapter<ScrawlSearchHistoryEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT INTO `ScrawlSearchHistoryEntity` (`id`,`history`) VALUES (?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ScrawlSearchHistoryEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        // history is bound without a null branch, so every entity must carry a history string.
        statement.bindString(2, entity.getHistory());
      }
    }, new EntityDeletionOrUpdateAdapter<ScrawlSearchHistoryEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE `ScrawlSearchHistoryEntity` SET `id` = ?,`history` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ScrawlSearchHistoryEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        statement.bindString(2, entity.getHistory());
        // The same id is bound again for the WHERE clause. The UPDATE therefore rewrites the row
        // with that id and leaves its key unchanged.
        if (entity.getId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getId());
        }
      }
    });
  }

  @Override
  public void delete(final ScrawlSearchHistoryEntity scrawlSearchHistoryEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfScrawlSearchHistoryEntity.handle(scrawlSearchHistoryEntity);
      // Skipped if handle throws, in which case endTransaction rolls the delete back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final ScrawlSearchHistoryEntity scrawlSearchHistoryEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __upsertionAdapterOfScrawlSearchHistoryEntity.upsert(scrawlSearchHistoryEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  @NonNull
  public List<ScrawlSearchHistoryEntity> getAll() {
    // There is no LIMIT, so the whole table is loaded. Rows with ids 3, 1 and 2 come back in the
    // order 3, 2, 1.
    final String _sql = "SELECT * FROM ScrawlSearchHistoryEntity order by id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "history");
      final List<ScrawlSearchHistoryEntity> _result = new ArrayList<ScrawlSearchHistoryEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ScrawlSearchHistoryEntity _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          // Reads the id as an int to match the Integer the entity constructor takes. A NULL id
          // stays null.
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpHistory;
        // history is read without an isNull check, unlike the id.
        _tmpHistory = _cursor.getString(_cursorIndexOfHistory);
        _item = new ScrawlSearchHistoryEntity(_tmpId,_tmpHistory);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the pooled query even if building an entity throws.
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
