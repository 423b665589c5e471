/*
 * Its send content is the header frame, and it keeps the follow-up payload bytes in
 * continueFileData.
 */
package com.android.ddat.device.command

class DeleteFileSendContentEntity(val c: String, val data: ByteArray, val continueFileData: ByteArray) : BaseSendContentEntity(c) {
    override val sendContent: ByteArray
        get() = data
}
