package com.android.ddat.upload

/**
 * The outcome of one finished Qiniu upload; a failed upload throws UploadException instead.
 */
class UploadState
