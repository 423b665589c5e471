/*
 * Records microphone audio, splits each read into frequency bands with an FFT, turns the bands
 * into integer levels, and both draws them on the selected ViewPager page and sends them to a BLE
 * device. Tapping the start button sends an enter command whose code comes from the checked style;
 * the device's code-30 acknowledgement starts recording and an IO loop, and its code-32
 * acknowledgement clears the shared recording flag that ends the loop. The AudioRecord is created
 * in initView and must exist before any start. onDestroy ends a running session and releases the
 * recorder.
 */
package com.tornerex.brileren.ui.device.detail

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Bundle
import android.view.KeyEvent
import tornerex.brileren.data.bean.database.DeviceEntity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.android.ddat.device.IDTBleManager
import com.android.ddat.device.export.AbsDeviceCallbackListener
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.entity.SingleDeviceOrderEntity
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.ActivityVisualizerBinding
import com.tornerex.brileren.widgets.VisualizerView
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast
import com.quarotra.highlightpro.util.getDp
import org.jtransforms.fft.DoubleFFT_1D
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter
import kotlin.math.pow

@SuppressLint("MissingPermission")
class VisualizerActivity :
    BaseActivity<ActivityVisualizerBinding>(){
    lateinit var audioRecord: AudioRecord
    val sampleRateInHz = 44100 // 采样率
    val channelConfig = AudioFormat.CHANNEL_IN_MONO // 单声道录制
    val audioFormat = AudioFormat.ENCODING_PCM_16BIT // 16位PCM编码
    /**
     * Size in bytes, twice the platform minimum; the loop reads half as many 16-bit samples and
     * copies the first 2048 of them into the FFT input.
     */
    val bufferSize: Int =
        AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat) * 2
    /**
     * Loop condition for collectVoiceData; clearing it ends the loop after its current round.
     */
    var recording = false

    var deviceEntity: DeviceEntity? = null
    /**
     * Keeps a repeated code-30 acknowledgement, such as after a style change, from starting a
     * second recording loop.
     */
    var isVisualizerOpen = false

    private lateinit var mBannerAdapter: BannerAdapter
    val segmentCount = 19

    private fun initAudioRecord() {
        audioRecord = AudioRecord(
            MediaRecorder.AudioSource.DEFAULT,
            sampleRateInHz,
            channelConfig,
            audioFormat,
            bufferSize
        )
    }

    private fun initFirstBanner() {
        mBannerAdapter = BannerAdapter()
        mBannerAdapter.context = this@VisualizerActivity
        // Clearing first keeps a repeated setup from adding the adapter as a listener twice.
        mViewBiding.i.clearOnPageChangeListeners()
        mViewBiding.i.addOnPageChangeListener(mBannerAdapter)
        mViewBiding.i.adapter = mBannerAdapter
        mViewBiding.i.offscreenPageLimit = 3
        mViewBiding.i.pageMargin = getDp(16)
        mViewBiding.i.clipChildren = false
        mViewBiding.i.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the style radio buttons in step with swipes; through the group listener below,
            // a swipe during recording also resends the enter command for the new style.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> mViewBiding.rbType1.isChecked = true
                    1 -> mViewBiding.rbType2.isChecked = true
                    2 -> mViewBiding.rbType3.isChecked = true
                }
            }

        })
        mViewBiding.i.currentItem = 0
    }

    private val mDeviceCallbackListener = object : AbsDeviceCallbackListener() {

        override fun onReceiveCode30EnterVisualizerSuccess(bleAddress: String) {
            super.onReceiveCode30EnterVisualizerSuccess(bleAddress)
            if (!isVisualizerOpen) {
                isVisualizerOpen = true
                startVisualizer(segmentCount)
            }
        }

        override fun onReceiveCode32CloseVisualizerSuccess(bleAddress: String) {
            super.onReceiveCode32CloseVisualizerSuccess(bleAddress)
            isVisualizerOpen = false
            stopVisualizer()
        }
    }

    /**
     * The code is 301, 302 or 303, taken from the selected style.
     */
    private fun sendEnterVisualizerCommand(code: Int) {
        val order = SingleDeviceOrderEntity(
            code,
            deviceEntity?.ID.toString(),
            deviceEntity
        )
        DRouter.build(IDeviceCommandHandler::class.java).getService().sendSingleOrder(order)
    }

    private fun sendExitVisualizerCommand() {
        val order = SingleDeviceOrderEntity(
            32,
            deviceEntity?.ID.toString(),
            deviceEntity
        )
        DRouter.build(IDeviceCommandHandler::class.java).getService().sendSingleOrder(order)
    }


    /**
     * Recording starts before the flag is set, so the loop's first read hits a running recorder;
     * lifecycleScope cancels the loop when the activity is destroyed.
     */
    private fun startVisualizer(segmentCount: Int) {
        audioRecord.startRecording()
        recording = true
        mViewBiding.h.setText(R.string.stop_music_grove)
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                collectVoiceData(segmentCount)
            }
        }
    }

    private suspend fun collectVoiceData(segmentCount: Int) {
        while (recording) {
            try {
                val buffer = ShortArray(bufferSize / 2)
                audioRecord.read(buffer, 0, buffer.size)
                // 对音频数据进行快速傅立叶变换，以便分析其频谱
                val fftData = DoubleArray(2048)
                // Integer division: 2048 / 38 = 53, so 19 groups cover indices 0 to 1006 and the
                // rest of the FFT output is not used.
                val groupSize = 2048 / (segmentCount * 2)
                val groupedData = Array(segmentCount) { DoubleArray(groupSize) }
                for (i in fftData.indices) {
                    fftData[i] = buffer[i].toDouble()
                }
                val fft = DoubleFFT_1D(2048)
                // Works in place; the array then holds the packed real and imaginary parts that
                // the groups below slice.
                fft.realForward(fftData, 0)
                for (i in 0 until segmentCount) {
                    val startIndex = i * groupSize
                    groupedData[i] = fftData.copyOfRange(startIndex, startIndex + groupSize)
                }

                // 计算每组音频数据的能量值（分贝），再映射为设备的显示级别
                val energyLevel = DoubleArray(segmentCount)
                for (i in 0 until segmentCount) {
                    var energy = 0.0
                    for (j in 0 until groupSize) {
                        // Starts at 0, so a group with only negative values keeps energy 0 and
                        // gives negative infinity below, which getVoiceValue maps to level 0.
                        if (groupedData[i][j] > energy) {
                            energy = groupedData[i][j]
                        }
                    }
                    // Equals 20·log10(peak); a peak of 10000 gives 80.
                    energyLevel[i] = 10 * Math.log10(energy.pow(2))
                }

                val intArray = IntArray(segmentCount)
                for (i in intArray.indices) {
                    val voiceValue = getVoiceValue(energyLevel[i], i)
                    intArray[i] = voiceValue
                }
                // Views may only be touched on the main thread; the page's VisualizerView gets the
                // style index and the levels.
                withContext(Dispatchers.Main) {
                    val currentItem = mViewBiding.i.currentItem
                    val childAt = mViewBiding.i.getChildAt(currentItem)
                    val iconView = childAt.findViewById<VisualizerView>(R.id.iv_icon)
                    iconView.setType(currentItem)
                    iconView.setArray(intArray)
                }
                // An empty address is sent when no device entity is present.
                val bleAddress = deviceEntity?.ble_address ?: ""
                DRouter.build(IDeviceCommandHandler::class.java).getService().send31CommandPlayVisualizer(
                    bleAddress,
                    intArray
                )
                // Gives about ten frames a second, plus processing time.
                delay(100) // 每100毫秒刷新一次
            } catch (e: Exception) {
                // Cancellation must propagate so the lifecycle can stop the loop; any other error
                // skips this round, including its delay.
                if (e is CancellationException) throw e
                // 忽略本次采样的异常，继续下一轮
            }
        }
    }

    private fun stopVisualizer() {
        recording = false
        mViewBiding.h.setText(R.string.start_music_grove)
        // Guards a stop that could arrive before the recorder has been created.
        if (this::audioRecord.isInitialized)
            audioRecord.stop()
    }

    /**
     * Maps decibels to 0..H (default 16): at 40 or below 0, at 160 or above H, else linear and
     * boosted for low bands. Example: 100 dB, position 2, H 16 gives 60/120·1.3·16 = 10.4, so 10;
     * 150 dB at position 0 gives 19.07, capped to 16.
     */
    fun getVoiceValue(
        value: Double,
        position: Int
    ): Int {
        val maxValue = deviceEntity?.H ?: 16
        if (value >= 160) {
            return maxValue
        }
        if (value <= 40) {
            return 0
        }
        val exp = if (position < 4) 1.3 else if (position < 8) 1.2 else if (position < 12) 1.1 else 1.0
        val voiceValue = (value - 40) / 120 * exp * maxValue
        return voiceValue.toInt().coerceAtMost(maxValue)
    }

    /**
     * Registers for the device's acknowledgements, which are what actually start and stop the
     * visualizer.
     */
    override fun initData() {
        val bleAddress = deviceEntity?.ble_address ?: ""
        DRouter.build(IDTBleManager::class.java).getService()
            .addDeviceCallbackListener(bleAddress, mDeviceCallbackListener)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Read before the view setup below, which relies on it for commands and levels.
        deviceEntity = intent.getParcelableExtra("deviceEntity")
        if (currentLanguage == "en") {
            mViewBiding.c.setImageResource(R.mipmap.ic_visualizer_top_en)
        } else if (currentLanguage == "ja") {
            mViewBiding.c.setImageResource(R.mipmap.ic_visualizer_top_ja)
        } else {
            mViewBiding.c.setImageResource(R.mipmap.ic_visualizer_top_zh)
        }
        initFirstBanner()
        initAudioRecord()
        // Here the session is stopped locally at once rather than waiting for the device's code-32
        // acknowledgement, because the screen is closing.
        mViewBiding.b.setOnClickListener {
            if (recording) {
                stopVisualizer()
                sendExitVisualizerCommand()
            }
            finish()
        }
        // Toggles the session; TCP equal to 0 blocks it, and while recording only the exit command
        // is sent, leaving the actual stop to the code-32 callback.
        mViewBiding.h.setOnClickListener {
            if (deviceEntity?.TCP == 0) {
                toast(resources.getString(R.string.connect_device_fist))
            } else {
                if (recording) {
                    sendExitVisualizerCommand()
                } else {
                    val code = if (mViewBiding.rbType1.isChecked) 301
                    else if (mViewBiding.rbType2.isChecked) 302
                    else 303
                    sendEnterVisualizerCommand(code)
                }
            }
        }
        // While recording, switching style resends the enter command; its acknowledgement finds
        // the visualizer open and does not start another loop.
        mViewBiding.g.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_type1 -> {
                    mViewBiding.i.currentItem = 0
                    if (recording)
                        sendEnterVisualizerCommand(301)
                }
                R.id.rb_type2 -> {
                    mViewBiding.i.currentItem = 1
                    if (recording)
                        sendEnterVisualizerCommand(302)
                }
                R.id.rb_type3 -> {
                    mViewBiding.i.currentItem = 2
                    if (recording)
                        sendEnterVisualizerCommand(303)
                }
            }
        }
    }


    override fun getViewBiding(): ActivityVisualizerBinding {
        return ActivityVisualizerBinding.inflate(layoutInflater)
    }

    /**
     * Back during a session is consumed after stopping locally and telling the device to exit;
     * otherwise default handling applies.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK && recording) {
            stopVisualizer()
            sendExitVisualizerCommand()
            finish()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Releases the recorder and unregisters the listener, so later device callbacks no longer
     * reach this activity.
     */
    override fun onDestroy() {
        if (recording) {
            stopVisualizer()
            sendExitVisualizerCommand()
        }
        audioRecord.release()
        DRouter.build(IDTBleManager::class.java).getService()
            .removeDeviceCallbackListener(mDeviceCallbackListener)
        super.onDestroy()
    }
}
