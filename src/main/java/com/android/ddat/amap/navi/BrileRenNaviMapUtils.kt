/*
 * Translates the navigation icon code reported by AMap into the DTNaviIconType used by the rest of
 * the app.
 */
package com.android.ddat.amap.navi

import com.android.ddat.navi.export.DTNaviIconType

/**
 * The codes 2 to 11 map one-to-one, so 9 becomes GO_STRAIGHT. Null, 0, 1 and any value above 11
 * fall back to DEFAULT.
 */
fun transformAMapNaviToBrileRenType(naviIconType: Int?): DTNaviIconType {
    return when (naviIconType) {
        2 -> DTNaviIconType.TURN_LEFT
        3 -> DTNaviIconType.TURN_RIGHT
        4 -> DTNaviIconType.TURN_LEFT_FRONT
        5 -> DTNaviIconType.TURN_RIGHT_FRONT
        6 -> DTNaviIconType.LEFT_BACK
        7 -> DTNaviIconType.RIGHT_BACK
        8 -> DTNaviIconType.TURN_AROUND
        9 -> DTNaviIconType.GO_STRAIGHT
        10 -> DTNaviIconType.ARRIVE_PASS_POINT
        11 -> DTNaviIconType.ENTER_ROUNDABOUT
        else -> DTNaviIconType.DEFAULT
    }
}
