/*
 * Asks the view model whether the untrimmed account text is already bound under the current
 * registerType.
 */
package com.android.ddat.login.register

import com.android.ddat.api.request.PhoneOrEmailIsBindBody

fun RegisterActivity.checkPhoneOrEmailIsBind() {
    mViewModel.phoneOrEmailIsBind(PhoneOrEmailIsBindBody(registerType, mViewBiding.etAccount.text.toString()))
}
