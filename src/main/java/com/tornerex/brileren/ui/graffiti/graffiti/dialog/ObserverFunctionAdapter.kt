/*
 * Wraps a (Any?) -> Unit lambda as a LiveData Observer. Equality and hash follow the wrapped
 * function, so two adapters around the same lambda count as one observer, for example when
 * removing it.
 */
package com.tornerex.brileren.ui.graffiti.graffiti.dialog

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(
    private val function: (Any?) -> Unit
) : Observer<Any?>,
    FunctionAdapter {

    override val functionDelegate: Function<*>
        get() = function

    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate

    override fun hashCode(): Int = functionDelegate.hashCode()

    override fun onChanged(value: Any?) = function(value)

}
