/*
 * Wraps a ready byte array as send content, and the getter returns that same array reference.
 */
package com.android.ddat.device.command

class NormalSendContentEntity(val c: String, val data: ByteArray) :
    BaseSendContentEntity(c) {
    override val sendContent: ByteArray
        get() = data
}
