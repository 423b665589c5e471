// Stand-in for Baidu speech (not served): a speech module that takes commands ("asr.start", ...) and
// tells its listeners what happens.
package com.baidu.speech;

public interface EventManager {
    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
