/*
 * Declares the contract for a speech recognition plugin: init with a context, a language and a
 * lifecycle scope, start, stop or cancel recognition, and release. Results and state changes go to
 * a single IVoiceASRPluginListener. Every listener callback carries an asrSdkType, so the receiver
 * can tell which SDK produced it.
 */
package com.tornerex.brileren.ui.speech

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope

interface IVoiceASRPlugin {

    interface IVoiceASRPluginListener {
        /**
         * 正确识别文稿
         */
        fun onRecognizeResult(result: String, asrSdkType: Int)

        /**
         * ASR识别器异常
         */
        fun onASRError(asrSdkType: Int)

        /**
         * ASR识别器准备就绪
         */
        fun onASRReady(asrSdkType: Int)

        /**
         * ASR识别器结束本次录音识别
         */
        fun onASRFinish(asrSdkType: Int)

        /**
         * ASR退出
         */
        fun onASRExit(asrSdkType: Int)

        /**
         * ASR取消
         */
        fun onASRCancel(asrSdkType: Int)

    }

    fun init(context: Context, language: String, lifecycleScope: LifecycleCoroutineScope)

    fun release()

    fun setVoiceASRPluginListener(listener: IVoiceASRPluginListener)

    fun removeVoiceASRPluginListener()

    /**
     * In BaiduVoiceASRPlugin, language picks the recognition model and openSound adds the start,
     * end, success, error and cancel sounds.
     */
    fun startASR(language: String, openSound: Boolean)

    fun cancelASR()

    fun stopASR()

    // ASR SDK 类型
    companion object {
        // BaiduVoiceASRPlugin passes this value in every callback it forwards.
        const val ASR_TYPE_BAIDU = 1
        const val ASR_TYPE_MICROSOFT = 2
    }
}
