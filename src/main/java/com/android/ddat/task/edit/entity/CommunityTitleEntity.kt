/*
 * Carries one title string as an immutable data class.
 */
package com.android.ddat.task.edit.entity

data class CommunityTitleEntity(val title:String)
