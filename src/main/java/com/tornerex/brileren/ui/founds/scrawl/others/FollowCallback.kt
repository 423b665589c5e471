/*
 * Holds a follow state (isFollow) for the user identified by userId.
 */
package com.tornerex.brileren.ui.founds.scrawl.others

data class FollowCallback(val isFollow: Boolean, val userId: String)
