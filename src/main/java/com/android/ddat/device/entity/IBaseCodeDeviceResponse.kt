/*
 * Shared contract for device responses: each one exposes SF and code, and the default methods
 * classify the response from them. Both interception checks need SF equal to 1, and only
 * beIntercepted also needs code in the intercepted set. The file-error check reads only code.
 */
package com.android.ddat.device.entity

import com.android.ddat.device.command.FILE_RECEIVE_RESPONSE_CODE_SET
import com.android.ddat.device.command.NEED_INTERCEPTED_RESPONSE_CODE_SET

interface IBaseCodeDeviceResponse {
    /**
     * A null SF never equals 1, so both interception checks return false when it is absent.
     */
    val SF: Int?
    val code: String?

    fun beIntercepted() = SF == 1 && NEED_INTERCEPTED_RESPONSE_CODE_SET.contains(code)

    /**
     * 没有指令但是需要拦截
     */
    fun beInterceptedWithoutCommand() = SF == 1

    /**
     * 文件接收错误
     */
    fun receiveFileError() = FILE_RECEIVE_RESPONSE_CODE_SET.contains(code)
}
