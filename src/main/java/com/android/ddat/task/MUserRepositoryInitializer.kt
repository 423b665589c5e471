/*
 * Function object returning a new UserRepository on every invocation.
 */
package com.android.ddat.task

import com.android.ddat.api.UserRepository

internal object MUserRepositoryInitializer : () -> UserRepository {
    override fun invoke(): UserRepository = UserRepository()
}
