/*
 * Runs sendPasswordToDevices on Dispatchers.IO; the caller suspends until every matching device
 * has been sent the code, and exceptions reach the caller.
 */
package com.tornerex.brileren.service

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun sendPasswordOnIo(
    service: ConnectDeviceService,
    deviceName: Ref.ObjectRef<String>,
    code: Ref.ObjectRef<ByteArray>
) {
    withContext(Dispatchers.IO) {
        sendPasswordToDevices(service, deviceName, code)
    }
}
