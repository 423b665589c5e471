/*
 * Implements ConnectDao with no queries. It keeps the database reference and reports that no type
 * converters are required.
 */
package com.tornerex.brileren.data.database.dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ConnectDao_Impl implements ConnectDao {
  private final RoomDatabase __db;

  public ConnectDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
