/*
 * Contract requiring implementers to supply a non-null string id and text.
 */
package com.android.ddat.task.entity

interface BaseSingleItemChooseInterface {
    fun provideId(): String

    fun provideText(): String
}
