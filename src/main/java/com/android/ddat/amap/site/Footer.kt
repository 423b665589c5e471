/*
 * Holds the text of one footer row in a list.
 */
package com.android.ddat.amap.site

data class Footer(val text: String)
