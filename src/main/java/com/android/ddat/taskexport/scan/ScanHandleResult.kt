/*
 * Pairs a boolean handler flag with a scan result string.
 */
package com.android.ddat.taskexport.scan

data class ScanHandleResult(val handler: Boolean, val scanResult: String)
