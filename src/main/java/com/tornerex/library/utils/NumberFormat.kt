/*
 * Splits a string into groups joined by a separator and can also find where a search text occurs
 * in the grouped result. Each digit character of the rule gives one group size, and any characters
 * left over form one final group. Matches are searched in the string with the separators removed,
 * then mapped back to index ranges in the formatted string.
 */
package com.tornerex.library.utils

fun String.formatByRuleWithHighlight(
    groupRule: String,
    separator: String = "-",
    highlightRule: String? = null
): Pair<String, List<IntRange>> {
    if (isEmpty()) return Pair("", emptyList())

    var formatted = this
    // Each digit counts on its own and zeros are dropped, so the rule "304" yields sizes 3 and 4.
    val groupSizes = groupRule.mapNotNull { it.takeIf(Char::isDigit)?.toString()?.toInt() }
        .filter { it > 0 }

    if (groupSizes.isNotEmpty()) {
        val builder = StringBuilder()
        var index = 0
        groupSizes.forEachIndexed { i, size ->
            if (index >= formatted.length) return@forEachIndexed
            val end = (index + size).coerceAtMost(formatted.length)
            builder.append(formatted.substring(index, end))
            if (i != groupSizes.lastIndex && end < formatted.length) {
                builder.append(separator)
            }
            index = end
        }
        // Trace: "123456789" with rule "34" becomes "123-4567-89".
        if (index < formatted.length) {
            builder.append(separator).append(formatted.substring(index))
        }
        formatted = builder.toString()
    }

    if (highlightRule.isNullOrEmpty()) {
        return Pair(formatted, emptyList())
    }

    val clean = formatted.replace(separator, "")
    val cleanIndices = mutableListOf<Int>()
    var cleanPos = 0
    formatted.forEachIndexed { _, _ ->
        if (separator.isNotEmpty() && formatted.startsWith(separator, cleanPos)) cleanIndices.add(cleanPos)
        cleanPos++
    }

    // Maps an index in the separator-free string to the matching index in the formatted string
    fun mapIndex(pos: Int): Int {
        var shift = 0
        for (separatorIndex in cleanIndices) {
            if (separatorIndex - shift <= pos) shift += separator.length
        }
        return pos + shift
    }

    val matches = clean.indicesOf(highlightRule).map {
        mapIndex(it) until mapIndex(it + highlightRule.length)
    }

    return Pair(formatted, matches)
}

private fun String.indicesOf(sub: String): List<Int> {
    val result = mutableListOf<Int>()
    var index = indexOf(sub)
    while (index != -1) {
        result.add(index)
        // Restarts one character past each hit, so overlapping matches are all reported: "aaa" in
        // "aaaa" gives 0 and 1.
        index = indexOf(sub, index + 1)
    }
    return result
}
