/*
 * Implements IVoiceASRPlugin on a Baidu speech EventManager for the "asr" module. This object also
 * acts as an IRecogListener: it is wrapped in a RecogEventAdapter, which is registered on the
 * manager and turns raw events into the callbacks below. startASR sends "asr.start" with a JSON
 * parameter string, stopASR and cancelASR send "asr.stop" and "asr.cancel", and release cancels
 * and unregisters the adapter. Only the ready, final result, finish, exit and cancel callbacks
 * reach the stored IVoiceASRPluginListener, each tagged with ASR_TYPE_BAIDU. The remaining
 * callbacks do nothing.
 */
package com.tornerex.brileren.ui.speech

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.tornerex.brileren.R
import com.baidu.aip.asrwakeup3.core.recog.RecogResult
import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener
import com.baidu.aip.asrwakeup3.core.recog.listener.RecogEventAdapter
import com.baidu.speech.EventManager
import com.baidu.speech.EventManagerFactory

/**
 * 百度语音识别插件
 */
class BaiduVoiceASRPlugin : IVoiceASRPlugin, IRecogListener {

    private lateinit var asrEventManager: EventManager
    /**
     * Receives forwarded callbacks through ?., so events are dropped while no listener is set or
     * after removeVoiceASRPluginListener.
     */
    private var mIVoiceASRPluginListener: IVoiceASRPlugin.IVoiceASRPluginListener? = null

    companion object {
        private const val ASR_MODULE_NAME = "asr"
        private const val ASR_APP_ID = "YOUR_BAIDU_APP_ID"
        private const val ASR_API_KEY = "YOUR_BAIDU_API_KEY"
        private const val ASR_SECRET_KEY = "YOUR_BAIDU_SECRET_KEY"

        private const val ASR_DEFAULT_LANGUAGE_ID = 1537 //默认语言模型
        private const val ASR_ENGLISH_LANGUAGE_ID = 1737 //英语模型
    }

    /**
     * The language and lifecycleScope arguments go unused here; the model is chosen on each
     * startASR call instead.
     */
    override fun init(context: Context, language: String, lifecycleScope: LifecycleCoroutineScope) {
        asrEventManager = EventManagerFactory.create(context, ASR_MODULE_NAME)
        asrEventManager.registerListener(mASREventListener)
    }

    /**
     * The isInitialized guard makes release do nothing when init was never called.
     */
    override fun release() {
        if (::asrEventManager.isInitialized) {
            // 取消语音识别并注销监听
            asrEventManager.send("asr.cancel", null, null, 0, 0)
            asrEventManager.send("asr.cancel", null, null, 0, 0)
            asrEventManager.unregisterListener(mASREventListener)
        }
    }

    override fun setVoiceASRPluginListener(listener: IVoiceASRPlugin.IVoiceASRPluginListener) {
        mIVoiceASRPluginListener = listener
    }

    override fun removeVoiceASRPluginListener() {
        mIVoiceASRPluginListener = null
    }

