/*
 * Three string keys kept in a companion object, usable without an instance.
 */
package com.android.ddat.activity.constants

class BillType {
    companion object {
        const val NOT_ENOUGH = "notEnough"
        const val SUITABLE = "suitable"
        const val SURPLUS = "surplus"
    }
}
