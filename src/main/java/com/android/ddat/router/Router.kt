package com.android.ddat.router

import locator.ServiceLocator

/**
 * Inline with reified T so T::class.java resolves at each call site.
 */
inline fun <reified T> dtGetService(): T {
    return ServiceLocator.of(T::class.java).get()
}
