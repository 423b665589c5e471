/*
 * Turns a numeric level into badge labels by counting it in units of 64 (crown), 16 (sun), 4
 * (moon) and 1 (star).
 */
package com.android.ddat.user.export

object LevelTransform {
    const val STAR_STRING_LABEL = "star"
    const val SUN_STRING_LABEL = "sun"
    const val MOON_STRING_LABEL = "moon"
    const val CROWN_STRING_LABEL = "crown"

    private const val crownValue = 64
    private const val sunValue = 16
    private const val moonValue = 4
    private const val starValue = 1

    /**
     * Labels come largest first: 86 gives 1 crown, which leaves 22 and gives 1 sun, which leaves 6
     * and gives 1 moon and 2 stars. Crowns have no cap, and 0 or any negative level yields an
     * empty list.
     */
    fun transformLevel(level: Int): ArrayList<String> {
        val crownLevel = level / crownValue
        val restLevel1 = level % crownValue
        val sunLevel = restLevel1 / sunValue
        val restLevel2 = restLevel1 % sunValue
        val moonLevel = restLevel2 / moonValue
        val starLevel = restLevel2 % moonValue

        val list = ArrayList<String>()
        for (i in 0 until crownLevel) {
            list.add(CROWN_STRING_LABEL)
        }
        for (i in 0 until sunLevel) {
            list.add(SUN_STRING_LABEL)
        }
        for (i in 0 until moonLevel) {
            list.add(MOON_STRING_LABEL)
        }
        for (i in 0 until starLevel) {
            list.add(STAR_STRING_LABEL)
        }
        return list
    }
}
