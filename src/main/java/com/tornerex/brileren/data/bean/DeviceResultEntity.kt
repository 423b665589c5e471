/*
 * Holds a parsed device response whose code field is checked against two shared code sets to
 * classify it as intercepted or a file-receive error.
 */
package com.tornerex.brileren.data.bean

import com.android.ddat.device.command.FILE_RECEIVE_RESPONSE_CODE_SET
import com.android.ddat.device.command.NEED_INTERCEPTED_RESPONSE_CODE_SET
import com.tornerex.common.base.model.BaseEntity

data class DeviceResultEntity(
    var ID: String = "",
    var code: String = "",
    var C: String = "",
    var idx: Int = 0,
    var FileList: List<Int> = ArrayList(),
    var SrlNum: Int = 0,
    var adType: Int = 0,
    val DevAhtction: Int? = null,
    val Status: Int? = null,
    val ASta: String? = null,
    val SF: Int? = null,
) : BaseEntity {

    fun beIntercepted(): Boolean {
        // A null SF always yields false; for example SF = 1 with a code outside the set also
        // yields false.
        SF?.let {
            return it == 1 && code in NEED_INTERCEPTED_RESPONSE_CODE_SET
        }
        return false
    }

    fun receiveFileError(): Boolean {
        return code in FILE_RECEIVE_RESPONSE_CODE_SET
    }

}
