/*
 * Contract for a name-keyed typeface cache filled from local files or downloads and mergeable with
 * other maps.
 */
package com.tornerex.brileren.ui.graffiti.font

import android.graphics.Typeface

interface IFontManager {
    val fontMap: HashMap<String, Typeface>
    fun loadLocalFonts()
    suspend fun downloadFont(url: String, fontName: String): Typeface
    fun mergeFontMap(otherMap: Map<String, Typeface>): Map<String, Typeface>
}
