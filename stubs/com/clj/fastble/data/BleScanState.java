// Stand-in for FastBle's BleScanState (com.clj.fastble, not served): whether a scan is running.
package com.clj.fastble.data;

public enum BleScanState {
    STATE_IDLE,
    STATE_SCANNING
}
