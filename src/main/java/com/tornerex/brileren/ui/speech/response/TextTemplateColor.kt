/*
 * Holds a template's text colors as one pipe-separated string and splits it into a list when
 * asked.
 */
package com.tornerex.brileren.ui.speech.response

data class TextTemplateColor(
    val textColor: String? = null,
    val textName: String? = null
) {
    fun colorList() :List<String>{
        // A null textColor gives an empty list, while "red|blue" gives [red, blue].
        return textColor?.split("|")?.toList()?: emptyList()
    }

    override fun toString(): String {
        return "TextTemplateColor(textColor=$textColor, textName=$textName)"
    }

}
