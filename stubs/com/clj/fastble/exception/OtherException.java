// Stand-in for FastBle's OtherException (com.clj.fastble, not served): a failure told in words.
package com.clj.fastble.exception;

public class OtherException extends BleException {

    public OtherException(String description) {
        super(description);
    }
}
