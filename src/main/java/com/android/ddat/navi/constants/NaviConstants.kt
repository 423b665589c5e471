/*
 * Holds two string constants, each identical to its own name, for the navigation agreement and
 * guide flags.
 */
package com.android.ddat.navi.constants

interface NaviConstants {

    companion object {
        /**
         * 表示是否显示导航协议
         */
        const val SHOW_NAVI_AGREEMENT = "SHOW_NAVI_AGREEMENT"

        /**
         * 表示下次不再显示导航引导
         */
        const val SHOW_NAVI_GUIDE_NOT_AGAIN = "SHOW_NAVI_GUIDE_NOT_AGAIN"
    }

}
