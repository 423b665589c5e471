/*
 * Vets each edit to a numeric text field by rebuilding the text the edit would produce and parsing
 * it as a double. The edit is kept only when the value lies between min and max. Otherwise an
 * optional toast, fetched through DRouter, tells the user which bound was crossed.
 */
package com.tornerex.common.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.android.ddat.toastexport.IToast;

import com.didi.drouter.api.DRouter;

public class MinMaxInputFilter implements InputFilter {
    private int min, max;
    private String minToast, maxToast;

    public MinMaxInputFilter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public MinMaxInputFilter(int min, int max, String minToast, String maxToast) {
        this.min = min;
        this.max = max;
        this.minToast = minToast;
        this.maxToast = maxToast;
    }

    private void showToast(String toast) {
        if (TextUtils.isEmpty(toast)) {
            return;
        }
        // The toast service is looked up on every call instead of being kept in a field.
        IToast iToast = (IToast) DRouter.build(IToast.class).getService();
        iToast.showToast(toast);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Splices the new characters into the current text over the replaced span; for
            // example, dest "12" with dstart = dend = 2 and source "5" gives "125".
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            double input = Double.parseDouble(result);
            if (isInRange(min, max, input)) {
                // null tells the framework to accept the edit unchanged.
                return null;
            } else {
                if (smallThanRange(min, input)) {
                    showToast(minToast);
                } else if (bigThanRange(max, input)) {
                    showToast(maxToast);
                }
            }
        } catch (NumberFormatException nfe) {
        }
        // Returning "" replaces the edit with nothing: an insertion is dropped, but a deletion
        // (empty source) still goes through.
        return "";
    }

    private boolean isInRange(double a, double b, double c) {
        // Either order of bounds works: with min 10 and max 1, an input of 5 still counts as in
        // range.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

    private boolean bigThanRange(double a, double c) {
        return c > a;
    }

    private boolean smallThanRange(double a, double c) {
        return c < a;
    }
}
