package com.tornerex.library.utils.inputfilter

import android.text.InputFilter
import android.text.Spanned

/**
 * 禁止输入换行
 */
class NInputFilter : InputFilter {
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        source ?: return null
        val text = source.subSequence(start, end)
        // null keeps the input as typed; only text with a line break is replaced.
        return if (text.contains('\n')) text.toString().replace("\n", "") else null
    }
}
