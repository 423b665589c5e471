// Stand-in for FastBle's TimeoutException (com.clj.fastble, not served): no answer in time.
package com.clj.fastble.exception;

public class TimeoutException extends BleException {

    public TimeoutException() {
        super("Timeout Exception Occurred!");
    }
}
