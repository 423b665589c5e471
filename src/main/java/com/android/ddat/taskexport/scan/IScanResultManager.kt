package com.android.ddat.taskexport.scan

import android.content.Context

/**
 * Implementations map a raw scanned string to a ScanHandleResult.
 */
interface IScanResultManager {
    /**
     * 扫码
     *
     * @param context Context
     * @param result String
     * @return ScanHandleResult
     */
    fun onScanResult(context: Context, result: String): ScanHandleResult
}
