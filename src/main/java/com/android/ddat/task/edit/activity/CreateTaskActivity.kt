/*
 * Runs the screen for publishing a task: input widgets and pickers push each change into
 * CreateTaskViewModel, and one observer of its cached draft redraws every summary row. Publishing
 * is two-step: the publish button calls publish(), and when showPublishDialog emits true a confirm
 * dialog calls publish(true). publishState then either shows the success panel, opens a recharge
 * dialog or shows a toast. Observers are attached in initData before defaults are loaded. Picture,
 * community and location choices come back through onActivityResult by request code. The total
 * count reaches the ViewModel only after a one-second pause in typing.
 */
package com.android.ddat.task.edit.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.ddat.app.export.entity.ClubResponse
import com.android.ddat.app.export.pagemanager.IGraffitiPageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.map.entity.PoiEntity
import com.android.ddat.payexport.IPayPageManager
import com.android.ddat.task.R
import com.android.ddat.task.databinding.ActivityCreateTaskBinding
import com.android.ddat.task.edit.CreateTaskViewModel
import com.android.ddat.task.edit.dialog.AreaChooseDialogFragment
import com.android.ddat.task.edit.dialog.DateChooseDialogFragment
import com.android.ddat.task.edit.dialog.OrderTypeChooseDialogFragment
import com.android.ddat.task.edit.dialog.TimeRangeChooseDialogFragment
import com.android.ddat.task.pagemanager.TaskPageManager
import com.android.ddat.ui.confirmdialog.ConfirmDialogFragment
import com.android.ddat.ui.settingline.SettingLineView
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.LengthFilter
import com.tornerex.common.utils.MinMaxFilter
import com.tornerex.common.utils.TimeUtil
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.KeyboardUtils
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.log.CLog
import com.tornerex.library.utils.show
import com.ixdarex.czh.common.ext.toast
import com.didi.drouter.api.DRouter

/**
 * 发布任务中心，[CreateTaskViewModel]管理页面信息，输入、操作、状态更新等都由该Activity来处理
 */
class CreateTaskActivity : BaseActivity<ActivityCreateTaskBinding>() {
    /**
     * Created on first access, so it must not be touched before the activity can supply a
     * ViewModel; initData is its first user.
     */
    private val mCreateTaskViewModel: CreateTaskViewModel by lazy { getViewModel(CreateTaskViewModel::class.java) }

    /**
     * Wires the three ViewModel streams to the UI and must run before initDefaultValue so the
     * default draft gets drawn.
     */
    private fun initObserver() {
        mCreateTaskViewModel.showPublishDialog.observe(this) {
            if (it) {
                showPublishConfirm()
            }
        }

        // Code 0 swaps the form's publish button for the success panel; 201 asks for a recharge;
        // any other code shows the server message, or a generic failure text when the message is
        // null.
        mCreateTaskViewModel.publishState.observe(this) {
            when (it.code) {
                0 -> {
                    mViewBiding.clPublishSuccess.show()
                    mViewBiding.tvEnroll.hide()
                }
                201 -> showBalanceNotEnoughDialog()
                else -> toast(it.message ?: "发布失败")
            }
        }

        // Every field is redrawn from the whole draft on each emission, so one change anywhere
        // refreshes all summary rows.
        mCreateTaskViewModel.createTaskCacheLiveData.observe(this) { cache ->
            cache.region?.let {
                mViewBiding.tvAreaRightContent.text = it.showName
                mViewBiding.tvAreaContent.text = ""
            } ?: cache.nearLocation?.let {
                mViewBiding.tvAreaRightContent.text = it.locationArea
                mViewBiding.tvAreaContent.text = it.locationName
            }
            if (cache.community == null) {
                mViewBiding.settingLineCommunity.setRightText("不限")
            } else {
                mViewBiding.settingLineCommunity.setRightText(cache.community?.clubName)
            }
            // Converting to Long before multiplying keeps large values from overflowing Int, e.g.
            // 999999 × 99999 ≈ 1.0e11. A missing count or price counts as 0, so 10 × null shows
            // "共计：0".
            val totalHoney = (cache.allNum ?: 0).toLong() * (cache.singlePrice ?: 0)
            mViewBiding.settingLineAllPrice.setRightText("共计：$totalHoney")
            mViewBiding.settingLinePlayDate.setRightText(cache.formatShowDate())
            mViewBiding.settingLinePlayTime.setRightText(cache.formatShowTime())
            mViewBiding.settingLineOrderType.setRightText(cache.formatOrderType())
        }
    }

