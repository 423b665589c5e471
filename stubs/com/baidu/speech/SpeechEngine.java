// Stand-in for Baidu speech (not served): one module of the stand-in speech service. Events go to
// the listeners on the main thread, in order:
//   asr.start -> asr.ready, asr.begin; then a heard text -> asr.partial (partial_result), asr.end,
//   asr.partial (final_result), asr.finish (error 0), asr.exit; asr.stop before any text ->
//   asr.end, asr.finish (error 7, no speech), asr.exit; asr.cancel -> asr.cancel, asr.exit.
//   wp.start, then a heard text -> wp.data (errorCode 0, the word); wp.stop -> wp.exit.
package com.baidu.speech;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class SpeechEngine implements EventManager {
    private static final List<SpeechEngine> STARTED = new CopyOnWriteArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String module;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    SpeechEngine(String module) {
        this.module = module;
    }

    static void hear(String text) {
        MAIN.post(() -> {
            for (SpeechEngine engine : STARTED) {
                engine.recognize(text);
            }
        });
    }

    @Override
    public void registerListener(EventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
        // Only the command name is used; params, data, offset and length are ignored, while the
        // real speech module reads a command's settings from the params JSON.
        MAIN.post(() -> handle(name));
    }

    private void handle(String command) {
        boolean started = STARTED.contains(this);
        switch (command) {
            case "asr.start":
            case "wp.start":
                if (!started) {
                    STARTED.add(this);
                    if (command.equals("asr.start")) {
                        emit("asr.ready", null);
                        emit("asr.begin", null);
                    }
                }
                break;
            case "asr.stop":
                if (started) {
                    STARTED.remove(this);
                    emit("asr.end", null);
                    emit("asr.finish", finish(7, "no speech"));
                    emit("asr.exit", null);
                }
                break;
            case "asr.cancel":
                if (started) {
                    STARTED.remove(this);
                    emit("asr.cancel", null);
                    emit("asr.exit", null);
                }
                break;
            case "wp.stop":
                if (started) {
                    STARTED.remove(this);
                    emit("wp.exit", null);
                }
                break;
            default:
                break;
        }
    }

    private void recognize(String text) {
        if (module.equals("wp")) {
            emit("wp.data", json("errorCode", 0, "word", text));
            return;
        }
        STARTED.remove(this);
        emit("asr.partial", result(text, "partial_result"));
        emit("asr.end", null);
        emit("asr.partial", result(text, "final_result"));
        emit("asr.finish", finish(0, "Speech Recognize success."));
        emit("asr.exit", null);
    }

    private static String result(String text, String type) {
        return json("results_recognition", new JSONArray().put(text), "result_type", type);
    }

    private static String finish(int error, String desc) {
        return json("error", error, "desc", desc);
    }

    private static String json(String key1, Object value1, String key2, Object value2) {
        try {
            return new JSONObject().put(key1, value1).put(key2, value2).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void emit(String name, String params) {
        for (EventListener listener : listeners) {
            listener.onEvent(name, params, null, 0, 0);
        }
    }
}
