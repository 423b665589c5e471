/*
 * Dialog base that logs each instance's class name when created and shows toasts through a service
 * looked up from DRouter.
 */
package com.tornerex.common.base.view

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.android.ddat.toastexport.IToast
import com.tornerex.library.utils.log.CLog
import com.didi.drouter.api.DRouter

abstract class BaseDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CLog.d("BaseDialogFragment", this.javaClass.name)
    }

    fun showToast(message: String) {
        // The IToast service is looked up again on every call.
        DRouter.build(IToast::class.java).getService().showToast(message)
    }
}
