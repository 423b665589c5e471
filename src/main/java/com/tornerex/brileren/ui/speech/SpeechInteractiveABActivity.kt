/*
 * Runs a voice-driven screen that listens for a wake word and records speech. It turns the
 * recognized text, or a matching saved graffiti, into an animated pixel preview and casts the
 * result to a connected device. Data flows from the wake plugin (onWakeUp) to the ASR plugin
 * (onRecognizeResult), then through the view model's sensitive-text check into
 * mergeGraffitiEntityAndTextData. The rendered frames come back to drive a looping ValueAnimator
 * and, when sending is requested, are turned into a GIF that is written to the device. A first-run
 * guide with four numbered steps decides when wake listening starts. An idle countdown, restarted
 * by every interaction through wakeActivity, shows a waiting dialog halfway through and closes the
 * screen when it runs out.
 */
package com.tornerex.brileren.ui.speech

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.app.export.pagemanager.ISpeechPageManager
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.device.export.entity.Send2DeviceEntity
import com.android.ddat.toastexport.IToast
import com.tornerex.common.base.view.BaseActivity
import com.blankj.utilcode.util.BarUtils
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.brileren.data.bean.GradientColorEntity
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.data.bean.request.GuideTypeRequest
import com.tornerex.brileren.data.bean.request.SensitiveHandleRequest
import com.tornerex.brileren.data.bean.request.UserIdRequestBody
import com.tornerex.brileren.databinding.ActivitySpeechInteractiveBinding
import com.tornerex.brileren.ui.personal.gallery.TemplateGraffitiPreviewViewModel
import com.tornerex.brileren.ui.speech.dialog.FontEditDialogFragment
import com.tornerex.brileren.ui.speech.dialog.FrameBoardChooseDialogFragment
import com.tornerex.brileren.ui.speech.dialog.TextInputDialogFragment
import com.tornerex.brileren.ui.speech.dialog.WaitingDialogFragment
import com.tornerex.brileren.ui.speech.entity.FontChange
import com.tornerex.brileren.ui.speech.entity.HighLightColorEntity
import com.tornerex.brileren.ui.speech.entity.SingleColorEntity
import com.tornerex.library.utils.ColorUtil
import com.tornerex.library.commondialog.DisplayUtil
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.brileren.social.R
import com.ixdarex.czh.common.data.database.AppDatabase
import com.quarotra.highlightpro.util.dp
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min

/**
 * Implements the wake and ASR listener callbacks plus the frame-choice and text-input callbacks of
 * its dialogs, and each of these ends in a wake-state change or a new preview render.
 */
