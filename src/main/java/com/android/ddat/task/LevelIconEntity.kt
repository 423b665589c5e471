/*
 * Wraps a single level icon key, and the four constants name the keys the view binder maps to
 * drawables.
 */
package com.android.ddat.task

data class LevelIconEntity(
    val icon:String
) {
    companion object{
        const val SUN = "sun"
        const val MOON = "moon"
        const val STAR = "star"
        const val CROWN = "crown"
    }
    override fun toString(): String {
        return "LevelIconEntity(icon=$icon)"
    }
}
