// Stand-in for Baidu speech (not served): receives the events of a speech module (name, JSON params).
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
