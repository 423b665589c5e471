/*
 * Holds one selectable option as an id and a name. It is Parcelable, and for
 * BaseSingleItemChooseInterface it supplies the id and name through provideId and provideText.
 */
package com.android.ddat.task.entity

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class TaskInfoTypeChooseEntity(
    val id: String,
    val name: String,
) : BaseSingleItemChooseInterface, Parcelable {

    override fun provideId(): String {
        return id
    }

    override fun provideText(): String {
        return name
    }

}
