/*
 * Holds share-link paths; SchemeDataTransform compares a link's path exactly against
 * ACTIVITY_DETAIL_URL.
 */
package com.android.ddat.pushexport.constants

interface IShareUrls {
    companion object {
        const val ACTIVITY_DETAIL_URL = "/app/activity"
    }
}
