/*
 * Suspends while DataStoreUtils.saveIntData stores the value under the key.
 */
package com.tornerex.library.utils

internal suspend fun saveSyncIntData(key: String, value: Int) {
    DataStoreUtils.saveIntData(key, value)
}
