/*
 * Defines integer codes for the navigation guidance icons, one per manoeuvre, with DEFAULT as 0.
 * DTNaviIconType uses the same numbers as its type values.
 */
package com.android.ddat.navi.export

/**
 * 导航引导类型
 */
interface BrileRenNaviIcon {

    /**
     * The codes run from 0 to 10 without gaps, so any value outside that range matches none of
     * them.
     */
    companion object {

        /**
         * 默认
         */
        const val DEFAULT = 0

        /**
         * 左转
         */
        const val TURN_LEFT = 1

        /**
         * 右转
         */
        const val TURN_RIGHT = 2

        /**
         * 左前方行驶
         */
        const val TURN_LEFT_FRONT = 3

        /**
         * 右前方行驶
         */
        const val TURN_RIGHT_FRONT = 4

        /**
         * 左后方行驶
         */
        const val LEFT_BACK = 5

        /**
         * 右后方行驶
         */
        const val RIGHT_BACK = 6

        /**
         * 调头
         */
        const val TURN_AROUND = 7

        /**
         * 直行
         */
        const val GO_STRAIGHT = 8

        /**
         * 到达途经点
         */
        const val ARRIVE_PASS_POINT = 9

        /**
         * 进入环岛
         */
        const val ENTER_ROUNDABOUT = 10
    }
}
