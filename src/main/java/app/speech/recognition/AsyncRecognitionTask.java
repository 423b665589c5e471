/*
 * Runs one speech-translation recognition step as a Callable, with kind choosing the step. Kind 0
 * hands callbackRecognizer a CameraHolder that can fill a one-slot result array, then returns that
 * slot. Every other kind calls startAsyncRecognition and returns null.
 */
package app.speech.recognition;

import com.microsoft.cognitiveservices.speech.translation.TranslationRecognitionResult;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognizer;

import actions.AsyncAction;

import camera.CameraHolder;

import java.util.concurrent.Callable;

public final class AsyncRecognitionTask implements Callable {
   public final int kind;
   public final TranslationRecognizer recognizer;
   public final TranslationRecognizer callbackRecognizer;

   public AsyncRecognitionTask(final TranslationRecognizer recognizer, final TranslationRecognizer callbackRecognizer, final int kind) {
      this.kind = kind;
      this.recognizer = recognizer;
      this.callbackRecognizer = callbackRecognizer;
   }

    @Override
    public final Object call() {
        TranslationRecognitionResult[] results;
        CameraHolder holder;
        switch (this.kind) {
            case 0:
                // Java fills the new array with null, so call returns null unless the holder
                // stores a result in slot 0 before doAsyncRecognitionAction returns.
                results = new TranslationRecognitionResult[1];
                holder = new CameraHolder(this, results, 25);
                this.callbackRecognizer.doAsyncRecognitionAction(holder);
                return results[0];
            case 1:
                this.startAsyncRecognition();
                return null;
        }

        this.startAsyncRecognition();
        return null;
    }

     public final void startAsyncRecognition() {
        AsyncAction action;
        // Kind 1 uses action code 6; any other kind uses 7, including kind 0 when this method is
        // called directly.
        switch (this.kind) {
        case 1:
            action = new AsyncAction(this, 6);
            this.callbackRecognizer.doAsyncRecognitionAction(action);
            return;
        default:
            action = new AsyncAction(this, 7);
            this.callbackRecognizer.doAsyncRecognitionAction(action);
        }
   }
}