    override fun startASR(language: String, openSound: Boolean) {
        // Only "en" selects model ID 1737; any other value falls back to 1537. For example,
        // startASR("en", false) sends pid 1737, and startASR("zh", true) sends pid 1537.
        val pid: Int = when (language) {
            "en" -> ASR_ENGLISH_LANGUAGE_ID
            else -> ASR_DEFAULT_LANGUAGE_ID
        }
        // Both JSON strings are built by plain concatenation. They differ only in the five sound_*
        // entries, which carry the integer resource IDs of raw audio files when openSound is true.
        val start = when (openSound) {
            //openSound 设置自定义音效
            true -> "{" +
                    "\"appid\":\"" + ASR_APP_ID + "\"" +
                    ",\"pid\":" + pid +
                    ",\"secret\":\"" + ASR_SECRET_KEY + "\"" +
                    ",\"key\":\"" + ASR_API_KEY + "\"" +
                    ",\"accept-audio-data\":false" +
                    ",\"disable-punctuation\":false" +
                    ",\"accept-audio-volume\":true" +
                    ",\"accept-audio-data\":true" +
                    ",\"sound_end\":" + R.raw.bdspeech_speech_end +
                    ",\"sound_start\":" + R.raw.bdspeech_recognition_start +
                    ",\"sound_success\":" + R.raw.bdspeech_recognition_success +
                    ",\"sound_error\":" + R.raw.bdspeech_recognition_error +
                    ",\"sound_cancel\":" + R.raw.bdspeech_recognition_cancel +
                    "}"
            else -> "{" +
                    "\"appid\":\"" + ASR_APP_ID + "\"" +
                    ",\"pid\":" + pid +
                    ",\"secret\":\"" + ASR_SECRET_KEY + "\"" +
                    ",\"key\":\"" + ASR_API_KEY + "\"" +
                    ",\"accept-audio-data\":false" +
                    ",\"disable-punctuation\":false" +
                    ",\"accept-audio-volume\":true" +
                    ",\"accept-audio-data\":true" +
                    "}"
        }
        // Sends without an isInitialized check, so calling startASR before init throws
        // UninitializedPropertyAccessException.
        asrEventManager.send("asr.start", start, null, 0, 0)
    }

    /**
     * Does nothing before init; otherwise it asks the engine to abandon the current recognition,
     * which is reported back through onAsrCancel.
     */
    override fun cancelASR() {
        if (::asrEventManager.isInitialized) {
            asrEventManager.send("asr.cancel", null, null, 0, 0)
        }
    }

    /**
     * Does nothing before init; otherwise it ends recording so the engine can finish recognizing
     * the audio already captured.
     */
    override fun stopASR() {
        if (::asrEventManager.isInitialized) {
            asrEventManager.send("asr.stop", null, null, 0, 0)
        }
    }

    /**
     * Created during construction, so the same adapter instance is registered in init and
     * unregistered in release.
     */
    private val mASREventListener = RecogEventAdapter(this)

    override fun onAsrReady() {
        mIVoiceASRPluginListener?.onASRReady(IVoiceASRPlugin.ASR_TYPE_BAIDU)
    }

    override fun onAsrBegin() {

    }

    override fun onAsrEnd() {

    }

    override fun onAsrPartialResult(results: Array<out String>?, recogResult: RecogResult?) {

    }

    override fun onAsrOnlineNluResult(nluResult: String?) {

    }

    override fun onAsrFinalResult(results: Array<out String>?, recogResult: RecogResult?) {
        mIVoiceASRPluginListener?.apply {
            // Forwards only the first candidate; a null or empty results array is reported as an
            // empty string.
            onRecognizeResult(results?.getOrNull(0).orEmpty(), IVoiceASRPlugin.ASR_TYPE_BAIDU)
        }
    }

    override fun onAsrFinish(recogResult: RecogResult?) {
        mIVoiceASRPluginListener?.onASRFinish(IVoiceASRPlugin.ASR_TYPE_BAIDU)
    }

    override fun onAsrFinishError(
        errorCode: Int,
        subErrorCode: Int,
        descMessage: String?,
        recogResult: RecogResult?
    ) {

    }

    override fun onAsrLongFinish() {

    }

    override fun onAsrVolume(volumePercent: Int, volume: Int) {

    }

    override fun onAsrAudio(data: ByteArray?, offset: Int, length: Int) {

    }

    override fun onAsrExit() {
        mIVoiceASRPluginListener?.onASRExit(IVoiceASRPlugin.ASR_TYPE_BAIDU)
    }

    override fun onOfflineLoaded() {

    }

    override fun onOfflineUnLoaded() {

    }

    override fun onAsrCancel() {
        mIVoiceASRPluginListener?.onASRCancel(IVoiceASRPlugin.ASR_TYPE_BAIDU)
    }
}
