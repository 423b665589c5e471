/*
 * Dispatches focus changes for input views across several unrelated screens and widgets. The
 * constructor stores an untyped target and an action code, and onFocusChange casts the target to
 * the type that code expects before calling that type's static handler with the view and the focus
 * flag. Only the callers keep each code paired with the right target type, because nothing checks
 * the pairing at construction.
 */
package com.android.ddat.login.login;

import android.view.View;
import android.widget.EditText;

import com.android.ddat.task.partner.PartnerDeviceListFragment;
import com.android.ddat.task.partner.refund.ApplyRefundActivity;
import com.android.ddat.task.rent.CreateRentOrderActivity;
import com.android.ddat.widght.PasswordInputView;
import com.google.android.material.datepicker.DateSelector;
import com.netease.yunxin.kit.chatkit.ui.fun.view.MessageBottomLayout;

public final class LoginFocusChangeDispatcher implements View.OnFocusChangeListener {
    /**
     * Held as Object so that one class can carry activities, a fragment, a widget interface or an
     * EditText array.
     */
    public final Object target;

    public LoginFocusChangeDispatcher(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // If a target's type does not match its code, the cast throws ClassCastException on the
        // first focus change rather than when the listener is built; for example, code 6 with an
        // activity target fails there. Any code above 7 goes to the normal-view
        // MessageBottomLayout.
        switch (action) {
            case 0:
            AiTuLoginActivity.onInputFocusChange((AiTuLoginActivity)target, view, hasFocus);
            break;
            case 1:
            LoginActivity.onInputFocusChange((LoginActivity)target, view, hasFocus);
            break;
            case 2:
            PartnerDeviceListFragment.onInputFocusChange((PartnerDeviceListFragment)target, view, hasFocus);
            break;
            case 3:
            ApplyRefundActivity.onInputFocusChange((ApplyRefundActivity)target, view, hasFocus);
            break;
            case 4:
            CreateRentOrderActivity.onInputFocusChange((CreateRentOrderActivity)target, view, hasFocus);
            break;
            case 5:
            // The cast is to the IPasswordInputView interface, so any implementer can be the
            // target, not only PasswordInputView itself.
            PasswordInputView.onInputFocusChange((PasswordInputView.IPasswordInputView)target, view, hasFocus);
            break;
            case 6:
            DateSelector.a((EditText[])target, view, hasFocus);
            break;
            case 7:
            MessageBottomLayout.l((MessageBottomLayout)target, view, hasFocus);
            break;
            default:
            com.netease.yunxin.kit.chatkit.ui.normal.view.MessageBottomLayout.b((com.netease.yunxin.kit.chatkit.ui.normal.view.MessageBottomLayout)target, view, hasFocus);
            
        }
    }

    public final int action;
}
