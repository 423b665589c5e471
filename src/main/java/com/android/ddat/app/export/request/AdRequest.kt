/*
 * Carries the display location for an ad request; the companion object defines two predefined
 * location values.
 */
package com.android.ddat.app.export.request

data class AdRequest(val displayLocation: String) {
    
    companion object {
        
        /**
         * 广告显示位置-涂鸦
         */
        const val DISPLAY_LOCATION_SCRAWL: String = "scrawl"
        
        
        /**
         * 广告显示位置-任务墙
         */
        const val DISPLAY_LOCATION_AD_TASK: String = "ad"
    }
}
