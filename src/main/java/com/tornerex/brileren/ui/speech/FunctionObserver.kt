/*
 * Adapts a Kotlin function into a LiveData Observer that hands every changed value straight to
 * that function, with identity taken from the wrapped function.
 */
package com.tornerex.brileren.ui.speech

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    /**
     * The equality check below compares wrapped functions through this delegate.
     */
    override fun getFunctionDelegate(): Function<*> = function

    // Two adapters are equal when they wrap the same function
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

    /**
     * Hashes the same delegate that equals compares, so equal wrappers always share a hash.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
