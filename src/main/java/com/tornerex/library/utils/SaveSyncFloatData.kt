/*
 * Suspends while DataStoreUtils.saveFloatData stores the value under the key.
 */
package com.tornerex.library.utils

internal suspend fun saveSyncFloatData(key: String, value: Float) {
    DataStoreUtils.saveFloatData(key, value)
}
