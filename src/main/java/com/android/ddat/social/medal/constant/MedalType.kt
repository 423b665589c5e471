/*
 * Holds string key constants in the companion object of a memberless interface, so code reads them
 * as MedalType.NAME without any instance.
 */
package com.android.ddat.social.medal.constant

interface MedalType {

    companion object {

        /**
         * Each value is its constant name in lower case, and const val makes the compiler inline
         * these strings at every use site.
         */
        const val NEW_USER_3 = "new_user_3"
        const val ADD_DYNAMIC_1 = "add_dynamic_1"
        const val ADD_DYNAMIC_20 = "add_dynamic_20"
        const val JOIN_ACTIVITY_1 = "join_activity_1"
        const val JOIN_ACTIVITY_10 = "join_activity_10"
        const val ADD_CLUB_1 = "add_club_1"
        const val JOIN_CLUB_10 = "join_club_10"

        const val SEND_IM_7_DAY = "send_im_7_day"
        const val ADD_COMMENT_50 = "add_comment_50"
        const val GIVE_LIKE_DYNAMIC_50 = "give_like_dynamic_50"

        const val JOIN_5_PUBLIC_GOOD_ACTIVITY = "join_5_public_good_activity"
        const val JOIN_5_MOTION_ACTIVITY = "join_5_motion_activity"
        const val SHARE_ACTIVITY_10 = "share_activity_10"
    }
}
