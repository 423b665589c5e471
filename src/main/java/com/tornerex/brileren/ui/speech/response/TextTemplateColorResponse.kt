/*
 * Wraps a non-null list of TextTemplateColor records, and toString prints each record using its
 * own toString.
 */
package com.tornerex.brileren.ui.speech.response

data class TextTemplateColorResponse(
    val records: List<TextTemplateColor>
) {
    override fun toString(): String {
        return "TextTemplateColorResponse(records=$records)"
    }

}
