/*
 * Registers the value of callbackRecognizer.getImpl() as one event callback on recognizer, with
 * kind choosing the event. The events are speech start, speech end, recognizing, recognized, a
 * call to TranslationRecognizer.a for kind 4, canceled, session started, and session stopped for
 * any other kind.
 */
package app.speech.recognition;

import com.microsoft.cognitiveservices.speech.translation.TranslationRecognizer;
import com.microsoft.cognitiveservices.speech.util.Contracts;

public final class CallbackRegistrar implements Runnable {
    public final int kind;
    public final TranslationRecognizer recognizer;
    public final TranslationRecognizer callbackRecognizer;

    public CallbackRegistrar(final TranslationRecognizer recognizer, final TranslationRecognizer callbackRecognizer, final int kind) {
        this.kind = kind;
        this.recognizer = recognizer;
        this.callbackRecognizer = callbackRecognizer;
    }

    @Override
    public final void run() {
        // Every branch calls TranslationRecognizer.f.add before registering, so that call has
        // already run if Contracts.throwIfFail throws on the returned status. An unknown or
        // negative kind is not rejected; it falls to session stopped.
        switch (this.kind) {
            case 0:
                TranslationRecognizer.f.add(this.callbackRecognizer);
                Contracts.throwIfFail(this.recognizer.speechStartDetectedSetCallback(this.callbackRecognizer.getImpl().getValue()));
                break;
            case 1:
                TranslationRecognizer.f.add(this.callbackRecognizer);
                Contracts.throwIfFail(this.recognizer.speechEndDetectedSetCallback(this.callbackRecognizer.getImpl().getValue()));
                break;
            case 2:
                TranslationRecognizer.f.add(this.callbackRecognizer);
                Contracts.throwIfFail(this.recognizer.recognizingSetCallback(this.callbackRecognizer.getImpl().getValue()));
                break;
            case 3:
                TranslationRecognizer.f.add(this.callbackRecognizer);
                Contracts.throwIfFail(this.recognizer.recognizedSetCallback(this.callbackRecognizer.getImpl().getValue()));
                break;
            case 4:
                TranslationRecognizer.f.add(this.callbackRecognizer);
                // Kind 4 passes recognizer and the handle value to the static
                // TranslationRecognizer.a instead of calling a setter on recognizer.
                Contracts.throwIfFail(TranslationRecognizer.a(this.recognizer, this.callbackRecognizer.getImpl().getValue()));
                break;
            case 5:
                TranslationRecognizer.f.add(this.callbackRecognizer);
                Contracts.throwIfFail(this.recognizer.canceledSetCallback(this.callbackRecognizer.getImpl().getValue()));
                break;
            case 6:
                TranslationRecognizer.f.add(this.callbackRecognizer);
                Contracts.throwIfFail(this.recognizer.sessionStartedSetCallback(this.callbackRecognizer.getImpl().getValue()));
                break;
            default:
                TranslationRecognizer.f.add(this.callbackRecognizer);
                Contracts.throwIfFail(this.recognizer.sessionStoppedSetCallback(this.callbackRecognizer.getImpl().getValue()));
        }

    }
}
