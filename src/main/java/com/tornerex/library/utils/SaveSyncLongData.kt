/*
 * Suspends while DataStoreUtils.saveLongData stores the value under the key.
 */
package com.tornerex.library.utils

internal suspend fun saveSyncLongData(key: String, value: Long) {
    DataStoreUtils.saveLongData(key, value)
}