    /**
     * 余额不足，弹出充值提示框
     */
    private fun showBalanceNotEnoughDialog() {
        // Recomputes the same total as the summary row, count × unit price, and passes it as a
        // string to the routed pay service's charge dialog.
        val cache = mCreateTaskViewModel.createTaskCacheLiveData.value
        val amount = (cache?.allNum ?: 0).toLong() * (cache?.singlePrice ?: 0)
        val chargeDialog = DRouter.build(IPayPageManager::class.java).getService().getChargeDialog(this, amount.toString())
        // The service may return no dialog, in which case nothing is shown.
        chargeDialog?.show(supportFragmentManager, "ChargeDialogFragment")
    }

    /**
     * 展示弹窗
     */
    private fun showOrderTypeIntro() {
        mViewBiding.clOrderTypeIntro.show()
    }

    /**
     * 展示广告图
     */
    private fun showPicture(url: String, width: Int, height: Int) {
        DRouter.build(IImageLoader::class.java).getService().loadImage(url, mViewBiding.ivChosedPicture)
        mViewBiding.ivChosedPicture.show()
        mViewBiding.ivTaskAddPicture.hide()
        mViewBiding.tvTaskAddPicture.hide()
        // Setting dimensionRatio to "width:height" makes the preview keep the chosen picture's
        // shape, e.g. 96 and 24 give a 4:1 box.
        val layoutParams = mViewBiding.ivChosedPicture.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.dimensionRatio = "$width:$height"
        mViewBiding.ivChosedPicture.layoutParams = layoutParams
    }


    /**
     * 确认发布弹窗
     */
    private fun showPublishConfirm() {
        // Reads the current draft again rather than caching it, so the cost shown is count × price
        // at the moment the dialog opens, e.g. 20 × 5 = 100.
        val total = (mCreateTaskViewModel.createTaskCacheLiveData.value?.allNum ?: 0).toLong() * (mCreateTaskViewModel.createTaskCacheLiveData.value?.singlePrice ?: 0)
        val confirmText = "确定消耗${total}钻石，发布信息互助？"
        ConfirmDialogFragment.getInstance(confirmText, null, total.toString(), null, null,
            object :
                ConfirmDialogFragment.IConfirmDialogListener {
                override fun onConfirm() {
                    // Passing true is what distinguishes the confirmed publish from the first
                    // publish() issued by the publish button.
                    mCreateTaskViewModel.publish(true)
                }
            }).show(supportFragmentManager, "ConfirmDialogFragment")
    }


    /**
     * Used by the back icon so leaving asks first; only the confirm action finishes the activity.
     */
    private fun showQuitWarningDialog() {
        HisignDialog.MessageDialogBuilder(this).setMessage(getString(R.string.task_exit_confirm_message))
            .addAction(R.string.task_cancel) { dialog, _ -> dialog?.dismiss() }
            .addAction(R.string.task_sure) { dialog, _ ->
                dialog?.dismiss()
                finish()
            }.show()
    }


