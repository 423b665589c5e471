/*
 * Immutable holder for a single isEdit flag, whose equals, hashCode and copy all depend on that
 * flag.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.create

data class CreateOrEditClubCallback(val isEdit: Boolean)
