package com.tornerex.brileren.ui.graffiti.animation

import android.animation.ValueAnimator
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.SeekBar
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.tornerex.common.base.view.BaseActivity
import com.blankj.utilcode.util.BarUtils
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.databinding.ActivityAnimationBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.graffiti.GraffitiFragment
import com.tornerex.brileren.ui.graffiti.view.MultiEditFrameView
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class GraffitiAnimationActivity : BaseActivity<ActivityAnimationBinding>(),
    MultiEditFrameView.IMultiEditFrameClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    LayerSizeChooseDialogFragment.ILayerSizeChooseListener,
    GraffitiImageImportDialogFragment.IGraffitiImageImportCallback {

    private var anim: ValueAnimator? = null

    private var autoSaveDraftJob: Job? = null

    lateinit var graffitiFragment: GraffitiFragment

    var graffitiFragmentVisiable = false

    var isConnectDevice = false

    private var mIsEditingMultiFrame = false

    private lateinit var mViewModel: GraffitiAnimationViewModel

    var animDuration: Long = 0L

    var isFirstTimeLoad = false

    /**
     * Tick n reaches the collector about n+1 seconds after start, because each value waits one
     * second before it is collected. With delayTimes = 60, drafts save at ticks 60, 120 and so on,
     * roughly once a minute. Tick 0 is skipped because 0 % n == 0. delayTimes must be non-zero, or
     * the modulo throws.
     */
    private fun startDraftAutoSave(delayTimes: Int) {
        // Endless tick source, one value per second
        val timer = (0..Int.MAX_VALUE)
            .asSequence()
            .asFlow()
            .flowOn(Dispatchers.IO)
            .onEach {
                delay(1000)
            }
        autoSaveDraftJob = lifecycleScope.launch {
            timer.collect { tick ->
                if (tick > 0 && tick % delayTimes == 0 && !graffitiFragmentVisiable) {
                    mViewModel.autoSaveGraffitiDraft()
                }
            }
        }
    }

    override fun initData() {
        mViewModel.savePhotoProgress.observe(this, Observer {
            if (it == -1) {
                ToastUtil.makeText(this, getString(R.string.home_window_save_failed))
            } else if (it == 100) {
                ToastUtil.makeText(this, getString(R.string.home_window_save_success))
            }
        })

        // Deferred with post so the auto-save timer starts after the current UI pass, not during
        // setup.
        mViewBiding.l.post {
            startDraftAutoSave(60)
        }

        LiveEventBus.get<Boolean>("update_fragment_finish")
            .observe(this) { success ->
                if (success) {
                    lifecycleScope.launch {
                        updateFragmentFinish()
                    }
                }
            }
    }

    var animationStart = false

    /**
     * Clears the flag before cancelling the animator.
     */
    private fun stopAnimation() {
        animationStart = false
        anim?.cancel()
    }

    /**
     * Runs only when the editor reports success. Selections are cleared before the view model's
     * frames replace the adapter items, so no stale check marks return. A history entry is then
     * added and playback restarts.
     */
    private fun updateFragmentFinish(){
        CLog.d("GraffitiAnimationActivity", "updateFragmentFinish ")
        graffitiFragmentVisiable = false
        val frameList = mViewModel.animationFrameList
        frameList.forEach {
            it.isCheck = false
        }
        getMAnimationFrameItems().clear()
        getMAnimationFrameItems().addAll(frameList)
        getMAnimationFrameAdapter().notifyDataSetChanged()
        addHistoryList()
        startAnimation()
    }

    fun addHistoryList(replaceLast: Boolean = false) {
        CLog.d("GraffitiAnimationActivity", "addHistoryList")
        mViewModel.addHistory(getMAnimationFrameItems())
    }

    /**
     * Returns false at once while the dialog is still pending, so callers abort the action. The
     * "edit locally" choice leaves isConnectDevice false, so every guarded control shows this
     * dialog again.
     */
    fun checkScreenParam(): Boolean {
        if (!isConnectDevice) {
            runOnUiThread {
                showMidokuraDialog(
                    R.drawable.default_popup_icon,
                    getString(R.string.is_no_this_screen),
                    getString(R.string.edit_screen_hint),
                    getString(R.string.connect_other_device),
                    getString(R.string.edit_local),
                    clickCall = { i ->
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            startActivity(Intent(this, BleDeviceListActivity::class.java))
                        } else {
                            reConfigView()
                            mViewModel.saveDraftData()
                            isConnectDevice = false
                        }
                    })
            }
            return false
        }
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarVisibility(this, false)
        // Keeps the display awake during editing and playback.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mViewModel = getViewModel(GraffitiAnimationViewModel::class.java)

        mViewBiding.k.setPixelBackgroundColor(
            resources.getColor(
                R.color.graffiti_animation_background
            )
        )
        mViewBiding.k.showDividerLine(true)

        mViewBiding.h.setOnClickListener {
            if (!checkScreenParam()) return@setOnClickListener

            val intent =
                Intent(this@GraffitiAnimationActivity, SoftwareSettingActivity::class.java)
            startActivity(intent)
        }

        mViewBiding.A.setOnClickListener {
            if (!checkScreenParam()) return@setOnClickListener
            mViewModel.undo()
        }

        mViewBiding.n.setOnClickListener {
            if (!checkScreenParam()) return@setOnClickListener
            mViewModel.redo()
        }

        mViewBiding.q.setOnClickListener {
            if (!checkScreenParam()) return@setOnClickListener
            ActivityUtils.startActivity(
                Intent(
                    this,
                    HelpCenterActivity::class.java
                )
            )
        }

        mViewBiding.t.setOnClickListener {
            if (!checkScreenParam()) return@setOnClickListener
            startActivity(Intent(this, DietUpAppThemeActivity::class.java))
        }

        // Preset: 15 fps at 0.25 s per frame. Exactly one of the four preset buttons is selected
        // and shown in white; the others are greyed.
        mViewBiding.E.setOnClickListener {
            if (!checkScreenParam()) return@setOnClickListener
            mViewModel.fps = 15
            mViewModel.speed = 0.25

            mViewBiding.E.isSelected = true
            mViewBiding.v.isSelected = false
            mViewBiding.u.isSelected = false
            mViewBiding.w.isSelected = false

            val light = resources.getColor(R.color.color_999999)
            mViewBiding.E.setTextColor(Color.WHITE)
            mViewBiding.v.setTextColor(light)
            mViewBiding.u.setTextColor(light)
            mViewBiding.w.setTextColor(light)

            startAnimation()
        }

        // Preset: 30 fps at 0.1 s per frame.
        mViewBiding.v.setOnClickListener {
            if (!checkScreenParam()) return@setOnClickListener
            mViewModel.fps = 30
            mViewModel.speed = 0.1

            mViewBiding.v.isSelected = true
            mViewBiding.E.isSelected = false
            mViewBiding.u.isSelected = false
            mViewBiding.w.isSelected = false

            val light = resources.getColor(R.color.color_999999)
            mViewBiding.v.setTextColor(Color.WHITE)
            mViewBiding.E.setTextColor(light)
            mViewBiding.u.setTextColor(light)
            mViewBiding.w.setTextColor(light)

            startAnimation()
        }

        // Preset: 60 fps at 0.1 s per frame.
        mViewBiding.u.setOnClickListener {
            if (!checkScreenParam()) return@setOnClickListener
            mViewModel.fps = 60
            mViewModel.speed = 0.1

            mViewBiding.u.isSelected = true
            mViewBiding.v.isSelected = false
            mViewBiding.E.isSelected = false
            mViewBiding.w.isSelected = false

            val light = resources.getColor(R.color.color_999999)
            mViewBiding.u.setTextColor(Color.WHITE)
            mViewBiding.E.setTextColor(light)
            mViewBiding.v.setTextColor(light)
            mViewBiding.w.setTextColor(light)

            startAnimation()
        }

        // Preset: 50 fps at 0.1 s per frame.
        mViewBiding.w.setOnClickListener {
            if (!checkScreenParam()) return@setOnClickListener
            mViewModel.fps = 50
            mViewModel.speed = 0.1

            mViewBiding.w.isSelected = true
            mViewBiding.v.isSelected = false
            mViewBiding.u.isSelected = false
            mViewBiding.E.isSelected = false

            val light = resources.getColor(R.color.color_999999)
            mViewBiding.w.setTextColor(Color.WHITE)
            mViewBiding.E.setTextColor(light)
            mViewBiding.v.setTextColor(light)
            mViewBiding.u.setTextColor(light)

            startAnimation()
        }

        mViewBiding.r.setOnClickListener {
            if (!checkScreenParam()) return@setOnClickListener
            // History is recorded before validation, so a send that is rejected for empty frames
            // still leaves a history entry.
            addHistoryList()
            if (validateEmptyAnimation()) {
                ToastUtil.makeText(this@GraffitiAnimationActivity, getString(R.string.save_animation_warn))
                return@setOnClickListener
            } else {
                mViewModel.putFrameToDevice(
                    this,
                    mViewModel.fps,
                    mViewModel.animationFrameList,
                    onResult = {
                        startAnimation()
                    }
                )
            }
        }

        mViewBiding.s.setOnClickListener {
            if (!checkScreenParam()) return@setOnClickListener
            val dialogFragment = SaveFrameCustomDialogFragment.newInstance(
                object : SaveFrameCustomDialogFragment.PositiveOptionCallback {
                    override fun onOptionResult(title: String, date: String) {
                        // Tells other screens to reload the workshop, then refreshes the custom
                        // size list.
                        LiveEventBus.get<Boolean>("reload_workshop")
                            .post(true)
                        lifecycleScope.launch {
                            mViewModel.getCustomSizeList()
                        }
                    }

                })
            startFragmentDialog(
                dialogFragment,
                "layer_size_choose"
            )
        }

        mViewBiding.p.text =
            "${getString(R.string.animation_speed)}: ${"%.2f".format(mViewModel.speed)}s/${getString(R.string.frame_unit)}"
        mViewBiding.m.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Inverse mapping from progress to seconds per frame: progress 5 gives 1.00 s,
                // progress 80 gives 0.25 s, progress 100 gives 0.05 s.
                mViewModel.speed = (105 - progress) / 100.0
                mViewBiding.p.setText("${getString(R.string.animation_speed)}: ${"%.2f".format(mViewModel.speed)}s/${getString(R.string.frame_unit)}")
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                startAnimation()
            }

        })
        // Inverse of the listener's mapping, so the thumb matches the current speed, e.g. 0.25 s
        // gives progress 80.
        mViewBiding.m.setProgress(105 - (mViewModel.speed * 100).toInt())

        mViewBiding.B.setOnClickListener {
            if (!checkScreenParam()) return@setOnClickListener
            startChooseImportPhoto()
        }

        mViewBiding.b.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!checkScreenParam()) {
                // Reverts the user's toggle so the switch keeps showing the unchanged auto-save
                // setting.
                buttonView.isChecked = !isChecked
                return@setOnCheckedChangeListener
            }

            if (isChecked) {
                buttonView.setButtonDrawable(R.drawable.switch_auto_save_draft_open)
            } else {
                buttonView.setButtonDrawable(R.drawable.switch_auto_save_draft_close)
            }
            mViewModel.isAutoSaveDraft = isChecked
            ToastUtil.makeText(this@GraffitiAnimationActivity, getString(R.string.auto_save_tip))
        }
        initFrameRecyclerView()
        mViewBiding.o.setOnClickListener {
            if (!checkScreenParam()) return@setOnClickListener

            showFrameOptionsDialog(mViewModel.animationFrameList.size)
        }
        initEditMultiFrameBoard()

        if (hasConnectDevice()) {
            isConnectDevice = true
        } else {
            isConnectDevice = false
        }
        initFontMap()

        mViewBiding.g.setOnClickListener {
            if (!checkScreenParam()) return@setOnClickListener

            ActivityUtils.startActivity(TemplateListActivity::class.java)
        }
    }

    override fun onClickGraffitiAnimationFrameItem(
        graffitiAnimationEntity: GraffitiAnimationEntity,
        position: Int
    ) {
        if (!mIsEditingMultiFrame) {
            jumpToEditAnimation(position)
        } else {
            // In multi-edit mode, copy mode takes precedence over toggling the frame's checked
            // state.
            if (mViewBiding.j.copyChecked()) {
                dealWithCopyFrame(position)
                return
            }
            graffitiAnimationEntity.isCheck = !graffitiAnimationEntity.isCheck
            getMAnimationFrameAdapter().notifyItemChanged(position)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initObserver()
        // getExternalFilesDir returns null when shared storage is unavailable. The cache then
        // receives an empty path.
        val path = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.absolutePath ?: ""
        mViewModel.cache(
            path,
            mViewModel.arrayWidthSize,
            mViewModel.arrayHeightSize
        )
    }

    override fun onImportImageCallback(callbackEntity: GraffitiImageImportCallbackEntity) {
        val importPosition = callbackEntity.importPosition
        val frames = callbackEntity.list
        if (callbackEntity.imageType == "gif") {
            // A GIF without its own timing falls back to 0.1 s per frame, and the label and seek
            // bar are resynced to that value.
            mViewModel.speed = (callbackEntity.speed ?: 0.1)

            mViewBiding.p.text =
                "${getString(R.string.animation_speed)}: ${"%.2f".format(mViewModel.speed)}s/${getString(R.string.frame_unit)}"
            mViewBiding.m.setProgress(105 - (mViewModel.speed * 100).toInt())

            val count = callbackEntity.insertCount ?: 1
            // Int.MAX_VALUE means "append at the end". Otherwise, frames from importPosition
            // onward are overwritten and the rest are appended. With 5 items, importPosition 3 and
            // 4 frames, items 3 and 4 take frames 0 and 1, and frames 2 and 3 are appended, giving
            // 7 items. The import must hold at least size - importPosition frames, or the indexing
            // throws.
            if (importPosition != Int.MAX_VALUE) {
                val createAndCopy = getMAnimationFrameItems().size - importPosition
                for (j in 0 until createAndCopy) {
                    getMAnimationFrameItems()[j + importPosition] = frames[j]
                }
                getMAnimationFrameItems().addAll(frames.subList(createAndCopy, frames.size))
                getMAnimationFrameAdapter().notifyDataSetChanged()
            } else {
                getMAnimationFrameItems().addAll(frames)
                // Marks the last `count` positions as inserted. insertCount defaults to 1 when
                // absent.
                getMAnimationFrameAdapter().notifyItemRangeInserted(
                    getMAnimationFrameItems().size - count,
                    count
                )
            }
        } else {
            if (importPosition != Int.MAX_VALUE) {
                val createAndCopy = getMAnimationFrameItems().size - importPosition
                for (j in 0 until createAndCopy) {
                    getMAnimationFrameItems()[j + importPosition] = frames[j]
                }
                getMAnimationFrameItems().addAll(frames.subList(createAndCopy, frames.size))
                getMAnimationFrameAdapter().notifyDataSetChanged()
            } else {
                getMAnimationFrameItems().addAll(frames)
                getMAnimationFrameAdapter().notifyItemInserted(getMAnimationFrameItems().size - 1)
            }
        }
        // Clears every selection and refreshes the whole list, which also covers the narrower
        // notifications above. History is recorded only after the list is final.
        getMAnimationFrameItems().forEach {
            it.isCheck = false
        }
        getMAnimationFrameAdapter().notifyDataSetChanged()
        addHistoryList()
        refreshFrameListAfterTemplateAndStickers()
        startAnimation()
    }

    private fun usingTemplate(): Boolean {
        return formatTextType() != "default_text"
    }

    /**
     * True if any frame is empty. An empty frame list passes, because any() on no items is false.
     */
    private fun validateEmptyAnimation(): Boolean {
        return getMAnimationFrameItems().any {
            it.isEmpty()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //按返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event!!.action == KeyEvent.ACTION_DOWN) {
            // While the editor fragment is visible, it handles back first. If it declines, the
            // exit prompt is shown. Back is always consumed here, and event must be non-null.
            if (this::graffitiFragment.isInitialized && graffitiFragmentVisiable) {
                return if (graffitiFragment.onKeyDown()) {
                    true
                } else
                    run {
                        exitTips()
                        true
                    }
            } else {
                exitTips()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

}
