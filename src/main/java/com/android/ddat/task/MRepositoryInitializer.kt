/*
 * Function object that builds a new LoginRepository on each invocation.
 */
package com.android.ddat.task

import com.android.ddat.login.login.LoginRepository

internal object MRepositoryInitializer : () -> LoginRepository {
    override fun invoke(): LoginRepository = LoginRepository()
}
