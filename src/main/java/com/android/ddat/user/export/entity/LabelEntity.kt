/*
 * Label with a string flag: only "YES" counts as had, and toggling any other value gives "YES".
 */
package com.android.ddat.user.export.entity

data class LabelEntity(
    val id: String,
    var isHave: String,
    val name: String,
) {
    fun toggleHaveStatus() {
        isHave = if (isHaveYes()) {
            "NO"
        } else {
            "YES"
        }
    }

    fun isHaveYes(): Boolean{
        return isHave == "YES"
    }
}
