/*
 * Wraps the Microsoft Speech SDK as an IVoiceASRPlugin that runs single-utterance recognition and
 * reports outcomes through a listener. init must run before startASR, because it builds the
 * recognizer and stores the lifecycle scope that startASR launches into. startASR signals
 * readiness, waits off the main thread for one recognition, then delivers either the text or an
 * error on the main thread. release closes the recognizer if one was built.
 */
package com.tornerex.brileren.ui.speech

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.microsoft.cognitiveservices.speech.ResultReason
import com.microsoft.cognitiveservices.speech.SpeechConfig
import com.microsoft.cognitiveservices.speech.SpeechRecognizer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MicrosoftVoiceASRPlugin :  IVoiceASRPlugin {

    private val serviceRegion = "eastasia"
    private val speechSubscriptionKey = "YOUR_SPEECH_SUBSCRIPTION_KEY"
    lateinit var reco: SpeechRecognizer
    private lateinit var mLifecycleScope: LifecycleCoroutineScope

    override fun init(context: Context, language: String, lifecycleScope: LifecycleCoroutineScope) {
        mLifecycleScope = lifecycleScope
        // Maps the app's language code to a recognition locale: "ja" becomes ja-JP, "en" becomes
        // en-US, and any other value falls back to zh-CN.
        val tempLanguage = if (language == "ja") {
            "ja-JP"
        } else if (language == "en") {
            "en-US"
        } else {
            "zh-CN"
        }

        val config = SpeechConfig.fromSubscription(speechSubscriptionKey, serviceRegion)  //This line creates a 'SpeechConfig' Object with your subscription key and region
        config.setSpeechRecognitionLanguage(tempLanguage)
        config.setProperty("InitialSilenceTimeoutMs", "3000")  //These 2 lines sets up your timeout settings
        config.setProperty("EndSilenceTimeoutMs", "5000")
        reco = SpeechRecognizer(config)
    }

    override fun stopASR() {

    }

    override fun cancelASR() {

    }

    override fun release() {
        // The isInitialized check lets release run even when init never did, instead of throwing
        // UninitializedPropertyAccessException on the lateinit field.
        if (::reco.isInitialized) {
            reco.close()
        }
    }

    private var mIVoiceASRPluginListener: IVoiceASRPlugin.IVoiceASRPluginListener? = null

    override fun removeVoiceASRPluginListener() {
        mIVoiceASRPluginListener = null
    }

    override fun setVoiceASRPluginListener(listener: IVoiceASRPlugin.IVoiceASRPluginListener) {
        mIVoiceASRPluginListener = listener
    }

    override fun startASR(language: String, openSound: Boolean) {
        mLifecycleScope.launch(Dispatchers.Main) {
            // Every callback from this plugin passes the same value 2, for readiness, results and
            // errors alike.
            mIVoiceASRPluginListener?.onASRReady(2)
            // the blocking recognition runs off the main thread
            val result = withContext(Dispatchers.IO) {
                // recognizeOnceAsync ends after the first utterance, so each startASR call yields
                // at most one result or error.
                reco.recognizeOnceAsync().get()
            }

            result.text

            // Only RecognizedSpeech with non-empty text counts as success; empty text and every
            // other reason, such as a missed match or cancellation, go to onASRError.
            if (result.reason == ResultReason.RecognizedSpeech) {
                if (!result.text.isNullOrEmpty()) {
                    mIVoiceASRPluginListener?.onRecognizeResult(result.text, 2)
                } else {
                    mIVoiceASRPluginListener?.onASRError(2)
                }
                result.toString()
            } else {
                mIVoiceASRPluginListener?.onASRError(2)
            }
        }
    }

    companion object {
        private const val TAG = "MicrosoftVoiceASRPlugin"

    }
}
