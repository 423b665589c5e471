/*
 * Describes a list title with a count and a corner style taken from the two companion constants.
 */
package com.android.ddat.activity.entity

data class SignUpListTitleEntity(
    val title:String,
    val count:Int,
    val conerType:Int
){
    companion object{
        /*需要在上方设置圆角*/
        const val CONER_TYPE_TOP = 0

        /*全部设置圆角*/
        const val CONER_TYPE_ALL = 1
    }
}
