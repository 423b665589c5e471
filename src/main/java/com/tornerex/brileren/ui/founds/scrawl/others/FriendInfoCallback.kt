/*
 * Holds one flag, isFriend, saying whether users are friends.
 */
package com.tornerex.brileren.ui.founds.scrawl.others

data class FriendInfoCallback(val isFriend: Boolean)
