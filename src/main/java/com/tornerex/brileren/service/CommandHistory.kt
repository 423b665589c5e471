/*
 * Holds a command's bytes, optional order text and send timestamp.
 */
package com.tornerex.brileren.service

data class CommandHistory(val byteArray: ByteArray, val order: String?, val sendTimeStamp: Long) {
}
