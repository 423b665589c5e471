/*
 * Heading entry whose text is its title; equal titles make equal tiles.
 */
package com.tornerex.brileren.ui.personal.safety

data class LogoutTile(val title: String) : ILogoutRule {
    override val text get() = title
}
