/*
 * Immutable value object that holds a single text string.
 */
package com.android.ddat.rank.entity

data class Footer(val text: String)
