package com.tornerex.brileren.service

import com.tornerex.brileren.data.bean.ConnectingDeviceEntity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs syncTestCode on Dispatchers.IO; the caller suspends until it finishes, and its
 * exceptions propagate to the caller.
 */
suspend fun changeCodeOnIo(
    entry: MutableMap.MutableEntry<String, ConnectingDeviceEntity>,
    code: Ref.ObjectRef<ByteArray>,
    newPass: Ref.ObjectRef<String>,
    service: ConnectDeviceService
) {
    withContext(Dispatchers.IO) {
        syncTestCode(entry, code.element, newPass.element, service)
    }
}
