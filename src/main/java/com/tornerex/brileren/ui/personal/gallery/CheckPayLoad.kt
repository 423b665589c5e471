/*
 * Holds one read-only boolean flag; equal flags give equal instances.
 */
package com.tornerex.brileren.ui.personal.gallery

data class CheckPayLoad(
    val isCheck: Boolean
)
