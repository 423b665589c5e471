/*
 * Wraps one Preferences DataStore behind typed read and write calls keyed by plain strings. init
 * must run first, because dataStore is lateinit and any earlier access throws. Every read takes
 * the current snapshot through preferences() and blocks the calling thread. Writes go through
 * dataStore.edit, either inside runBlocking (putSyncData and the Sync savers) or as suspend
 * functions for coroutine callers.
 */
package com.tornerex.library.utils

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.io.File

/**
 * 本地键值存储（DataStore Preferences），BaseApplication.onCreate 中 init 后可用。
 * Sync 方法阻塞当前线程直到读写完成；suspend 方法在协程里调用。
 */
object DataStoreUtils {

    private const val PREFERENCE_NAME = "DataStore"

    private lateinit var dataStore: DataStore<Preferences>
    /**
     * Remembers the file the current DataStore was built on, so a repeated init reuses it instead
     * of building another.
     */
    private var storeFile: File? = null

    fun init(context: Context) {
        // The path is the same whichever context is passed, so on a second call File equality
        // holds and the early return below is taken.
        val file = File(context.applicationContext.filesDir, "datastore/$PREFERENCE_NAME.preferences_pb")
        // One DataStore per file: a second one on the same file would fail on first use.
        if (file == storeFile) return
        storeFile = file
        dataStore = PreferenceDataStoreFactory.create(produceFile = { file })
    }

    /**
     * Takes the first value the data flow emits, the stored preferences as they are now, and
     * blocks until it arrives.
     */
    private fun preferences(): Preferences = runBlocking { dataStore.data.first() }

    /**
     * A key that was never written returns the default; for example, readStringData("x") gives the
     * empty default.
     */
    fun readStringData(key: String, default: String = ""): String =
        preferences()[stringPreferencesKey(key)] ?: default

    fun readIntData(key: String, default: Int = 0): Int =
        preferences()[intPreferencesKey(key)] ?: default

    fun readBooleanData(key: String, default: Boolean = false): Boolean =
        preferences()[booleanPreferencesKey(key)] ?: default

    /**
     * 读取以 key + id 保存的字符串，如 "connect_ap_device_pwd" + 设备地址
     */
    fun readSyncDataByKey(key: String, id: String, default: String = ""): String =
        readStringData(key + id, default)

    /**
     * 按默认值的类型读取
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getSyncData(key: String, default: T): T {
        // The runtime type of the default picks the key type. getSyncData("n", 0L) reads a Long
        // key while getSyncData("n", 0) reads an Int key. A null default, or one of any other
        // type, throws IllegalArgumentException.
        val preferences = preferences()
        val value: Any? = when (default) {
            is String -> preferences[stringPreferencesKey(key)]
            is Int -> preferences[intPreferencesKey(key)]
            is Long -> preferences[longPreferencesKey(key)]
            is Boolean -> preferences[booleanPreferencesKey(key)]
            is Float -> preferences[floatPreferencesKey(key)]
            is Double -> preferences[doublePreferencesKey(key)]
            else -> throw IllegalArgumentException("This type can not be read from DataStore")
        }
        // Falls back to the default when the key is absent from the snapshot.
        return (value ?: default) as T
    }

    /**
     * 按值的类型保存
     */
    fun <T> putSyncData(key: String, value: T) = runBlocking {
        // The edit runs inside runBlocking, so the call returns only after the write completes. An
        // unsupported type throws inside the transform, and edit then applies no change.
        dataStore.edit {
            when (value) {
                is String -> it[stringPreferencesKey(key)] = value
                is Int -> it[intPreferencesKey(key)] = value
                is Long -> it[longPreferencesKey(key)] = value
                is Boolean -> it[booleanPreferencesKey(key)] = value
                is Float -> it[floatPreferencesKey(key)] = value
                is Double -> it[doublePreferencesKey(key)] = value
                else -> throw IllegalArgumentException("This type can not be saved into DataStore")
            }
        }
        // Makes the runBlocking block yield Unit rather than the Preferences that edit returns.
        Unit
    }

    /**
     * Blocks until the package-level saveSyncStringData finishes. The full qualification is needed
     * because an unqualified call would resolve to this member and recurse.
     */
    fun saveSyncStringData(key: String, value: String) = runBlocking {
        com.tornerex.library.utils.saveSyncStringData(key, value)
    }

    /**
     * Same delegation and qualification as saveSyncStringData, for booleans.
     */
    fun saveSyncBooleanData(key: String, value: Boolean) = runBlocking {
        com.tornerex.library.utils.saveSyncBooleanData(key, value)
    }

    /**
     * Suspends until the edit is written; saveStringDataEdit receives the mutable preferences to
     * change.
     */
    suspend fun saveStringData(key: String, value: String) {
        dataStore.edit { saveStringDataEdit(key, value, it) }
    }

    suspend fun saveLongData(key: String, value: Long) {
        dataStore.edit { saveLongDataEdit(key, value, it) }
    }

    suspend fun saveIntData(key: String, value: Int) {
        dataStore.edit { it[intPreferencesKey(key)] = value }
    }

    suspend fun saveFloatData(key: String, value: Float) {
        dataStore.edit { it[floatPreferencesKey(key)] = value }
    }

    suspend fun saveBooleanData(key: String, value: Boolean) {
        dataStore.edit { it[booleanPreferencesKey(key)] = value }
    }
}
