/*
 * Holds a single title string for one community entry.
 */
package com.android.ddat.task.edit.entity

data class CommunityEntity(val title: String)
