/*
 * A zero-argument factory that builds a new PayRepository on each call.
 */
package com.android.ddat.pay

internal object ChargeViewModelRepoFactory : () -> PayRepository {
    override fun invoke(): PayRepository {
        return PayRepository()
    }
}
