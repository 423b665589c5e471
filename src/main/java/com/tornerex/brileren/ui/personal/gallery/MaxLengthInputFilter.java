/*
 * Caps an editable field at maxLength characters by trimming or rejecting each incoming edit, and
 * shows a message stating the limit whenever an edit does not fully fit. Both kind branches
 * compute the result identically and differ only in how the message is shown.
 */
package com.tornerex.brileren.ui.personal.gallery;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.android.ddat.toastexport.IToast;

import com.didi.drouter.api.DRouter;

public final class MaxLengthInputFilter implements InputFilter {
    // Selects how the length warning is shown: 0 through IToast, otherwise a plain Toast.
    public final int kind;
    public final int maxLength;
    public final Context context;

    /**
     * A negative or zero maxLength makes remaining non-positive for any edit, so every insertion
     * is dropped.
     */
    public MaxLengthInputFilter(Context context, int maxLength, int kind) {
        this.kind = kind;
        this.maxLength = maxLength;
        this.context = context;
    }

    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        switch (this.kind) {
            case 0: {
                int length = dest.length();
                int maxLength = this.maxLength;
                // Counts the characters of dest that survive the edit; the range dstart to dend is
                // about to be replaced, so it is excluded. For example, dest length 8 with 2
                // selected gives keptLength 6.
                int keptLength = length - (dend - dstart);
                int remaining = maxLength - keptLength;
                int inserted = end - start;
                // This warns when the insertion is cut short as well as when it is dropped
                // entirely.
                if (remaining < inserted) {
                    ((IToast) DRouter.build(IToast.class).getService()).showToast("最多" + maxLength + "个字符");
                }
                // With no room left, returning an empty string replaces the insertion with
                // nothing.
                if (remaining <= 0) {
                    return "";
                }
                // On a partial fit, only the first remaining characters are kept. For example,
                // with maxLength 10, dest of 8 characters, nothing selected and 5 pasted,
                // remaining is 2, so source from start to start+2 is inserted.
                if (remaining < inserted) {
                    return source.subSequence(start, remaining + start);
                }
                // Null tells the framework to accept the source unchanged, because it fits.
                return null;
            }
            default: {
                int length = dest.length();
                int maxLength = this.maxLength;
                int keptLength = length - (dend - dstart);
                int remaining = maxLength - keptLength;
                int inserted = end - start;
                if (remaining < inserted) {
                    // Only this branch reads context, so with kind 0 it is never used.
                    Toast.makeText(this.context, "最多" + maxLength + "个字符", Toast.LENGTH_SHORT).show();
                }
                if (remaining <= 0) {
                    return "";
                }
                if (remaining < inserted) {
                    return source.subSequence(start, remaining + start);
                }
                return null;
            }
        }
    }
}
