/*
 * An InputFilter whose behaviour is chosen by an int and delegated to a static filter method in
 * one of five classes. These are an alphanumeric filter, a money-amount filter, a graffiti text
 * filter and two newline filters. All six InputFilter arguments are passed unchanged, and the
 * delegate's return value is returned as is. Under the Android InputFilter contract, that value
 * replaces the inserted range, and null keeps the input unchanged.
 */
package com.android.ddat.task.partner.input;

import android.text.InputFilter;
import android.text.Spanned;

import com.android.ddat.task.partner.refund.ApplyRefundActivity;
import com.tornerex.brileren.ui.graffiti.graffiti.GraffitiFragment;
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.GraffitiTextInputDialogFragment;
import com.tornerex.brileren.ui.graffiti.template.CustomTextInputDialogFragment;

public final class TextInputFilter implements InputFilter {
    /**
     * This value selects the delegate. It is fixed per instance, so an EditText needs its own
     * filter object for each behaviour.
     */
    public final int type;

    public TextInputFilter(int i) {
        this.type = i;
    }

    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        // Values 0 to 3 are explicit. Type 4, and any other number such as 10, falls to
        // CustomTextInputDialogFragment's newline filter.
        switch (this.type) {
            case 0:

                return DeviceInputActivity.filterAlphanumeric(charSequence, i, i2, spanned, i3, i4);
            case 1:

                return ApplyRefundActivity.filterMoneyInput(charSequence, i, i2, spanned, i3, i4);
            case 2:

                return GraffitiFragment.filterInputText(charSequence, i, i2, spanned, i3, i4);
            case 3:

                return GraffitiTextInputDialogFragment.filterNewLine(charSequence, i, i2, spanned, i3, i4);
            default:

                return CustomTextInputDialogFragment.filterNewlines(charSequence, i, i2, spanned, i3, i4);
        }
    }
}
