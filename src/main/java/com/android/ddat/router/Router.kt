/*
 * Resolves an implementation of the reified type T through DRouter's service builder.
 */
package com.android.ddat.router

import com.didi.drouter.api.DRouter

inline fun <reified T> dtGetService(): T {
    return DRouter.build(T::class.java).getService()
}
