/*
 * Sign-in result whose score and task are both optional and default to null.
 */
package com.tornerex.brileren.splash.entity

data class SignInResponse(val score: Int? = null, val task: String? = null)
