/*
 * Header item for the member list, made of a title and one of the category constants below.
 */
package com.android.ddat.activity.clubmember

data class ClubUserTitleEntity(
    val title: String,
    val category: Int
) {

    companion object {
        const val CATEGORY_CLUB_CREATE = 0
        const val CATEGORY_CLUB_MANAGER = 1
        const val CATEGORY_CLUB_MEMBER = 2
    }
}
