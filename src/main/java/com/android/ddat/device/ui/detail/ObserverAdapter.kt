/*
 * Adapts a plain function into a LiveData observer, passing each changed value straight through.
 */
package com.android.ddat.device.ui.detail

import androidx.lifecycle.Observer

internal class ObserverAdapter(private val function: (Any?) -> Unit) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }
}
