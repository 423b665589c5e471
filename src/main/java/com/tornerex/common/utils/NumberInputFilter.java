/*
 * Lets only digit strings into a field and refuses any input that would push the number above
 * Integer.MAX_VALUE.
 */
package com.tornerex.common.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * INT范围内的数字过滤器
 */
public class NumberInputFilter implements InputFilter {
    private static final String ZERO = "0";
    private static final int MAX_VALUE = Integer.MAX_VALUE;
    /**
     * 只能输入数字
     */
    private Pattern mPattern = Pattern.compile("([0-9]+)");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String newSource = source.toString();
        String oldDest = dest.toString();
        // Deletions also arrive with an empty source, and returning "" lets them go through.
        if (TextUtils.isEmpty(newSource)) {
//            输入为空
            return "";
        } else if (!mPattern.matcher(source).matches()) {
//            过滤非法字符
            return "";
        } else {
            // The limit check uses the old text followed by the new digits; for example,
            // "214748364" plus "8" gives 2147483648, which is over the limit.
            Double d = Double.parseDouble(oldDest + newSource);
            if (d > MAX_VALUE) {
                // Putting back the text that was being replaced leaves the field as it was.
                return dest.subSequence(dstart, dend);
            } else {
                return newSource;
            }
        }
    }
}
