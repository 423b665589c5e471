/*
 * Suspends while DataStoreUtils.saveBooleanData stores the value under the key.
 */
package com.tornerex.library.utils

internal suspend fun saveSyncBooleanData(key: String, value: Boolean) {
    DataStoreUtils.saveBooleanData(key, value)
}
