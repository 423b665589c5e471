/*
 * Writes a Long into preferences being edited, under a long-typed key built from the given name.
 */
package com.tornerex.library.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.longPreferencesKey

internal suspend fun saveLongDataEdit(key: String, value: Long, preferences: MutablePreferences) {
    preferences[longPreferencesKey(key)] = value
}
