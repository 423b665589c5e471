/*
 * Signals whether a local save finished, through a single success flag.
 */
package com.tornerex.brileren.ui.graffiti.entity

data class SaveLocalCallback(
    /**
     * 是否完成？
     */
    val success: Boolean
)
