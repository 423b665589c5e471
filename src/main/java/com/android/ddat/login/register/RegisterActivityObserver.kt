/*
 * Wraps a plain function as a LiveData Observer that forwards each value to it. Equality and hash
 * code come from the wrapped function, so two wrappers around the same function count as one
 * observer.
 */
package com.android.ddat.login.register

import androidx.lifecycle.Observer

internal class RegisterActivityObserver<S>(
    private val function : (
        S : Any?
    ) -> Unit
) : Observer<S> {
    override fun onChanged(s: S) {
        function.invoke(s)
    }

    // 包装同一个函数的观察者视为相等
    override fun equals(other: Any?): Boolean =
        other is RegisterActivityObserver<*> && function == other.function

    override fun hashCode(): Int = function.hashCode()
}
