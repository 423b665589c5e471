/*
 * Delegates every filter call to ReleaseActivity.filterNewlines with all six arguments unchanged.
 * By the InputFilter contract, its null return keeps the typed text as is.
 */
package com.tornerex.brileren.ui.graffiti.release;

import android.text.InputFilter;
import android.text.Spanned;

public final class ReleaseInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return ReleaseActivity.filterNewlines(source, start, end, dest, dstart, dend);
    }
}
