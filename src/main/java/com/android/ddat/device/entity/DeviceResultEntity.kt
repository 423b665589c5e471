/*
 * Holds a parsed device response and classifies it; the interception checks read the SF flag, and
 * the file-receive check reads only the response code.
 */
package com.android.ddat.device.entity

import com.android.ddat.device.command.FILE_RECEIVE_RESPONSE_CODE_SET
import com.android.ddat.device.command.NEED_INTERCEPTED_RESPONSE_CODE_SET
import com.tornerex.common.base.model.BaseEntity

data class DeviceResultEntity(
    var ID: String = "",//Device ID
    var code: String = "",
    var C: String = "",
    var idx: Int = 0,
    var FileList: List<Int> = ArrayList(),
    var SrlNum: Int = 0,
    var adType: Int = 0,
    val AH: Int? = null,
    val Status: Int? = null,
    val ASta: String? = null,
    val SF: Int? = null,
) : BaseEntity {
    fun beIntercepted(): Boolean {
        // A null SF never equals 1, so it yields false.
        return SF == 1 && NEED_INTERCEPTED_RESPONSE_CODE_SET.contains(code)
    }

    fun beInterceptedWithoutCommand(): Boolean {
        // Unlike beIntercepted, the code is not checked.
        return SF == 1
    }

    fun receiveFileError(): Boolean {
        return FILE_RECEIVE_RESPONSE_CODE_SET.contains(code)
    }
}
