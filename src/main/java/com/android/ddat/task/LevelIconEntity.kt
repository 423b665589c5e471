package com.android.ddat.task

/**
 * Holds one level icon name, which LevelIconEntityViewBinder maps to a drawable.
 */
data class LevelIconEntity(
    val icon:String
) {
    companion object{
        const val SUN = "SUN"
        const val MOON = "MOON"
        const val STAR = "STAR"
        const val CROWN = "crown"
    }
    override fun toString(): String {
        return "LevelIconEntity(icon=$icon)"
    }
}
