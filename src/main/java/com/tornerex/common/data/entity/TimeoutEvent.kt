/*
 * Describes a timeout notice with a string resource tip and a loading flag.
 */
package com.tornerex.common.data.entity

import androidx.annotation.StringRes

data class TimeoutEvent(@StringRes val tipsRes: Int, val showLoading: Boolean = true)
