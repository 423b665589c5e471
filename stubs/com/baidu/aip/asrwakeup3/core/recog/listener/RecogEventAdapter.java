// Stand-in for Baidu speech's recognition helper (com.baidu.aip, not served): turns the "asr.*"
// events of the speech module into IRecogListener calls.
package com.baidu.aip.asrwakeup3.core.recog.listener;

import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.speech.EventListener;

public class RecogEventAdapter implements EventListener {
    private final IRecogListener listener;

    public RecogEventAdapter(IRecogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        switch (name) {
            case "asr.ready":
                listener.onAsrReady();
                break;
            case "asr.begin":
                listener.onAsrBegin();
                break;
            case "asr.end":
                listener.onAsrEnd();
                break;
            case "asr.partial": {
                RecogResult result = RecogResult.parseJson(params);
                if (result.isFinalResult()) {
                    listener.onAsrFinalResult(result.getResultsRecognition(), result);
                } else {
                    listener.onAsrPartialResult(result.getResultsRecognition(), result);
                }
                break;
            }
            case "asr.finish": {
                RecogResult result = RecogResult.parseJson(params);
                if (result.hasError()) {
                    listener.onAsrFinishError(result.getError(), result.getSubError(), result.getDesc(), result);
                } else {
                    listener.onAsrFinish(result);
                }
                break;
            }
            case "asr.exit":
                listener.onAsrExit();
                break;
            case "asr.cancel":
                listener.onAsrCancel();
                break;
            // Every other event is dropped, so onAsrVolume, onAsrAudio, onAsrOnlineNluResult,
            // onAsrLongFinish and the offline load callbacks never fire; the real adapter forwards
            // those events too.
            default:
                break;
        }
    }
}
