// Stand-in for Baidu speech (not served): makes the "asr" (recognition) or "wp" (wake-up) module of
// the stand-in speech service; what they hear comes from SpeechInput.
package com.baidu.speech;

import android.content.Context;

public final class EventManagerFactory {
    private EventManagerFactory() {
    }

    public static EventManager create(Context context, String module) {
        return new SpeechEngine(module);
    }
}
