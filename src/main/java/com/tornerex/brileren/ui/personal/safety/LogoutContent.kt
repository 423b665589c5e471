/*
 * Logout rule body entry; its text getter returns content unchanged.
 */
package com.tornerex.brileren.ui.personal.safety

data class LogoutContent(val content: String) : ILogoutRule {
    override val text get() = content
}
