// Stand-in for FastBle's GattException (com.clj.fastble, not served): a GATT operation ended with a
// non-success status.
package com.clj.fastble.exception;

public class GattException extends BleException {

    private final int gattStatus;

    public GattException(int gattStatus) {
        super("Gatt Exception Occurred! status " + gattStatus);
        this.gattStatus = gattStatus;
    }

    public int getGattStatus() {
        return gattStatus;
    }
}
