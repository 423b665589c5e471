/*
 * Truncates a string to a number of Unicode code points, so a surrogate-pair emoji is never split,
 * and marks the cut with an ellipsis.
 */
package com.tornerex.library.utils

/**
 * 按codePoint截取字符串的前limit个字符
 * 超过limit时在末尾追加"…"
 * 带emoji --> 按emoji的codePoint考虑
 * */
fun String.subStringAndAppendMore(limit: Int): String {
    if (limit <= 0) return ""
    var ret = this
    var codePointLength = 0
    var taken = 0
    // For example, "ab😀c" with limit 3 gives offsets 1, 2 and 4; four code points exceed three, so
    // the result is "ab😀…".
    while (taken < limit && codePointLength < length) {
        codePointLength += Character.charCount(codePointAt(codePointLength))
        taken++
    }
    val nowEmojiLength = codePointCount(0, length)
    if (taken == limit && taken < nowEmojiLength) {
        ret = substring(0, codePointLength) + "…"
    }
    return ret
}
