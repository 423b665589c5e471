// Stand-in for Baidu speech (not served): the microphone of the stand-in speech service. A test or
// run "says" a text; every started recognition turns it into its result and every started wake-up
// module reports a wake-up. Nothing is heard unless something is said here.
package com.baidu.speech;

public final class SpeechInput {
    private SpeechInput() {
    }

    public static void say(String text) {
        SpeechEngine.hear(text);
    }
}
