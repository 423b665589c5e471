/*
 * Writes a String into preferences being edited, under a string-typed key built from the given
 * name.
 */
package com.tornerex.library.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

internal suspend fun saveStringDataEdit(key: String, value: String, preferences: MutablePreferences) {
    preferences[stringPreferencesKey(key)] = value
}