class SpeechInteractiveABActivity : BaseActivity<ActivitySpeechInteractiveBinding>(),
    IWakeUpPlugin.IWakeUpListener, IVoiceASRPlugin.IVoiceASRPluginListener,
    FrameBoardChooseDialogFragment.ISpeechFrameChooseListener,
    TextInputDialogFragment.ISpeechTextInputListener {

    companion object {

        private const val TAG = "SpeechInteractiveABActivity"
        /**
         * Idle limit in seconds: the countdown ticks once per 1000 ms and num starts from this
         * value.
         */
        private const val WAIT_TIME = 120
        private const val DEBUG_WAIT_TIME = 10

        /**
         * Intent extra keys through which the caller passes the target device's BLE address, its
         * type code and its pixel width and height.
         */
        const val DEVICE_BLE_ADDRESS = "DEVICE_BLE_ADDRESS"
        const val DEVICE_S_TYPE = "DEVICE_S_TYPE"
        const val DEVICE_WIDTH = "DEVICE_WIDTH"
        const val DEVICE_HEIGHT = "DEVICE_HEIGHT"
    }

    /**
     * Graffiti chosen in the frame dialog and passed to every text render; null renders the text
     * without a frame.
     */
    private var mCurrentCheckFrame: GraffitiEntity? = null

    private val mViewModel: SpeechInteractiveViewModel by lazy {
        getViewModel(SpeechInteractiveViewModel::class.java)
    }

    val circleCrop: CircleCrop = CircleCrop()
    /**
     * Wraps the shared circle crop so animated WebP frames are cropped the same way as static
     * images; both objects are reused by every Glide load in this screen.
     */
    val webpDrawableTransformation: WebpDrawableTransformation =
        WebpDrawableTransformation(circleCrop)

    private val mTemplateGraffitiPreviewViewModel by lazy {
        getViewModel(TemplateGraffitiPreviewViewModel::class.java)
    }

    private val wakeUpPlugin: IWakeUpPlugin by lazy { WakeUpPluginProvider() }

    /**
     * Chosen by language in initASRSdk; every later !! access relies on initView having called
     * initASRSdk first.
     */
    private var mVoiceASRPlugin: IVoiceASRPlugin? = null

    /**
     * Missing extras fall back to an empty address, an empty type and a 72 x 24 canvas.
     */
    private val mDeviceAddress by lazy {
        intent.getStringExtra(DEVICE_BLE_ADDRESS) ?: ""
    }
    private val mDeviceSType by lazy {
        intent.getStringExtra(DEVICE_S_TYPE) ?: ""
    }
    private val mDeviceWidth by lazy { intent.getIntExtra(DEVICE_WIDTH, 72) }
    private val mDeviceHeight by lazy { intent.getIntExtra(DEVICE_HEIGHT, 24) }

    /**
     * Last recognized or typed text, fed to every render; it is cleared when a saved animation is
     * played instead.
     */
    private var currentResult: String = ""

    /**
     * True while the first-run guide is active; it redirects recognition results to the guide and
     * suppresses the low-volume toast.
     */
    private var needToShowGuide = true

    /**
     * Set once when the low-volume warning fires; from then on playVoice stays silent for the life
     * of the screen.
     */
    private var soundTips = false

    /**
     * Holds whichever guide timer is pending, either the 8 second wake check or the 5 second auto
     * close, so cancelGuide can stop it.
     */
    private var startWakeTimeCountDownJob: Job? = null

    /**
     * Set only when a result arrives during the guide; the 8 second check reads it to choose
     * between the failure step and the success step.
     */
    private val isWake = AtomicBoolean(false)

    /**
     * Seconds left before the idle countdown ends; wakeActivity resets it to WAIT_TIME.
     */
    private var num = WAIT_TIME

    private var timer: CountDownTimer? = null

    private var mMediaPlayer: MediaPlayer? = null
    private var isMediaPlaying = false

    /**
     * Loops the rendered frames in the preview; it is replaced on every new render and cancelled
     * on destroy.
     */
    private var layerAnim: ValueAnimator? = null//逐帧动画

    /**
     * Kept so that onCountDownFinished can dismiss the text input dialog.
     */
    var mInputDialogFragment: DialogFragment? = null

    private var wakeDialogFragment: DialogFragment? = null

    /**
     * Option value sent with each sensitive-text request: "3" goes with the checked emoji box and
     * "1" with the unchecked one.
     */
    private var isEmoji: String = "3"

    /**
     * Registered as a field initializer so the launcher exists before the activity starts.
     * Returning from the web guide with RESULT_OK resumes wake listening, which showGuide had
     * stopped.
     */
    private val webviewRegister: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) {
        if (it.resultCode == RESULT_OK) {
            startWake()
        }
    }

    override fun getViewBiding(): ActivitySpeechInteractiveBinding =
        ActivitySpeechInteractiveBinding.inflate(layoutInflater)

    /**
     * Both plugins are set up first because the guide or startWake may start listening straight
     * away. After that the preview canvas and font defaults are set and all listeners are wired.
     * Each click handler calls wakeActivity first, so any tap restarts the idle countdown.
     */
    override fun initView(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarLightMode(this, true)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initWakeUpSdk()
        initASRSdk()
        // Defaults to true, so a fresh install starts at guide step 1 and does not listen for the
        // wake word until the guide ends.
        needToShowGuide = DataStoreUtils.getSyncData("need_to_show_speech_guide", true)
        if (needToShowGuide) {
            showSpeechGuide(1)
        } else {
            startWake()
        }
        initPixelGraffitiView()
        initTextColor()
        adjustTextViewWidth()
        initInputResult()
        // A tap on empty screen area only resets the idle countdown.
        mViewBiding.clRoot.setOnClickListener {
            wakeActivity()
        }
        mViewBiding.tvFrame.setOnClickListener {
            wakeActivity()
            FrameBoardChooseDialogFragment.getInstance(
                mCurrentCheckFrame?.id?.toString(),
                mDeviceWidth,
                mDeviceHeight,
                this
            ).show(supportFragmentManager, "FrameBoardChooseDialogFragment")
        }
        mViewBiding.tvText.setOnClickListener {
            wakeActivity()
            showFontEditDialogFragment()
        }
        // Writing the value back right after reading it stores the default true on first run.
        val soundEnabled = DataStoreUtils.getSyncData("speech_sound", true)
        mViewBiding.cbSound.isChecked = soundEnabled
        DataStoreUtils.putSyncData("speech_sound", soundEnabled)
        mViewBiding.cbSound.setOnCheckedChangeListener { _, isChecked ->
            wakeActivity()
            if (isChecked) {
                DataStoreUtils.putSyncData("speech_sound", true)
            } else {
                DataStoreUtils.putSyncData("speech_sound", false)
            }
        }
        // Any stored value other than "3" unchecks the box and is stored as "1".
        isEmoji = DataStoreUtils.getSyncData("speech_emoji", "3")
        if (isEmoji == "3") {
            mViewBiding.cbAiEmoji.isChecked = true
            DataStoreUtils.putSyncData("speech_emoji", "3")
        } else {
            mViewBiding.cbAiEmoji.isChecked = false
            DataStoreUtils.putSyncData("speech_emoji", "1")
        }
        mViewBiding.cbAiEmoji.setOnCheckedChangeListener { _, isChecked ->
            wakeActivity()
            if (isChecked) {
                isEmoji = "3"
                DataStoreUtils.putSyncData("speech_emoji", "3")
            } else {
                isEmoji = "1"
                DataStoreUtils.putSyncData("speech_emoji", "1")
            }
        }
        // androidx requires registerForActivityResult to be called before the activity reaches
        // STARTED, which holds here because initView runs during setup. A GraffitiEntity returned
        // under "playSingle" is previewed locally and sent as its own compressed file.
        val playSingleRegister = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                val data: Intent? = result.data
                val graffitiEntity: GraffitiEntity? =
                    data?.getParcelableExtra("playSingle")

                if (null != graffitiEntity) {
                    playSpeechAnim(graffitiEntity)
                    sendGraffitiToDevice(graffitiEntity)
                }
            }
        }
        // Opens the voice wake-up list for this device's size; a chosen entry comes back through
        // playSingleRegister.
        mViewBiding.tvList.setOnClickListener {
            playSingleRegister.launch(
                DRouter.build(ISpeechPageManager::class.java).getService()
                    .getVoiceWakeUpListActivityIntent(this, mDeviceWidth, mDeviceHeight)
            )
        }
        // Caps the guide text at the screen width minus 196 dp, leaving room for the controls
        // beside it.
        mViewBiding.tvGuidePlayChinese.maxWidth = DisplayUtil.getScreenWidth(this) - 196.dp
    }

    private fun initWakeUpSdk() {
        wakeUpPlugin.init(this)
        wakeUpPlugin.setWakeUpListener(this)
    }

    /**
     * Opening the text dialog stops wake listening and cancels any running recognition, so a
     * spoken result cannot overwrite typed text. The typed text comes back through
     * onInputTextChange.
     */
    private fun initInputResult() {
        mViewBiding.tvEditText.setOnClickListener {
            stopWake()
            cancelASR()
            wakeActivity()
            val instance = TextInputDialogFragment.getInstance(currentResult, this)
            instance.show(supportFragmentManager, "TextInputDialogFragment")
            mInputDialogFragment = instance
        }
    }

    /**
     * Restarts the idle countdown from the full WAIT_TIME and dismisses the waiting dialog; it is
     * called on every interaction, on wake-up and on resume.
     */
    private fun wakeActivity() {
        hideWakeDialogFragment()
        timer?.cancel()
        timer = null
        num = WAIT_TIME
        countDownTimer()
    }

    /**
     * Example: with num at 120 the timer runs 121000 ms with one tick per second. After 60 ticks
     * num equals 60 and the waiting dialog appears, and when the timer ends the screen finishes.
     * Tick and finish work goes through launchWhenResumed, so it is held back while the screen is
     * paused; onPause also cancels the timer and onResume restarts it.
     */
    private fun countDownTimer() {
        timer?.cancel()
        timer = object : CountDownTimer((num + 1) * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                lifecycleScope.launchWhenResumed {
                    num--
                    if (num == WAIT_TIME / 2) {
                        showWakeDialogFragment()
                    }
                }
            }

            override fun onFinish() {
                lifecycleScope.launchWhenResumed {
                    finish()
                }
                timer?.cancel()

            }
        }
        timer?.start()
    }

    private fun hideWakeDialogFragment() {
        wakeDialogFragment?.dismiss()
    }

    /**
     * Creates a new dialog each time; hideWakeDialogFragment dismisses only the latest one.
     */
    fun showWakeDialogFragment() {
        wakeDialogFragment = WaitingDialogFragment()
        wakeDialogFragment?.show(supportFragmentManager, "WakeDialogFragment")
    }

    /**
     * Japanese and English use MicrosoftVoiceASRPlugin and every other language uses
     * BaiduVoiceASRPlugin. The plugin receives the lifecycle scope, so work it launches there ends
     * with the screen.
     */
    private fun initASRSdk() {
        mVoiceASRPlugin =
            if (currentLanguage == "ja" || currentLanguage == "en") {
                MicrosoftVoiceASRPlugin()
            } else {
                BaiduVoiceASRPlugin()
            }
        mVoiceASRPlugin!!.init(this, currentLanguage, lifecycleScope)
        mVoiceASRPlugin!!.setVoiceASRPluginListener(this)
    }

    /**
     * Observes guide text, requests the daily usage limit for the stored user id, and listens on
     * three LiveEventBus channels. These show or hide the loading dialog, or report that device
     * storage is too small for the GIF.
     */
    override fun initData() {
        mViewModel.guide.observe(this) {
            showGuide(it)
        }
        mViewModel.limit(
            UserIdRequestBody(
                DataStoreUtils.readStringData("user_id")
            )
        )
        // A false limit only warns here; startASR checks the same value and refuses to record.
        mViewModel.limit.observe(this) {
            if (!it) {
                val string = getString(R.string.exceeds_daily_limit)
                showToast(string)
            }
        }

        LiveEventBus
            .get<String>("show_loading_dialog")
            .observe(this) {
                lifecycleScope.launch {
                    showProgressDialog()
                }
            }

        LiveEventBus
            .get<String>("hide_loading_dialog")
            .observe(this) {
                lifecycleScope.launch {
                    cancelLoadingDialog()
                }
            }

        // Closes any loading dialog before explaining that the GIF does not fit on the device.
        LiveEventBus
            .get<Int>("device_storage_oversize")
            .observe(this) {
                cancelLoadingDialog()
                HisignDialog.MessageDialogBuilder(this)
                    .setMessage(R.string.gif_oversize)
                    .addAction(R.string.ok) { _, _ -> }
                    .show()
            }

        initObserver()
    }

    /**
     * 初始化ViewModel的观察者
     */
    private fun initObserver() {
        // Each FontChange carries one changeType. The matching field is copied into the view model
        // with a default when it is null (font "Unifont", size 16, speed 3, direction scroll
        // left), and the preview is rendered again.
        mViewModel.fontChange.observe(this) {
            //改变的参数
            when (it.changeType) {
                FontChange.CHANGE_TYPE_FONT_TYPE -> {
                    val fontType = it.fontType
                    mViewModel.currentTextType = fontType ?: "Unifont"
                    mergeGraffitiEntityAndTextData()
                }

                FontChange.CHANGE_TYPE_FONT_SIZE -> {
                    val fontSize = it.fontSize
                    mViewModel.currentTextSize = fontSize ?: 16
                    mergeGraffitiEntityAndTextData()
                }

                FontChange.CHANGE_TYPE_FONT_COLOR -> {
                    when (val color = it.color) {
                        is SingleColorEntity -> {
                            //渲染时用的颜色实体类
                            mViewModel.currentIsGradient = false
                            mViewModel.currentTextColor = color.color
                            mViewModel.currentUsingTextColor = it.color
                            //刷新渲染
                            mergeGraffitiEntityAndTextData()
                        }

                        is GradientColorEntity -> {
                            //渲染时用的颜色实体类
                            mViewModel.currentIsGradient = true
                            // For a gradient the direction is reset to 0, and the start colour
                            // also becomes the plain text colour as a hex string.
                            mViewModel.currentTextColorDirection = 0
                            mViewModel.currentGradientTextStartColor = color.startColor
                            mViewModel.currentGradientTextEndColor = color.endColor
                            mViewModel.currentUsingTextColor = it.color
                            mViewModel.currentTextColor =
                                ColorUtil.getHexString(color.startColor)
                            //刷新渲染
                            mergeGraffitiEntityAndTextData()
                        }

                        is HighLightColorEntity -> {
                            //渲染时用的颜色实体类
                            mViewModel.currentUsingTextColor = it.color
                            //刷新渲染
                            mergeGraffitiEntityAndTextData()
                        }
                    }

                }

                FontChange.CHANGE_TYPE_TEXT_SPEED -> {
                    //变化速度参数
                    val speed = it.speed
                    mViewModel.currentSpeed = speed ?: 3
                    //刷新渲染
                    mergeGraffitiEntityAndTextData()
                }

                FontChange.CHANGE_TYPE_TEXT_DIRECTION -> {
                    val textDirection =
                        it.textDirection ?: resources.getString(R.string.scroll_left)
                    mViewModel.currentFontDirection = textDirection
                    //刷新渲染
                    mergeGraffitiEntityAndTextData()
                }
            }
        }

        // Any wake event from the view model resets the idle countdown.
        mViewModel.wake.observe(this) {
            wakeActivity()
        }

        // Each render replaces the running preview. Old listeners are removed and the animator is
        // cancelled before the new one is built, so two animators never draw into pgvText at once.
        // An empty frame list stops there, leaving the last drawn frame on screen.
        mViewModel.generateBitmapResponse.observe(this) {
            val result = it.result
            if (layerAnim != null) {
                layerAnim!!.removeAllUpdateListeners()
                layerAnim!!.cancel()
                //清空之前存在过的动画
            }
            if (result.isEmpty()) {
                return@observe
            }
            //总时长，根据帧数
            val allTime = 100L * result.size
            // Example: 12 frames give a 1200 ms cycle with ofInt(0, 11) and a linear interpolator,
            // so each frame index shows for about 100 ms before the cycle restarts, indefinitely.
            layerAnim = ValueAnimator.ofInt(0, result.size - 1)
            layerAnim!!.duration = allTime
            layerAnim!!.startDelay = 0
            layerAnim!!.repeatCount = ValueAnimator.INFINITE
            layerAnim!!.repeatMode = ValueAnimator.RESTART
            layerAnim!!.interpolator = LinearInterpolator()
            //刷新
            layerAnim!!.addUpdateListener { animation ->
                val currentFrame = animation.animatedValue as Int
                val compactCanvas = result[currentFrame]
                mViewBiding.pgvText.setPreviewWithCompactCanvas(compactCanvas)
            }
            //启动动画
            layerAnim!!.start()
            //生成完成，且设置为发送
            if (it.sendToDevice) {
                // The device gets a GIF built from the bitmaps at the preview's size and current
                // speed; its file path comes back through newSmallGifPath.
                mTemplateGraffitiPreviewViewModel.createGifByBitmapList(
                    this, it.bitmapList,
                    mViewBiding.pgvText.arrayWidth, mViewBiding.pgvText.arrayHeight,
                    mViewModel.currentSpeed
                )
            }
        }

        // Null or empty checked text is ignored. Text containing a play keyword tries a matching
        // saved animation first, and the text itself is shown and rendered only when none matches.
        mViewModel.sensitiveCheckCallback.observe(this) {
            val sensitiveCheckResult = it ?: ""
            if (sensitiveCheckResult.isNotEmpty()) {
                val result = sensitiveCheckResult
                if (isMatchPlayKeyword(result)) {
                    /*匹配上了播放关键字则尝试弹奏唤醒词的动画，没有弹奏出则用识别结果渲染出来*/
                    val notExistAnimName = !filterAndPlaySpeechAnim(result)
                    if (notExistAnimName) {
                        currentResult = result
                        mViewBiding.tvContent.text = currentResult
                        //刷新渲染
                        mergeGraffitiEntityAndTextData()
                    }
                } else {
                    currentResult = result
                    mViewBiding.tvContent.text = currentResult
                    //刷新渲染
                    mergeGraffitiEntityAndTextData()
                }
            }
        }

        // Any send result closes the casting loading dialog opened in sendGraffitiToDevice.
        mTemplateGraffitiPreviewViewModel.sendGifResult.observe(this) {
            cancelContextLoadingNow()
        }

        mTemplateGraffitiPreviewViewModel.newSmallGifPath.observe(this) {
            //返回结果生成成功后发送至设备
            sendFileToDevice(it ?: return@observe, mDeviceWidth, mDeviceHeight)
        }
    }

    /**
     * 普通提示：初始化唤醒词提示
     */
    private fun showSpeechGuide(status: Int) {
        // Commit on step 1 moves to step 2, which plays a spoken guide and then waits 8 seconds
        // for a wake word. The wait leads to step 3 if no result arrived and to step 4 if one did;
        // step 3 repeats the wait, and step 4 closes itself after 5 seconds. Only skip and
        // finishing step 4 store need_to_show_speech_guide as false, so closing at step 2 or 3
        // shows the guide again next time.
        mViewBiding.clGuide.visibility = View.VISIBLE
        // An empty listener makes the guide overlay consume taps, so the controls beneath it do
        // not react.
        mViewBiding.clGuide.setOnClickListener {
            //什么都不做
        }
        when (status) {
            1 -> {
                mViewBiding.tvGuideTitle.setText(R.string.speech_guide_title1)
                mViewBiding.tvGuideContent.setText(R.string.speech_guide_content1)
                mViewBiding.tvGuideSkip.visibility = View.VISIBLE
                mViewBiding.tvGuideCommit.setText(R.string.commit)
                Glide.with(this).load(R.mipmap.ic_speech_robot_smile)
                    .optionalTransform(circleCrop)
                    .optionalTransform(
                        WebpDrawable::class.java,
                        webpDrawableTransformation
                    )
                    .placeholder(R.mipmap.ic_speech_robot_normal).into(mViewBiding.ivGuideRobot)
            }

            2 -> {
                mViewBiding.tvGuideTitle.setText(R.string.speech_guide_title2)
                mViewBiding.tvGuideContent.setText(R.string.speech_guide_content2)
                mViewBiding.tvGuideSkip.visibility = View.VISIBLE
                mViewBiding.tvGuideCommit.setText(R.string.cancel)
                Glide.with(this).load(R.mipmap.ic_speech_robot_smile)
                    .optionalTransform(circleCrop)
                    .optionalTransform(
                        WebpDrawable::class.java,
                        webpDrawableTransformation
                    )
                    .placeholder(R.mipmap.ic_speech_robot_normal).into(mViewBiding.ivGuideRobot)
                // The clip is chosen by language: English, Japanese, or the default clip for every
                // other language.
                if (currentLanguage == "en") {
                    playSpeechGuideRecord(R.raw.speech_guide2_en, status)
                } else if (currentLanguage == "ja") {
                    playSpeechGuideRecord(R.raw.speech_guide2_ja, status)
                } else {
                    playSpeechGuideRecord(R.raw.speech_guide2, status)
                }
            }

            3 -> {
                mViewBiding.tvGuideTitle.setText(R.string.speech_guide_title3)
                mViewBiding.tvGuideContent.setText(R.string.speech_guide_content3)
                mViewBiding.tvGuideSkip.visibility = View.VISIBLE
                mViewBiding.tvGuideCommit.setText(R.string.cancel)
                // Wake listening stops while the failure prompt plays; playSpeechGuideRecord
                // restarts it with a new 8 second check once the clip ends.
                stopWake()
                Glide.with(this).load(R.mipmap.ic_speech_failed_anim)
                    .optionalTransform(circleCrop)
                    .optionalTransform(
                        WebpDrawable::class.java,
                        webpDrawableTransformation
                    )
                    .placeholder(R.mipmap.ic_speech_robot_normal).into(mViewBiding.ivGuideRobot)
                if (currentLanguage == "en") {
                    playSpeechGuideRecord(R.raw.speech_guide3_en, status)
                } else if (currentLanguage == "ja") {
                    playSpeechGuideRecord(R.raw.speech_guide3_ja, status)
                } else {
                    playSpeechGuideRecord(R.raw.speech_guide3, status)
                }
            }

            4 -> {
                mViewBiding.tvGuideTitle.setText(R.string.speech_guide_title4)
                mViewBiding.tvGuideContent.setText(R.string.speech_guide_content4)
                mViewBiding.tvGuideSkip.visibility = View.GONE
                mViewBiding.tvGuideCommit.setText(R.string.commit)
                Glide.with(this).load(R.mipmap.ic_speech_robot_smile)
                    .optionalTransform(circleCrop)
                    .optionalTransform(
                        WebpDrawable::class.java,
                        webpDrawableTransformation
                    )
                    .placeholder(R.mipmap.ic_speech_robot_normal).into(mViewBiding.ivGuideRobot)
                // Close the guide automatically if it is still shown after 5 seconds
                startWakeTimeCountDownJob = lifecycleScope.launch {
                    // Kept in the shared job field, so skipping or committing cancels this auto
                    // close.
                    delay(5000)
                    if (mViewBiding.clGuide.visibility == View.VISIBLE) {
                        DataStoreUtils.putSyncData("need_to_show_speech_guide", false)
                        cancelGuide()
                        startWake()
                    }
                }

            }
        }

        // Both buttons are rebound on every call, so their handlers always act for the step
        // currently on screen.
        mViewBiding.tvGuideSkip.setOnClickListener {
            mViewBiding.clGuide.visibility = View.GONE
            DataStoreUtils.putSyncData("need_to_show_speech_guide", false)
            cancelGuide()
            startWake()
        }
        mViewBiding.tvGuideCommit.setOnClickListener {
            when (status) {
                1 -> showSpeechGuide(2)
                2 -> {
                    cancelGuide()
                    startWake()
                }

                3 -> {
                    cancelGuide()
                    startWake()
                }

                4 -> {
                    DataStoreUtils.putSyncData("need_to_show_speech_guide", false)
                    cancelGuide()
                    startWake()
                }
            }
        }
    }

    /**
     * 普通提示：取消提示
     */
    private fun cancelGuide() {
        // Releases the guide audio and cancels any pending guide timer before hiding the overlay;
        // used both when leaving the guide and on destroy.
        isMediaPlaying = false
        mMediaPlayer?.release()
        startWakeTimeCountDownJob?.cancel()
        mViewBiding.clGuide.visibility = View.GONE
        needToShowGuide = false
    }

    /**
     * Only one guide clip plays at a time, and a call made while another clip plays is ignored.
     * Status 0 is the free tip clip: it stops wake listening first and restarts it on completion.
     * Statuses 2 and 3 continue the guide once the clip ends.
     */
    private fun playSpeechGuideRecord(speech: Int, status: Int) {
        if (isMediaPlaying) {
            return
        }
        if (status == 0) {
            stopWake()
        }
        mMediaPlayer = MediaPlayer.create(this, speech)
        mMediaPlayer!!.setOnCompletionListener {
            mMediaPlayer!!.release()
            isMediaPlaying = false
            when (status) {
                0 -> startWake()
                2 -> {
                    Glide.with(this).load(R.mipmap.ic_speech_recording_anim)
                        .optionalTransform(circleCrop)
                        .optionalTransform(
                            WebpDrawable::class.java,
                            webpDrawableTransformation
                        )
                        .placeholder(R.mipmap.ic_speech_robot_normal).into(mViewBiding.ivGuideRobot)
                    startWake()
                    // The 8 second wake check starts only after listening has resumed.
                    startWakeTimeCountDown()
                }

                3 -> lifecycleScope.launch {
                    startWake()
                    startWakeTimeCountDown()
                }
            }
        }
        isMediaPlaying = true
        mMediaPlayer!!.start()
    }

    private fun startWakeTimeCountDown() {
        // Shows the failure guide if no wake word was heard within 8 seconds
        startWakeTimeCountDownJob = lifecycleScope.launch {
            delay(8000)
            if (!isWake.get()) {
                showSpeechGuide(3)
            } else {
                // Otherwise moves to the success step, which closes the guide.
                showSpeechGuide(4)
            }
        }
    }

    fun startWake() {
        wakeUpPlugin.startWakeUpListener()
    }

    private fun stopWake() {
        wakeUpPlugin.stopWakeUpListener()
    }

    /**
     * A null limit, meaning no answer yet, lets recording go ahead; only an explicit false blocks
     * it. Wake listening stops once recording starts so the wake word cannot fire again during
     * recognition. The sound checkbox value is passed along with the language.
     */
    private fun startASR() {
        val value = mViewModel.limit.value
        if (value != null && !value) {
            val string = resources.getString(R.string.exceeds_daily_limit)
            showToast(string)
            return
        }
        mVoiceASRPlugin!!.startASR(currentLanguage, mViewBiding.cbSound.isChecked)
        stopWake()
    }

    private fun cancelASR() {
        mVoiceASRPlugin!!.cancelASR()
    }

    private fun stopASR() {
        mVoiceASRPlugin!!.stopASR()
    }

    /**
     * Hops to the main thread, so the view changes in onWakeUpInternal happen there whatever
     * thread the plugin calls from.
     */
    override fun onWakeUp() {
        runOnUiThread { onWakeUpInternal() }
    }

    private fun onWakeUpInternal() {
        // A wake word heard during guide audio is ignored, so recording does not cut off the clip.
        if (isMediaPlaying) return
        wakeActivity()
        // Without network recognition is not started, and wake listening is left as it is.
        if (!NetWorkUtils.isNetConnected(this)) {
            val string = getString(R.string.no_network)
            showToast(string)
            return
        }
        mViewBiding.tvContent.setText(R.string.xiao_tu)
        showRobotAnim(2)
        startASR()
    }

    //显示机器人动画
    fun showRobotAnim(statusType: Int) {
        // Types 1 and 3 show the idle robot, 2 the recording animation and 4 the failure
        // animation, all in the guide robot view; other values do nothing.
        lifecycleScope.launch {
            when (statusType) {
                2 -> Glide.with(this@SpeechInteractiveABActivity)
                    .load(R.mipmap.ic_speech_recording_anim)
                    .optionalTransform(circleCrop)
                    .optionalTransform(
                        WebpDrawable::class.java,
                        webpDrawableTransformation
                    )
                    .placeholder(R.mipmap.ic_speech_robot_normal).into(mViewBiding.ivGuideRobot)

                1,
                3 -> Glide.with(this@SpeechInteractiveABActivity)
                    .load(R.mipmap.ic_speech_robot_normal)
                    .optionalTransform(circleCrop)
                    .optionalTransform(
                        WebpDrawable::class.java,
                        webpDrawableTransformation
                    )
                    .placeholder(R.mipmap.ic_speech_robot_normal).into(mViewBiding.ivGuideRobot)

                4 -> Glide.with(this@SpeechInteractiveABActivity)
                    .load(R.mipmap.ic_speech_failed_anim)
                    .optionalTransform(circleCrop)
                    .optionalTransform(
                        WebpDrawable::class.java,
                        webpDrawableTransformation
                    ).placeholder(R.mipmap.ic_speech_robot_normal)
                    .into(mViewBiding.ivGuideRobot)
            }
        }
    }

    //播放唤醒词动画
    private fun playSpeechAnim(graffitiEntity: GraffitiEntity) {
        // Resizes the preview to the saved graffiti and renders it with no text. Sending is off
        // because sendGraffitiToDevice sends the entity's own compressed file.
        val width = graffitiEntity.width
        val height = graffitiEntity.height

        val minFontSize = minOf(width, height)
        changeTextSizeCheckable(minFontSize)
        mViewBiding.pgvText.previewChangeArraySize(width, height)

        CLog.d(TAG, "width:$width,height:$height")

        mViewModel.mergeGraffitiEntityAndTextData(
            currentCheckFrame = graffitiEntity,//选择的专属涂鸦对象
            currentResult = "",//要渲染的文本
            context = this@SpeechInteractiveABActivity,//上下文
            width = mDeviceWidth,//设备宽
            height = mDeviceHeight,//设备高
            textMaxX = mDeviceWidth,//画布宽，新建时的宽
            textMaxY = mDeviceHeight,//画布高，实际使用是和设备高一直
            textMinX = 0,//文本X坐标,默认左上角
            textMinY = 0,//文本Y坐标,默认左上角
            textDY = mDeviceHeight,//涂鸦的等级，自由动画为0，垂直循环行，则以画布高为循环限定
            sendToDevice = false//动画由 sendGraffitiToDevice 发送
        )
    }

    /**
     * Only restarts the idle countdown; the size argument is not read.
     */
    private fun changeTextSizeCheckable(min: Int) {
        wakeActivity()
    }

    /**
     * Shows either the English or the Chinese play button, depending on language, and wires the
     * tip buttons. Each tip stops wake and recognition, shows the tip text and plays its clip
     * under status 0, which resumes wake listening when the clip ends.
     */
    private fun adjustTextViewWidth() {
        if (currentLanguage == "en") {
            mViewBiding.tvGuidePlayEnglish.visibility = View.VISIBLE
            mViewBiding.ibGuidePlayEnglish.visibility = View.VISIBLE
            mViewBiding.tvGuidePlayChinese.visibility = View.GONE
            mViewBiding.ibGuidePlayChinese.visibility = View.GONE
        } else {
            mViewBiding.tvGuidePlayEnglish.visibility = View.GONE
            mViewBiding.ibGuidePlayEnglish.visibility = View.GONE
            mViewBiding.tvGuidePlayChinese.visibility = View.VISIBLE
            mViewBiding.ibGuidePlayChinese.visibility = View.VISIBLE
        }
        //播放我说的话
        mViewBiding.ibGuidePlayChinese.setOnClickListener {
            stopWake()
            cancelASR()
            mViewBiding.tvContent.setText(R.string.try_saying_this)
            showRobotAnim(1)
            // Despite its name, this button plays the Japanese clip for ja, the English clip for
            // en and the Chinese clip otherwise.
            if (currentLanguage == "ja") {
                playSpeechGuideRecord(R.raw.speech_guide0_ja, 0)
            } else if (currentLanguage == "en") {
                playSpeechGuideRecord(R.raw.speech_guide0_en, 0)
            } else {
                playSpeechGuideRecord(R.raw.speech_guide0_zh, 0)
            }
        }
        mViewBiding.ibGuidePlayEnglish.setOnClickListener {
            stopWake()
            cancelASR()
            mViewBiding.tvContent.setText(R.string.try_saying_this)
            showRobotAnim(1)
            playSpeechGuideRecord(R.raw.speech_guide0_en, 0)
        }
        //播放涂鸦学说话
        mViewBiding.ivRobot.setOnClickListener {
            stopWake()
            cancelASR()
            mViewBiding.tvContent.setText(R.string.try_saying_this)
            showRobotAnim(1)
            if (currentLanguage == "en") {
                playSpeechGuideRecord(R.raw.speech_guide0_en, 0)
            } else if (currentLanguage == "ja") {
                playSpeechGuideRecord(R.raw.speech_guide0_ja, 0)
            } else {
                playSpeechGuideRecord(R.raw.speech_guide0_zh, 0)
            }
        }
        //引导查询
        mViewBiding.ivHelp.setOnClickListener {
            // The answer arrives through the guide LiveData and is displayed by showGuide.
            mViewModel.guideQuery(GuideTypeRequest(10))
        }
    }

    //识别结果
    override fun onRecognizeResult(result: String, asrSdkType: Int) {
        // Recognition is stopped and wake listening restarted first, so the next wake word is
        // heard while this result is handled. During the guide, the result only marks success and
        // jumps to step 4. Otherwise it reports usage or plays a cue depending on the plugin type,
        // and sends the text for checking.
        currentResult = result
        stopASR()
        //启动唤醒
        startWake()
        lifecycleScope.launch {
            if (needToShowGuide) {
                isWake.set(true)
                startWakeTimeCountDownJob?.cancel()
                showSpeechGuide(4)
            } else {
                when (asrSdkType) {
                    1 -> mViewModel.times(
                        UserIdRequestBody(
                            DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
                        )
                    )

                    2 -> playVoice(R.raw.bdspeech_recognition_success)
                }
                showRobotAnim(3)
                // The checked text returns through sensitiveCheckCallback, which renders it.
                mViewModel.sensitiveHandle(SensitiveHandleRequest(result, isEmoji))
                // After 4 seconds the shown text goes back to the hint, while the preview keeps
                // looping.
                delay(4000)
                mViewBiding.tvContent.text = ""
                mViewBiding.tvContent.setHint(R.string.try_saying_this)
            }
        }
    }

    //准备开始
    override fun onASRReady(asrSdkType: Int) {
        // Only plugin type 2 plays the start cue here and stops wake listening itself.
        checkAndToastVoiceLowTips()
        if (asrSdkType == 2) {
            playVoice(R.raw.bdspeech_recognition_start)
            stopWake()
        }
    }

    //错误
    override fun onASRError(asrSdkType: Int) {
        // Any error shows the failure robot and restarts wake listening so the user can speak
        // again.
        if (asrSdkType == 2) {
            playVoice(R.raw.bdspeech_recognition_error)
        }
        showRobotAnim(4)
        mViewBiding.tvContent.setText("")
        mViewBiding.tvContent.setHint(R.string.try_saying_this)
        startWake()
    }

    //取消
    override fun onASRCancel(asrSdkType: Int) {
        // Cancelling does not restart wake listening; the places that cancel handle that
        // themselves.
        showRobotAnim(1)
        mViewBiding.tvContent.setText(R.string.try_saying_this)
        stopASR()
    }

    //识别流程结束的时候
    override fun onASRFinish(asrSdkType: Int) {
    }

    //识别库退出时
    override fun onASRExit(asrSdkType: Int) {
        // When the recognizer exits, listening goes back to the wake word.
        stopASR()
        startWake()
    }

    /**
     * A null choice clears the frame but leaves the preview size and image unchanged. A graffiti
     * resizes the preview to its own size and renders the current text over it.
     */
    override fun onFrameChoose(item: GraffitiEntity?) {
        mCurrentCheckFrame = item
        if (null != item) {
            val width = item.width
            val height = item.height

            val minFontSize = minOf(width, height)
            changeTextSizeCheckable(minFontSize)
            mViewBiding.pgvText.previewChangeArraySize(width, height)

            CLog.d(TAG, "width:$width,height:$height")
            mergeGraffitiEntityAndTextData()
        }
    }

    override fun onInputTextChange(text: String) {
        currentResult = text
        mergeGraffitiEntityAndTextData()
    }

    /**
     * Sends the graffiti's precompressed file at its own size; when no device is connected it
     * offers to open the device list instead.
     */
    private fun sendGraffitiToDevice(
        it: GraffitiEntity
    ) {
        if (checkDeviceConnected().not()) {
            showUnConnectDeviceTipsDialog()
        } else {
            //渲染中
            mTemplateGraffitiPreviewViewModel.sendGifToDevice(
                this,
                it.compressPath,
                it.width,
                it.height,
                mDeviceAddress
            )
            val string = getString(R.string.screen_casting_in_progress)
            showContextLoading(string)
        }
    }

    private fun showUnConnectDeviceTipsDialog() {
        HisignDialog.MessageDialogBuilder(this)
            .setMessage(resources.getString(R.string.device_not_connected))
            .addAction(R.string.cancel) { _, _ ->
            }.addAction(R.string.connected_device) { _, _ ->
                checkAudioPermission()
            }.show()
    }

    private fun checkAudioPermission() {
        DRouter.build(IDevicePageManager::class.java).getService()
            .startDeviceListActivity(this@SpeechInteractiveABActivity)
    }

    /**
     * A device known at the stored address counts as connected.
     */
    private fun checkDeviceConnected(): Boolean {
        val deviceByAddress =
            DRouter.build(IV2DeviceManager::class.java).getService()
                .getDeviceByAddress(mDeviceAddress)
        return null != deviceByAddress
    }

    /**
     * Returns quietly when no device matches the stored address. Otherwise it wraps path and size
     * in a Send2DeviceEntity and issues a single-file command to the device's BLE address.
     */
    private fun sendFileToDevice(
        filePath: String,
        width: Int,
        height: Int
    ) {
        CLog.d(TAG, "sendFileToDevice")
        //校验设备是否连接
        val deviceByAddress = DRouter.build(IV2DeviceManager::class.java).getService()
            .getDeviceByAddress(mDeviceAddress) ?: return
        //构造需要传输的数据结构
        val data = Send2DeviceEntity(
            filePath, width, height
        )
        //使用5A协议进行传输
        DRouter.build(IDeviceCommandHandler::class.java).getService()
            .send5ASingleFileCommand(deviceByAddress.ble_address ?: "", data)
    }

    /**
     * Default font, gradient flag and speed for the first render; size and direction are set in
     * initPixelGraffitiView, which runs just before.
     */
    private fun initTextColor() {
        //默认字体设置
        mViewModel.currentTextType = "Unifont"
        mViewModel.currentIsGradient = true
        mViewModel.currentSpeed = 3
    }

    /**
     * Sizes the preview to the device canvas and picks the starting text size and scroll direction
     * from the device type.
     */
    private fun initPixelGraffitiView() {
        //设置像素位渲染背景
        mViewBiding.pgvText.setPixelBackgroundColor(Color.TRANSPARENT)
        val width = mDeviceWidth
        val height = mDeviceHeight
        //设置预览画布大小
        val minFontSize = minOf(width, height)
        changeTextSizeCheckable(minFontSize)
        mViewBiding.pgvText.previewChangeArraySize(width, height)

        CLog.d(TAG, "width:$width,height:$height")

        val minFontSize2 = getMinFontSize(mDeviceWidth, mDeviceHeight)
        mViewModel.currentTextSize = minFontSize2
        if (mDeviceSType == "3") {
            mViewModel.currentFontDirection = getString(R.string.scroll_up)
        } else {
            mViewModel.currentFontDirection = getString(R.string.scroll_left)
        }
    }

    /**
     * Example: with the default 72 x 24 canvas and a type other than "3" the size is 24; type "3"
     * always gives 16.
     */
    private fun getMinFontSize(width: Int, height: Int): Int {
        return if (mDeviceSType == "3") {
            16
        } else {
            min(width, height)
        }
    }

    /**
     * Renders the current text over the chosen frame at the preview's current size, which may be a
     * chosen frame's size rather than the device's. The result is flagged to be sent to the
     * device.
     */
    private fun mergeGraffitiEntityAndTextData() {
        mViewModel.mergeGraffitiEntityAndTextData(
            currentCheckFrame = mCurrentCheckFrame,//选择的专属涂鸦图
            currentResult = currentResult,//要渲染的文本
            context = this@SpeechInteractiveABActivity,//上下文
            width = mViewBiding.pgvText.arrayWidth,//播放设备宽度
            height = mViewBiding.pgvText.arrayHeight,//播放设备高度
            textMaxX = mViewBiding.pgvText.arrayWidth,//新建画布的宽度
            textMaxY = mViewBiding.pgvText.arrayHeight,//新建画布的高度
            textMinX = 0,//文本X坐标,默认左上角
            textMinY = 0,//文本Y坐标,默认左上角
            textDY = mViewBiding.pgvText.arrayHeight,
            sendToDevice = true//生成后发送至设备
        )
    }

    /**
     * Prepares a recognition result for keyword matching. English and Chinese number words become
     * digits, spaces and common punctuation are removed, and the text is upper-cased. Replacements
     * run in the listed order, so later rules see the output of earlier ones. Example: "Play seven
     * two" becomes "Play 7 2", then "Play72", then "PLAY72".
     */
    private fun formatSpeechResult(result: String): String {
        return result
            .replace("ten", "10")
            .replace("TEN", "10")
            .replace("night", "9")
            .replace("NIGHT", "9")
            .replace("eight", "8")
            .replace("EIGHT", "8")
            .replace("seven", "7")
            .replace("SEVEN", "7")
            .replace("six", "6")
            .replace("SIX", "6")
            .replace("five", "5")
            .replace("FIVE", "5")
            .replace("four", "4")
            .replace("FOUR", "4")
            .replace("three", "3")
            .replace("THREE", "3")
            .replace("two", "2")
            .replace("TWO", "2")
            .replace("one", "1")
            .replace("ONE", "1")
            .replace("zero", "0")
            .replace("ZERO", "0")
            .replace("十", "10")
            .replace("九", "9")
            .replace("八", "8")
            .replace("七", "7")
            .replace("六", "6")
            .replace("五", "5")
            .replace("四", "4")
            .replace("三", "3")
            .replace("二", "2")
            .replace("一", "1")
            .replace("零", "0")
            .replace(" ", "")
            .replace("、", "")
            .replace("，", "")
            .replace("。", "")
            .replace(".", "")
            .uppercase()
    }

    /**
     * Strips both play keywords from the normalized result. It then looks for saved graffiti that
     * fit the device and whose wake word, upper-cased without spaces, occurs in what is left; the
     * first match is played and sent. Example: with a keyword PLAY and a saved wake word "cat 7",
     * "Play cat seven" becomes "PLAYCAT7", leaves "CAT7" and matches. Returns false when nothing
     * matches, so the caller renders the text instead.
     */
    private fun filterAndPlaySpeechAnim(result: String): Boolean {
        val playKeyword = getString(R.string.play)
        val playKeyword2 = getString(R.string.play_keyword)
        val formatVoiceAsrResult = formatSpeechResult(result)
        var voiceAnimName =
            formatVoiceAsrResult.replace(playKeyword, "").replace(playKeyword.uppercase(), "")
                .replace(playKeyword2, "").replace(playKeyword2.uppercase(), "").uppercase()
        voiceAnimName = voiceAnimName.replace(" ", "")
        CLog.d(TAG, "formatVoiceAsrResult $formatVoiceAsrResult")
        CLog.d(TAG, "voiceAnimName $voiceAnimName")
        val dao = AppDatabase.getInstance().graffitiDao
        var anim = dao.getAll()
        anim = anim.filter {
            it.width <= mDeviceWidth && it.height <= mDeviceHeight
        }
        // Entries without a wake word are dropped, since an empty wake word would be contained in
        // any text.
        anim = anim.filter {
            !it.wakeWord.isNullOrEmpty()
        }
        anim = anim.filter {

            val wakeWord = it.wakeWord?.uppercase()?.replace(" ", "") ?: ""
            CLog.d(TAG, "filterAndPlaySpeechAnim animName $voiceAnimName")
            CLog.d(TAG, "filterAndPlaySpeechAnim wakeWord $wakeWord")
            val matchResult = voiceAnimName.contains(wakeWord)
            CLog.d(TAG, "filterAndPlaySpeechAnim matchResult $matchResult")
            matchResult
        }
        return if (anim.isEmpty()) {
            false
        } else {
            val entity = anim.first()
            // Clearing the text means later font or frame changes render without the spoken
            // command.
            currentResult = ""
            playSpeechAnim(entity)
            sendGraffitiToDevice(entity)
            true
        }
    }

    /**
     * Both keywords lose their spaces and are upper-cased to match the form that
     * formatSpeechResult produces.
     */
    private fun isMatchPlayKeyword(result: String): Boolean {
        val playKeyword = getString(R.string.play)
            .replace(" ", "")
            .uppercase()
        val playKeyword2 = getString(R.string.play_keyword)
            .replace(" ", "").uppercase()
        val formatVoiceAsrResult = formatSpeechResult(result)

        CLog.d(TAG, "playKeyword $playKeyword")
        CLog.d(TAG, "playKeyword2 $playKeyword2")
        CLog.d(TAG, "formatVoiceAsrResult $formatVoiceAsrResult")

        return formatVoiceAsrResult.contains(playKeyword) || formatVoiceAsrResult.contains(
            playKeyword2
        )
    }

    /**
     * Plays a short cue only while sound is on and the low-volume warning has not fired.
     */
    private fun playVoice(raw: Int) {
        if (mViewBiding.cbSound.isChecked && !soundTips) {
            val mp = MediaPlayer.create(this, raw)
            mp.setOnPreparedListener { mp.start() }
        }
    }

    /**
     * Example: with a maximum music volume of 15 the threshold is 4.5, so volume 4 triggers the
     * warning and 5 does not. It fires at most once per screen, and the toast is skipped during
     * the guide.
     */
    private fun checkAndToastVoiceLowTips() {
        if (mViewBiding.cbSound.isChecked && !soundTips) {
            //判断是否禁音
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < audioManager.getStreamMaxVolume(
                    AudioManager.STREAM_MUSIC
                ) * 0.3
            ) {
                soundTips = true
                if (!needToShowGuide) {
                    runOnUiThread {
                        showToast(getString(R.string.sound_tips))
                    }
                }
            }
        }
    }

    /**
     * Wake listening restarts on return unless the guide is still running, and the idle countdown
     * starts again.
     */
    override fun onResume() {
        super.onResume()
        if (!needToShowGuide) {
            startWake()
        }
        showRobotAnim(1)
        mViewBiding.tvContent.setText(R.string.try_saying_this)
        wakeActivity()
    }

    /**
     * Stops guide audio only if it is playing, and cancels the idle countdown so it cannot finish
     * the screen while hidden.
     */
    override fun onPause() {
        super.onPause()
        if (isMediaPlaying) {
            mMediaPlayer?.let {
                it.stop()
                it.release()
                isMediaPlaying = false
            }
        }
        timer?.cancel()
        timer = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Plugins and guide state are released first, then the preview animator is stopped.
        stopAll()
        stopSend2DeviceAnim()
    }

    /**
     * Stops and releases both plugins, detaching the ASR listener before its release, then clears
     * the timer and guide state.
     */
    private fun stopAll() {
        stopWake()
        wakeUpPlugin.release()
        stopASR()
        mVoiceASRPlugin!!.removeVoiceASRPluginListener()
        mVoiceASRPlugin!!.release()
        timer?.cancel()
        timer = null
        cancelGuide()
    }

    private fun stopSend2DeviceAnim() {
        layerAnim?.cancel()
    }

    /**
     * Only touches that no child view consumed reach here; they reset the idle countdown.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        wakeActivity()
        return super.onTouchEvent(event)
    }

    /**
     * Opens the font editor with the current settings as a FontChange of type CHANGE_TYPE_NULL, on
     * a canvas no larger than the device. Font changes are applied by the fontChange observer in
     * initObserver.
     */
    private fun showFontEditDialogFragment() {
        FontEditDialogFragment.newInstance(
            FontChange(
                fontType = mViewModel.currentTextType,
                fontSize = mViewModel.currentTextSize,
                color = mViewModel.currentUsingTextColor,
                speed = mViewModel.currentSpeed,
                textDirection = mViewModel.currentFontDirection,
                changeType = FontChange.CHANGE_TYPE_NULL,
            ),
            min(mViewBiding.pgvText.arrayWidth, mDeviceWidth),
            min(mViewBiding.pgvText.arrayHeight, mDeviceHeight),
            mDeviceSType
        ).show(
            supportFragmentManager,
            "FontEditDialogFragment"
        )
    }

    private fun showToast(msg: String) {
        DRouter
            .build(IToast::class.java)
            .getService().showToast(msg)
    }

    /**
     * Text containing "http" or ".html" opens as a web page, with wake listening paused until
     * webviewRegister resumes it; any other text is shown in a dialog.
     */
    private fun showGuide(it: String) {
        if (it.contains("http") || it.contains(".html")) {
            stopWake()
            val webIntent = DRouter.build(IPersonalPageManager::class.java)
                .getService().getWebActivityIntent(this, it)
            webviewRegister.launch(webIntent)
        } else {
            HisignDialog.MessageDialogBuilder(this)
                .setMessage(it)
                .addAction("OK") { _, _ -> }.show()
        }
    }

    /**
     * Loads into ivRobot on the main thread. Types 3 and 4 hold their animation for 3.9 seconds,
     * suspending without blocking the thread, then return to the idle robot through showRobotAnim.
     */
    internal suspend fun showRobotAnimOnMain(type: Int) {
        withContext(Dispatchers.Main) {
            when (type) {
                1 -> loadRobotAnim(R.mipmap.ic_speech_anim)
                2 -> loadRobotAnim(R.mipmap.ic_speech_recording_anim)
                3 -> {
                    loadRobotAnim(R.mipmap.ic_speech_success_anim)
                    delay(3900)
                    showRobotAnim(1)
                }

                4 -> {
                    mViewBiding.tvContent.setText(R.string.say_again)
                    loadRobotAnim(R.mipmap.ic_speech_failed_anim)
                    delay(3900)
                    showRobotAnim(1)
                }
            }
        }
    }

    private fun loadRobotAnim(anim: Int) {
        Glide.with(this)
            .load(anim)
            .optionalTransform(circleCrop)
            .optionalTransform(WebpDrawable::class.java, webpDrawableTransformation)
            .placeholder(R.mipmap.ic_speech_robot_normal)
            .into(mViewBiding.ivRobot)
    }

    fun cancelLoading() {
        cancelLoadingDialog()
    }

    /**
     * Switches to the main thread before closing the loading dialog, so background coroutines can
     * call it.
     */
    suspend fun cancelLoadingInMain() {
        withContext(Dispatchers.Main) {
            cancelLoading()
        }
    }

    fun showCastingProgress() {
        // The message comes from the com.brileren.social resources, not this package's R.
        showProgressDialog(resources.getString(com.brileren.social.R.string.screen_casting_in_progress))
    }

    suspend fun showCastingProgressInMain() {
        withContext(Dispatchers.Main) {
            showCastingProgress()
        }
    }

    /**
     * Restarts wake listening, closes the text input dialog and shows the waiting dialog.
     */
    suspend fun onCountDownFinished() {
        startWake()
        mInputDialogFragment?.dismiss()
        showWakeDialogFragment()
    }

    /**
     * Counts num down by one and wraps back to WAIT_TIME after reaching zero; for example, 0
     * becomes 120 and 5 becomes 4.
     */
    suspend fun onCountDownTick() {
        num = if (num == 0) {
            WAIT_TIME
        } else {
            --num
        }
    }

    /**
     * Waits 2 seconds and then shows guide step 2, which plays its spoken clip.
     */
    suspend fun playSpeechGuideAfterDelay() {
        delay(2000)
        showSpeechGuide(2)
    }
}