    /**
     * Any touch-down anywhere hides the order-type intro first. Tapping the intro icon again hides
     * it on down and the click then shows it again.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            if (mViewBiding.clOrderTypeIntro.visibility == View.VISIBLE) {
                mViewBiding.clOrderTypeIntro.hide()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun getViewBiding(): ActivityCreateTaskBinding {
        return ActivityCreateTaskBinding.inflate(layoutInflater)
    }

    override fun initData() {
        initObserver()
        // 获取广告图最大宽高
        mCreateTaskViewModel.getAdMaxHeightAndWidth()
        // 填入默认值
        mCreateTaskViewModel.initDefaultValue()
    }

    /**
     * Binds every input and picker; each picker first calls removeEditFocus so the keyboard and
     * edit focus are dropped before a dialog or new screen opens.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener { showQuitWarningDialog() }
        mViewBiding.tvPublishSuccessBack.setOnClickListener {
            // RESULT_OK tells the caller a task was published.
            setResult(RESULT_OK)
            finish()
        }
        // Title is capped at 30 characters and each change is forwarded to the ViewModel after the
        // text is updated.
        mViewBiding.edtTaskTitle.filters = arrayOf(LengthFilter(30))
        mViewBiding.edtTaskTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                mCreateTaskViewModel.onTitleChange(s?.toString())
            }
        })

        mViewBiding.clTaskPicture.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The tile is disabled on tap and re-enabled 200 ms later, so a double tap does
                // not open the picker twice.
                mViewBiding.clTaskPicture.isClickable = false
                removeEditFocus()
                // Width and height come from the ad size callback and fall back to 96 × 24 when it
                // has no value yet.
                mCreateTaskViewModel.adPixelCallback.value?.getWidth().let { width ->
                    mCreateTaskViewModel.adPixelCallback.value?.getHeight().let { height ->
                        DRouter.build(IGraffitiPageManager::class.java).getService().startChooseGraffitiActivity(this@CreateTaskActivity,
                            width ?: 96,
                            height ?: 24,
                            REQUEST_CODE)
                        mViewBiding.clTaskPicture.postDelayed(object : Runnable {
                            override fun run() {
                                mViewBiding.clTaskPicture.isClickable = true
                            }
                        }, 200)
                    }
                }
            }
        })

        mViewBiding.tvAreaRightContent.setOnClickListener {
            removeEditFocus()
            AreaChooseDialogFragment.newInstance().show(supportFragmentManager, "AreaChooseDialogFragment")
        }
        mViewBiding.settingLineCommunity.setOnRightClickListener {
            removeEditFocus()
            val id = mCreateTaskViewModel.createTaskCacheLiveData.value?.community?.id
            TaskPageManager.startChooseCommunityActivity(this, CHOOSE_COMMUNITY_REQUEST_CODE, id)
        }

        // Unit price accepts 1 to 99999; text that does not parse as an Int, such as an empty
        // field, is not forwarded.
        mViewBiding.settingLineSinglePrice.setInputFilter(MinMaxFilter(1, 99999))
        mViewBiding.settingLineSinglePrice.setOnRightEditTextChangeListener(object : SettingLineView.IOnTextChangeListener {
            override fun onAfterTextChange(text: String?) {
                if (text?.toIntOrNull() != null) {
                    mCreateTaskViewModel.onSinglePriceChange(text.toInt())
                }
            }
        })

        // Count accepts 1 to 999999 and is debounced through onAllNumberInput instead of being
        // forwarded immediately.
        mViewBiding.settingLineAllNum.setInputFilter(MinMaxFilter(1, 999999))
        mViewBiding.settingLineAllNum.setOnRightEditTextChangeListener(object : SettingLineView.IOnTextChangeListener {
            override fun onAfterTextChange(text: String?) {
                onAllNumberInput(text)
            }

        })

        mViewBiding.settingLinePlayDate.setOnRightClickListener {
            removeEditFocus()
            val start = mCreateTaskViewModel.createTaskCacheLiveData.value?.playStartDateTimeStamp
            val end = mCreateTaskViewModel.createTaskCacheLiveData.value?.playEndDateTimeStamp
            DateChooseDialogFragment.getInstance(start, end).show(supportFragmentManager, "DateChooseDialogFragment")
        }

        mViewBiding.settingLinePlayTime.setOnRightClickListener {
            removeEditFocus()
            // The start time is limited only when start and end dates fall on the same day and
            // that day is today; a missing start stamp checks 0.
            val isSameDay = mCreateTaskViewModel.createTaskCacheLiveData.value?.isSameDay() == true
            val isToday = TimeUtil.isToday(mCreateTaskViewModel.createTaskCacheLiveData.value?.playStartDateTimeStamp ?: 0L)
            val setStartTimeLimit = (isSameDay && isToday)
            CLog.d(TAG, "isSameDay:$isSameDay isToday:$isToday setStartTimeLimit:$setStartTimeLimit")
            val start = mCreateTaskViewModel.createTaskCacheLiveData.value?.playStartTime
            val end = mCreateTaskViewModel.createTaskCacheLiveData.value?.playEndTime
            TimeRangeChooseDialogFragment.getInstance(start, end, setStartTimeLimit)
                .show(supportFragmentManager, "TimeRangeChooseDialogFragment")
        }

        mViewBiding.settingLineOrderType.setOnRightClickListener {
            removeEditFocus()
            // -1 marks no order type chosen yet; without a count the dialog's upper bound defaults
            // to 1000.
            OrderTypeChooseDialogFragment.getInstance(orderNumber = mCreateTaskViewModel.createTaskCacheLiveData.value?.orderType ?: -1,
                max = mCreateTaskViewModel.createTaskCacheLiveData.value?.allNum ?: 1000)
                .show(supportFragmentManager, "OrderTypeChooseDialogFragment")
        }
        mViewBiding.tvEnroll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Disabled for 500 ms after a tap to block repeated publish requests.
                mViewBiding.tvEnroll.isClickable = false
                mCreateTaskViewModel.publish()
                removeEditFocus()
                mViewBiding.tvEnroll.postDelayed(object : Runnable {
                    override fun run() {
                        mViewBiding.tvEnroll.isClickable = true
                    }
                }, 500)
            }
        })
        mViewBiding.settingLineOrderType.setOnLeftIconClickListener {
            showOrderTypeIntro()
            removeEditFocus()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        CLog.d(TAG, "requestCode:$requestCode resultCode:$resultCode")
        // Canceled results are ignored, so the draft only changes on a confirmed choice.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE -> {
                    // The full GIF path is preferred, then the compressed one, then an empty
                    // string; size extras fall back to 96 × 24, also when data is null.
                    val gifPath = data?.getStringExtra("gifPath")
                    val compressPath = data?.getStringExtra("gifCompressPath")
                    val width = data?.getIntExtra("width", 96)
                    val height = data?.getIntExtra("height", 24)
                    showPicture(gifPath ?: compressPath ?: "", width ?: 96, height ?: 24)
                    mCreateTaskViewModel.onChooseGif(gifPath, compressPath, width ?: 96, height ?: 24)
                }
                CHOOSE_COMMUNITY_REQUEST_CODE -> {
                    val community = data?.getParcelableExtra<ClubResponse>("CHOOSE_COMMUNITY")
                    mCreateTaskViewModel.onChooseCommunity(community)
                    // An empty string is passed when the club has no icon.
                    mViewBiding.settingLineCommunity.setRightImage(community?.icon ?: "")
                }
                // This branch reads a POI and a range, which defaults to 1000 when the extra is
                // absent, and forwards them as the nearby location.
                111 -> {
                    val locationBean = data?.getParcelableExtra<PoiEntity>("POI_ENTITY")
                    val range = data?.getIntExtra("RANGE", 1000)
                    mCreateTaskViewModel.onChooseNearLocation(locationBean?.lat,
                        locationBean?.lng,
                        locationBean?.name,
                        locationBean?.address,
                        range.toString())
                }
            }
        }
    }

    /**
     * Each parsable input cancels the pending sync and schedules a new one a second later, so
     * typing 1, 12, 120 quickly syncs only 120.
     */
    private fun onAllNumberInput(text: String?) {
        if (text?.toIntOrNull() != null) {
            mViewBiding.settingLineAllNum.handler.removeCallbacks(mAllNumberChangeRunnable)
            mViewBiding.settingLineAllNum.handler.postDelayed(mAllNumberChangeRunnable, 1000)
        }
    }

    // 总数输入停止一段时间后再同步到 ViewModel
    private val mAllNumberChangeRunnable = Runnable {
        mViewBiding.settingLineAllNum.rightEditText.toIntOrNull()?.let {
            mCreateTaskViewModel.onChangeAllNum(it)
        }
    }

    companion object {
        private const val TAG = "CreateTaskActivity"
        /**
         * Request codes that route picker results in onActivityResult; they must stay distinct.
         */
        private const val CHOOSE_COMMUNITY_REQUEST_CODE = 101
        private const val REQUEST_CODE = 100
    }

    /**
     * Clears focus from both number fields and hides the keyboard through the price field's view.
     */
    private fun removeEditFocus() {
        mViewBiding.settingLineSinglePrice.removeEditTextFocus()
        mViewBiding.settingLineAllNum.removeEditTextFocus()
        KeyboardUtils.hideSoftInput(mViewBiding.settingLineSinglePrice.editTextView)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending count sync so it cannot run after the activity is destroyed.
        mViewBiding.settingLineAllNum.handler.removeCallbacks(mAllNumberChangeRunnable)
    }
}
