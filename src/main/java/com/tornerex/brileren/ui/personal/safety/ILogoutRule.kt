/*
 * Common shape for logout rule items: each exposes one read-only text string.
 */
package com.tornerex.brileren.ui.personal.safety

interface ILogoutRule {
    val text: String
}
