/*
 * Pairs each navigation icon code with a Chinese display name.
 */
package com.android.ddat.navi.export

/**
 * 导航iconType转换
 *
 * @param type 导航iconType
 */
enum class DTNaviIconType(val type: Int, val typeName: String) {
    DEFAULT(0, "默认"),
    TURN_LEFT(1, "左转"),
    /**
     * Entries are declared in groups rather than in code order. This entry has ordinal 2 but type
     * 3, so ordinal cannot stand in for type.
     */
    TURN_LEFT_FRONT(3, "左前方"),
    GO_STRAIGHT(8, "直行"),

    TURN_RIGHT(2, "右转"),
    TURN_RIGHT_FRONT(4, "右前方"),
    TURN_AROUND(7, "掉头"),


    LEFT_BACK(5, "左后方"),
    RIGHT_BACK(6, "右后方"),
    ARRIVE_PASS_POINT(9, "到达途经点"),

    ENTER_ROUNDABOUT(10, "进入环岛")
}
