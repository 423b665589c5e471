/*
 * Wraps a plain function as a lifecycle Observer that passes each changed value straight to it.
 */
package com.tornerex.common.base.view

import androidx.lifecycle.Observer

/**
 * 简单的封装函数
 */
internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }

    /**
     * Two wrappers are equal when they wrap the same function.
     */
    override fun equals(other: Any?): Boolean =
        other is FunctionObserver && function == other.function

    override fun hashCode(): Int = function.hashCode()
}
