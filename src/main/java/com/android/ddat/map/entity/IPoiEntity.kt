/*
 * Lets a list item report and change its checked flag through two methods.
 */
package com.android.ddat.map.entity

interface IPoiEntity {

    fun isCheck(): Boolean

    fun setCheck(check: Boolean)

}
