/*
 * Constants live in a companion object, so callers import them as Constants.Companion members.
 */
package com.android.ddat.redenvelope

interface Constants {

    companion object{

        // 个人红包
        const val SESSION_TYPE_PERSONAL: Int = 0

        // 群红包
        const val SESSION_TYPE_GROUP: Int = 1

        // 红包拆包类型 1 拼卡  2 一般
        const val RED_ENVELOPE_TYPE_LUCKY = 1

        const val RED_ENVELOPE_TYPE_NORMAL = 2


        /**
         * Intent extra key under which the envelope id is passed to the detail activity.
         */
        const val RED_ENVELOPE_ID = "RED_ENVELOPE_ID"

        const val RED_ENVELOPE_MESSAGE_ID = "RED_ENVELOPE_MESSAGE_ID"
    }

}
