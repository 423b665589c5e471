/*
 * Exception type for upload errors, whose four constructors forward to the matching Exception
 * constructors.
 */
package com.android.ddat.upload

class UploadException : Exception {
    constructor() : super()
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
    constructor(cause: Throwable) : super(cause)
}
