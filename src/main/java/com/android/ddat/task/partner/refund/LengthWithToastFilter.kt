/*
 * Limits text input to max characters by trimming each edit to the room left, and shows a toast
 * (tips, or a default message built from max) through the DRouter IToast service when nothing more
 * fits.
 */
package com.android.ddat.task.partner.refund

import android.text.InputFilter
import android.text.Spanned

import com.android.ddat.toastexport.IToast

import com.didi.drouter.api.DRouter

/**
 * 长度过滤器  [InputFilter]
 * @param max 允许的最大输入长度
 */
class LengthWithToastFilter(val max: Int, val tips: String? = null) : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // The room left once the replaced range is gone: with max 10, dest length 8 and nothing
        // selected, keep is 2, so pasting "abcde" yields "ab".
        val keep = max - (dest.length - (dend - dstart))
        return when {
            keep <= 0 -> {
                DRouter.build(IToast::class.java).getService()
                    .showToast(tips ?: "最多输入${max}个字符")
                return ""
            }

            keep >= end - start -> {
                // keep original
                null
            }

            else -> {

                // If the cut would end on the first half of a surrogate pair, that half is dropped
                // too; when it is the only character kept, nothing fits and the toast is shown.
                if (Character.isHighSurrogate(source[start + keep - 1])) {
                    if (start + keep - 1 == start) {
                        DRouter.build(IToast::class.java).getService()
                            .showToast(tips ?: "最多输入${max}个字符")
                        return ""
                    }
                    // This is the last sip of the source, the first part
                    // of the dual is discarded as well
                    return source.subSequence(start, start + keep - 1)
                }
                // output
                source.subSequence(start, start + keep)
            }
        }
    }
}
