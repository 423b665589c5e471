/*
 * Factory function object: each invoke builds a new FindPasswordRepository.
 */
package com.android.ddat.login.findpwd

internal object MRepositoryFactory: () -> FindPasswordRepository{
    override fun invoke(): FindPasswordRepository {
        return FindPasswordRepository()
    }
}
