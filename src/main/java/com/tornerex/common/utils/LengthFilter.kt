/*
 * Caps the edited text at max UTF-16 chars. Insertions that would go past the limit are cut down
 * to the room left. When nothing fits, a toast is shown through the DRouter IToast service and the
 * input is rejected.
 */
package com.tornerex.common.utils

import android.text.InputFilter
import android.text.Spanned
import com.android.ddat.toastexport.IToast
import com.didi.drouter.api.DRouter

/**
 *  输入长度限制过滤器
 */
class LengthFilter(
    /**
     * 长度最大值
     *
     * @return 长度最大值
     */
    val max: Int,
    val toastMsg: String? = null
) : InputFilter {

    private fun showToast(toastMsg: String?) {
        if (toastMsg != null) {
            DRouter.build(IToast::class.java).getService().showToast(toastMsg)
        }
    }

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Room left once the replaced range is removed. Example: max 10, dest 8 chars, replacing 2
        // gives 10 - 6 = 4.
        val keep = max - (dest.length - (dend - dstart))
        val result: CharSequence?
        if (keep <= 0) {
            showToast(toastMsg ?: "标题最长${max}个字符")
            result = ""
        } else if (keep >= end - start) {
            // Returning null makes the framework accept the source unchanged.
            result = null // keep original
        } else {
            var keepEnd = keep + start
            // Keeps a surrogate pair from being split by dropping its high half. If that leaves
            // nothing, the input is rejected with a toast. Partial truncation shows no toast.
            if (Character.isHighSurrogate(source[keepEnd - 1])) {
                --keepEnd
                if (keepEnd == start) {
                    showToast(toastMsg ?: "标题最长${max}个字符")
                    return ""
                }
            }
            result = source.subSequence(start, keepEnd)
        }
        return result
    }

}
