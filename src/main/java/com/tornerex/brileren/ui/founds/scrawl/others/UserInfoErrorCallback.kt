/*
 * Carries an optional error message for the user-info error value.
 */
package com.tornerex.brileren.ui.founds.scrawl.others

data class UserInfoErrorCallback(val message: String? = null)
