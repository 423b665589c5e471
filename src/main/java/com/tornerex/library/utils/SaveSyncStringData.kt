/*
 * Suspends while DataStoreUtils.saveStringData stores the value under the key.
 */
package com.tornerex.library.utils

internal suspend fun saveSyncStringData(key: String, value: String) {
    DataStoreUtils.saveStringData(key, value)
}
