/*
 * Registers with DRouter as the IScanResultManager implementation and routes scanned text. A
 * result containing "lease&" opens the rent-order creation page through ITaskPageManager, and
 * anything else is returned unhandled.
 */
package com.android.ddat.task.scan

import android.content.Context

import com.android.ddat.taskexport.ITaskPageManager
import com.android.ddat.taskexport.scan.IScanResultManager
import com.android.ddat.taskexport.scan.ScanHandleResult
import com.didi.drouter.annotation.Service

import com.didi.drouter.api.DRouter

@Service(function = [IScanResultManager::class])
class ScanResultManager : IScanResultManager {
    override fun onScanResult(context: Context, result: String): ScanHandleResult {
        // This is a plain substring test, so the marker may appear anywhere. The full scanned
        // string is forwarded unchanged.
        if (result.contains("lease&")) {
            DRouter.build(ITaskPageManager::class.java)
                .getService()
                .startCreateRentOrderActivity(context, result)
            // true marks the scan as consumed. The original text is echoed back either way.
            return ScanHandleResult(true, result)
        }
        return ScanHandleResult(false, result)
    }
}
